/*
 * Screen for editing profile fields (nickname, real name, QQ, mail, address and sex) and sending
 * them with Volley to fixed URLs. onCreate creates the request queue and a shared params map,
 * reads userid and signature from the "wellerel" preferences and binds the views. It tracks the
 * radio group into sex, loads the current details when both credentials are present, and wires the
 * save button. The load and update requests fill the same map; submitUserInfo clears it before
 * adding its own keys. A successful load stores only the nickname in its field and does not fill
 * the edit texts.
 */
package com.wellerel.app;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserInfoActivity extends Activity{
	
	private String userDetailUrl = "http://203.0.113.10:8000/sns/userdetail";
	
	private String updateUserInfoUrl = "http://203.0.113.10:8000/sns/updateuserinfo";
	
	private RequestQueue requestQueue;
	
	/**
	 * Shared by loadUserInfo and submitUserInfo and refilled before each request.
	 */
	private Map<String,String> params;
	
	// Views
	private EditText nicknameEdit;
	private EditText realnameEdit;
	private EditText qqEdit;
	private EditText mailEdit;
	private EditText addressEdit;
	
	private RadioButton maleRadio;
	private RadioButton femaleRadio;
	
	private RadioGroup genderGroup;
	
	private Button saveButton;
	
	// Properties
		private int sex = 1 ;
		private int userId;
		private String nickname;
		private String realname;
		private String mail;
		private String qq;
		private String address;
	
	private String signature;
	
	private SharedPreferences preferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_update_userinfo);
		
		requestQueue = Volley.newRequestQueue(this);
		
		params = new HashMap<String,String>();
		
		preferences = this.getSharedPreferences("wellerel", MODE_PRIVATE);
		
		// A missing userid reads as 0 and a missing signature as null; together these decide
		// whether loadUserInfo runs.
		userId = preferences.getInt("userid", 0);
		signature = preferences.getString("signature", null);
		Log.i("userId", "response----->" + userId);
		// The signature is masked, so the log shows only whether it is present.
		Log.i("signature", "response----->" + (signature == null ? null : "***"));
		
		bindViews();
		
              genderGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// checkedId is the id of the checked view, and it is -1 when the group is cleared,
			// which leaves sex unchanged.
			if (femaleRadio.getId() == checkedId) {
				Toast.makeText(getApplicationContext(), "female", Toast.LENGTH_SHORT).show();
				sex = 0;
			}else if (maleRadio.getId() == checkedId) {
				Toast.makeText(getApplicationContext(), "male", Toast.LENGTH_SHORT).show();
				sex = 1;
			}
		}
	});
		if (userId != 0 && signature != null) {
			loadUserInfo();
		}
		
		saveButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitUserInfo();
			}
		});
	}
	
	/**
	 * toString on the edit texts returns empty text as "", so all five keys are always included,
	 * possibly as empty strings.
	 */
	private void submitUserInfo(){
		nickname = nicknameEdit.getText().toString();
		realname = realnameEdit.getText().toString();
		mail = mailEdit.getText().toString();
		qq = qqEdit.getText().toString();
		address = addressEdit.getText().toString();
		
		// Clearing removes the touserid that loadUserInfo put into the map, so it is not sent with
		// the update.
		params.clear();
		if (nickname != null){
			params.put("nickname", nickname);
		}
		if (realname != null){
			params.put("realname", realname);
		}
		if (mail != null){
			params.put("mail", mail);
		}
		if (qq != null){
			params.put("qq", qq);
		}
		if (address != null){
			params.put("address", address);
		}
		// The map holds only strings, so the integer fields are concatenated into text.
		params.put("sex", "" + sex);
		params.put("userid", "" + userId);
		params.put("signature", signature);
		
		Log.i("UpdateUserInfo", "mMap----->" + params.keySet().toString());
		
		// The response and any error are only logged; the screen gives no feedback after saving.
		JsonObjectRequest updateUserInfoRequest = new JsonObjectRequest(updateUserInfoUrl, new Response.Listener<JSONObject>(){

			@Override
			public void onResponse(JSONObject response) {
				Log.i("GetUserInfo", "response----->" + response.toString());
			}
		}, new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i("GetUserInfo", "response----->" + error.toString());
			}
		}, params);
		requestQueue.add(updateUserInfoRequest);
		
	}
	
	
	private void loadUserInfo(){
		
		// Uses the same id as touserid and userid to ask for the user's own details.
		params.put("touserid", "" + userId);
		params.put("userid", "" + userId);
		params.put("signature", signature);
		
		JsonObjectRequest getUserInfoRequest = new JsonObjectRequest(userDetailUrl, new Response.Listener<JSONObject>(){

			@Override
			public void onResponse(JSONObject response) {
				
				Log.i("GetUserInfo", "response----->" + response.toString());
				try {
					// Code 1 is treated as success; any other code shows an "error" toast, and a
					// malformed response is printed.
					if (1 == response.getInt("code")) {
						JSONObject userinfo = response.getJSONObject("userinfo");
						nickname = userinfo.getString("nickname");
					
					}else {
						Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}, new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i("Login", "response----->" + error.toString());
			}
		}, params);
		requestQueue.add(getUserInfoRequest);
	}
	
	/**
	 * Must run before onCreate registers listeners on genderGroup and saveButton.
	 */
	private void bindViews(){
		saveButton = (Button) this.findViewById(R.id.btn_update_userinfo_save);
		femaleRadio = (RadioButton) this.findViewById(R.id.radio_female);
		maleRadio = (RadioButton) this.findViewById(R.id.radio_male);
		genderGroup = (RadioGroup) this.findViewById(R.id.radiogroup_updateuserinfo);
		addressEdit = (EditText) this.findViewById(R.id.et_update_userinfo_address);
		nicknameEdit = (EditText) this.findViewById(R.id.et_update_userinfo_nickname);
		realnameEdit = (EditText) this.findViewById(R.id.et_update_userinfo_realname);
		qqEdit = (EditText) this.findViewById(R.id.et_update_userinfo_qq);
		mailEdit = (EditText) this.findViewById(R.id.et_update_userinfo_mail);
	}
	
}
