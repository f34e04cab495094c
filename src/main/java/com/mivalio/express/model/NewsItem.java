package com.mivalio.express.model;

/**
 * <p>功能描述</p>
 * <p>资讯</p>
 */
public class NewsItem {
    private String id;
    private String title;
    private String desc;
    private String imgurl;
    private String content;
    private String plcount;
    private String status;
    private String creatTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPlcount() {
        return plcount;
    }

    public void setPlcount(String plcount) {
        this.plcount = plcount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }
}
