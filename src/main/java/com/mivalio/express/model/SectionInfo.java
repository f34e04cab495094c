package com.mivalio.express.model;

/**
 * <p>功能描述</p>
 * <p>栏目</p>
 */
public class SectionInfo {
    private String c_id;
    private String title;
    private String pub_flg;
}
