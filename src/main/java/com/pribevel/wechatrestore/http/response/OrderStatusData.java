package com.pribevel.wechatrestore.http.response;

/**
 * State of one order; payState is a PayStateEnum number.
 */
public class OrderStatusData {
    private String payorderno;
    private int payState;

    public int getPayState() {
        return payState;
    }
}
