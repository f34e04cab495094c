package com.mivalio.express.net.response;

import com.mivalio.express.model.LoginInfo;

/**
 * <p>功能描述</p>
 * <p>登录响应</p>
 */
public class LoginResponse extends BaseResponse {
    private String token;
    private LoginInfo data;

    public String getToken() {
        return token;
    }

    public LoginInfo getData() {
        return data;
    }
}
