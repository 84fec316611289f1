/*
 * Signs a player in through Facebook, Google or WeChat and turns the provider's identity into an
 * SDK account. Each provider hands its result back through onActivityResult, which routes by
 * request code: 1000 goes to the WeChat handler, 4000 and 5000 go to the Google handler, and
 * anything else goes to the Facebook CallbackManager registered in onCreate. Each handler builds a
 * prefixed username and a random password, then calls HttpModel.login. On success the callback
 * stores cookies, the session id and profile flags through SPModel, shows the floating view, marks
 * SdkCenter initialized and finishes the activity. Failures are reported to the SdkCenter login
 * listener, toasted, and also finish the activity.
 */
package com.cy.yyjia.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;

import com.cy.yyjia.sdk.bean.CookiesInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.constants.Constants;
import com.cy.yyjia.sdk.dialog.LoadingDialog;
import com.cy.yyjia.sdk.dialog.LoginDialog;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.JsonUtils;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity with no title bar that only receives provider results; it finishes itself once the
 * server login succeeds or fails.
 */
public class LoginActivity extends Activity {
	/**
	 * Self-reference used inside the anonymous callbacks both as the Context and as the activity
	 * to finish.
	 */
	private LoginActivity mActivity;
	/**
	 * Created in onCreate and shown only when a request-code-1000 result carries an action other
	 * than "onComplete".
	 */
	private LoginDialog loginDialog;
	/**
	 * Receives Facebook results from onActivityResult for any request code other than 1000, 4000
	 * and 5000, and forwards them to the callback registered below.
	 */
	private CallbackManager callbackManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		// Window features must be requested before any content view is set, so this comes before
		// anything else touches the window.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loginDialog = new LoginDialog(mActivity);
		/**
		 * FaceBook登陆
		 */
		callbackManager = CallbackManager.Factory.create();
		// Every outcome closes the loading dialog, but only success goes on to fetch the email and
		// log in; cancel and error just log and leave the activity open.
		FacebookCallback<LoginResult> mFBSignInCallback = new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				LoadingDialog.stopDialog();
				LogUtils.E("mFBSignInCallback onSuccess" + loginResult.toString());
				handleFacebookResult(loginResult);
			}

			@Override
			public void onCancel() {
				LoadingDialog.stopDialog();
				LogUtils.E("mFBSignInCallback onCancel");
			}

			@Override
			public void onError(FacebookException e) {
				LoadingDialog.stopDialog();
				LogUtils.E("mFBSignInCallback onError" + e.toString());
			}
		};

		// Binding the callback to callbackManager means Facebook outcomes arrive only after
		// onActivityResult forwards them.
		LoginManager.getInstance().registerCallback(
				callbackManager, mFBSignInCallback);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1000 carries the WeChat result; its "action" extra decides between logging in and
		// reopening the login dialog.
		if (requestCode == 1000) {
			String action = data.getStringExtra("action");
			LoadingDialog.stopDialog();
			if (action.equals("onComplete")) {
				//微信登陆
				thirdPartyLogin(requestCode, resultCode, data);
			} else {
				loginDialog.showDialog(mActivity);
			}
		} else if (requestCode == 4000) {
			// Codes 4000 and 5000 are handled identically: the signed-in Google account is taken
			// from the intent, and if the task failed only the status code is logged.
			LoadingDialog.stopDialog();
			//Google登陆
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			try {
				// getResult throws ApiException when sign-in failed or was cancelled, which skips
				// the server login entirely.
				GoogleSignInAccount account = task.getResult(ApiException.class);
				handleSignInResult(account);
			} catch (ApiException e) {
				e.printStackTrace();
				LogUtils.E("signInResult:failed code=" + e.getStatusCode());
			}
		}else if (requestCode == 5000) {
			LoadingDialog.stopDialog();
			//Google登陆
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			try {
				GoogleSignInAccount account = task.getResult(ApiException.class);
				handleSignInResult(account);
			} catch (ApiException e) {
				e.printStackTrace();
				LogUtils.E("signInResult:failed code=" + e.getStatusCode());
			}
		}else {
			//Facebook登陆
			LogUtils.E("onActivityResult facebook");
			// Hands the result to the Facebook SDK, which then invokes mFBSignInCallback.
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Requests the current user's email from the Graph API before logging in; the login itself
	 * runs from the request's completion callback, after executeAsync has returned.
	 */
	private void handleFacebookResult(LoginResult result) {
		// A one-element array is used because the anonymous callback cannot assign to a local
		// variable; it stays null when the Graph request reports an error, and login still
		// proceeds with that null email.
		final String[] emailArr = new String[1];
		GraphRequest.newMeRequest(
				result.getAccessToken(),
				new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject object, GraphResponse response) {
						if (response.getError() != null) {
							LogUtils.E("GraphRequest getError" + response.getError());
						} else {
							LogUtils.E("GraphRequest" + object.toString());
							emailArr[0] = object.optString("email");
						}
						//邮箱
						handleFacebookLogin(emailArr[0]);
					}
				}).executeAsync();
	}

	private void handleFacebookLogin(String emailStr) {
		try {

			// Login proceeds only when both a current access token and a cached Profile exist;
			// otherwise the method does nothing and the activity stays open.
			boolean enableButtons = AccessToken.getCurrentAccessToken() != null;
			Profile profile = Profile.getCurrentProfile();

			if (enableButtons && profile != null) {
				/**
				 * 获取facebook用户名和头像
				 */
				String uid = AccessToken.getCurrentAccessToken().getUserId();
				String token = AccessToken.getCurrentAccessToken().getToken();
				String nickname = profile.getName();
				String iconurl = profile.getPictureUri() != null ? (profile.getPictureUri().toString()) : ("");
				// A fresh random password is generated on every sign-in and saved alongside the
				// username, so the stored credentials change with each third-party login.
				final String password = UUID.randomUUID().toString();
				// The provider id is URL-encoded with UTF-8, e.g. uid "1234" gives "fb_1234" and
				// "12 34" gives "fb_12+34".
				final String username = "fb_" + URLEncoder.encode(uid, "UTF-8");
				//第三方登录
				HttpModel.login(mActivity, username, password, "facebook", emailStr, uid, token, nickname, iconurl, new CodeDataResult() {
					@Override
					public void onSuccess(String data) {
						try {
							JSONObject mObj = new JSONObject(data);
							String cookies = mObj.getString("cookies");
							List<CookiesInfo> cookiesInfoList = JsonUtils.jsonToList(cookies, CookiesInfo.class);
							String cookiesStr = "";
							// Each cookie whose name contains "auth" is passed to setSessionId, so
							// with several matches the last one is written last. For cookies a=1
							// and auth=2 the joined string is "a=1;&auth=2;&".
							for (CookiesInfo cookiesInfo : cookiesInfoList) {
								if (cookiesInfo.getName().contains("auth")) {
									SPModel.setSessionId(mActivity, cookiesInfo.getValue());
								}
								cookiesStr += cookiesInfo.getName() + "=" + cookiesInfo.getValue() + ";" + "&";
							}
							SPModel.setCookies(mActivity, cookiesStr);
							//获取返回的用户信息
							String userInfo = mObj.getString("userInfo");
							JSONObject mUserInfo = new JSONObject(userInfo);
							String uid = mUserInfo.getString("uid");
							String realName = mUserInfo.getString("realName");
							String idCard = mUserInfo.getString("idCard");
							String age = mUserInfo.getString("age");
							String telphone = mUserInfo.getString("telphone");
							String email = mUserInfo.getString("email");
							// The flag setters below read the username back through
							// SPModel.getUserName, so setUserName must run before them or the
							// flags would be keyed on the previously stored name.
							SPModel.setUid(mActivity, uid);
							SPModel.setUserName(mActivity, username);
							SPModel.setPassword(mActivity, password);
							SPModel.setLoginStatus(mActivity, true);
							SPModel.setThirdLogin(mActivity, true);
							SPModel.setLoginUser(mActivity, username, password);
							//是否绑定手机
							if (TextUtils.isEmpty(telphone)) {
								SPModel.setBindingPhone(mActivity, false, SPModel.getUserName(mActivity));
							} else {
								SPModel.setBindingPhone(mActivity, true, SPModel.getUserName(mActivity));
							}
							if (TextUtils.isEmpty(email)) {
								SPModel.setBindingMail(mActivity, false, SPModel.getUserName(mActivity));
							} else {
								SPModel.setBindingMail(mActivity, true, SPModel.getUserName(mActivity));
							}
							//是否实名认证
							if (TextUtils.isEmpty(idCard)) {
								SPModel.setAuthentication(mActivity, false, SPModel.getUserName(mActivity));
							} else {
								SPModel.setAuthentication(mActivity, true, SPModel.getUserName(mActivity));
							}
							//真实姓名
							SPModel.setRealName(mActivity, realName, SPModel.getUserName(mActivity));
							//身份证号
							SPModel.setIDCard(mActivity, idCard, SPModel.getUserName(mActivity));
							//年龄
							SPModel.setAge(mActivity, age, SPModel.getUserName(mActivity));

							//显示悬浮球
							SdkCenter.getInstance().showSubsidiaryView();
							// Set right after the floating view is shown, marking the SDK session
							// as ready.
							SdkCenter.getInstance().isInit = true;
							ToastUtils.showShortToast(mActivity,
									ResourceUtils.getStringByString(mActivity,"yyj_sdk_login_success"));
							mActivity.finish();
						} catch (JSONException e) {
							e.printStackTrace();
							mActivity.finish();
							SdkCenter.getInstance().getLoginListener().onError(e.toString());
						}
						// Reached on both the success and the JSON-failure paths, so the loading
						// dialog closes either way.
						LoadingDialog.stopDialog();
					}

					@Override
					public void onError(int error, String msg, Exception e) {
						// On a network or server failure, the listener receives the server
						// message, which is also toasted before the activity closes.
						SdkCenter.getInstance().getLoginListener().onError(msg);
						ToastUtils.showShortToast(mActivity, msg);
						LoadingDialog.stopDialog();
						mActivity.finish();
					}
				});
				LogUtils.E("signInResult:success code");
			}
		} catch (UnsupportedEncodingException e) {
			LogUtils.E("signInResult:failed code=" + e);
		}
	}

	/**
	 * Follows the same flow as the Facebook login, but the id, token, given name, photo and email
	 * all come from the Google account, and the username prefix is "gg_".
	 */
	private void handleSignInResult(GoogleSignInAccount account) {
		try {
			/**
			 * 获取google用户名和头像
			 */
			String uid = account.getId();
			// The ID token is sent in the same argument position where the Facebook path sends its
			// access token.
			String token = account.getIdToken();
			String nickname = account.getGivenName();
			String iconurl = account.getPhotoUrl() != null ? (account.getPhotoUrl().toString()) : ("");
			//邮箱
			String emailStr = account.getEmail();
			final String password = UUID.randomUUID().toString();
			// For example, account id "1234" becomes username "gg_1234".
			final String username = "gg_" + URLEncoder.encode(uid, "UTF-8");
			//第三方登录
			HttpModel.login(mActivity, username, password, "google", emailStr, uid, token, nickname, iconurl, new CodeDataResult() {
				@Override
				public void onSuccess(String data) {
					try {
						JSONObject mObj = new JSONObject(data);
						String cookies = mObj.getString("cookies");
						List<CookiesInfo> cookiesInfoList = JsonUtils.jsonToList(cookies, CookiesInfo.class);
						String cookiesStr = "";
						// Cookie joining and session-id selection work exactly as in the Facebook
						// callback.
						for (CookiesInfo cookiesInfo : cookiesInfoList) {
							if (cookiesInfo.getName().contains("auth")) {
								SPModel.setSessionId(mActivity, cookiesInfo.getValue());
							}
							cookiesStr += cookiesInfo.getName() + "=" + cookiesInfo.getValue() + ";" + "&";
						}
						SPModel.setCookies(mActivity, cookiesStr);
						//获取返回的用户信息
						String userInfo = mObj.getString("userInfo");
						JSONObject mUserInfo = new JSONObject(userInfo);
						String uid = mUserInfo.getString("uid");
						String realName = mUserInfo.getString("realName");
						String idCard = mUserInfo.getString("idCard");
						String age = mUserInfo.getString("age");
						String telphone = mUserInfo.getString("telphone");
						String email = mUserInfo.getString("email");
						SPModel.setUid(mActivity, uid);
						SPModel.setUserName(mActivity, username);
						SPModel.setPassword(mActivity, password);
						SPModel.setLoginStatus(mActivity, true);
						SPModel.setThirdLogin(mActivity, true);
						SPModel.setLoginUser(mActivity, username, password);
						//是否绑定手机
						if (TextUtils.isEmpty(telphone)) {
							SPModel.setBindingPhone(mActivity, false, SPModel.getUserName(mActivity));
						} else {
							SPModel.setBindingPhone(mActivity, true, SPModel.getUserName(mActivity));
						}
						// An empty email in the server reply marks mail as unbound, even if Google
						// supplied an address.
						if (TextUtils.isEmpty(email)) {
							SPModel.setBindingMail(mActivity, false, SPModel.getUserName(mActivity));
						} else {
							SPModel.setBindingMail(mActivity, true, SPModel.getUserName(mActivity));
						}
						//是否实名认证
						if (TextUtils.isEmpty(idCard)) {
							SPModel.setAuthentication(mActivity, false, SPModel.getUserName(mActivity));
						} else {
							SPModel.setAuthentication(mActivity, true, SPModel.getUserName(mActivity));
						}
						//真实姓名
						SPModel.setRealName(mActivity, realName, SPModel.getUserName(mActivity));
						//身份证号
						SPModel.setIDCard(mActivity, idCard, SPModel.getUserName(mActivity));
						//年龄
						SPModel.setAge(mActivity, age, SPModel.getUserName(mActivity));

						//显示悬浮球
						SdkCenter.getInstance().showSubsidiaryView();
						SdkCenter.getInstance().isInit = true;
						ToastUtils.showShortToast(mActivity,
								ResourceUtils.getStringByString(mActivity,"yyj_sdk_login_success"));
						mActivity.finish();
					} catch (JSONException e) {
						e.printStackTrace();
						mActivity.finish();
						SdkCenter.getInstance().getLoginListener().onError(e.toString());
					}
					// Closes the loading dialog after either outcome of the parsing block above.
					LoadingDialog.stopDialog();
				}

				@Override
				public void onError(int error, String msg, Exception e) {
					SdkCenter.getInstance().getLoginListener().onError(msg);
					ToastUtils.showShortToast(mActivity, msg);
					LoadingDialog.stopDialog();
					mActivity.finish();
				}
			});
			LogUtils.E("signInResult:success code");
		} catch (UnsupportedEncodingException e) {
			LogUtils.E("signInResult:failed code=" + e);
		}
	}

	/**
	 * 微信登录
	 */
	private void thirdPartyLogin(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; any other result code leaves the activity open with no
		// further action.
		if (resultCode == RESULT_OK) {
			String action = data.getStringExtra("action");
			String uid = data.getStringExtra("uid");
			String openid = data.getStringExtra("openid");
			String unionid = data.getStringExtra("unionid");
			String iconurl = data.getStringExtra("iconurl");
			String name = data.getStringExtra("name");
			data.getStringExtra("loginWay");
			try {
				// A non-"onComplete" action or an empty uid closes the loading dialog and the
				// activity without contacting the server.
				if (!"onComplete".equals(action)) {
					LoadingDialog.stopDialog();
					mActivity.finish();
				} else if (uid == null || uid.isEmpty()) {
					LoadingDialog.stopDialog();
					mActivity.finish();
				} else if (action.equals("onComplete")) {
					final String password = UUID.randomUUID().toString();
					// For example, uid "abc" becomes username "wx_abc".
					final String username = "wx_" + URLEncoder.encode(uid, "UTF-8");

					// The WeChat path passes uid, openid and unionid in the positions where the
					// other providers pass email, uid and token, and sends name as the nickname.
					HttpModel.login(
							mActivity, username, password,
							Constants.REGISTER_WEIXIN,
							uid, openid, unionid, name,
							iconurl, new CodeDataResult() {
								@Override
								public void onSuccess(String data) {
									try {
										JSONObject mObj = new JSONObject(data);
										String cookies = mObj.getString("cookies");
										List<CookiesInfo> cookiesInfoList = JsonUtils.jsonToList(cookies, CookiesInfo.class);
										String cookiesStr = "";
										for (CookiesInfo cookiesInfo : cookiesInfoList) {
											if (cookiesInfo.getName().contains("auth")) {
												SPModel.setSessionId(mActivity, cookiesInfo.getValue());
											}
											cookiesStr += cookiesInfo.getName() + "=" + cookiesInfo.getValue() + ";" + "&";
										}
										SPModel.setCookies(mActivity, cookiesStr);
										//获取返回的用户信息
										String userInfo = mObj.getString("userInfo");
										JSONObject mUserInfo = new JSONObject(userInfo);
										String uid = mUserInfo.getString("uid");
										String realName = mUserInfo.getString("realName");
										String idCard = mUserInfo.getString("idCard");
										String age = mUserInfo.getString("age");
										String telphone = mUserInfo.getString("telphone");
										// Unlike the other two providers, no email is read here,
										// so the mail-binding flag is left untouched.
										SPModel.setUid(mActivity, uid);
										SPModel.setUserName(mActivity, username);
										SPModel.setPassword(mActivity, password);
										SPModel.setLoginStatus(mActivity, true);
										SPModel.setThirdLogin(mActivity, true);
										SPModel.setLoginUser(mActivity, username, password);
										//是否绑定手机
										if (TextUtils.isEmpty(telphone)) {
											SPModel.setBindingPhone(mActivity, false, SPModel.getUserName(mActivity));
										} else {
											SPModel.setBindingPhone(mActivity, true, SPModel.getUserName(mActivity));
										}
										//是否实名认证
										if (TextUtils.isEmpty(idCard)) {
											SPModel.setAuthentication(mActivity, false, SPModel.getUserName(mActivity));
										} else {
											SPModel.setAuthentication(mActivity, true, SPModel.getUserName(mActivity));
										}
										//真实姓名
										SPModel.setRealName(mActivity, realName, SPModel.getUserName(mActivity));
										//身份证号
										SPModel.setIDCard(mActivity, idCard, SPModel.getUserName(mActivity));
										//年龄
										SPModel.setAge(mActivity, age, SPModel.getUserName(mActivity));

										//显示悬浮球
										SdkCenter.getInstance().showSubsidiaryView();
										SdkCenter.getInstance().isInit = true;
										ToastUtils.showShortToast(mActivity,
												ResourceUtils.getStringByString(mActivity,"yyj_sdk_login_success"));
										mActivity.finish();
									} catch (JSONException e) {
										e.printStackTrace();
										mActivity.finish();
										SdkCenter.getInstance().getLoginListener().onError(e.toString());
									}
									LoadingDialog.stopDialog();
								}

								@Override
								public void onError(int error, String msg, Exception e) {
									SdkCenter.getInstance().getLoginListener().onError(msg);
									ToastUtils.showShortToast(mActivity, msg);
									LoadingDialog.stopDialog();
									mActivity.finish();
								}
							});
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Logged whenever the result code is RESULT_OK, including when the login was skipped
			// or encoding failed.
			LogUtils.D("thirdPartyLogin onComplete");
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			event.getRepeatCount();
		}
		// Every key event, back included, is passed on unchanged; back presses then reach
		// onBackPressed below.
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Plain delegation to the default key handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// Back key is ignored on this screen
	}
}
