/*
 * Public facade of the SDK: every method forwards straight to SdkCenter.getInstance() and returns
 * what that returns. This class therefore keeps no state of its own, and all login, payment, float
 * view, listener and lifecycle behaviour lives in SdkCenter. Games reach it through getInstance(),
 * register callbacks with the set...Listener methods, and pass their Activity lifecycle,
 * permission-result and activity-result callbacks through it.
 */
package com.cy.yyjia.sdk.center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cy.yyjia.sdk.constants.ConfigInfo;
import com.cy.yyjia.sdk.interfaces.SdkListener;
import com.cy.yyjia.sdk.listener.ChangePasswordListener;
import com.cy.yyjia.sdk.listener.ExitGameListener;
import com.cy.yyjia.sdk.listener.ExtraListener;
import com.cy.yyjia.sdk.listener.InitListener;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.listener.LogoutListener;
import com.cy.yyjia.sdk.listener.PayListener;
import com.tencent.smtt.sdk.WebView;

public class SdkManager implements SdkListener {
    /**
     * Holder idiom: INSTANCE is created when SingletonHolder is initialized, which the JVM does
     * once, on the first getInstance call, so the object is built lazily and only once per class
     * loader.
     */
    private static final class SingletonHolder {
        private static final SdkManager INSTANCE = new SdkManager();
    }

    public static SdkManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The parameter is typed Context despite its name, so any Context is accepted here and passed
     * on unchanged.
     */
    @Override
    public void init(Context activity) {
        SdkCenter.getInstance().init(activity);
    }

    @Override
    public void login() {
        SdkCenter.getInstance().login();
    }

    @Override
    public void logout() {
        SdkCenter.getInstance().logout();
    }

    @Override
    public void test() {
        SdkCenter.getInstance().test();
    }

    @Override
    public void exitGame(Activity activity) {
        SdkCenter.getInstance().exitGame(activity);
    }

    @Override
    public void exitDialog() {
        SdkCenter.getInstance().exitDialog();
    }

    @Override
    public void uploadRole(String roleId, String roleName, String roleLevel, String serverName) {
        SdkCenter.getInstance().uploadRole(roleId, roleName, roleLevel, serverName);
    }

    /**
     * The argument order changes here: SdkCenter.pay takes serverName and roleId first, then
     * goodsId, goodsName, money, cpOrderId and ext, so editing either signature means updating
     * this mapping too.
     */
    @Override
    public void pay(String goodsId, String goodsName, String money, String cpOrderId, String ext, String serverName, String roleId) {
        SdkCenter.getInstance().pay(serverName, roleId, goodsId, goodsName, money, cpOrderId, ext);
    }

    @Override
    public void realNameAuthentication() {
        SdkCenter.getInstance().realNameAuthentication();
    }

    @Override
    public void showFloatView(Activity activity) {
        SdkCenter.getInstance().showFloatView(activity);
    }

    @Override
    public void hideFloatView(Activity activity) {
        SdkCenter.getInstance().hideFloatView(activity);
    }

    /**
     * The four lifecycle hooks pass the host Activity to SdkCenter's methods of the same name,
     * with nothing done here before or after.
     */
    @Override
    public void onCreate(Activity activity) {
        SdkCenter.getInstance().onCreate(activity);
    }

    @Override
    public void onResume(Activity activity) {
        SdkCenter.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        SdkCenter.getInstance().onPause(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        SdkCenter.getInstance().onDestroy(activity);
    }

    /**
     * These getters read SdkCenter on every call and cache nothing, so each result reflects
     * SdkCenter's state at the moment of the call.
     */
    @Override
    public String getUid() {
        return SdkCenter.getInstance().getUid();
    }

    @Override
    public String getUserName() {
        return SdkCenter.getInstance().getUserName();
    }

    @Override
    public String getSessionId() {
        return SdkCenter.getInstance().getSessionId();
    }

    @Override
    public int getGameId() {
        return SdkCenter.getInstance().getGameId();
    }

    /**
     * Each listener setter hands the listener directly to SdkCenter, and this class keeps no
     * reference to it.
     */
    @Override
    public void setInitListener(InitListener listener) {
        SdkCenter.getInstance().setInitListener(listener);
    }

    @Override
    public void setLoginListener(LoginListener listener) {
        SdkCenter.getInstance().setLoginListener(listener);
    }

    @Override
    public void setLogoutListener(LogoutListener listener) {
        SdkCenter.getInstance().setLogoutListener(listener);
    }
    @Override
    public void setExtraListener(ExtraListener listener) {
        SdkCenter.getInstance().setExtraListener(listener);
    }
    @Override
    public void setExitGameListener(ExitGameListener listener) {
        SdkCenter.getInstance().setExitGameListener(listener);
    }

    @Override
    public void setPayListener(PayListener listener) {
        SdkCenter.getInstance().setPayListener(listener);
    }
    @Override
    public void setChangePasswordListener(ChangePasswordListener listener) {
        SdkCenter.getInstance().setChangePasswordListener(listener);
    }

    @Override
    public void addJavaScript(WebView webView) {
        SdkCenter.getInstance().addJavaScript(webView);
    }

    /**
     * Despite its name, this relays a permission result: the three arguments go to
     * SdkCenter.onRequestPermissionsResult in the same order.
     */
    @Override
    public void requestPermission(int requestCode, String[] permissions, int[] grantResults) {
        SdkCenter.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SdkCenter.getInstance().onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public ConfigInfo getConfigInfo() {
        return SdkCenter.getInstance().getConfigInfo();
    }
    @Override
    public void setDebug(boolean isDebug) {
        SdkCenter.getInstance().setDebug(isDebug);
    }


    /**
     * 获取实名状态
     */
    public boolean isAuthentication() {
        // Backed by SdkCenter.getAuthentication; only the name differs.
        return SdkCenter.getInstance().getAuthentication();
    }

    /**
     * 获取实名姓名
     */
    public String getRealName() {
        return SdkCenter.getInstance().getRealName();
    }

    /**
     * 获取实名身份证
     */
    public String getIDCard() {
        return SdkCenter.getInstance().getIDCard();
    }

    /**
     * 获取实名年龄
     */
    public String getAge() {
        // Age comes back as a String, not a number, straight from SdkCenter.
        return SdkCenter.getInstance().getAge();
    }
}
