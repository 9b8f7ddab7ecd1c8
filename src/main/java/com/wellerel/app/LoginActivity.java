/*
 * Signs a user in, caches the returned credentials and a fresh copy of the template categories,
 * then opens the main screen. onCreate fills the login form from saved preferences and wires the
 * buttons. A successful login reply saves the uid and key, starts the category request and arms a
 * two-second timer. The category reply and the timer both lead to openMainActivity. The category
 * list is written through the DAO before the main screen opens.
 */
package com.wellerel.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.network.Md5Utils;
import com.wellerel.app.network.SuitRepository;
import com.wellerel.app.object.TemplateCategory;
import com.wellerel.app.object.TemplateCategoryEntity;
import com.wellerel.app.object.TemplateCategoryEntityDao;
import com.wellerel.app.register.ForgetPassword;
import com.wellerel.app.register.RegisterActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	private Button registerButton, loginButton, forgetPasswordButton;
	private RequestQueue httpClient;
	private String loginUrl, templateCategoryUrl, username, password, signature;
	private int userId;
	private EditText phoneEdit, passwordEdit;
	private Map<String, String> loginExtras;
	/**
	 * The private "wellerel" preference file prefills the form here, and the login reply writes
	 * uid, username and key back through the shared editor below.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	private String deviceId;
	private String phoneNumber;

	private int defaultLimit = 26;
	private int retryCount = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		loginUrl = getString(R.string.URL_USER_LOGIN);
		templateCategoryUrl = getString(R.string.URL_TEMPLATE_CATEGORY);
		bindViews();

		// getDeviceId can return null, so the login click handler checks it before storing it.
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = tm.getDeviceId();
		phoneNumber = tm.getLine1Number();
		httpClient = Volley.newRequestQueue(this);
		loginExtras = new HashMap<String, String>();

		prefs = this.getSharedPreferences("wellerel", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		initInputIcons();
		// Either value may be absent on first launch; a null leaves its field empty.
		username = prefs.getString("username", null);
		password = prefs.getString("password", null);

		if (username != null)
			phoneEdit.setText(username);
		if (password != null)
			passwordEdit.setText(password);
		loginButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				username = phoneEdit.getText().toString();
				password = passwordEdit.getText().toString();
				if (deviceId != null) {
					loginExtras.put("iemi", deviceId);
					Log.i("Login", "iemi----->" + deviceId);
				}
				login();
			}
		});

		registerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), RegisterActivity.class);
				startActivity(intent);

			}
		});

		forgetPasswordButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), ForgetPassword.class);
				startActivity(intent);
			}
		});

	}

	private void initInputIcons() {

		Drawable usernameIcon = this.getResources().getDrawable(
				R.drawable.login_username_icon);
		// setCompoundDrawables draws nothing unless bounds are set, so each icon gets an explicit
		// 18 dp square converted to pixels.
		usernameIcon.setBounds(0, 0, (int) AppUtils.dpToPx(getBaseContext(),
				18), (int) AppUtils.dpToPx(getBaseContext(), 18));
		this.phoneEdit.setCompoundDrawables(usernameIcon, null, null, null);

		Drawable passwordIcon = this.getResources().getDrawable(
				R.drawable.login_password_icon);
		passwordIcon.setBounds(0, 0, (int) AppUtils.dpToPx(getBaseContext(),
				18), (int) AppUtils.dpToPx(getBaseContext(), 18));
		this.passwordEdit.setCompoundDrawables(passwordIcon, null, null, null);
	}

	/**
	 * Sends the current username and password fields to loginUrl; the success callback decides
	 * between navigation and an error toast.
	 */
	public void login() {
		RequestParams params = new RequestParams();
		params.put("username", username);
		// Only the MD5 digest of the password is sent, not the raw text.
		params.put("password", Md5Utils.md5(password));
		JsonHttpClient client = new JsonHttpClient(this,
				new JsonHttpClient.SuccessCallback() {
					@Override
					public void onSuccess2(JSONObject response) {
						try {
							// A code of 1 means success; any other code shows the server's
							// "message" text, and a reply without "code" is only logged.
							if (response.getInt("code") == 1) {
								try {
									userId = response.getInt("uid");
									signature = response.getString("key");
									prefsEditor.putString("username", username);
									prefsEditor.putInt("userid", userId);
									prefsEditor.putString("signature", signature);
									// commit writes the values synchronously, so they are stored
									// before the category request reads the signature and user id
									// through AppUtils.
									prefsEditor.commit();
									fetchTemplateCategories();
									// This fallback opens the main screen after 2000 ms even if
									// the category request fails or returns a non-1 code.
									new Handler().postDelayed(new Runnable() {
										public void run() {
											openMainActivity();
										}
									}, 2000);

								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(getApplicationContext(),
										response.getString("message"),
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				});
		client.setParams(params);
		client.send(loginUrl);

	}

	public void bindViews() {
		registerButton = (Button) findViewById(R.id.btn_goto_register);
		loginButton = (Button) findViewById(R.id.btn_login);
		phoneEdit = (EditText) findViewById(R.id.login_et_phonenum);
		passwordEdit = (EditText) findViewById(R.id.login_et_password);
		forgetPasswordButton = (Button) findViewById(R.id.btn_to_findpassword);
	}

	private void openMainActivity() {
		// Both the category reply and the delayed fallback call this; the first one opens the main screen.
		if (isFinishing())
			return;
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("userid", userId);
		bundle.putString("signature", signature);
		intent.setClass(getApplicationContext(), MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Requests categories newer than the locally stored version, and on success replaces the
	 * cached table and opens the main screen.
	 */
	private void fetchTemplateCategories() {
		SuitRepository repo = new SuitRepository(getApplicationContext());

		RequestParams params = new RequestParams();
		params.put("signature", AppUtils.getSignature(getBaseContext()));
		params.put("userid", AppUtils.getUserId(getBaseContext()));
		params.put("lang", AppUtils.getLanguageCode(getBaseContext()));
		Integer latestVersion = repo.getTemplateCategoryVersion();
		// The stored version travels as a string, so a stored version of 3 is sent as "3".
		params.put("version", latestVersion.toString());

		JsonHttpClient client = new JsonHttpClient(getApplicationContext(),
				new JsonHttpClient.SuccessCallback() {
					@Override
					public void onSuccess2(JSONObject response) {
						try {
							// getInt throws when "code" or "version" is missing; the catch below
							// swallows it, so only the timer then opens the main screen.
							Integer code = response.getInt("code");
							Integer version = response.getInt("version");
							if (code.intValue() == 1) {
								String str = response.getJSONArray("list")
										.toString();

								Gson gson = new Gson();
								ArrayList<TemplateCategory> categoryArray = gson
										.fromJson(
												str,
												new TypeToken<ArrayList<TemplateCategory>>() {
												}.getType());
								// Categories are saved before navigation so the next screen can
								// read them from the database.
								saveTemplateCategories(categoryArray, version);
								openMainActivity();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
		client.setParams(params);
		client.send(templateCategoryUrl);
	}

	/**
	 * Replaces the cached categories with the given list and stamps every row with the one version
	 * from the reply.
	 */
	private void saveTemplateCategories(
			ArrayList<TemplateCategory> categoryArray, Integer version) {
		TemplateCategoryEntityDao dao = UILApplication.getDaoSession(getApplicationContext())
				.getTemplateCategoryDao();
		// Clearing first drops categories the server no longer returns; an empty list leaves the
		// table empty.
		dao.deleteAll();
		for (int i = 0; i < categoryArray.size(); i++) {
			TemplateCategory category = categoryArray.get(i);
			TemplateCategoryEntity categoryEntity = new TemplateCategoryEntity();
			categoryEntity.setCategory(category.category);
			categoryEntity.setDesc(category.desc);
			categoryEntity.setTemplatedate(category.templatedate);
			categoryEntity.setTemplateid(category.templateid);
			categoryEntity.setTemplatename(category.templatename);
			// Each row gets the reply-level version rather than a per-item value.
			categoryEntity.setVersion(version);
			categoryEntity.setOrder(category.order);
			categoryEntity.setEnabled(category.enabled);
			dao.insertOrReplace(categoryEntity);
		}
	}
}
