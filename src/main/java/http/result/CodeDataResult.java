package http.result;

import android.content.Context;

import com.cy.yyjia.sdk.http.HttpResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app server's reply {code, message, data}, plain JSON unlike the SDK's. Code 0 gives onSuccess
 * with the data as JSON text; any other code, or a reply that does not parse, gives onError.
 */
public abstract class CodeDataResult extends HttpResultListener<String> {

    @Override
    public void setResponse(Context context, String response) {
        JSONObject result;
        try {
            result = new JSONObject(response);
        } catch (JSONException e) {
            onError(1001, "bad reply from the server", e);
            return;
        }
        // A reply with no "code" counts as error 1001, the same code as a reply that does not
        // parse.
        int code = result.optInt("code", 1001);
        if (code == 0) {
            // optString gives "" when data is absent. An object or array comes back as its JSON
            // text.
            onSuccess(result.optString("data"));
        } else {
            onError(code, result.optString("message"), new Exception(result.optString("message")));
        }
    }
}
