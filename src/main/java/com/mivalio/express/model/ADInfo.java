package com.mivalio.express.model;

/**
 * <p>功能描述</p>
 * <p>广告图片</p>
 */
public class ADInfo {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
