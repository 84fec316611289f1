/*
 * Declares no methods; implementers take on no obligations.
 */
package com.cy.yyjia.sdk.listener;

public interface ExtraListener {
}
