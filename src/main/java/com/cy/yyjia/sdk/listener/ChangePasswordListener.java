/*
 * Reports a password change's outcome; neither callback carries details.
 */
package com.cy.yyjia.sdk.listener;

public interface ChangePasswordListener {
    void onSuccess();

    void onError();
}
