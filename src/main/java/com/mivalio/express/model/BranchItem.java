package com.mivalio.express.model;

/**
 * <p>功能描述</p>
 * <p>网点</p>
 */
public class BranchItem {
    private String nameId;
    private String name;

    public String getNameId() {
        return nameId;
    }

    public void setNameId(String nameId) {
        this.nameId = nameId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
