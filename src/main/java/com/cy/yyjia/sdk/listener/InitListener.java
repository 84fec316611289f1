/*
 * Init callback: onSuccess, or onError with a message string.
 */
package com.cy.yyjia.sdk.listener;

public interface InitListener {
    void onSuccess();

    void onError(String message);
}
