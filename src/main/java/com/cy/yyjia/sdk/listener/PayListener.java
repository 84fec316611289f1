package com.cy.yyjia.sdk.listener;

public interface PayListener {
    /**
     * @param orderId the game's own order id (cpOrderId)
     */
    void onSuccess(String status, String orderId);

    /**
     * onError and onCancel carry neither an order id nor a reason.
     */
    void onError();

    void onCancel();
}
