package com.wellerel.app.phonebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.wellerel.app.R;
import com.wellerel.app.UILApplication;
import com.wellerel.app.object.AppContactEntity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 圈成员选择列表的适配器, 每行可勾选
 */
public class CircleMemberAdapter extends BaseAdapter {

    private List<Contact> contacts;
    private LayoutInflater inflater;
    // 每个位置的勾选状态
    private static Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
    // 有账号的号码, UploadPhoneBook 从服务器取回后存在 AppContactEntity 里
    private Set<String> registeredPhones = new HashSet<String>();

    public CircleMemberAdapter(Context context, List<Contact> contacts) {
        this.contacts = contacts;
        this.inflater = LayoutInflater.from(context);
        checkedStates.clear();
        for (AppContactEntity entity : UILApplication.getDaoSession(context).getAppContactEntityDao().loadAll()) {
            if (entity.getIsRegister()) {
                registeredPhones.add(entity.getPhoneNum());
            }
        }
    }

    public static Map<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CircleMemberHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_phonebook, parent, false);
            holder = new CircleMemberHolder();
            holder.findViews(convertView);
        } else {
            holder = (CircleMemberHolder) convertView.getTag();
        }

        Contact contact = contacts.get(position);
        holder.show(contact, registeredPhones.contains(ContactsReader.cleanNumber(contact.getPhone())));
        Boolean checked = checkedStates.get(position);
        holder.checkBox.setChecked(checked != null && checked);
        return convertView;
    }
}
