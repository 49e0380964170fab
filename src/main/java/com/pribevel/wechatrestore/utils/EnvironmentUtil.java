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
     * The first id found is kept for good: IMEI, else ANDROID_ID, else a random UUID. Never null.
     */
    public static synchronized String getIMEI() {
        if (deviceId != null)
            return deviceId;
        Context context = WxRApplication.getContext();
        SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        String id = sp.getString("deviceid", null);
        if (TextUtils.isEmpty(id)) {
            try {
                id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (Exception e) {
                // SecurityException without READ_PHONE_STATE, and always from Android 10 on.
            }
            if (TextUtils.isEmpty(id))
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id))
                id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("deviceid", id).commit();
        }
        deviceId = id;
        return id;
    }
}
