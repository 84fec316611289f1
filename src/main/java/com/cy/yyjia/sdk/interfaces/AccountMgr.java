/*
 * Declares no members, so implementing it requires no methods.
 */
package com.cy.yyjia.sdk.interfaces;

public interface AccountMgr {
}
