package com.mivalio.express.model;

import java.util.List;

/**
 * <p>功能描述</p>
 * <p>动态</p>
 */
public class DynamicItem {
    private String id;
    private String userId;
    private String createTime;
    private String content;
    private String zancount;
    private String level;
    private String plcount;
    private String status;
    private int zan;
    private List<String> hotImagesList;
    private String nickname;
    private String phone;
    private String photoSmallUrl;
    private String hifiUrl;
    private List<DynamicCommentItem> commentItemList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getZancount() {
        return zancount;
    }

    public void setZancount(String zancount) {
        this.zancount = zancount;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getPlcount() {
        return plcount;
    }

    public void setPlcount(String plcount) {
        this.plcount = plcount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getZan() {
        return zan;
    }

    public void setZan(int zan) {
        this.zan = zan;
    }

    public List<String> getHotImagesList() {
        return hotImagesList;
    }

    public void setHotImagesList(List<String> hotImagesList) {
        this.hotImagesList = hotImagesList;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhotoSmallUrl() {
        return photoSmallUrl;
    }

    public void setPhotoSmallUrl(String photoSmallUrl) {
        this.photoSmallUrl = photoSmallUrl;
    }

    public String getHifiUrl() {
        return hifiUrl;
    }

    public void setHifiUrl(String hifiUrl) {
        this.hifiUrl = hifiUrl;
    }

    public List<DynamicCommentItem> getCommentItemList() {
        return commentItemList;
    }

    public void setCommentItemList(List<DynamicCommentItem> commentItemList) {
        this.commentItemList = commentItemList;
    }
}
