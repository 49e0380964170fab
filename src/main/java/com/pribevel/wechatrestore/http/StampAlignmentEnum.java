package com.pribevel.wechatrestore.http;

public enum StampAlignmentEnum {
    FULL_PAGE("平铺整页"),
    CENTER("居中"),
    TOP_LEFT("左上角"),
    TOP_RIGHT("右上角"),
    BOTTOM_LEFT("左下角"),
    BOTTOM_RIGHT("右下角");

    private final String desc;

    StampAlignmentEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
