package com.wellerel.app.phonebook;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取手机通讯录
 */
public class ContactsReader {

    private static final String[] PHONE_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER};

    /**
     * 读取全部联系人, 每个电话号码一项
     */
    public List<Contact> loadContacts(Context context) {
        List<Contact> contacts = new ArrayList<Contact>();
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONE_PROJECTION, null, null, null);
        if (cursor == null) {
            return contacts;
        }
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String phone = cursor.getString(1);
                if (phone == null) {
                    continue;
                }
                phone = cleanNumber(phone);
                Contact contact = new Contact();
                contact.setName(name != null ? name : phone);
                contact.setPhone(phone);
                contacts.add(contact);
            }
        } finally {
            cursor.close();
        }
        return contacts;
    }

    /**
     * 按电话号码查找联系人姓名, 找不到时返回""
     */
    public String lookupNameByPhone(String phone, Context context) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return "";
        }
        try {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        return "";
    }

    /**
     * 电话号码到姓名的映射, 号码保持通讯录里的原样
     */
    public static Map<String, String> queryPhoneNameMap(Context context) {
        Map<String, String> phoneNameMap = new HashMap<String, String>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PHONE_PROJECTION, null, null, null);
        if (cursor == null) {
            return phoneNameMap;
        }
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String phone = cursor.getString(1);
                if (phone != null) {
                    phoneNameMap.put(phone, name != null ? name : phone);
                }
            }
        } finally {
            cursor.close();
        }
        return phoneNameMap;
    }

    /**
     * 去掉+86/86前缀、横线、加号和空格, 与上传到服务器的号码一致
     */
    static String cleanNumber(String phone) {
        phone = phone.replaceAll("^(\\+86)", "");
        phone = phone.replaceAll("^(86)", "");
        phone = phone.replaceAll("-", "");
        phone = phone.replaceAll("\\+", "");
        phone = phone.replaceAll(" ", "");
        return phone.trim();
    }
}
