/*
 * Carries one signed-in user's profile as plain strings, each stored and returned unchanged
 * through a matching getter and setter with no validation, conversion or locking. The only derived
 * value is the full head-image address, built by putting Constant.PIC_URL in front of the stored
 * head_img on every call, so the field itself keeps only the part that follows that prefix.
 */
package com.mivalio.express.model;

import com.mivalio.express.comm.Constant;

/**
 * <p>功能描述</p>
 * <p>登录信息</p>
 */

public class LoginInfo {
    private String userId;
    private String password;
    private String c_id;
    private String birthday;
    private String fav;
    private String head_img;
    private String job;
    private String sex;
    private String shop_id;
    private String shop_status;
    private String tel;
    private String type;
    private String username;

    /**
     * Concatenates on each call rather than caching, so a later setHead_img shows up at once; an
     * unset head_img yields the prefix followed by the text null, because Java string
     * concatenation prints null that way.
     */
    public String getAllHead_img() {
        return Constant.PIC_URL + head_img;
    }


    public String getUserId() {
        return userId;
    }

    public String getPassword() {
        return password;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getC_id() {
        return c_id;
    }

    public String getFav() {
        return fav;
    }

    /**
     * Returns the raw stored value, without the PIC_URL prefix that getAllHead_img adds.
     */
    public String getHead_img() {
        return head_img;
    }

    public String getJob() {
        return job;
    }

    public String getSex() {
        return sex;
    }

    public String getShop_id() {
        return shop_id;
    }

    public String getShop_status() {
        return shop_status;
    }

    public String getTel() {
        return tel;
    }

    public String getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }

    public void setFav(String fav) {
        this.fav = fav;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public void setShop_status(String shop_status) {
        this.shop_status = shop_status;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
