/*
 * Process-wide settings: the API base URL, signing values and SDK version are reassignable, while
 * the root directory is computed once at class load from the external storage path plus a slash.
 */
package com.cy.yyjia.sdk.constants;

import android.os.Environment;

public class Config {
    public static String API_URL = "https://sdk-api.example/";

    public static final String MEDIATOR_SDK_APK_NAME = "MediatorSDK.apk";
    public static String MEDIATOR_SDK_PACKAGE_NAME = "cn.cy.sdk.wan5144";//媒介包名
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory() + "/";
    public static String SIGN_KEY = "123";
    public static int APPKEY = 123;
    public static String SDKVERSION = "1.0";
}
