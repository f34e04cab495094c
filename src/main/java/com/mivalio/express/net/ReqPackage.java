/*
 * Wraps a request's parameters in an envelope that Gson serializes as a base object, holding proNo
 * and reqTime, plus a body object holding the parameters, with the field names as JSON keys.
 */
package com.mivalio.express.net;

import android.text.format.DateFormat;

import com.google.gson.Gson;
import com.mivalio.express.net.param.BaseParams;

/**
 * <p>功能描述</p>
 * <p>网络请求参数格式化</p>
 */
public class ReqPackage {
    private HeaderParams base;
    private BaseParams body;

    public class HeaderParams {
        private String proNo;      // 协议号
        private String reqTime;

        public HeaderParams(String proNo) {
            this.proNo = proNo;
            // Fixed when the package is built, as 14 digits from year to second in the device's
            // local time.
            CharSequence currentTime = DateFormat.format("yyyyMMddHHmmss", System.currentTimeMillis());
            reqTime = currentTime.toString();
        }
    }

    public ReqPackage(BaseParams body) {
        this.body = body;
        base = new HeaderParams(this.body.getProNo());
    }

    /**
     * <p>功能描述</p>
     * <p>请求参数格式化为json</p>
     * @return 请求参数json格式化
     */
    public String packetParam() {
        return new Gson().toJson(this);
    }
}
