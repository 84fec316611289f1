package com.cy.yyjia.sdk.http;

import android.content.Context;

/**
 * Receives one request's outcome on the main thread: setResponse with the reply body, which the
 * subclass turns into onSuccess or onError, or onError when the request failed.
 */
public abstract class HttpResultListener<T> {

    /**
     * Called once for each HttpClient.post that got a 200 reply; failures go to onError(1000, ..).
     */
    public abstract void setResponse(Context context, String response);

    public abstract void onSuccess(T result);

    public abstract void onError(int code, String msg, Exception e);
}
