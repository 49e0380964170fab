/*
 * Maps numeric payment status codes to enum constants with Chinese descriptions, for example 9000
 * for success, 6001 for user cancel and 8000 for processing.
 */
package com.pribevel.wechatrestore.http.response;

public enum PayStateEnum {
    PAY_STATE_SUCCESS(9000, "订单支付成功"),
    PAY_STATE_CLOSE(10000, "订单支付关闭"),
    PAY_STATE_ORDER_ERROR(10001, "订单验证错误"),
    PAY_STATE_PAY(8000, "订单支付正在处理中"),
    PAY_STATE_FAIL(4000, "订单支付失败"),
    PAY_STATE_CHONGFU(5000, "订单支付重复请求"),
    PAY_STATE_USER_CANCEL(6001, "用户中途取消"),
    PAY_STATE_NET_ERROR(6002, "网络连接错误"),
    PAY_STATE_PAY_UNKNOWN(6004, "支付结果未知"),
    /**
     * valueOfStateNo does not fall back to this catch-all for unmatched numbers. It returns null,
     * so callers must map null to this constant themselves.
     */
    PAY_STATE_OTHER(9999999, "其他支付错误");

    private final int payStateNo;
    private final String payStateDesc;

    PayStateEnum(int payStateNo, String payStateDesc) {
        this.payStateNo = payStateNo;
        this.payStateDesc = payStateDesc;
    }

    /**
     * Searches the constants in declaration order and returns the first with an equal number, or
     * null if none matches.
     */
    public static PayStateEnum valueOfStateNo(int payStateNo) {
        for (PayStateEnum item : values()) {
            if (item.getPayStateNo() == payStateNo) {
                return item;
            }
        }

        return null;
    }

    public int getPayStateNo() {
        return payStateNo;
    }

    public String getPayStateDesc() {
        return payStateDesc;
    }
}
