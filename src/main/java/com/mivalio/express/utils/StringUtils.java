package com.mivalio.express.utils;

/**
 * <p>功能描述</p>
 * <p>字符串工具</p>
 */
public class StringUtils {
    /** null或""为空(不做trim，调用方自行trim) */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
