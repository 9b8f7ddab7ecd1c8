package com.wellerel.app.phonebook;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 圈成员列表一行的视图
 */
public class CircleMemberHolder {
    public TextView name;
    public TextView phone;
    public ImageView registered;
    public CheckBox checkBox;
}
