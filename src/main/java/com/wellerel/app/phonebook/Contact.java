package com.wellerel.app.phonebook;

/**
 * 通讯录联系人: 姓名、电话、排序字母, 以及已注册用户的编号
 */
public class Contact {

    private String name;
    private String phone;
    // 拼音首字母(A-Z)或"#"
    private String sortKey;
    // 已注册用户的编号, 0 表示未注册
    private int registered;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public int getRegistered() {
        return registered;
    }

    public void setRegistered(int registered) {
        this.registered = registered;
    }

    @Override
    public String toString() {
        return "Contact [name=" + name + ", phone=" + phone + ", sortKey=" + sortKey
                + ", registered=" + registered + "]";
    }
}
