/*
 * Turns a raw server response into a callback. The body is URL-decoded as UTF-8, passed through
 * AuthcodeUtils.authcodeDecode with Config.SIGN_KEY, parsed as JSON and logged. It then goes to
 * onSuccess or onError, which subclasses implement.
 */
package com.cy.yyjia.sdk.http.result;

import android.content.Context;
import android.text.TextUtils;

import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.http.HttpResultListener;
import com.cy.yyjia.sdk.utils.AuthcodeUtils;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DataResult extends HttpResultListener<String>{
		
	@Override
	public void setResponse(Context context, String response) {
		if(!TextUtils.isEmpty(response)){
            try {
            	 response = AuthcodeUtils.authcodeDecode(URLDecoder.decode(response, "UTF-8"), Config.SIGN_KEY);
          
				JSONObject data = new JSONObject(response);
				LogUtils.Debug("___RES___>>" + data);
				// A non-empty status counts as success, and onSuccess gets the decoded text rather
				// than the JSONObject. A missing status or message key makes getString throw
				// JSONException, which the catch below handles.
				if(!TextUtils.isEmpty(data.getString("status"))){
					onSuccess(response);
				}else {
					onError(1001, data.getString("message"), new Exception());
				}
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				onError(1001, ResourceUtils.getStringByString(context, "yyj_sdk_return_data_error_from_server"), e);
			} catch (JSONException e) {
				e.printStackTrace();
				onError(1001, ResourceUtils.getStringByString(context, "yyj_sdk_return_data_error_from_server"), e);
			}
        }else {
        	// A null or empty body also ends in onError with code 1001.
        	onError(1001, ResourceUtils.getStringByString(context, "yyj_sdk_return_data_error_from_server"), new Exception());
        }
	}

}
