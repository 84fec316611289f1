/*
 * Three login outcomes; only onError carries a message.
 */
package com.cy.yyjia.sdk.listener;

public interface LoginListener {
    void onSuccess();

    void onCancel();

    void onError(String message);
}
