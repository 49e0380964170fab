package com.pribevel.wechatrestore.ui;

import com.pribevel.wechatrestore.core.beans.UserData;
import com.pribevel.wechatrestore.core.beans.WxData;

public class AppData {
    private static WxData wxData;
    private static UserData currentUserData;

    public static WxData getWxData() {
        return wxData;
    }

    public static void setWxData(WxData wxData) {
        AppData.wxData = wxData;
    }

    public static UserData getCurrentUserData() {
        return currentUserData;
    }

    public static void setCurrentUserData(UserData currentUserData) {
        AppData.currentUserData = currentUserData;
    }
}
