/*
 * Plain data holder for one contact: an id, a display name, a phone number and a huaxinName, each
 * a String with a getter and a setter and no checks. Every field stays null until it is set.
 */
package com.silent.model;

/**
 * 通讯录联系人
 */
public class PhoneModel {
    private String userId;
    private String name;
    private String phone;
    private String huaxinName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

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

    public String getHuaxinName() {
        return huaxinName;
    }

    public void setHuaxinName(String huaxinName) {
        this.huaxinName = huaxinName;
    }
}
