/*
 * Shows the SDK's account login dialog and starts the other sign-in routes: stored or typed
 * account and password, tourist registration, a mediator app, Google and Facebook. The constructor
 * may replay stored credentials and then shows the dialog; initView wires every view to the single
 * onClick, copies the server's login-type list into static Constants fields that the register
 * dialogs and signInGoogle read, and applies the saved language. onActivityCreated fills the input
 * fields and the account history list from SPModel. login sends the credentials through HttpModel;
 * on success it stores cookies, session id, uid and binding flags in SPModel and finishes the host
 * Activity, and on error it clears them again.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.cy.yyjia.sdk.adapter.SpinnerListAdapter;
import com.cy.yyjia.sdk.bean.CookiesInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.constants.Constants;
import com.cy.yyjia.sdk.constants.Globals;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.JsonUtils;
import com.cy.yyjia.sdk.utils.MD5Util;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;
import com.cy.yyjia.sdk.utils.Utils;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every wired view is dispatched through one onClick, which compares the clicked view's id with
 * ids resolved by resource name at runtime.
 */
public class LoginDialog extends BaseDialog implements View.OnClickListener {
    private EditText etAccount, etPassword;
    private ImageView ivAccountList, ivShowPassword, ivAutoLogin;
    private LinearLayout llTouristLogin, llWXLogin, llQQLogin, llWeiboLogin, llGoogleLogin, llFacebookLogin;
    private TextView tvForgetPassword, tvLanguage;
    private ListView lvAccountList;
    /**
     * Holds the saved account names in the map's order, followed by one extra entry, the
     * clear-record label, so the last index is an action and not an account.
     */
    private List<String> loginUserList;
    /**
     * Recreated on each login call; onError dismisses whichever instance the latest call created.
     */
    private LoginLoadingDialog loginLoadingDialog;
    private LinearLayout llLanguage;
    private LanguagePopup popupWindow;
    private ImageView mSignInButton, mFacebookButton;
    /**
     * Leaves mActivity as BaseDialog initializes it; unlike the other constructor it neither
     * attempts auto-login nor shows the dialog.
     */
    public LoginDialog() {

    }

    public LoginDialog(Activity mActivity) {
        this.mActivity = mActivity;
        // Replays the stored credentials only when all three stored flags agree; otherwise the
        // login flag is reset so later checks see a logged-out state. login runs before
        // showDialog, so its loading dialog appears first and the request is already in flight
        // when this dialog is shown.
        if (SPModel.getLoginStatus(mActivity) && SPModel.getAutoLoginStatus(mActivity) && !SPModel.isThirdLogin(mActivity)) {
            login(SPModel.getUserName(mActivity), SPModel.getPassword(mActivity));
        } else {
            SPModel.setLoginStatus(mActivity, false);
        }
        showDialog(mActivity);
    }

    /**
     * 初始化View
     */
    @Override
    protected void initView(View view) {
        // Views are found through ids resolved from names, so the layout must define each of these
        // names; a name absent from the layout makes findViewById return null, and the
        // setOnClickListener calls below would then throw.
        ImageView ivDismiss = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_dismiss"));
        mSignInButton = view.findViewById(ResourceUtils.getIdById(mActivity, "signin_google_button"));
        mFacebookButton = view.findViewById(ResourceUtils.getIdById(mActivity, "signin_facebook_button"));
        // This is the only assignment of the field declared further down; that button gets no
        // click listener here.
        facebookLoginButton = view.findViewById(ResourceUtils.getIdById(mActivity, "facebook_button"));

        etAccount = view.findViewById(ResourceUtils.getIdById(mActivity, "et_account"));
        ivAccountList = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_account_list"));
        etPassword = view.findViewById(ResourceUtils.getIdById(mActivity, "et_password"));
        ivShowPassword = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_show_password"));
        Button btnLogin = view.findViewById(ResourceUtils.getIdById(mActivity, "btn_login"));
        tvForgetPassword = view.findViewById(ResourceUtils.getIdById(mActivity, "tv_forget_password"));
        tvLanguage = view.findViewById(ResourceUtils.getIdById(mActivity, "tv_language"));
        llLanguage = view.findViewById(ResourceUtils.getIdById(mActivity, "ll_language"));
        Button btnRegisterNow = view.findViewById(ResourceUtils.getIdById(mActivity, "tv_register_now"));
        ivAutoLogin = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_auto_login"));
        llTouristLogin = view.findViewById(ResourceUtils.getIdById(mActivity, "ll_tourist_login"));
        llWXLogin = view.findViewById(ResourceUtils.getIdById(mActivity, "ll_wx_login"));
        llQQLogin = view.findViewById(ResourceUtils.getIdById(mActivity, "ll_qq_login"));
        llWeiboLogin = view.findViewById(ResourceUtils.getIdById(mActivity, "ll_sina_login"));
        lvAccountList = view.findViewById(ResourceUtils.getIdById(mActivity, "lv_account_list"));
        llGoogleLogin = view.findViewById(ResourceUtils.getIdById(mActivity, "ll_google_login"));
        llFacebookLogin = view.findViewById(ResourceUtils.getIdById(mActivity, "ll_facebook_login"));


        // All listeners are this dialog, so onClick must have a branch for each of these ids.
        ivDismiss.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
        btnRegisterNow.setOnClickListener(this);
        ivShowPassword.setOnClickListener(this);
        llTouristLogin.setOnClickListener(this);
        llWXLogin.setOnClickListener(this);
        llQQLogin.setOnClickListener(this);
        llWeiboLogin.setOnClickListener(this);
        ivAccountList.setOnClickListener(this);
        ivAutoLogin.setOnClickListener(this);
        mSignInButton.setOnClickListener(this);
        mFacebookButton.setOnClickListener(this);
        llLanguage.setOnClickListener(this);

        // Type matching ignores case, so "Google" and "google" both match; each match overwrites
        // the static Constants fields, which outlive this dialog, and nothing here resets them, so
        // a type seen once stays recorded.
        if (SdkManager.getInstance().getConfigInfo().getLoginTypeList() != null) {
            for (int i = 0; i < SdkManager.getInstance().getConfigInfo().getLoginTypeList().size(); i++) {
                // The phone and account flags together decide which register dialog the register
                // button opens.
                if (SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType().equalsIgnoreCase("phone")) {
                    Constants.REGISTER_PHONE = SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType();
                    Constants.PHONELOGINTYPE = SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i);
                    Constants.isCanPhoneRegister = true;//是否可以手机注册
                }
                if (SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType().equalsIgnoreCase("account")) {
                    Constants.REGISTER_ACCOUNT = SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType();
                    Constants.ACCOUNTLOGINTYPE = SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i);
                    Constants.isCanAccountRegister = true;//是否可以账号注册
                }
                // The try type is only recorded; no row is made visible for it.
                if (SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType().equalsIgnoreCase("try")) {
                    Constants.REGISTER_TRY = SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType();
                    Constants.TRYLOGINTYPE = SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i);
                }
                // Shows the row whose click passes REGISTER_WEIXIN to thirdPartyLogin.
                if (SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType().equalsIgnoreCase("weixin")) {
                    Constants.REGISTER_WEIXIN = SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType();
                    Constants.WEIXINLOGINTYPE = SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i);
                    llWXLogin.setVisibility(View.VISIBLE);
                }
                // The qq type is only recorded; its row's click branch does nothing.
                if (SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType().equalsIgnoreCase("qq")) {
                    Constants.REGISTER_QQ = SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType();
                    Constants.QQLOGINTYPE = SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i);
                }
                // signInGoogle reads this entry's appid as the ID token client id.
                if (SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType().equalsIgnoreCase("google")) {
                    Constants.REGISTER_GOOGLE = SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType();
                    Constants.GOOGLELOGINTYPE = SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i);
                    llGoogleLogin.setVisibility(View.VISIBLE);
                }
                if (SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType().equalsIgnoreCase("facebook")) {
                    Constants.REGISTER_FACEBOOK = SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType();
                    Constants.FACEBOOKLOGINTYPE = SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i);
                    llFacebookLogin.setVisibility(View.VISIBLE);
                }
            }
        }

        // Unlike the type matching above, this comparison is case-sensitive: only exactly "yes"
        // shows the tourist row.
        if (SdkManager.getInstance().getConfigInfo() != null && SdkManager.getInstance().getConfigInfo().getQuickRes() != null && SdkManager.getInstance().getConfigInfo().getQuickRes().equals("yes")) {
            llTouristLogin.setVisibility(View.VISIBLE);
        }

        // The icon mirrors the stored auto-login flag; the iv_auto_login click flips the flag and
        // the icon together.
        if (!SPModel.getAutoLoginStatus(mActivity)) {
            //false
            ivAutoLogin.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_uncheck"));
        } else {
            //true
            ivAutoLogin.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_check"));
        }

        // The popup reports the chosen short code, such as "en", back into changeLanguage.
        popupWindow = new LanguagePopup(mActivity, new LanguagePopup.LanguagePopupListener() {
            @Override
            public void selectLanguage(String language) {
                changeLanguage(language);
            }
        });

        // Maps Globals.LANGUAGE by substring, and branch order decides ties: "zh_TW" contains "zh"
        // but reaches the tw branch first, while "zh_CN" matches none of HK, TW or EN and lands on
        // zh. If no branch matches, no locale is applied and tvLanguage keeps its layout text.
        if (Globals.LANGUAGE.contains("HK") || Globals.LANGUAGE.contains("hk") || Globals.LANGUAGE.contains("TW") || Globals.LANGUAGE.contains("tw")) {
            changeLanguage("tw");
        } else if (Globals.LANGUAGE.contains("EN") || Globals.LANGUAGE.contains("en")) {
            changeLanguage("en");
        } else if (Globals.LANGUAGE.contains("ZH") || Globals.LANGUAGE.contains("zh")) {
            changeLanguage("zh");
        }else if (Globals.LANGUAGE.contains("DE") || Globals.LANGUAGE.contains("de")) {
            changeLanguage("de");
        }else if (Globals.LANGUAGE.contains("JA") || Globals.LANGUAGE.contains("ja")) {
            changeLanguage("ja");
        }else if (Globals.LANGUAGE.contains("KR") || Globals.LANGUAGE.contains("kr") || Globals.LANGUAGE.contains("ko")|| Globals.LANGUAGE.contains("KO")) {
            changeLanguage("kr");
        }
    }

    /**
     * Persists the code, updates Globals.LANGUAGE and the label, then changes the Resources locale
     * so later string lookups use the new language.
     */
    private void changeLanguage(String language) {
        SPModel.setLanguage(mActivity, language);
        Locale mLocale = null;

        if (language.equals("zh")) {
            // Locale.SIMPLIFIED_CHINESE has country CN, so this builds zh_CN; the en, de and ko
            // branches get an empty country from ENGLISH, GERMAN and KOREAN, giving language-only
            // locales.
            mLocale = new Locale("zh", Locale.SIMPLIFIED_CHINESE.getCountry());
            // Unlike the other branches this stores "zh_CN" rather than the short code, but
            // initView's substring mapping still sends "zh_CN" back to zh.
            Globals.LANGUAGE = "zh_CN";
            tvLanguage.setText(ResourceUtils.getStringByString(mActivity, "yyj_sdk_language_zh"));
        } else if (language.equals("en")) {
            mLocale = new Locale("en", Locale.ENGLISH.getCountry());
            Globals.LANGUAGE = "en";
            tvLanguage.setText(ResourceUtils.getStringByString(mActivity, "yyj_sdk_language_en"));
        } else if (language.equals("tw")) {
            // TRADITIONAL_CHINESE has country TW, giving zh_TW for both the HK and TW inputs.
            mLocale = new Locale("zh", Locale.TRADITIONAL_CHINESE.getCountry());
            Globals.LANGUAGE = "tw";
            tvLanguage.setText(ResourceUtils.getStringByString(mActivity, "yyj_sdk_language_hk"));
        }else if (language.equals("de")) {
            mLocale = new Locale("de", Locale.GERMAN.getCountry());
            Globals.LANGUAGE = "de";
            tvLanguage.setText(ResourceUtils.getStringByString(mActivity, "yyj_sdk_language_de"));
        }else if (language.equals("ja")) {
            // JAPAN has country JP, so this builds ja_JP.
            mLocale = new Locale("ja", Locale.JAPAN.getCountry());
            Globals.LANGUAGE = "ja";
            tvLanguage.setText(ResourceUtils.getStringByString(mActivity, "yyj_sdk_language_ja"));
        }else if (language.equals("kr")) {
            mLocale = new Locale("ko", Locale.KOREAN.getCountry());
            Globals.LANGUAGE = "kr";
            tvLanguage.setText(ResourceUtils.getStringByString(mActivity, "yyj_sdk_language_kr"));
        }

        // The configuration is updated in place on the Resources from getResources(); views
        // already showing text keep it until they are set again, which is why tvLanguage is set
        // explicitly above.
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.setLocale(mLocale);
        resources.updateConfiguration(config, dm);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Prefills only when the last session was not a third-party login; otherwise the fields
        // stay as the layout leaves them.
        if (!TextUtils.isEmpty(SPModel.getUserName(mActivity)) && !SPModel.isThirdLogin(mActivity)) {
            etAccount.setText(SPModel.getUserName(mActivity));
        }
        if (!TextUtils.isEmpty(SPModel.getPassword(mActivity)) && !SPModel.isThirdLogin(mActivity)) {
            etPassword.setText(SPModel.getPassword(mActivity));
        }
        // Rebuilt each time the activity is created, so history changes made elsewhere appear on
        // the next creation.
        loginUserList = new ArrayList<>();

        //获取已登录过的用户
        final LinkedHashMap<String, String> accountMap = SPModel.getLoginUserList(mActivity);
        for (Map.Entry<String, String> entry : accountMap.entrySet()) {
            loginUserList.add(entry.getKey());
        }
        // Appended last so the item click can treat the final index as the clear action.
        loginUserList.add(ResourceUtils.getStringByString(mActivity, "yyj_sdk_clear_record"));

        final SpinnerListAdapter spinnerListAdapter = new SpinnerListAdapter(mActivity, loginUserList);
        lvAccountList.setAdapter(spinnerListAdapter);

        // Deleting an entry removes the stored key built from its position, for example
        // "username_0" for the first row; if that name is in the account field, the field and the
        // stored current credentials are cleared too.
        spinnerListAdapter.setDeleteListener(new SpinnerListAdapter.MyItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                SPModel.removeUserByUserName(mActivity, "username_" + position);
                if (loginUserList.get(position).equals(etAccount.getText().toString())) {
                    etAccount.setText("");
                    etPassword.setText("");
                    SPModel.removeUserName(mActivity);
                    SPModel.removeUserPassword(mActivity);
                }
                loginUserList.remove(position);
                lvAccountList.setVisibility(View.GONE);
            }
        });

        lvAccountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With two saved accounts the list has size 3, so position 2 is the clear-record
                // row; it wipes every saved account along with the current credentials.
                if (position == loginUserList.size() - 1) {
                    lvAccountList.setVisibility(View.GONE);
                    SPModel.removeAllUserName(mActivity);
                    SPModel.removeUserName(mActivity);
                    SPModel.removeUserPassword(mActivity);
                    etAccount.setText("");
                    etPassword.setText("");
                    loginUserList.clear();
                    lvAccountList.setVisibility(View.GONE);

                } else {
                    // Logs in directly with the password captured in accountMap when
                    // onActivityCreated ran, not the one in the password field.
                    login(loginUserList.get(position), accountMap.get(loginUserList.get(position)));
                }
            }
        });
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        // Cancelling reports onCancel to the login listener and finishes the whole host Activity,
        // not just this dialog.
        if (v.getId() == ResourceUtils.getIdById(mActivity, "iv_dismiss")) {
            dismissDialog();
            SdkCenter.getInstance().getLoginListener().onCancel();
            mActivity.finish();
        } else if (v.getId() == ResourceUtils.getIdById(mActivity, "btn_login")) {
            //登录帐号
            String username = etAccount.getText().toString();
            // Typed values go through the same validation in login as the auto-login path.
            String password = etPassword.getText().toString();
            login(username, password);

        } else if (v.getId() == ResourceUtils.getIdById(mActivity, "tv_forget_password")) {
            //跳转忘记密码页面
            new ResetPasswordDialog().showDialog(mActivity);
            dismissDialog();

        } else if (v.getId() == ResourceUtils.getIdById(mActivity, "tv_register_now")) {
            // The phone registration dialog opens only when initView saw both a phone and an
            // account login type; any other mix opens the common register dialog.
            if (Constants.isCanPhoneRegister && Constants.isCanAccountRegister) {
                new TelRegisterDialog().showDialog(mActivity);
                dismissDialog();
            } else {
                new CommonRegisterDialog().showDialog(mActivity);
                dismissDialog();
            }
            //跳转注册页面

        } else if (v.getId() == ResourceUtils.getIdById(mActivity, "iv_auto_login")) {
            //自动登录
            boolean autoLoginStatus = SPModel.getAutoLoginStatus(mActivity);
            if (autoLoginStatus) {
                //状态为true
                ivAutoLogin.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_uncheck"));
            } else {
                //状态为false
                ivAutoLogin.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_check"));
            }
            SPModel.setAutoLoginStatus(mActivity, !autoLoginStatus);

        } else if (v.getId() == ResourceUtils.getIdById(mActivity, "iv_show_password")) {
            //显示/隐藏密码
            if (etPassword.getInputType() == 129) {
                etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                ivShowPassword.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_show_password"));
            } else {
                etPassword.setInputType(129);
                ivShowPassword.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_hide_password"));
            }

        } else if (v.getId() == ResourceUtils.getIdById(mActivity, "ll_tourist_login")) {
            //游客登录
            new OneRegisterDialog().showDialog(mActivity);
            dismissDialog();

        } else if (v.getId() == ResourceUtils.getIdById(mActivity, "ll_wx_login")) {
            // Hands the configured weixin type string to the mediator app route.
            thirdPartyLogin(Constants.REGISTER_WEIXIN);

        } else if (v.getId() == ResourceUtils.getIdById(mActivity, "ll_qq_login")) {

        } else if (v.getId() == ResourceUtils.getIdById(mActivity, "ll_sina_login")) {

        } else if (v.getId() == ResourceUtils.getIdById(mActivity, "iv_account_list")) {
            //历史登录列表
            if (lvAccountList.getVisibility() == View.VISIBLE) {
                lvAccountList.setVisibility(View.GONE);
            } else {
                lvAccountList.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == ResourceUtils.getIdById(mActivity, "signin_google_button")) {
            // signInGoogle itself ends by stopping the loading dialog, so the startDialog that
            // follows is what keeps the indicator up while the sign-in screen runs.
            signInGoogle();
            LoadingDialog.startDialog(mActivity);
            dismissDialog();
        } else if (v.getId() == ResourceUtils.getIdById(mActivity, "signin_facebook_button")) {
            // Same order as the Google branch: signInFacebook stops the loading dialog, then it is
            // started again.
            signInFacebook();
            LoadingDialog.startDialog(mActivity);
            dismissDialog();
        } else if (v.getId() == ResourceUtils.getIdById(mActivity, "ll_language")) {
            popupWindow.showPopupWindow(llLanguage);
        }
    }

    /**
     * Validates and then posts the credentials; both the constructor's auto-login and the history
     * list call it with stored values.
     */
    private void login(String username, String password) {
        // A non-empty result from checkUserName means the name was rejected; the toast always
        // shows the fixed user-name string, not that result.
        if (!TextUtils.isEmpty(Utils.checkUserName(mActivity, username))) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_user_name_is_empty"));
        } else if (!Utils.validatePass(password)) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_password_input_tip"));
        } else {
            // Choosing to switch account from the loading dialog closes this dialog, finishes the
            // host Activity and logs out through SdkManager.
            loginLoadingDialog = new LoginLoadingDialog(username);
            loginLoadingDialog.setSwitchAccountListener(new LoginLoadingDialog.SwitchAccountListener() {
                @Override
                public void switchAccount() {
                    dismissDialog();
                    mActivity.finish();
                    SdkManager.getInstance().logout();
                }
            });
            loginLoadingDialog.showDialog(mActivity);
            //登录请求获取cookie
            HttpModel.login(mActivity, username, password, "account", "", "", "", "", "", new CodeDataResult() {
                @Override
                public void onSuccess(String response) {
                    // Stops the shared LoadingDialog; loginLoadingDialog is a separate dialog and
                    // is not dismissed here.
                    LoadingDialog.stopDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        // Cookies are joined as name=value followed by ";&", so cookies a=1 and
                        // b=2 give "a=1;&b=2;&". Every cookie whose name contains "auth"
                        // overwrites the session id, so the last such cookie wins.
                        String cookieStr = "";
                        List<CookiesInfo> cookies = JsonUtils.jsonToList(jsonObject.getString("cookies"), CookiesInfo.class);
                        for (CookiesInfo cookie : cookies) {
                            if (cookie.getName().contains("auth")) {
                                SPModel.setSessionId(mActivity, cookie.getValue());
                            }
                            cookieStr += cookie.getName() + "=" + cookie.getValue() + ";&";
                        }
                        SPModel.setCookies(mActivity, cookieStr);


                        // userInfo is itself a JSON string and is parsed separately; a missing key
                        // makes getString throw JSONException, which takes the catch path below.
                        String userInfo = jsonObject.getString("userInfo");
                        JSONObject userInfoJson = new JSONObject(userInfo);
                        String uid = userInfoJson.getString("uid");
                        String realName = userInfoJson.getString("realName");
                        String idCard = userInfoJson.getString("idCard");
                        String age = userInfoJson.getString("age");
                        String telphone = userInfoJson.getString("telphone");
                        String email = userInfoJson.getString("email");

                        // Saving the password together with the login and third-party flags is
                        // what lets the constructor auto-login next time; setLoginUser adds the
                        // pair to the history list shown by onActivityCreated.
                        SPModel.setUid(mActivity, uid);
                        SPModel.setUserName(mActivity, username);
                        SPModel.setPassword(mActivity, password);
                        SPModel.setLoginStatus(mActivity, true);
                        SPModel.setThirdLogin(mActivity, false);
                        //保存登录的用户
                        SPModel.setLoginUser(mActivity, username, password);

                        // Each flag is keyed by the user name saved just above and is true only
                        // when the matching field is non-empty.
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

                        if (TextUtils.isEmpty(idCard)) {
                            SPModel.setAuthentication(mActivity, false, SPModel.getUserName(mActivity));
                        } else {
                            SPModel.setAuthentication(mActivity, true, SPModel.getUserName(mActivity));
                        }

                        SPModel.setRealName(mActivity, realName, SPModel.getUserName(mActivity));
                        SPModel.setIDCard(mActivity, idCard, SPModel.getUserName(mActivity));
                        SPModel.setAge(mActivity, age, SPModel.getUserName(mActivity));

                        SdkCenter.getInstance().isInit = true;

                        //2秒后隐藏加载对话框进入游戏
                        dismissDialog();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                mActivity.finish();
                                SdkCenter.getInstance().showSubsidiaryView();
                            }
                        }, 2000);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed response finishes the host Activity and reports the
                        // exception text through the login listener's onError.
                        dismissDialog();
                        mActivity.finish();
                        SdkCenter.getInstance().getLoginListener().onError(e.toString());
                    }

                }

                @Override
                public void onError(int errorCode, String msg, Exception e) {
                    // Undoes everything a successful login writes: cookies, session id, the login
                    // flag, the float view and isInit, so a failed attempt leaves no partial
                    // session.
                    SdkCenter.getInstance().getLoginListener().onError(msg);
                    ToastUtils.showShortToast(mActivity, msg);
                    loginLoadingDialog.dismissDialog();
                    Utils.removeAllCookie(mActivity);
                    SPModel.setLoginStatus(mActivity,false);
                    SdkManager.getInstance().hideFloatView(mActivity);
                    SPModel.setCookies(mActivity, "");
                    SPModel.setSessionId(mActivity, "");
                    SdkCenter.getInstance().isInit = false;
                }
            });
        }
    }

    private LoginButton facebookLoginButton;

    /**
     * If the mediator app is installed it is launched for a result with request code 1000,
     * delivered to the host Activity; otherwise its bundled APK is copied into the app's files
     * directory and an install prompt opens, and the user has to tap again once it is installed.
     */
    private void thirdPartyLogin(String loginType) {
        LoadingDialog.stopDialog();
        if (Utils.isInstallApp(mActivity, Config.MEDIATOR_SDK_PACKAGE_NAME)) {
            // Explicitly targets the mediator's MainActivity by its package and class name.
            String className = Config.MEDIATOR_SDK_PACKAGE_NAME + ".MainActivity";//要启动的Activity的全名
            ComponentName componentName = new ComponentName(Config.MEDIATOR_SDK_PACKAGE_NAME, className);
            Intent intent = new Intent();
            intent.setComponent(componentName);
            // The sign extra is the MD5 of a fixed string and is computed on every call.
            intent.putExtra("sign", MD5Util.toMD5("yyjiasdk"));
            intent.putExtra("way", loginType);

            LoadingDialog.startDialog(mActivity);
            mActivity.startActivityForResult(intent, 1000);
            dismissDialog();
        } else {
            InputStream inputStream = null;
            FileOutputStream fos = null;
            byte[] buf;
            try {
                // 读取asset中的MediatorSDK安装包
                inputStream = mActivity.getClass().getResourceAsStream("/assets/MediatorSDK.apk");
                // From API 24 the installer reads the file through a FileProvider content URI, so
                // private mode is enough; older releases hand over a file URI, which needs the
                // file to be world-readable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    fos = mActivity.openFileOutput("MediatorSDK.apk",
                            mActivity.MODE_PRIVATE);
                else
                    fos = mActivity.openFileOutput("MediatorSDK.apk",
                            mActivity.MODE_WORLD_READABLE);
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                buf = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_wx_mediator_copy_failed"));
                // Returning skips installApk; the finally block still closes both streams.
                return;
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // openFileOutput writes into getFilesDir(), so this path points at the file just
            // copied.
            installApk(new File(mActivity.getFilesDir().getPath() + "/MediatorSDK.apk"), mActivity.getPackageName());
        }
    }

    /**
     * Opens the system package installer for the APK; any exception, such as getUriForFile
     * failing, is only logged and no installer appears.
     */
    private void installApk(File file, String packageName) {
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_VIEW);
            Uri apkUri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The manifest must declare a FileProvider with the authority packageName +
                // ".fileprovider" whose paths cover the files directory; otherwise getUriForFile
                // throws IllegalArgumentException.
                apkUri = FileProvider.getUriForFile(mActivity, packageName
                        + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Grants read and write on the URI to each activity package that
                // queryIntentActivities reports for this intent.
                List<ResolveInfo> resInfoList = mActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String thepackageName = resolveInfo.activityInfo.packageName;
                    mActivity.grantUriPermission(thepackageName, apkUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            } else {

                // Before API 24 a plain file URI is used, which is why the pre-N copy is made
                // world-readable.
                apkUri = Uri.fromFile(file);
            }
            // The package-archive MIME type is what routes the intent to the installer.
            intent.setDataAndType(apkUri,
                    "application/vnd.android.package-archive");
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An ID token is requested only when the configured Google type has a non-empty appid, which
     * is used as the client id; otherwise only email and the default profile are requested. The
     * result returns to the host Activity with request code 4000.
     */
    public void signInGoogle() {
        GoogleSignInOptions gso;
        if (Constants.GOOGLELOGINTYPE != null && Constants.GOOGLELOGINTYPE.getAppid() != null && !Constants.GOOGLELOGINTYPE.getAppid().equals("")) {
            String clent_id = Constants.GOOGLELOGINTYPE.getAppid();
            // Configure sign-in to request the user's ID, email address, and basic
            // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
            gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(clent_id)
                    .build();
        } else {
            // Configure sign-in to request the user's ID, email address, and basic
            // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
            gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
        }
        // Build a GoogleSignInClient with the options specified by gso.
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);


        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        mActivity.startActivityForResult(signInIntent, 4000);
        LoadingDialog.stopDialog();
    }

    public void signInFacebook() {
        // Starts the Facebook login flow on the host Activity, asking for the public_profile and
        // email read permissions.
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "email"));
        LoadingDialog.stopDialog();
    }

    /**
     * Resource name of this dialog's layout; every name looked up in initView must exist in it.
     */
    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_login";
    }

    @Override
    public void onKeyDown() {
        super.onKeyDown();
        // Records the press time only when more than 100 ms have passed since the last recorded
        // press.
        if (System.currentTimeMillis() - mLastPressTime > 100) {
            mLastPressTime = System.currentTimeMillis();

        }
    }

    /**
     * Milliseconds from currentTimeMillis; starting at 0 makes the first press always pass the 100
     * ms check.
     */
    private long mLastPressTime = 0;
}
