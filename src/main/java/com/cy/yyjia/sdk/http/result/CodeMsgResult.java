package com.cy.yyjia.sdk.http.result;

import org.json.JSONObject;

/**
 * As CodeDataResult, but onSuccess gets the reply's message.
 */
public abstract class CodeMsgResult extends CodeDataResult {

    /**
     * On code 0, onSuccess gets the reply's message instead of its data.
     */
    @Override
    protected String successValue(JSONObject result) {
        return result.optString("message");
    }
}
