package com.cy.yyjia.sdk.http.result;

/**
 * As CodeMsgResult: onSuccess gets the reply's message.
 */
public abstract class ContentMsgResult extends CodeMsgResult {
}
