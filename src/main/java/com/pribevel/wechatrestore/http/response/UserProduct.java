package com.pribevel.wechatrestore.http.response;

/**
 * One product the user owns; productTypeNo is a ProductTypeEnum typeno.
 */
public class UserProduct {
    private int productTypeNo;
    private boolean valid;

    public int getProductTypeNo() {
        return productTypeNo;
    }

    public boolean isValid() {
        return valid;
    }
}
