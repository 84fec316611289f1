/*
 * Bridge object exposed to web pages, whose @JavascriptInterface methods let page script act on
 * the app. Script can report a payment result, open QQ chat or group links, store auto-login and
 * float-ball settings, hand off to a companion app or a URL, and start logout. The hosting
 * Activity is kept for toasts, intents and UI work. payCompletion, onFloatStatusAction and
 * onAccountLogoutAction post their UI work with runOnUiThread, because script calls do not arrive
 * on the UI thread. The dialog fields are only used by onLogout to close the dialog hosting the
 * page.
 */
package com.cy.yyjia.sdk.js;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.dialog.LogoutDialog;
import com.cy.yyjia.sdk.dialog.WebViewDialog;
import com.cy.yyjia.sdk.dialog.WebViewPortraitDialog;
import com.cy.yyjia.sdk.floatball.FloatBall;
import com.cy.yyjia.sdk.listener.ChangeAccountListener;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;
import com.cy.yyjia.sdk.utils.Utils;

public class SdkJs {

    private Activity mActivity;
    /**
     * Depending on the constructor, at most one of the two dialog fields is set. With the
     * one-argument constructor, both stay null.
     */
    private WebViewDialog mWebViewDialog;
    private WebViewPortraitDialog mWebViewPortraitDialog;

    public SdkJs(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public SdkJs(Activity mActivity, WebViewPortraitDialog mWebViewPortraitDialog) {
        this.mActivity = mActivity;
        this.mWebViewPortraitDialog = mWebViewPortraitDialog;
    }

    public SdkJs(Activity mActivity, WebViewDialog mWebViewDialog) {
        this.mActivity = mActivity;
        this.mWebViewDialog = mWebViewDialog;
    }

    @JavascriptInterface
    public void payCompletion(final String status, final String orderId, final String msg) {
        LogUtils.E("---status----:" + status);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the exact string "success" counts as paid. Any other non-empty status shows
                // the page's message and calls onError, while an empty or null status reports
                // nothing.
                if ("success".equals(status)) {
                    ToastUtils.showShortToast(mActivity,
                    ResourceUtils.getStringByString(mActivity, "yyj_sdk_pay_success"));
                    SdkCenter.getInstance().getPayListener().onSuccess(status, orderId);
                } else {
                    if (!TextUtils.isEmpty(status)) {
                        ToastUtils.showShortToast(mActivity,msg);
                        SdkCenter.getInstance().getPayListener().onError();
                    }
                }
                // The Activity is finished whatever the status, including an empty one.
                if (mActivity != null) {
                    mActivity.finish();
                }
            }
        });
    }

    @JavascriptInterface
    public boolean openQQChart(String QQNumber) {
        try {
            // The number is placed straight into a custom-scheme URI. If no app handles it,
            // startActivity throws ActivityNotFoundException and the script gets false.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + QQNumber;

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            mActivity.startActivity(intent);

            return true;

        } catch (ActivityNotFoundException activityNotFound) {

            return false;
        }
    }

    @JavascriptInterface
    public boolean joinQQGroup(String qqNumber) {
        Intent intent = new Intent();

        // The key is appended to a URL parameter that is already percent-encoded. Any exception
        // from startActivity yields false, not just a missing handler.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qqNumber));

        try {
            mActivity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @JavascriptInterface
    public void onAutoLoginAction(boolean status){
        Log.e("webviewAL", status+"");
        // Only the stored preference changes here, so no UI-thread post is needed.
        SPModel.setAutoLoginStatus(mActivity, status);
    }

    @JavascriptInterface
    public void onFloatStatusAction(final boolean status){
        Log.e("webviewF", status+"");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only false hides the float view immediately; true leaves it as it is. Either
                // value is still stored below.
                if (!status) {
                    SdkManager.getInstance().hideFloatView(mActivity);
                }
            }
        });
        SPModel.setHideFloatBall(mActivity, status);
    }

    @JavascriptInterface
    public void onGamePlayAction(String url,String packageName){
        Log.e("webview", url+"  "+packageName);
        // If the companion package is installed, its detail screen opens for packageName.
        // Otherwise the URL is handed to startThirdPartyApp.
        if (Utils.isInstallApp(mActivity,"com.cy.yyjia.mobilegameh5.zhe28")) {
            Utils.openAppDetail(mActivity, "com.cy.yyjia.mobilegameh5.zhe28",
                    "com.cy.yyjia.mobilegameh5.zhe28.activity.MainActivity", packageName);
        }else {
            Utils.startThirdPartyApp(mActivity, url);
        }
    }

    @JavascriptInterface
    public void onPayAction(String url){
        Log.e("webview", url+"  ");
        // Same branch as onGamePlayAction, but it opens the companion app's pay screen.
        if (Utils.isInstallApp(mActivity,"com.cy.yyjia.mobilegameh5.zhe28")) {
            Utils.openAppPay(mActivity, "com.cy.yyjia.mobilegameh5.zhe28",
                "com.cy.yyjia.mobilegameh5.zhe28.activity.MainActivity");
        }else {
            Utils.startThirdPartyApp(mActivity, url);
        }
    }

    @JavascriptInterface
    public void openAppTransactionDetail(String url, String userName){
        Log.e("webview", url+"  ");
        // Same branch again, opening the companion app's transaction detail for userName.
        if (Utils.isInstallApp(mActivity,"com.cy.yyjia.mobilegameh5.zhe28")) {
            Utils.openAppTransactionDetail(mActivity, "com.cy.yyjia.mobilegameh5.zhe28",
                    "com.cy.yyjia.mobilegameh5.zhe28.activity.MainActivity",userName);
        }else {
            Utils.startThirdPartyApp(mActivity, url);
        }
    }

    @JavascriptInterface
    public void onAccountLogoutAction(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The float ball's dialog is closed before the logout dialog opens. Choosing the
                // small-account option there shows the subsidiary view.
                FloatBall.getInstance(mActivity).dismissDialog();
                LogoutDialog logoutDialog = new LogoutDialog();
                logoutDialog.setChangeAccountListener(new ChangeAccountListener() {
                    @Override
                    public void changeSmallAccount() {
                        SdkCenter.getInstance().showSubsidiaryView();
                    }
                });
                logoutDialog.showDialog(mActivity);
            }
        });
    }

    @JavascriptInterface
    public void onLogout(){
        // Logs out through SdkManager, then closes the hosting dialog. Because of the else-if,
        // only one dialog is dismissed, and none when the object was built with the one-argument
        // constructor.
        SdkManager.getInstance().logout();
        if (mWebViewDialog != null) {
            mWebViewDialog.dismissDialog();
        } else if (mWebViewPortraitDialog != null) {
            mWebViewPortraitDialog.dismissDialog();
        }
    }
}
