/*
 * Converts objects to and from strings with one shared FST configuration, so values can be handed
 * to native code as Java strings. Any serialization or decoding error is swallowed and reported as
 * null.
 */
package com.obleren.unqlite;

import java.nio.charset.Charset;

import org.nustaq.serialization.FSTConfiguration;

/**
 * UnQlite工具类
 *
 *
 */
public final class UnqliteUtils {

    /**
     * ISO-8859-1 maps each byte 0 to 255 to exactly one char and back, so the bytes survive the
     * trip through String unchanged.
     */
    private static final Charset ISO_8859_1 = Charset.forName("ISO-8859-1");

    private static FSTConfiguration conf = FSTConfiguration.createDefaultConfiguration();

    /**
     * 使用FST序列化将JAVA中的对象转成ISO-8859-1编码的String
     * @param obj 对象
     * @return String
     */
    public static String objectToString(Object obj) {
        if (obj == null) {
            return null;
        }
        try {
            return new String(conf.asByteArray(obj), ISO_8859_1);
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * 使用FST反序列化将ISO-8859-1编码的String转成JAVA中的对象
     * @param str String字符串
     * @return 对象
     */
    public static Object stringToObject(String str) {
        if (str == null) {
            return null;
        }
        try {
            return conf.asObject(str.getBytes(ISO_8859_1));
        } catch (Exception e) {

        }
        return null;
    }
}
