package com.pribevel.wechatrestore.utils;

import android.content.Context;
import android.widget.Toast;

import com.pribevel.wechatrestore.ui.WxRApplication;

public class ToastUtil {

    /**
     * Always uses the application context with a short duration; call it from a thread that has a
     * Looper.
     */
    public static void showToast(String text) {
        Toast.makeText(WxRApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(WxRApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
