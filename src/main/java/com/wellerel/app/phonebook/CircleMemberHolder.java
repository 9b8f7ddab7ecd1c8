package com.wellerel.app.phonebook;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellerel.app.R;

/**
 * 圈成员列表 (和电话簿列表) 一行的视图
 */
public class CircleMemberHolder {
    public TextView name;
    public TextView phone;
    public ImageView registered;
    public CheckBox checkBox;

    /**
     * 取 item_phonebook 一行的视图, 存为它的 tag
     */
    void findViews(View row) {
        name = (TextView) row.findViewById(R.id.phonebook_name);
        phone = (TextView) row.findViewById(R.id.phonebook_phone);
        registered = (ImageView) row.findViewById(R.id.phonebook_registered);
        checkBox = (CheckBox) row.findViewById(R.id.phonebook_check);
        row.setTag(this);
    }

    /**
     * 显示联系人; 已注册的用户显示应用图标
     */
    void show(Contact contact, boolean isRegistered) {
        name.setText(contact.getName());
        phone.setText(contact.getPhone());
        registered.setVisibility(isRegistered ? View.VISIBLE : View.GONE);
    }
}
