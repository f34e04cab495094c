package com.mivalio.express.model;

/**
 * <p>功能描述</p>
 * <p>动态评论</p>
 */
public class DynamicCommentItem {
    private String plUserId;
    private String plUserNickname;
    private String plUserPhoto;
    private String content;

    public void setPlUserId(String plUserId) {
        this.plUserId = plUserId;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
