/*
 * Startup screen that starts ContactService, makes sure the local template database is filled for
 * the current schema, and then routes to login or to the main screen. checkDatabaseVersion
 * compares the stored LAST_DATABASE_VERSION with the DAO schema version. When no version is
 * stored, or the stored one is older, it shows progress text and runs TemplateLoader, whose
 * callback calls navigateNext; otherwise it navigates at once. navigateNext sends users without a
 * signature to LoginActivity. Otherwise it starts the template category and profile requests and a
 * silent update check, then opens MainActivity after one second without waiting for those
 * requests.
 */
package com.wellerel.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.network.JsonHttpClient.SuccessCallback;
import com.wellerel.app.network.SuitRepository;
import com.wellerel.app.network.TemplateLoader;
import com.wellerel.app.network.TemplateLoader.LoadCallback;
import com.wellerel.app.object.TemplateCategory;
import com.wellerel.app.object.TemplateCategoryEntity;
import com.wellerel.app.object.TemplateCategoryEntityDao;
import com.wellerel.app.object.UserInfo;
import com.wellerel.app.service.ContactService;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;

import org.json.JSONObject;

public class Splash extends Activity {

	private TextView progressText;
	
	private String appUpdateUrl;
	
	private String userProfileUrl;
	
	private String templateCategoryUrl;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		progressText = (TextView) findViewById(R.id.txtProgress);
		userProfileUrl = getString(R.string.URL_GET_USER_PROFILE);
		templateCategoryUrl = getString(R.string.URL_TEMPLATE_CATEGORY);
		appUpdateUrl = getString(R.string.URL_APP_UPDATE_XML);
		
		// The service is started on every launch, before the version check.
		startService(new Intent(this, ContactService.class));
		
		checkDatabaseVersion();
	}
	

	private void navigateNext(){
		if (AppUtils.getSignature(this) == null) {
			Intent mainIntent = new Intent();
			mainIntent.setClass(Splash.this, LoginActivity.class);
			startActivity(mainIntent);
			finish();
		} else {
			fetchTemplateCategories();
			fetchUserProfile();
			UmengUpdateAgent.silentUpdate(Splash.this);
			// The fixed 1000 ms delay does not depend on the category or profile responses, which
			// may arrive after this activity has finished.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent mainIntent = new Intent();
						mainIntent.setClass(Splash.this,
								MainActivity.class);
					startActivity(mainIntent);
					finish();
				}
			}, 1000);
		}
	}
	
	/*
	 * Check the template database version
	 */
	private void checkDatabaseVersion(){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// -1 is the default when the preference key has never been written.
		Integer lastVersion = preferences.getInt("LAST_DATABASE_VERSION", -1);
		// getDaoMaster opens the database lazily if this is the first access in the process.
		Integer currentVersion = UILApplication.getDaoMaster(getApplicationContext()).getSchemaVersion();
		// For example, a stored 2 with schema 3 reloads the templates, while a stored 3 with
		// schema 3 goes straight to navigateNext.
		if ( lastVersion == -1){
			setProgressVisibility(View.VISIBLE);
			new TemplateLoader(Splash.this, true, updateCallback).execute();
		}else if ( currentVersion > lastVersion){
			setProgressVisibility(View.VISIBLE);
			new TemplateLoader(getApplicationContext(), true, updateCallback).execute();
		}else{
			navigateNext();
		}
	}
	
	/*
	 * Callback invoked once the template database update finished!
	 */
	LoadCallback updateCallback = new LoadCallback(){
		// On the reload path, navigation happens only when this is called.
		@Override
		public void onFinished(){
			navigateNext();
		}
	};
	
	/*
	 * Fetch the user profile data from our server and save it locally.
	 */
	private void fetchUserProfile() {

		// Uses the same id as userid and touserid to fetch the user's own profile; when code is 1,
		// the parsed UserInfo is saved locally.
		RequestParams params = new RequestParams();
		params.put("signature", AppUtils.getSignature(getBaseContext()));
		params.put("userid", AppUtils.getUserId(getBaseContext()));
		params.put("touserid", AppUtils.getUserId(getBaseContext()));

		JsonHttpClient profileClient = new JsonHttpClient(getApplicationContext(), new SuccessCallback() {

			@Override
			public void onSuccess2(JSONObject response) {
				try {

					if (response != null
							&& Integer.valueOf(response.getInt("code")) == 1) {
						String userInfoJson = response.getJSONObject(
								"userinfo").toString();
						UserInfo userInfo = new Gson().fromJson(userInfoJson,
								new TypeToken<UserInfo>() {
								}.getType());
						userInfo.save(getBaseContext());
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		profileClient.setParams(params);
		profileClient.send(userProfileUrl);
	}

	/*
	 * Fetch the template categories for our own database version and store
	 * them in the local database.
	 */
	private void fetchTemplateCategories() {
		SuitRepository repo = new SuitRepository(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("signature", AppUtils.getSignature(getBaseContext()));
		params.put("userid", AppUtils.getUserId(getBaseContext()));
		params.put("lang", AppUtils.getLanguage(getBaseContext()));
		// Sends the category version currently held by SuitRepository as a string.
		params.put("version", repo.getTemplateCategoryVersion().toString());

		JsonHttpClient categoryClient = new JsonHttpClient(getApplicationContext(),
				new SuccessCallback() {

					@Override
					public void onSuccess2(JSONObject response) {
						try {
							// A null response throws here; the exception is caught and printed, so
							// nothing is saved.
							if (Integer.valueOf(response.getInt("code")) == 1) {
								Integer version = response.getInt("version");
								String categoryJson = response
										.getJSONArray("list").toString();
								ArrayList<TemplateCategory> items = new Gson()
										.fromJson(
												categoryJson,
												new TypeToken<ArrayList<TemplateCategory>>() {
												}.getType());
								saveTemplateCategories(items, version);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});

		categoryClient.setParams(params);
		categoryClient.send(templateCategoryUrl);
	}


	/**
	 * Deletes every row and then inserts each item, stamping all entities with the single version
	 * from the response. An empty list leaves the table empty.
	 */
	private void saveTemplateCategories(ArrayList<TemplateCategory> items,
			Integer version) {
		TemplateCategoryEntityDao dao = UILApplication
				.getTemplateCategoryDao(getApplicationContext())
				.getTemplateCategoryDao();
		dao.deleteAll();
		for (int i = 0; i < items.size(); i++) {
			TemplateCategory item = items.get(i);
			TemplateCategoryEntity entity = new TemplateCategoryEntity();
			entity.setCategory(item.category);
			entity.setDesc(item.desc);
			entity.setTemplatedate(item.templatedate);
			entity.setTemplateid(item.templateid);
			entity.setTemplatename(item.templatename);
			entity.setVersion(version);
			entity.setOrder(item.order);
			entity.setEnabled(item.enabled);
			dao.insertOrReplace(entity);
		}
	}

	/**
	 * The Integer argument is unboxed for setVisibility.
	 */
	private void setProgressVisibility(Integer visibility) {
		progressText.setVisibility(visibility);
	}
}
