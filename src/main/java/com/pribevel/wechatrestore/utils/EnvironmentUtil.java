package com.pribevel.wechatrestore.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pribevel.wechatrestore.ui.WxRApplication;

import java.util.UUID;

public class EnvironmentUtil {
    private static String deviceId;

    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The IMEI the phone reports, kept once read. Without READ_PHONE_STATE (always from Android 10
     * on) ANDROID_ID stands in, else a random UUID kept in the "device" preferences; neither is
     * kept over the IMEI, so after the grant the phone's own id is used. Never null.
     */
    public static synchronized String getIMEI() {
        if (deviceId != null)
            return deviceId;
        Context context = WxRApplication.getContext();
        String id = null;
        try {
            id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            // SecurityException without READ_PHONE_STATE, and always from Android 10 on.
        }
        if (!TextUtils.isEmpty(id))
            return deviceId = id;
        id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
            id = sp.getString("deviceid", null);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("deviceid", id).commit();
            }
        }
        return id;
    }
}
