/*
 * Holds one user's detail record as plain strings, each stored and returned unchanged through
 * paired getters and setters. It implements Serializable so a whole record can travel through Java
 * serialization as one object. Because every field is a String, counts and other numbers arrive
 * unparsed, and callers must convert them before doing arithmetic.
 */
package com.mivalio.express.model;

import java.io.Serializable;

/**
 * <p>功能描述</p>
 * <p>用户信息详情</p>
 */
public class UserInfoItem implements Serializable {
    /**
     * Set explicitly so the serialized form keeps one identity when fields are added; reading
     * older data then leaves the new fields null, while changing a field's type breaks reading it.
     */
    private static final long serialVersionUID = 1L;
    private String phone;
    private String status;
    private String jiguan;
    private String nickname;
    private String dengji;
    private String pingpai;
    private String wangdian;
    /**
     * The count fields guanzhucount, zancount, fanscount and dongtaicount hold text, so an empty
     * or non-numeric value is kept as given, and Integer.parseInt on it would throw
     * NumberFormatException.
     */
    private String guanzhucount;
    private String zancount;
    private String fanscount;
    /**
     * Kept as received; unlike LoginInfo's head image, no address prefix is added here.
     */
    private String photo_small;
    private String shenri_year;
    private String jifen;
    private String dongtaicount;
    private String hifiUrl;

    public String getHifiUrl() {
        return hifiUrl;
    }

    public void setHifiUrl(String hifiUrl) {
        this.hifiUrl = hifiUrl;
    }

    public String getGuanzhucount() {
        return guanzhucount;
    }

    public void setGuanzhucount(String guanzhucount) {
        this.guanzhucount = guanzhucount;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getJiguan() {
        return jiguan;
    }

    public void setJiguan(String jiguan) {
        this.jiguan = jiguan;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getDongtaicount() {
        return dongtaicount;
    }

    public void setDongtaicount(String dongtaicount) {
        this.dongtaicount = dongtaicount;
    }

    public String getZancount() {
        return zancount;
    }

    public void setZancount(String zancount) {
        this.zancount = zancount;
    }

    public String getDengji() {
        return dengji;
    }

    public void setDengji(String dengji) {
        this.dengji = dengji;
    }

    public String getPhoto_small() {
        return photo_small;
    }

    public void setPhoto_small(String photo_small) {
        this.photo_small = photo_small;
    }

    public String getPingpai() {
        return pingpai;
    }

    public void setPingpai(String pingpai) {
        this.pingpai = pingpai;
    }

    public String getFanscount() {
        return fanscount;
    }

    public void setFanscount(String fanscount) {
        this.fanscount = fanscount;
    }

    public String getWangdian() {
        return wangdian;
    }

    public void setWangdian(String wangdian) {
        this.wangdian = wangdian;
    }

    public String getShenri_year() {
        return shenri_year;
    }

    public void setShenri_year(String shenri_year) {
        this.shenri_year = shenri_year;
    }

    public String getJifen() {
        return jifen;
    }

    public void setJifen(String jifen) {
        this.jifen = jifen;
    }

}
