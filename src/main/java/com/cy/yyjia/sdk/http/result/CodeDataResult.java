package com.cy.yyjia.sdk.http.result;

import android.content.Context;

import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.http.HttpResultListener;
import com.cy.yyjia.sdk.utils.AuthcodeUtils;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * A reply {code, message, data}, URL-encoded and authcode-encoded like DataResult's. Code 0 gives
 * onSuccess with the data as JSON text; any other code gives onError(code, message); a reply that
 * does not decode gives onError(1001, ..).
 */
public abstract class CodeDataResult extends HttpResultListener<String> {

    @Override
    public void setResponse(Context context, String response) {
        JSONObject result;
        try {
            // URL-decoding comes first, then authcode. A failed check yields "", which JSONObject
            // rejects, so it also ends in 1001.
            result = new JSONObject(AuthcodeUtils.authcodeDecode(URLDecoder.decode(response, "UTF-8"), Config.SIGN_KEY));
        } catch (Exception e) {
            onError(1001, ResourceUtils.getStringByString(context, "yyj_sdk_return_data_error_from_server"), e);
            return;
        }
        LogUtils.Debug("___RES___>>" + result);
        // A missing or non-numeric code counts as 1001 and goes to onError.
        int code = result.optInt("code", 1001);
        if (code == 0) {
            // onSuccess and onError run outside the try, so their exceptions reach the caller.
            onSuccess(successValue(result));
        } else {
            onError(code, result.optString("message"), new Exception(result.optString("message")));
        }
    }

    protected String successValue(JSONObject result) {
        return result.optString("data");
    }
}
