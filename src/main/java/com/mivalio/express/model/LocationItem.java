package com.mivalio.express.model;

/**
 * <p>功能描述</p>
 * <p>省/市</p>
 */
public class LocationItem {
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
