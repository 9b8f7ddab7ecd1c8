package com.wellerel.app.service;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;

import com.wellerel.app.logic.AppUtils;

/**
 * Watches the address book; when it changes, the phone book is uploaded again.
 */
public class ContactService extends Service {
	private ContentObserver contactObserver;

	@Override
	public void onCreate() {
		super.onCreate();
		contactObserver = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				// Only a logged-in user uploads the phone book
				if (AppUtils.getSignature(getApplicationContext()) != null) {
					startService(new Intent(ContactService.this, UploadPhoneBook.class));
				}
			}
		};
		getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactObserver);
	}

	@Override
	public void onDestroy() {
		getContentResolver().unregisterContentObserver(contactObserver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
