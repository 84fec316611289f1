package com.cy.yyjia.sdk.bean;

/**
 * The server's order: its id, and the store product id for in-app items.
 */
public class OrderInfo {
    private String orderId;
    /**
     * Only in-app items carry a product id; other orders leave it unused.
     */
    private String product_id;

    public String getOrderId() {
        return orderId;
    }

    public String getProduct_id() {
        return product_id;
    }
}
