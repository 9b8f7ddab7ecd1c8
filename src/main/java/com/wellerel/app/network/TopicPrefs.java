/*
 * Stores and reads the topic category string under the "topicCategory" key in the preferences from
 * AppUtils, and loadTopicCategory gives "" when nothing was saved.
 */
package com.wellerel.app.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellerel.app.logic.AppUtils;

public class TopicPrefs {
	public static void saveTopicCategory(Context context, String toCategory){
		SharedPreferences.Editor editor = AppUtils.getPrefsEditor(context);
		editor.putString("topicCategory", toCategory);
		// commit writes synchronously, so a load right after sees the new value.
		editor.commit();
	}
	public static String loadTopicCategory(Context context){
		SharedPreferences prefs =  AppUtils.getPrefs(context);
		return prefs.getString("topicCategory", "");
	}
}
