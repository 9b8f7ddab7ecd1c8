package com.wellerel.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.os.Looper;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.wellerel.app.object.AppContactEntity;
import com.wellerel.app.object.AppContactEntityDao;
import com.wellerel.app.phonebook.CircleMemberActivity;
import com.wellerel.app.phonebook.Contact;
import com.wellerel.app.phonebook.PhoneBookActivity;
import com.wellerel.app.service.ContactService;
import com.wellerel.app.service.UploadPhoneBook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The phone book uploaded, its accounts stored and shown. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBookTest extends AppTestBase {

	@Test
	public void contactsAreUploadedOnChangeMatchedToAccountsByPhoneAndShown() throws Exception {
		contactsProvider();
		post("/userregister", "username", "13800000002", "password", "x", "nickname", "Bob");
		JsonObject ann = signIn("13800000001", "secret", "Ann");

		// after boot, ContactService watches the address book; a change there uploads it
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent watch = shadowOf(app()).getNextStartedService();
		assertEquals(ContactService.class.getName(), watch.getComponent().getClassName());
		Robolectric.buildService(ContactService.class, watch).create().startCommand(0, 1);
		addContact(app(), "Bob Lee", "+86 138-0000-0002");
		addContact(app(), "Cy", "139 0000 0003");
		shadowOf(Looper.getMainLooper()).idle();
		Intent upload = shadowOf(app()).getNextStartedService();
		assertEquals(UploadPhoneBook.class.getName(), upload.getComponent().getClassName());
		Robolectric.buildService(UploadPhoneBook.class, upload).create().startCommand(0, 1);
		AppContactEntityDao stored = UILApplication.getDaoSession(app()).getAppContactEntityDao();
		idleUntil(() -> stored.count() == 2);
		Map<String, Integer> accounts = new HashMap<String, Integer>();
		for (AppContactEntity contact : stored.loadAll())
			accounts.put(contact.getPhoneNum(), contact.getIsRegister() ? contact.getUserId() : 0);
		assertEquals("{13800000002=1, 13900000003=0}", new TreeMap<String, Integer>(accounts).toString());

		// the phone book, as a circle's member list opens it to add members: Bob has an account
		Intent add = new Intent(app(), PhoneBookActivity.class).putExtra("keyword", "add")
				.putExtra("signature", ann.get("key").getAsString()).putExtra("userId", ann.get("uid").getAsInt())
				.putExtra("groupName", "Family").putExtra("circleId", 1).putStringArrayListExtra("filterPhone", new ArrayList<String>());
		ListView book = (ListView) Robolectric.buildActivity(PhoneBookActivity.class, add).setup().get().findViewById(R.id.country_lvcountry);
		idleUntil(() -> book.getChildCount() == 2 && registered(book, 0) == View.VISIBLE);
		assertEquals(View.GONE, registered(book, 1));

		// the older member picker (CircleMemberActivity, by intent): the same marks; Cy added to a circle
		String circle = post("/creategroup", "signature", ann.get("key").getAsString(), "userid", ann.get("uid").getAsString(),
				"groupname", "Family").get("groupid").getAsString();
		Intent pick = new Intent(app(), CircleMemberActivity.class).putExtra("circleId", circle).putExtra("groupname", "Family");
		CircleMemberActivity picker = Robolectric.buildActivity(CircleMemberActivity.class, pick).setup().get();
		ListView rows = (ListView) picker.findViewById(R.id.lv_circle_member);
		idleUntil(() -> rows.getChildCount() == 2);
		int cy = ((Contact) rows.getItemAtPosition(0)).getName().equals("Cy") ? 0 : 1;
		assertEquals(View.GONE, registered(rows, cy));
		assertEquals(View.VISIBLE, registered(rows, 1 - cy));
		rows.performItemClick(rows.getChildAt(cy), cy, cy);
		picker.findViewById(R.id.btn_circle_member_confirm).performClick();
		idleUntil(() -> members(ann, circle).contains("13900000003"));
	}

	private String members(JsonObject login, String circle) {
		try {
			return post("/circlememberlist", "signature", login.get("key").getAsString(), "userid",
					login.get("uid").getAsString(), "groupid", circle).get("memberlist").toString();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static int registered(ListView list, int row) {
		return list.getChildAt(row).findViewById(R.id.phonebook_registered).getVisibility();
	}

	/**
	 * The device's address book. Robolectric has no contacts provider: this one keeps what is inserted
	 * through the ContentResolver (a raw contact, then its name and phone Data rows), tells observers of
	 * the contacts, and answers the phone queries (Phone.CONTENT_URI, PhoneLookup) the app sends.
	 */
	public static class Contacts extends ContentProvider {
		private final List<String[]> people = new ArrayList<String[]>();	// {name, phone} by raw contact id - 1

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			if (uri.equals(RawContacts.CONTENT_URI)) {
				people.add(new String[2]);
				return ContentUris.withAppendedId(uri, people.size());
			}
			String[] person = people.get(values.getAsInteger(Data.RAW_CONTACT_ID) - 1);
			if (StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString(Data.MIMETYPE)))
				person[0] = values.getAsString(StructuredName.DISPLAY_NAME);
			else
				person[1] = values.getAsString(Phone.NUMBER);
			getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
			return uri;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			boolean lookup = uri.toString().startsWith(PhoneLookup.CONTENT_FILTER_URI.toString());
			for (String[] person : people) {
				if (person[1] == null || lookup && !PhoneNumberUtils.compare(person[1], uri.getLastPathSegment()))
					continue;
				Object[] row = new Object[projection.length];
				for (int i = 0; i < projection.length; i++)
					row[i] = projection[i].equals(Phone.NUMBER) ? person[1] : person[0];
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Puts the contacts provider in place (once per test). */
	static void contactsProvider() {
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
	}

	/** Adds a contact to the address book as an app would: a raw contact with a name and a phone. */
	static void addContact(Context context, String name, String phone) {
		Uri raw = context.getContentResolver().insert(RawContacts.CONTENT_URI, new ContentValues());
		ContentValues values = new ContentValues();
		values.put(Data.RAW_CONTACT_ID, ContentUris.parseId(raw));
		values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		values.put(StructuredName.DISPLAY_NAME, name);
		context.getContentResolver().insert(Data.CONTENT_URI, values);
		values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		values.remove(StructuredName.DISPLAY_NAME);
		values.put(Phone.NUMBER, phone);
		context.getContentResolver().insert(Data.CONTENT_URI, values);
	}
}
