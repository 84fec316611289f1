package com.cy.yyjia.sdk.utils;

import android.util.Log;

/**
 * SDK log output, on when the game turns debug on (sDebug) or the manifest asks for it (showBack).
 */
public class LogUtils {
    private static final String TAG = "yyjia_sdk";
    /**
     * Either flag turns on all three levels. With both false, nothing reaches logcat.
     */
    public static boolean sDebug = false;
    public static boolean showBack = false;

    public static void D(String msg) {
        if (sDebug || showBack) {
            // String.valueOf logs a null message as the text "null".
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void E(String msg) {
        if (sDebug || showBack) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void Debug(String msg) {
        if (sDebug || showBack) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
