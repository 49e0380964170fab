/*
 * Wraps a string-to-string config map and reads typed values from it. Every typed getter goes
 * through getConfig and parses the string. A parse failure is logged and replaced by the caller's
 * default or the enum's typed default.
 */
package com.pribevel.wechatrestore.utils;

import android.text.TextUtils;
import android.util.Log;

import com.pribevel.wechatrestore.constants.SysConfigEnum;
import com.pribevel.wechatrestore.utils.gson.GsonUtil;

import java.lang.reflect.Type;
import java.util.Map;

public class ConfigUtils {

    /**
     * Held as passed, not copied, so later changes to the caller's map are seen. A null map makes
     * every getter throw.
     */
    private Map<String, String> map;

    private ConfigUtils(Map<String, String> config) {
        map = config;
    }

    public static ConfigUtils of(Map<String, String> config) {
        return new ConfigUtils(config);
    }

    public boolean isFree() {
        // A missing "ischarge" key counts as charged, so isFree is false.
        return !getConfigBoolean("ischarge", true);
    }

    public <T> T getObj(String name, Class<T> classOfT) {
        String s = getConfig(name, "");
        // A missing or empty value returns null without calling Gson.
        if (TextUtils.isEmpty(s)) return null;
        return GsonUtil.fromJson(s, classOfT);
    }

    public <T> T getObj(String name, Type type) {
        String s = getConfig(name, "");
        if (TextUtils.isEmpty(s)) return null;
        return GsonUtil.fromJson(s, type);
    }

    public String getConfig(String name, String defatultValue) {
        // Uses containsKey, so a key mapped to null returns null, not the default.
        return map.containsKey(name) ? map.get(name) : defatultValue;
    }

    public String getConfig(SysConfigEnum sysConf) {
        return map.containsKey(sysConf.getKeyName()) ? map.get(sysConf.getKeyName()) : sysConf.getValue();
    }

    public int getConfigInt(String name, int defatultValue) {
        try {
            // "12" gives 12. "1.5" or a null value throws NumberFormatException and the default is
            // returned.
            return Integer.valueOf(getConfig(name, String.valueOf(defatultValue)));
        } catch (Exception e) {
            Log.e("lhp", e.getMessage(), e);
            return defatultValue;
        }
    }

    public int getConfigInt(SysConfigEnum sysConf) {
        try {
            return Integer.valueOf(getConfig(sysConf));
        } catch (Exception e) {
            Log.e("lhp", e.getMessage(), e);
            return sysConf.getValueInt();
        }
    }

    public long getConfigLong(String name, long defaultValue) {
        try {
            // "1e3" does not parse as a long and falls back to defaultValue.
            return Long.valueOf(getConfig(name, String.valueOf(defaultValue)));
        } catch (Exception e) {
            Log.e("lhp", e.getMessage(), e);
            return defaultValue;
        }
    }

    public long getConfigLong(SysConfigEnum sysConf) {
        try {
            return Long.valueOf(getConfig(sysConf));
        } catch (Exception e) {
            Log.e("lhp", e.getMessage(), e);
            return sysConf.getValueLong();
        }
    }

    public double getConfigDouble(String name, double defatultValue) {
        try {
            return Double.valueOf(getConfig(name, String.valueOf(defatultValue)));
        } catch (Exception e) {
            Log.e("lhp", e.getMessage(), e);
            return defatultValue;
        }
    }

    public double getConfigDouble(SysConfigEnum sysConf) {
        try {
            return Double.valueOf(getConfig(sysConf));
        } catch (Exception e) {
            Log.e("lhp", e.getMessage(), e);
            return sysConf.getValueDouble();
        }
    }

    public boolean getConfigBoolean(String name, boolean defatultValue) {
        try {
            // Boolean.valueOf does not throw, so a null or unrecognised value gives false rather
            // than the default.
            return Boolean.valueOf(getConfig(name, String.valueOf(defatultValue)));
        } catch (Exception e) {
            Log.e("lhp", e.getMessage(), e);
            return defatultValue;
        }
    }

    public boolean getConfigBoolean(SysConfigEnum sysConf) {
        try {
            return Boolean.valueOf(getConfig(sysConf));

        } catch (Exception e) {
            Log.e("lhp", e.getMessage(), e);
            return sysConf.getValueBoolean();
        }
    }
}
