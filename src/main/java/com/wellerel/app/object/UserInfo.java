package com.wellerel.app.object;

import android.content.Context;
import android.content.SharedPreferences;

//CHECKSTYLE:OFF
public class UserInfo {
	/**
	 * The user profile, parsed by Gson from "userinfo" and cached in the "wellerel" preferences
	 * under the field names, where AppUtils.getNickname/getPhotoUrl/getSex read it.
	 */
	public String nickname;
	/**
	 * 0 female, 1 male, anything else unknown.
	 */
	public Integer sex;
	public String mail;
	public String address;
	public String bgurl;
	public String photourl;
	public String qq;

	public void save(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("wellerel", Context.MODE_PRIVATE).edit();
		// A null String removes its key.
		editor.putString("nickname", nickname);
		if (sex != null) {
			editor.putInt("sex", sex);
		} else {
			editor.remove("sex");
		}
		editor.putString("mail", mail);
		editor.putString("address", address);
		editor.putString("bgurl", bgurl);
		editor.putString("photourl", photourl);
		editor.putString("qq", qq);
		editor.commit();
	}

	/**
	 * Missing values load as "" and sex as -100 (unknown), as AppUtils.getSex reports it.
	 */
	public void load(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("wellerel", Context.MODE_PRIVATE);
		nickname = prefs.getString("nickname", "");
		sex = prefs.getInt("sex", -100);
		mail = prefs.getString("mail", "");
		address = prefs.getString("address", "");
		bgurl = prefs.getString("bgurl", "");
		photourl = prefs.getString("photourl", "");
		qq = prefs.getString("qq", "");
	}

	/**
	 * Removes the cached profile, on logout.
	 */
	public void removeAll(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("wellerel", Context.MODE_PRIVATE).edit();
		editor.remove("nickname");
		editor.remove("sex");
		editor.remove("mail");
		editor.remove("address");
		editor.remove("bgurl");
		editor.remove("photourl");
		editor.remove("qq");
		editor.commit();
	}
}
