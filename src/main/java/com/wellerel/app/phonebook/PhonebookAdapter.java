package com.wellerel.app.phonebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellerel.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电话簿列表的适配器: 按排序字母分组, "add"/"create" 时每行可勾选
 */
public class PhonebookAdapter extends BaseAdapter {

    public List<Contact> contacts;
    private LayoutInflater inflater;
    // 选择电话的操作码
    private String keyword;
    // 每个位置的勾选状态
    private static Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

    public PhonebookAdapter(Context context, List<Contact> contacts, String keyword) {
        this.contacts = contacts;
        this.keyword = keyword;
        this.inflater = LayoutInflater.from(context);
        checkedStates.clear();
    }

    public static Map<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    /**
     * 换成过滤后的列表; 勾选状态随联系人移到新的位置
     */
    public void setContacts(List<Contact> contacts) {
        List<Contact> checkedContacts = new ArrayList<Contact>();
        for (Map.Entry<Integer, Boolean> entry : checkedStates.entrySet()) {
            if (entry.getValue()) {
                checkedContacts.add(this.contacts.get(entry.getKey()));
            }
        }
        checkedStates.clear();
        for (int i = 0; i < contacts.size(); i++) {
            if (checkedContacts.contains(contacts.get(i))) {
                checkedStates.put(i, true);
            }
        }
        this.contacts = contacts;
        notifyDataSetChanged();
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

    /**
     * 排序字母为 section 的第一项的位置, 没有时返回 -1
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            if (contacts.get(i).getSortKey().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhonebookHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_phonebook, parent, false);
            holder = new PhonebookHolder();
            holder.findViews(convertView);
            holder.catalog = (TextView) convertView.findViewById(R.id.phonebook_catalog);
        } else {
            holder = (PhonebookHolder) convertView.getTag();
        }

        Contact contact = contacts.get(position);
        // 每组的第一项显示字母
        String sortKey = contact.getSortKey();
        if (position == 0 || !sortKey.equals(contacts.get(position - 1).getSortKey())) {
            holder.catalog.setVisibility(View.VISIBLE);
            holder.catalog.setText(sortKey);
        } else {
            holder.catalog.setVisibility(View.GONE);
        }
        holder.show(contact, contact.getRegistered() != 0);

        if ("add".equals(keyword) || "create".equals(keyword)) {
            holder.checkBox.setVisibility(View.VISIBLE);
            Boolean checked = checkedStates.get(position);
            holder.checkBox.setChecked(checked != null && checked);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class PhonebookHolder extends CircleMemberHolder {
        public TextView catalog;
    }
}
