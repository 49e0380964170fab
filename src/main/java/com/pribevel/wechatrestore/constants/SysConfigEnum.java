package com.pribevel.wechatrestore.constants;

public enum SysConfigEnum {
    IS_CHARGE("ischarge", "true"),
    SYSTEM_AUTO_LOGIN("systemautologin", "true");

    private final String keyName;
    private final String value;

    SysConfigEnum(String keyName, String value) {
        this.keyName = keyName;
        this.value = value;
    }

    public String getKeyName() {
        return keyName;
    }

    public String getValue() {
        return value;
    }

    public int getValueInt() {
        return Integer.parseInt(value);
    }

    public long getValueLong() {
        return Long.parseLong(value);
    }

    public double getValueDouble() {
        return Double.parseDouble(value);
    }

    public boolean getValueBoolean() {
        return Boolean.parseBoolean(value);
    }
}
