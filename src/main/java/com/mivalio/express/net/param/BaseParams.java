package com.mivalio.express.net.param;

/**
 * <p>功能描述</p>
 * <p>请求参数基类，子类的字段由Gson序列化为请求body</p>
 */
public abstract class BaseParams {
    public abstract String getProNo();

    public abstract String getUrl();
}
