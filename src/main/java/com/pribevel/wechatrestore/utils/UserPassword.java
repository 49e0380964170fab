package com.pribevel.wechatrestore.utils;

public class UserPassword {
    private final String userName;
    private final String password;
    // True when the device auto-login made these credentials, not the user.
    private final boolean systemAutoLogin;

    public UserPassword(String userName, String password, boolean systemAutoLogin) {
        this.userName = userName;
        this.password = password;
        this.systemAutoLogin = systemAutoLogin;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public boolean isSystemAutoLogin() {
        return systemAutoLogin;
    }
}
