/*
 * Single no-argument callback, changeSmallAccount, that returns nothing.
 */
package com.cy.yyjia.sdk.listener;

public interface ChangeAccountListener {
    void changeSmallAccount();
}
