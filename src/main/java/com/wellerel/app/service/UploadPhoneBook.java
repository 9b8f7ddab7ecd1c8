package com.wellerel.app.service;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.wellerel.app.R;
import com.wellerel.app.UILApplication;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.object.AppContactEntity;
import com.wellerel.app.object.AppContactEntityDao;
import com.wellerel.app.object.ContactInfo;
import com.wellerel.app.phonebook.ContactsReader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class UploadPhoneBook extends IntentService {
	private String phoneBookUrl;
	private ExecutorService executor;
	private String phoneNumbers = "";// comma-separated phone numbers

	private Integer userId;
	private String signature;
	private String uploadUrl;
	private Boolean isUploading = false;

	JsonHttpClient.SuccessCallback uploadCallback = new JsonHttpClient.SuccessCallback() {

		@Override
		public void onSuccess2(JSONObject response) {
			if (response != null) {
				SharedPreferences.Editor prefsEditor = getBaseContext()
						.getSharedPreferences("wellerel", MODE_PRIVATE)
						.edit();
				// Any non-null response clears the flag, and the server phone book is fetched 2
				// seconds later.
				prefsEditor.putString("flagUploadPhoneBook",
						"false");
				prefsEditor.commit();
				// Fetch back the phone book
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						fetchPhoneBook();
					}
				}, 2000);			
			}
		}

	};

	JsonHttpClient.SuccessCallback fetchCallback = new JsonHttpClient.SuccessCallback() {
		@Override
		public void onSuccess2(JSONObject contactsJson) {
			try {
				if (contactsJson != null) {
					Integer statusCode = contactsJson.getInt("code");
					if (statusCode == 1) {
						String contacts = contactsJson.getJSONArray("booklist")
								.toString();
						final ArrayList<ContactInfo> contactInfoList = new Gson()
								.fromJson(
										contacts,
										new TypeToken<ArrayList<ContactInfo>>() {
										}.getType());
						// Saving runs on the worker thread; stopSelf is called right after
						// submitting it, without waiting for it to finish.
						executor.submit(new Runnable() {
							@Override
							public void run() {
								saveContacts(contactInfoList);
							}
						});						
						stopSelf();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	public UploadPhoneBook() {
		super("UploadPhoneBook");
	}

	@Override
	public void onCreate() {
		LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
        int maxPoolSize = 1;
        int corePoolSize = 1;
        int keepAliveTime = 1;
        // One worker thread with an unbounded queue, so reading contacts and saveContacts run one
        // at a time, in the order they were submitted.
        executor = new ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                keepAliveTime,
                TimeUnit.MINUTES,
                workQueue
        );
		
		userId = AppUtils.getUserId(this);
		signature = AppUtils.getSignature(this);				
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {			
		// Contacts are read on the worker thread, while the upload below is posted to run 2
		// seconds later on the calling thread.
		executor.submit(new Runnable() {
			
			@Override
			public void run() {
				phoneNumbers = "";
				String sep = ",";
				try {
					Map<String,String> phones = ContactsReader.queryPhoneNameMap(getApplicationContext());
					Iterator<String> iter = phones.keySet().iterator();
					while(iter.hasNext()){
						String phonenNum = iter.next();
						// Each number loses a leading +86 or 86, dashes, plus signs and spaces,
						// and is then joined with commas; "+86 138-0000-0000" becomes
						// "13800000000". Only the first number is added without a separator.
						if (phoneNumbers.equalsIgnoreCase("")) {
							phonenNum = phonenNum.replaceAll("^(\\+86)", "");
							phonenNum = phonenNum.replaceAll("^(86)", "");
							phonenNum = phonenNum.replaceAll("-", "");
							phonenNum = phonenNum.replaceAll("\\+", "");
							phonenNum = phonenNum.replaceAll(" ", "");
							phonenNum = phonenNum.trim();
							phoneNumbers = phonenNum;
						} else {
							phonenNum = phonenNum.replaceAll("^(\\+86)", "");
							phonenNum = phonenNum.replaceAll("^(86)", "");
							phonenNum = phonenNum.replaceAll("-", "");
							phonenNum = phonenNum.replaceAll("\\+", "");
							phonenNum = phonenNum.replaceAll(" ", "");
							phonenNum = phonenNum.trim();
							phoneNumbers = phoneNumbers + sep + phonenNum;
						}
					}
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}									
			}
		});
		
		// Starts that arrive within the 2 second window share one upload; the flag is cleared just
		// before it is sent.
		if (!isUploading) {						
			isUploading = true;
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					isUploading = false;
					uploadPhoneBook();
				}
			}, 2000);
		}
				
		// The service is not recreated if its process is killed.
		return Service.START_NOT_STICKY;
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {

	}	

	private void uploadPhoneBook() {
		uploadUrl = getString(R.string.URL_UPLOAD_PHONEBOOK);
		RequestParams params = new RequestParams();
		params.put("signature", signature);
		params.put("userid", userId);
		params.put("memberusernames", phoneNumbers);
		// The same number list is sent in both fields.
		params.put("membernames", phoneNumbers);
		JsonHttpClient jsonHttpClient = new JsonHttpClient(getBaseContext(),
				uploadCallback);
		jsonHttpClient.setParams(params);
		jsonHttpClient.send(uploadUrl);
	}

	private void fetchPhoneBook() {
		phoneBookUrl = getString(R.string.URL_GET_USER_PHONEBOOK);
		RequestParams params = new RequestParams();
		params.put("signature", AppUtils.getSignature(getBaseContext()));
		params.put("userid", AppUtils.getUserId(getBaseContext()));

		JsonHttpClient jsonHttpClient = new JsonHttpClient(getBaseContext(),
				fetchCallback);
		jsonHttpClient.setParams(params);
		jsonHttpClient.setMethod(com.wellerel.app.network.JsonHttpClient.HttpMethod.HTTPGET);
		jsonHttpClient.send(phoneBookUrl);
	}

	private void saveContacts(ArrayList<ContactInfo> contactInfoList) {
		AppContactEntityDao contactDao = UILApplication
				.getTemplateCategoryDao(this).getAppContactEntityDao();
		contactDao.queryBuilder()
				.buildDelete()
				.executeDeleteWithoutDetachingEntities();
		// The local table is replaced by the server list; a userid of 0 means the number has no
		// account.
		contactDao.deleteAll();
		
		for (ContactInfo contactInfo : contactInfoList) {
			AppContactEntity _contactEntity = new AppContactEntity();			
			_contactEntity.setPhoneNum(contactInfo.username);
			_contactEntity.setUserId(contactInfo.userid);
			if(contactInfo.userid == 0){
				_contactEntity.setIsRegister(false);
			} else {
				_contactEntity.setIsRegister(true);
			}
			
			contactDao.insertOrReplace(_contactEntity);
		}	
	}
}
