package com.pribevel.wechatrestore.core.services;

public interface TextProcessor {
    void setCanViewText(boolean canViewText);

    String processUsername(String name);

    String processMessage(String msg);
}
