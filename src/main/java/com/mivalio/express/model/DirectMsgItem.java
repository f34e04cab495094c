package com.mivalio.express.model;

/**
 * <p>功能描述</p>
 * <p>私信</p>
 */
public class DirectMsgItem {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
