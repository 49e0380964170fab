package com.pribevel.wechatrestore.utils;

/**
 * The guest account of this device. The server makes the same pair from the deviceid and
 * apppackage fields of /api/register: username = deviceid, password = MD5(deviceid + apppackage),
 * 32 upper-case hex characters.
 */
public class UserUtil {

    public static String getUsername() {
        return EnvironmentUtil.getIMEI();
    }

    public static String getPassword() {
        try {
            return TextUtil.md5(getUsername() + PublicUtil.getAppPackage());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
