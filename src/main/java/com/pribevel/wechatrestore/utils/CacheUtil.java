/*
 * Stores login state, purchased products and server config in SharedPreferences behind static
 * methods. init must be called first, because every accessor dereferences the saved Context. Login
 * fields and products go to a file named after the package, while server configs go to a separate
 * file. setLoginData writes the login JSON, then the products and then the configs. getLoginData
 * rebuilds the object, taking its products from their own key. isLogin checks the expiry claim in
 * the token's middle segment.
 */
package com.pribevel.wechatrestore.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.pribevel.wechatrestore.constants.AbilityEnum;
import com.pribevel.wechatrestore.constants.ProductTypeEnum;
import com.pribevel.wechatrestore.constants.SysConfigEnum;
import com.pribevel.wechatrestore.constants.TimeUnitEnum;
import com.pribevel.wechatrestore.http.response.LoginData;
import com.pribevel.wechatrestore.http.response.UserProduct;
import com.pribevel.wechatrestore.utils.gson.GsonUtil;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheUtil {

    /**
     * Set only by init; any call before init throws NullPointerException here.
     */
    private static Context context;
    /**
     * Kept separate from the package-named file, so logout's clear does not remove server configs.
     */
    private static String PREF_NAME_CONFIG = "xbq_server_config";

    public static void init(Context context) {
        CacheUtil.context = context;
    }

    private static SharedPreferences getSharedPreferences(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getAppPreferences() {
        return getSharedPreferences(context.getPackageName());
    }

    /**
     * Each entry is written as a string and existing keys are overwritten. Keys absent from the
     * map stay in the file. commit writes synchronously.
     */
    public static void setConfigs(Map<String, String> config) {
        SharedPreferences.Editor e = getSharedPreferences(PREF_NAME_CONFIG).edit();
        for (String key : config.keySet()) {
            e.putString(key, config.get(key));
        }
        e.commit();
    }

    public static void setLoginData(LoginData loginData, String password, boolean autoLogin) {

        String jsonData = GsonUtil.toJson(loginData);
        // The whole object is stored as JSON, and the token and username are also stored under
        // their own keys, so getToken and getUserPassword read them without parsing.
        getAppPreferences().edit().putString("loginData", jsonData)
                .putString("loginData.token", loginData.getToken())
                .putString("login.userName", loginData.getUsername())
                .putString("login.password", password)
                .putBoolean("login.system_auto_login", autoLogin)
                .commit();

        //缓存config
        setUserProducts(loginData.getUserProducts());
        // Stored configs are only replaced when the login response carries some.
        if (loginData.getConfigs() != null)
            setConfigs(loginData.getConfigs());
    }

    public static void setUserNamePassword(String username, String password, boolean autoLogin) {

        getAppPreferences().edit().putString("login.userName", username)
                .putString("login.password", password)
                .putBoolean("login.system_auto_login", autoLogin)
                .commit();
    }

    public static UserPassword getUserPassword() {
        SharedPreferences sp = getAppPreferences();

        // The presence of the username decides the result. A missing password becomes "", and a
        // missing auto-login flag defaults to true.
        if (sp.contains("login.userName")) {
            String userName = sp.getString("login.userName", "");
            String password = sp.getString("login.password", "");
            boolean autoLogin = sp.getBoolean("login.system_auto_login", true);
            return new UserPassword(userName, password, autoLogin);
        } else return null;
    }

    public static LoginData getLoginData() {
        if (!getAppPreferences().contains("loginData")) {
            return null;
        }
        String loginData = getAppPreferences().getString("loginData", "");
        // A stored empty string is treated the same as no login data.
        if (TextUtils.isEmpty(loginData)) return null;

        LoginData data = GsonUtil.fromJson(loginData, new TypeToken<LoginData>() {
        }.getType());
        List<UserProduct> userProducts = getUserProducts();
        // Products from their own key replace those inside the JSON, so later setUserProducts
        // calls show up here.
        data.setUserProducts(userProducts);
        return data;

    }

    public static String getToken() {
        return getAppPreferences().getString("loginData.token", "");
    }

    public static boolean isLogin() {
        String token = getToken();
        if (TextUtils.isEmpty(token)) {
            return false;
        }

        String[] strs = token.split("\\.");
        // Anything other than exactly three dot-separated parts counts as not logged in. Only the
        // middle part is decoded.
        if (strs.length != 3) {
            return false;
        }

        // The payload may use the URL-safe alphabet; it is read as the standard one.
        byte[] bytes = Base64.decode(strs[1].replace('-', '+').replace('_', '/'), Base64.DEFAULT);
        String tokenBody = Charset.forName("utf-8").decode(ByteBuffer.wrap(bytes)).toString();
        try {
            //{"sub":...,"iss":...,"exp":...}
            Log.d("lhp", "token payload: " + tokenBody);
            JSONObject tokenBodyJson = new JSONObject(tokenBody);
            long exp = tokenBodyJson.optLong("exp", TimeUtils.getTimeAfterNow(1, TimeUnitEnum.DAY).getTime());
            // exp is read as seconds and scaled to milliseconds for the comparison; for example,
            // exp 100 becomes 100000 ms. A payload that is not JSON returns false.
            return exp * 1000 > System.currentTimeMillis();
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void logout() {
        // Clears only the package-named file: login fields, token and products.
        getAppPreferences().edit().clear().commit();
    }

    //缓存userProduct
    public static List<UserProduct> getUserProducts() {
        String s = getAppPreferences().getString("userProducts", "");
        if (TextUtils.isEmpty(s)) return new ArrayList<>();

        List<UserProduct> list = GsonUtil.fromJson(s, new TypeToken<List<UserProduct>>() {
        }.getType());
        return list != null ? list : new ArrayList<>();
    }

    public static void setUserProducts(List<UserProduct> userProducts) {
        if (userProducts == null)
            getAppPreferences().edit().remove("userProducts");
        String s = GsonUtil.toJson(userProducts);
        getAppPreferences().edit().putString("userProducts", s).commit();
    }

    public static boolean hasProduct(ProductTypeEnum productTypeEnum) {
        // True when some stored product has the enum's type number and reports itself valid.
        return Linq.of(getUserProducts()).first(o -> o.getProductTypeNo() == productTypeEnum.getTypeno() && o.isValid()) != null;
    }

    public static boolean isOcrCommonVip() {
        return hasProduct(ProductTypeEnum.TYPE_OCR_COMMON);
    }

    public static boolean isDocConvertVip() {
        return hasProduct(ProductTypeEnum.TYPE_DOC_CONVERT_VIP);
    }

    public static boolean canUse(AbilityEnum abilityEnum) {
        return hasProduct(abilityEnum.getProductType());
    }

    public static boolean canViewChat() {
        return false;
    }

    public static boolean canExportChat() {
        return false;
    }

    public static boolean canRecoverFile() {
        return false;
    }

    public static boolean canRecoverVideo() {
        return false;
    }

    public static boolean canRecoverImage() {
        return false;
    }

    public static boolean canRecoverVoice() {
        return false;
    }

    public static boolean isFreeTime() {
        // Free while the IS_CHARGE config reads false; an unparsable value also reads false here.
        return !getConfigBoolean(SysConfigEnum.IS_CHARGE);
    }

    public static boolean isAutoLogin() {
        return getConfigBoolean(SysConfigEnum.SYSTEM_AUTO_LOGIN.getKeyName(), true);
    }

    public static String getConfig(String name, String defatultValue) {
        return getSharedPreferences(PREF_NAME_CONFIG).getString(name, defatultValue);
    }

    public static String getConfig(SysConfigEnum sysConf) {
        // Falls back to the enum's own value when the key is absent.
        return getSharedPreferences(PREF_NAME_CONFIG).getString(sysConf.getKeyName(), sysConf.getValue());
    }

    public static int getConfigInt(String name, int defatultValue) {
        String s = getConfig(name, String.valueOf(defatultValue));
        try {
            // A non-numeric value such as "abc" throws and the default is returned.
            return Integer.valueOf(s);
        } catch (Exception e) {
            return defatultValue;
        }
    }

    public static int getConfigInt(SysConfigEnum sysConf) {
        return getConfigInt(sysConf.getKeyName(), sysConf.getValueInt());
    }

    public static boolean getConfigBoolean(String name, boolean defatultValue) {
        String s = getConfig(name, String.valueOf(defatultValue));
        try {
            // Boolean.valueOf is true only for "true" in any case, so a stored "yes" gives false
            // rather than the default.
            return Boolean.valueOf(s);
        } catch (Exception e) {
            return defatultValue;
        }
    }

    public static boolean getConfigBoolean(SysConfigEnum sysConf) {
        return getConfigBoolean(sysConf.getKeyName(), sysConf.getValueBoolean());
    }
}
