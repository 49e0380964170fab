package com.pribevel.wechatrestore.utils.gson;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Parse errors propagate (JsonSyntaxException); callers turn them into a failed response.
 */
public class GsonUtil {
    private static final Gson gson = new Gson();

    public static String toJson(Object o) {
        return gson.toJson(o);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
