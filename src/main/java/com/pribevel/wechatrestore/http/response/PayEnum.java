/*
 * Maps payment-channel codes to channels: "1000" is Alipay and "2000" is WeChat Pay, each with a
 * display name.
 */
package com.pribevel.wechatrestore.http.response;

public enum PayEnum {
    ALIPAY("1000", "支付宝支付"),
    WEIXINPAY("2000", "微信支付");

    private final String paycode;
    private final String payname;

    PayEnum(String paycode, String payname) {
        this.paycode = paycode;
        this.payname = payname;
    }

    /**
     * Searches the constants in order and returns null for an unknown code. A null code also
     * returns null, because equals(null) is false.
     */
    public static PayEnum payEnumOf(String paycode) {
        for (PayEnum enumItem : values()) {
            if (enumItem.getPaycode().equals(paycode)) {
                return enumItem;
            }
        }

        return null;
    }

    public String getPaycode() {
        return paycode;
    }

    public String getPayname() {
        return payname;
    }

}
