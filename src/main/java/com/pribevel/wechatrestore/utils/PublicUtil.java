package com.pribevel.wechatrestore.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.pribevel.wechatrestore.ui.WxRApplication;

public class PublicUtil {

    /**
     * The manifest meta-data value as text (aapt stores "360" as an Integer); "" when absent.
     */
    public static String metadata(String key) {
        Context context = WxRApplication.getContext();
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null && metaData.get(key) != null)
                return String.valueOf(metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAppPackage() {
        return WxRApplication.getContext().getPackageName();
    }

    public static String getAppName() {
        Context context = WxRApplication.getContext();
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /**
     * Null when the package info cannot be read.
     */
    public static PackageInfo getAppInfo() {
        return packageInfo(getAppPackage());
    }

    public static boolean checkApkExist(String packageName) {
        return packageInfo(packageName) != null;
    }

    private static PackageInfo packageInfo(String packageName) {
        try {
            return WxRApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
