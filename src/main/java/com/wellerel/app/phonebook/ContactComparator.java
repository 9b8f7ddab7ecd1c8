package com.wellerel.app.phonebook;

import java.util.Comparator;

/**
 * 按排序字母比较联系人, "#"排在最后
 */
public class ContactComparator implements Comparator<Contact> {

    @Override
    public int compare(Contact o1, Contact o2) {
        if (o1.getSortKey().equals("#")) {
            return o2.getSortKey().equals("#") ? 0 : 1;
        } else if (o2.getSortKey().equals("#")) {
            return -1;
        }
        return o1.getSortKey().compareTo(o2.getSortKey());
    }
}
