package com.pribevel.wechatrestore.http.response;

/**
 * payorder is the signed order string handed to the payment SDK.
 */
public class PayData {
    private String payorderno;
    private String payorder;

    public String getPayorderno() {
        return payorderno;
    }

    public String getPayorder() {
        return payorder;
    }
}
