/*
 * Logout callback: success, cancel or error, none carrying data.
 */
package com.cy.yyjia.sdk.listener;

public interface LogoutListener {
    void onSuccess();

    void onCancel();

    void onError();
}
