package com.mivalio.express.model;

/**
 * <p>功能描述</p>
 * <p>资讯评论</p>
 */
public class NewsCommentItem {
    private String id;
    private String newId;
    private String userId;
    private String content;
    private String creatTime;
    private String parentId;
    private String zancount;
    private String plUserNickname;
    private String plUserPhoto;
    private String plUserId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNewId(String newId) {
        this.newId = newId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getZancount() {
        return zancount;
    }

    public void setZancount(String zancount) {
        this.zancount = zancount;
    }

    public String getPlUserNickname() {
        return plUserNickname;
    }

    public void setPlUserNickname(String plUserNickname) {
        this.plUserNickname = plUserNickname;
    }

    public String getPlUserPhoto() {
        return plUserPhoto;
    }

    public void setPlUserPhoto(String plUserPhoto) {
        this.plUserPhoto = plUserPhoto;
    }

    public void setPlUserId(String plUserId) {
        this.plUserId = plUserId;
    }
}
