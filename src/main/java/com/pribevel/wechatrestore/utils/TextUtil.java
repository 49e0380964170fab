package com.pribevel.wechatrestore.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Iterator;

public class TextUtil {
    /**
     * MD5 of the UTF-8 bytes, as 32 uppercase hex characters.
     */
    public static String md5(String str) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("utf-8"));
        return new String(toHex(digest));
    }
    public static String toHex(byte[] bytes) {
        final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
        StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // The & 0x0f removes sign extension: byte 0xAB is -85, >> 4 gives -6, and masking
            // gives 0x0A, so the pair is "AB".
            ret.append(HEX_DIGITS[(bytes[i] >> 4) & 0x0f]);
            ret.append(HEX_DIGITS[bytes[i] & 0x0f]);
        }
        return ret.toString();
    }
    /**
     * Removes every trailing ch: "abc//" with '/' gives "abc", and a string made only of ch gives
     * "".
     */
    public static String trimEnd(String str, char ch) {
        char[] arr = str.toCharArray();
        int len = arr.length;
        for (int i = arr.length - 1; i >= 0 && arr[i] == ch; i--) {
            len = i;
        }
        return String.valueOf(Arrays.copyOfRange(arr, 0, len));
    }

    public static String trimEnd(String str, String value) {
        String temp = str;
        // Strips repeated trailing copies only: "x--" with "-" gives "x", "a.b.c" with "." stays.
        while (temp.endsWith(value)) {
            temp = temp.substring(0, temp.length() - value.length());
        }
        return temp;
    }

    /**
     * Strips repeated leading copies: "--x" with "-" gives "x".
     */
    public static String trimStart(String str, String value) {
        String temp = str;
        while (temp.startsWith(value)) {
            temp = temp.substring(value.length());
        }
        return temp;
    }

    /**
     * Returns defValue for null, non-numeric or out-of-int-range text.
     */
    public static int parseInt(String str, int defValue) {
        int value;
        try {
            value = Integer.parseInt(str);
        } catch (Exception e) {
            value = defValue;
        }
        return value;
    }

    public static <T> String join(Iterable<T> values, String separation, ObjectMapper<T, String> mapper) {
        Iterator<T> iterator = values.iterator();
        StringBuffer buffer = new StringBuffer();
        while (iterator.hasNext()) {
            T item = iterator.next();
            String value = mapper.map(item);
            // The test is on buffer length, so leading items that map to "" get no separator: ["",
            // "a"] with "," gives "a". An empty iterable gives "".
            if (buffer.length() > 0) {
                buffer.append(separation);
            }
            buffer.append(value);
        }
        return buffer.toString();
    }

    public static String join(Iterable<String> values, String separation) {
        Iterator<String> iterator = values.iterator();
        StringBuffer buffer = new StringBuffer();
        while (iterator.hasNext()) {
            String item = iterator.next();
            if (buffer.length() > 0) {
                buffer.append(separation);
            }
            buffer.append(item);
        }
        return buffer.toString();
    }

    /**
     * A count of zero or less gives "".
     */
    public static String repeat(String str, int count) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < count; i++) {
            buffer.append(str);
        }
        return buffer.toString();
    }

    public interface ObjectMapper<T, TResult> {
        TResult map(T value);
    }
}
