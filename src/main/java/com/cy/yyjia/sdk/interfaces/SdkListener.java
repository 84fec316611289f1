/*
 * Declares what a game calls on the SDK: setup (debug flag, init), account actions, payment, the
 * floating view, and role upload. It also forwards Activity lifecycle, result and permission
 * events, offers session getters, and registers callbacks through which results come back.
 * addJavaScript takes the com.tencent.smtt WebView, so implementations depend on that library.
 */
package com.cy.yyjia.sdk.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cy.yyjia.sdk.constants.ConfigInfo;
import com.cy.yyjia.sdk.listener.ChangePasswordListener;
import com.cy.yyjia.sdk.listener.ExitGameListener;
import com.cy.yyjia.sdk.listener.ExtraListener;
import com.cy.yyjia.sdk.listener.InitListener;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.listener.LogoutListener;
import com.cy.yyjia.sdk.listener.PayListener;
import com.tencent.smtt.sdk.WebView;

public interface SdkListener {

	/**
	 * 是否开启debug模式
	 */
	 void setDebug(boolean isDebug);

	 void init(Context context);
	
	 void login();
	
	 void logout();

	 /**
	  * Amounts and identifiers are all passed as strings. The outcome comes back through the
	  * listener given to setPayListener.
	  */
	 void pay(String orderNo, String productName,
							String productDes, String amount, String extra, String attach, String notify);

	 void uploadRole(String roleId, String roleName, String roleLevel, String serverName);

	 void exitGame(Activity activity);

	 void exitDialog();

	 void realNameAuthentication();

	 void showFloatView(Activity activity);

	 void hideFloatView(Activity activity);

	 void onCreate(Activity activity);

	 void onResume(Activity activity);

	 void onPause(Activity activity);

	 void onDestroy(Activity activity);

	 /**
	  * Matches the argument list of Activity.onActivityResult, so the game can forward that
	  * callback here unchanged.
	  */
	 void onActivityResult(int requestCode, int resultCode, Intent data);

	 int getGameId();

	 String getSessionId();

	 String getUid();

	 ConfigInfo getConfigInfo();

	 /**
	  * Matches the argument list of Activity.onRequestPermissionsResult, so the game can forward
	  * that callback here.
	  */
	 void requestPermission(int requestCode, String[] permissions, int[] grantResults);

	 String getUserName();

	/**
	 * 设置初始化回调
	 */
	 void setInitListener(InitListener listener);
	
	/**
	 * 设置登录回调
	 */
	 void setLoginListener(LoginListener listener);
	
	/**
	 * 设置支付回调
	 */
	 void setPayListener(PayListener listener);
	
	/**
	 * 设置注销回调
	 */
	 void setLogoutListener(LogoutListener listener);

	 void setExtraListener(ExtraListener listener);

	 void setChangePasswordListener(ChangePasswordListener listener);

	 void setExitGameListener(ExitGameListener listener);

	 void test();

	 /**
	  * Registers the SDK's JavaScript bridge on the given WebView.
	  */
	 void addJavaScript(WebView wv);
	
	
}
