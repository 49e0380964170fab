package com.pribevel.wechatrestore.http.response;

public class ProductData {
    private String productSku;
    private String name;
    private String description;
    private float oldprice;
    private float currentprice;
    /**
     * Selection state of the product list; never sent by the server.
     */
    private transient boolean selected;

    public String getProductSku() {
        return productSku;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public float getOldprice() {
        return oldprice;
    }

    public float getCurrentprice() {
        return currentprice;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
