package com.pribevel.wechatrestore.http.response;

public class RecoverHistoryData {
    private long time;              // 毫秒
    private String contactPhone;
    private String recoverDesc;

    public long getTime() {
        return time;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getRecoverDesc() {
        return recoverDesc;
    }
}
