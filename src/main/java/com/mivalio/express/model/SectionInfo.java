package com.mivalio.express.model;

/**
 * <p>功能描述</p>
 * <p>栏目</p>
 */
public class SectionInfo {
    private String c_id;
    private String title;
    private String pub_flg;

    public String getC_id() {
        return c_id;
    }

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPub_flg() {
        return pub_flg;
    }

    public void setPub_flg(String pub_flg) {
        this.pub_flg = pub_flg;
    }
}
