package com.pribevel.wechatrestore.utils;

import android.content.Context;

public class QMUIDisplayHelper {
    public static int dp2px(Context context, int dp) {
        return ScreenUtil.dp2px(context, dp);
    }
}
