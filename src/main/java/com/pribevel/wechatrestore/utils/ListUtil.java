package com.pribevel.wechatrestore.utils;

import java.util.Arrays;
import java.util.List;

public class ListUtil {

    /**
     * By equals, null-safe; -1 when absent.
     */
    public static <T> int indexOf(T[] array, T value) {
        return Arrays.asList(array).indexOf(value);
    }

    public static <T> int indexOf(List<T> list, T value) {
        return list.indexOf(value);
    }

    public static String[] toArray(List<String> list) {
        return list.toArray(new String[0]);
    }
}
