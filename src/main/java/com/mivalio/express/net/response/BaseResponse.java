package com.mivalio.express.net.response;

/**
 * <p>功能描述</p>
 * <p>响应基类：resCode "0"成功，"7"需重新登录</p>
 */
public class BaseResponse {
    private String resCode;
    private String resMsg;

    public String getResCode() {
        return resCode;
    }

    public String getResMsg() {
        return resMsg;
    }
}
