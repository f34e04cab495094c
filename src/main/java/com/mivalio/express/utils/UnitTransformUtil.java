package com.mivalio.express.utils;

import android.content.Context;

/**
 * <p>功能描述</p>
 * <p>单位转换</p>
 */
public class UnitTransformUtil {
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
