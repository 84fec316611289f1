/*
 * Exit callback: onSuccess or onCancel, both without arguments.
 */
package com.cy.yyjia.sdk.listener;

public interface ExitGameListener {
    void onSuccess();

    void onCancel();
}
