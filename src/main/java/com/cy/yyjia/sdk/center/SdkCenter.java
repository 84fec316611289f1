/*
 * Central singleton through which the host game drives the SDK's SdkListener calls. init reads the
 * app's meta-data, picks a UI language, starts the server init request and connects the billing
 * client; onCreate stores the host Activity, binds the float-ball service and builds the Google
 * sign-in client. Later calls share state through fields set by these two (mContext, mActivity,
 * the static configInfo, mSdkInitInfo and the listeners), so init, onCreate and the listener
 * setters must run before login, pay, showFloatView or checkLogin use them. A successful init
 * fills configInfo, stores user and cookie data through SPModel, reports to the InitListener and
 * then loads sub-accounts, whose result fires the LoginListener and a notice check. Payments
 * create a server order and then go either to Play Billing or to SdkPayActivity; completed
 * purchases are posted to the server and then consumed.
 */
package com.cy.yyjia.sdk.center;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;

import androidx.core.app.ActivityCompat;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.activity.SdkPayActivity;
import com.cy.yyjia.sdk.bean.BaseInfo;
import com.cy.yyjia.sdk.bean.CookiesInfo;
import com.cy.yyjia.sdk.bean.FloatBallInfo;
import com.cy.yyjia.sdk.bean.OrderInfo;
import com.cy.yyjia.sdk.bean.PayInfo;
import com.cy.yyjia.sdk.bean.SdkInitInfo;
import com.cy.yyjia.sdk.bean.SubsidiaryInfo;
import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.constants.ConfigInfo;
import com.cy.yyjia.sdk.constants.Globals;
import com.cy.yyjia.sdk.dialog.BindPhoneDialog;
import com.cy.yyjia.sdk.dialog.CouponTipDialog;
import com.cy.yyjia.sdk.dialog.DebugDialog;
import com.cy.yyjia.sdk.dialog.ExitDialog;
import com.cy.yyjia.sdk.dialog.LoadingDialog;
import com.cy.yyjia.sdk.dialog.NoticeTipDialog;
import com.cy.yyjia.sdk.dialog.RealNameDialog;
import com.cy.yyjia.sdk.floatball.FloatViewService;
import com.cy.yyjia.sdk.http.HttpClient;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.http.result.CodeMsgResult;
import com.cy.yyjia.sdk.http.result.DataResult;
import com.cy.yyjia.sdk.interfaces.SdkListener;
import com.cy.yyjia.sdk.js.SdkJs;
import com.cy.yyjia.sdk.listener.ChangePasswordListener;
import com.cy.yyjia.sdk.listener.ExitGameListener;
import com.cy.yyjia.sdk.listener.ExtraListener;
import com.cy.yyjia.sdk.listener.InitListener;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.listener.LogoutListener;
import com.cy.yyjia.sdk.listener.PayListener;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.HttpResultModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.JsonUtils;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;
import com.cy.yyjia.sdk.utils.Utils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkCenter implements SdkListener {
    /**
     * Set true after the init request returns parseable data in requestLoginKeyParam, and after
     * each login. It is cleared again by logout, onDestroy, exit and a refused account login, so
     * showFloatView stays hidden until the next successful init or login.
     */
    public boolean isInit = false;//判断是否调用init 方法

    /**
     * Becomes 1 once startService has issued bindService without throwing, and goes back to 0 in
     * exit. showFloatView requires it to be 1 as well as a connected service.
     */
    private int isConnectionService = 0;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code shared by requestBasePermission and onRequestPermissionsResult. Results
     * arriving under any other code are ignored there.
     */
    private static final int PERMISSION_CODE = 10002;
    /**
     * Set by onCreate to the last Activity passed in. Dialogs, activity starts, the float service
     * and most SPModel writes in the server callbacks use it, so onCreate must have run before
     * those callbacks fire.
     */
    private Activity mActivity;
    /**
     * Set by init. The permission request path casts it to Activity, so it must be an Activity
     * whenever that path is taken.
     */
    private Context mContext;
    /**
     * Parsed init response. It stays null until requestLoginKeyParam succeeds; in showFloatView
     * the && chain stops at isInit before reading it.
     */
    private SdkInitInfo mSdkInitInfo;
    /**
     * Static. It is created in init only when the package info can be read, then filled by the
     * init response. It stays null if that read fails, and checkLogin and getConfigInfo read it.
     */
    private static ConfigInfo configInfo;
    private FloatViewService mFloatViewService;
    /**
     * Login poll timer owned by checkLogin. The poll callback cancels it and sets it to null when
     * the server ends the session or closes the game.
     */
    private Timer mTimer;
    //listener
    private InitListener mInitListener;
    private LoginListener mLoginListener;
    private LogoutListener mLogoutListener;
    private ExitGameListener mExitGameListener;
    private PayListener mPaylistener;
    private ChangePasswordListener mChangePasswordListener;
    private ExtraListener mExtraListener;
    private String mChannelId;
    private int mGameId;
    private boolean mVerticalScreen;

    /**
     * Written by the isShowNotice response and read by showNoticeTipDialog after the hop through
     * mHandler.
     */
    private String noticeContent;
    private NoticeTipDialog noticeTipDialog;
    /**
     * dumpUrl and yhqPopupPic are written by the isShowCoupon response and read by
     * showCunponDialog after the hop through mHandler.
     */
    private String dumpUrl;
    private String yhqPopupPic;
    private String baseHostName;
    private CouponTipDialog couponTipDialog;
    /**
     * Created and connected once in init. The purchase listeners, googlePay and payNotify all
     * share this single client.
     */
    private BillingClient billingClient;

    /**
     * Handler() binds to the looper of the thread that constructs the singleton, which is the
     * thread of the first getInstance call. The dialogs are therefore opened on that thread even
     * when HTTP callbacks arrive elsewhere. Tag "100" comes from isShowCoupon and tag "200" from
     * isShowNotice; any other string tag does nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj.equals("100")) {
                SdkCenter.getInstance().showCunponDialog();
            } else if (msg.obj.equals("200")) {
                SdkCenter.getInstance().showNoticeTipDialog();
            }
        }
    };


    /**
     * Holder idiom: INSTANCE is built the first time getInstance touches SingletonHolder. JVM
     * class initialization makes this happen once, even under concurrent first calls.
     */
    private static final class SingletonHolder {
        private static final SdkCenter INSTANCE = new SdkCenter();
    }

    public static SdkCenter getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * Saves the code through SPModel, sets Globals.LANGUAGE and switches the app Resources to a
     * matching Locale. For example, changeLanguage("tw") stores "tw", builds zh-TW from
     * TRADITIONAL_CHINESE and sets Globals.LANGUAGE to "tw". "en", "de" and "kr" get a Locale with
     * no country, because those constants carry none. init only passes the six codes handled here.
     */
    private void changeLanguage(String language) {
        SPModel.setLanguage(mContext, language);
        //设置应用语言类型
        Resources resources = mContext.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Locale locale = null;
        if (language.equals("zh")) {
            // Globals.LANGUAGE is "zh_CN", which init later matches again by its "zh" substring.
            locale = new Locale(Locale.SIMPLIFIED_CHINESE.getLanguage(), Locale.SIMPLIFIED_CHINESE.getCountry());
            Globals.LANGUAGE = "zh_CN";
        } else if (language.equals("en")) {
            locale = new Locale(Locale.ENGLISH.getLanguage(), Locale.ENGLISH.getCountry());
            Globals.LANGUAGE = "en";
        } else if (language.equals("tw")) {
            locale = new Locale(Locale.TRADITIONAL_CHINESE.getLanguage(), Locale.TRADITIONAL_CHINESE.getCountry());
            Globals.LANGUAGE = "tw";
        } else if (language.equals("de")) {
            locale = new Locale(Locale.GERMAN.getLanguage(), Locale.GERMAN.getCountry());
            Globals.LANGUAGE = "de";
        } else if (language.equals("ja")) {
            locale = new Locale(Locale.JAPAN.getLanguage(), Locale.JAPAN.getCountry());
            Globals.LANGUAGE = "ja";
        } else if (language.equals("kr")) {
            locale = new Locale(Locale.KOREAN.getLanguage(), Locale.KOREAN.getCountry());
            Globals.LANGUAGE = "kr";
        }
        config.setLocale(locale);
        // Updates the shared Resources configuration in place, so strings loaded through mContext
        // afterwards use the chosen locale.
        resources.updateConfiguration(config, dm);
    }

    /**
     * Runs the startup steps in order: store the Context, initialize HttpClient, resolve the
     * language, read the manifest meta-data, start the permission check (which leads to the server
     * init), then build and connect the billing client. The server init callback and the billing
     * setup callback arrive independently, so neither waits for the other.
     */
    @Override
    public void init(Context context) {
        LogUtils.D("init");
        this.mContext = context;

        HttpClient.getInstance().init(mContext);

        // A language saved by an earlier changeLanguage wins. Otherwise the device default is used
        // as its toString form, such as "zh_TW" or "en_US".
        String lan = SPModel.getLanguage(mContext);
        if (lan != null) {
            Globals.LANGUAGE = lan;
        } else {
            Globals.LANGUAGE = Locale.getDefault().toString();
        }
        // Branches are tested in order by substring. "zh_TW" and "zh_HK" therefore match tw before
        // the zh branch, and a saved "zh_CN" falls to zh. A value matching none, such as "fr_FR",
        // leaves Globals.LANGUAGE as the raw locale string and changes no resources.
        if (Globals.LANGUAGE.contains("HK") || Globals.LANGUAGE.contains("hk") || Globals.LANGUAGE.contains("TW") || Globals.LANGUAGE.contains("tw")) {
            changeLanguage("tw");
        } else if (Globals.LANGUAGE.contains("EN") || Globals.LANGUAGE.contains("en")) {
            changeLanguage("en");
        } else if (Globals.LANGUAGE.contains("ZH") || Globals.LANGUAGE.contains("zh")) {
            changeLanguage("zh");
        } else if (Globals.LANGUAGE.contains("DE") || Globals.LANGUAGE.contains("de")) {
            changeLanguage("de");
        } else if (Globals.LANGUAGE.contains("JA") || Globals.LANGUAGE.contains("ja")) {
            changeLanguage("ja");
        } else if (Globals.LANGUAGE.contains("KO") || Globals.LANGUAGE.contains("ko") || Globals.LANGUAGE.contains("kr")) {
            changeLanguage("kr");
        }

        try {
            // A NameNotFoundException here is caught below. That skips the channel setup, the
            // permission check, the server init and the creation of configInfo, but the billing
            // client is still built.
            ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // GAME_ID goes through Utils.checkInt. debug_logcat must equal 1 to turn on
            // LogUtils.showBack.
            mGameId = Utils.checkInt(info.metaData.get("GAME_ID"));
            LogUtils.showBack = Utils.checkInt(info.metaData.get("debug_logcat")) == 1;
            // Bundle.getString with a default keeps the current Config value when the key is
            // absent.
            Config.MEDIATOR_SDK_PACKAGE_NAME = info.metaData.getString("MEDIATOR_SDK_PACKAGE_NAME", Config.MEDIATOR_SDK_PACKAGE_NAME);

            // The channel id is read through Utils.getChannelId under key "CHANNEL" and copied
            // into Globals next to the game id.
            mChannelId = Utils.getChannelId(mContext, "CHANNEL");

            Globals.GAME_ID = mGameId;
            Globals.CHANNEL_ID = mChannelId;
            requestBasePermission();
            configInfo = new ConfigInfo();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Receives the results of launchBillingFlow. On OK, every purchase in state PURCHASED goes
        // to payNotify and purchases in other states are skipped. Any other response code,
        // including a user cancel, is only logged.
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (int i = 0; i < list.size(); i++) {
                        Purchase purchase = list.get(i);
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
                            String profileId = accountIdentifiers.getObfuscatedProfileId();
                            payNotify(purchase);
                        }
                    }
                } else {
                    LogUtils.E("onPurchasesUpdated " + billingResult.getDebugMessage());
                }
            }
        };

        // The billing library requires enablePendingPurchases before build. The listener above
        // receives every purchase update for this client.
        billingClient = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        // After a successful setup, owned in-app purchases are queried and only the first one in
        // the list is sent to payNotify. A purchase left unconsumed by an earlier run is thereby
        // reported and consumed at startup. A disconnect is only logged, and no reconnect is
        // attempted here.
        BillingClientStateListener stateListener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LogUtils.E("onBillingSetupFinished billingResult " + billingResult.getResponseCode() + billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> queryPurchases) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && queryPurchases.size() > 0) {
                                Purchase purchase = queryPurchases.get(0);
                                LogUtils.E("purchase " + purchase.toString());
                                payNotify(purchase);
                            }
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogUtils.E("onBillingServiceDisconnected ");
            }
        };
        billingClient.startConnection(stateListener);
    }


    /**
     * Binds FloatViewService with BIND_AUTO_CREATE rather than starting it; mFloatViewService is
     * filled later in onServiceConnected. Nothing happens while a service is already connected.
     * isConnectionService becomes 1 as soon as bindService returns, before the connection arrives.
     */
    private void startService() {
        LogUtils.D("startService");
        LogUtils.D("mContext ===" + mContext);
        if (mFloatViewService == null) {
            try {
                Intent intent = new Intent(mContext, FloatViewService.class);
                mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
                isConnectionService = 1;
            } catch (Exception e) {
                LogUtils.D("startService err" + e.toString());
            }
        }

    }

    /**
     * The same connection object is used by bindService in startService and by unbindService in
     * exit. onServiceConnected hands the service the current mActivity, which onCreate sets before
     * it calls startService.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mFloatViewService = ((FloatViewService.FloatViewServiceBinder) service).getService();
            LogUtils.D("onServiceConnected");
            mFloatViewService.init(mActivity);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            LogUtils.D("onServiceDisconnected");
            mFloatViewService = null;
        }

    };


    /**
     * Needs mActivity, so onCreate must have run first.
     */
    @Override
    public void login() {
        mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
    }

    /**
     * Hides the float ball, wipes cookies and the stored session, tells the LogoutListener,
     * reopens the login screen and clears isInit. If any step in the second block throws, the
     * listener is still told success, but the login screen is not reopened and isInit keeps its
     * value.
     */
    @Override
    public void logout() {
        LogUtils.D("logout");

        try {
            SdkManager.getInstance().hideFloatView(mActivity);
        } catch (Exception e) {
            LogUtils.E("hideFloatView" + e.toString());
        }

        try {
            Utils.removeAllCookie(mActivity);
            SPModel.setLoginStatus(mActivity, false);
            SPModel.setCookies(mActivity, "");
            SPModel.setSessionId(mActivity, "");
            mLogoutListener.onSuccess();
            getInstance().login();
            isInit = false;
        } catch (Exception err) {
            mLogoutListener.onSuccess();
        }
    }

    /**
     * Five conditions must all hold: the bind was issued, the service is connected, isInit is
     * true, the server's float-ball status is "yes", and SPModel marks the user as logged in.
     * Otherwise the call does nothing, and nothing retries it once the service connects.
     */
    @Override
    public void showFloatView(Activity activity) {
        LogUtils.D(" showFloatView ");
        if (isConnectionService == 1 && mFloatViewService != null && isInit && mSdkInitInfo.getBaseInfo().getFloatBallInfo().getStatus().equals("yes") && SPModel.getLoginStatus(activity)) {
            mFloatViewService.showFloat(activity);
        }

    }

    @Override
    public void hideFloatView(Activity activity) {
        LogUtils.D(" hideFloatView ");
        if (mFloatViewService != null) {
            mFloatViewService.hideFloat(activity);
        }
    }

    /**
     * Records the host Activity before binding, because onServiceConnected passes mActivity to the
     * service. It also builds the sign-in client that signInGoogle uses; the last signed-in
     * account is only logged.
     */
    @Override
    public void onCreate(Activity activity) {
        LogUtils.D(" sdkCenter onCreate");
        mActivity = activity;
        startService();

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mActivity);
        LogUtils.D(" sdkCenter onCreate" + account);
    }

    /**
     * Only request code 4000, the code signInGoogle passes to startActivityForResult, is handled.
     * The host must forward its onActivityResult here for sign-in results to arrive.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.D(" sdkCenter onActivityResult");
        //谷歌登陆结果回调
        if (requestCode == 4000) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    @Override
    public void onResume(Activity activity) {
        LogUtils.D(" sdkCenter onResume");
    }

    @Override
    public void onPause(Activity activity) {
        LogUtils.D(" sdkCenter onPause");
    }

    /**
     * Removes the float view from the given activity but leaves the service bound and
     * mFloatViewService set. Only exit unbinds the service.
     */
    @Override
    public void onDestroy(Activity activity) {
        LogUtils.D(" sdkCenter onDestroy");
        if (mFloatViewService != null) {
            mFloatViewService.destroyFloat(activity);
        }
        isInit = false;

    }

    /**
     * Returns the sub-account id stored by getAccountList, not the user uid stored by
     * requestLoginKeyParam. It is "" when the account list came back empty.
     */
    @Override
    public String getUid() {
        return SPModel.getAccountId(mContext);
    }

    @Override
    public String getUserName() {
        return SPModel.getUserName(mContext);
    }

    @Override
    public String getSessionId() {
        return SPModel.getSessionId(mContext);
    }

    @Override
    public int getGameId() {
        return mGameId;
    }


    /**
     * Listeners are stored exactly as given. The flows that fire them call them directly, so each
     * listener a flow uses must be set before that flow starts.
     */
    @Override
    public void setInitListener(InitListener listener) {
        this.mInitListener = listener;
    }

    @Override
    public void setLoginListener(LoginListener listener) {
        this.mLoginListener = listener;
    }

    @Override
    public void setLogoutListener(LogoutListener listener) {
        this.mLogoutListener = listener;
    }

    @Override
    public void setExitGameListener(ExitGameListener listener) {
        this.mExitGameListener = listener;
    }

    @Override
    public void setChangePasswordListener(ChangePasswordListener listener) {
        this.mChangePasswordListener = listener;
    }

    @Override
    public void setPayListener(PayListener listener) {
        this.mPaylistener = listener;
    }

    @Override
    public void setExtraListener(ExtraListener listener) {
        this.mExtraListener = listener;
    }

    /**
     * Exposes an SdkJs bound to mActivity to page scripts under the name "SDK". Call it after
     * onCreate so mActivity is set.
     */
    @Override
    public void addJavaScript(WebView webView) {
        webView.addJavascriptInterface(new SdkJs(mActivity), "SDK");
    }

    public LoginListener getLoginListener() {
        return mLoginListener;
    }

    public LogoutListener getLogoutListener() {
        return mLogoutListener;
    }

    public ExitGameListener getExitGameListener() {
        return mExitGameListener;
    }

    public PayListener getPayListener() {
        return mPaylistener;
    }

    public ChangePasswordListener getChangePasswordListener() {
        return mChangePasswordListener;
    }


    /**
     * Called at the end of a successful init. It is the sub-account fetch that ends in the
     * LoginListener's onSuccess.
     */
    public void showSubsidiaryView() {
        getAccountList();
    }

    /**
     * Fetches the sub-account list and stores the first entry's id as the account id, or "" for an
     * empty list. It then reports login success and checks for a notice; a failed request reports a
     * login error.
     */
    private void getAccountList() {
        LoadingDialog.startDialog(mActivity);
        HttpModel.subsidiaryAccount(mActivity, "list", "", SPModel.getUid(mActivity), "", new CodeDataResult() {
            @Override
            public void onSuccess(String data) {
                LoadingDialog.stopDialog();
                List<SubsidiaryInfo> sublist = JsonUtils.jsonToList(data, SubsidiaryInfo.class);
                String uid = sublist.isEmpty() ? "" : sublist.get(0).getId();
                SPModel.setAccountId(mContext, uid);
                SdkCenter.getInstance().getLoginListener().onSuccess();
                SdkCenter.getInstance().isShowNotice();
            }

            @Override
            public void onError(int code, String message, Exception err) {
                LoadingDialog.stopDialog();
                SdkCenter.getInstance().getLoginListener().onError(message);
            }
        });
    }

    /**
     * Polls login status every CheckloginTime minutes, starting at once. A value of "0" disables
     * polling, and a value that is not a number throws from Integer.valueOf. Each call cancels the
     * timer of the call before and makes a new daemon Timer.
     */
    public void checkLogin() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer(true);
        TimerTask task = new TimerTask() {
            public void run() {
                HttpModel.checkLogin(mContext, new DataResult() {
                    @Override
                    public void onSuccess(String data) {
                        LogUtils.E("========checkLogin" + data);
                        // Any JSONException, such as a missing "data" or "status" key, silently
                        // drops this poll's result and leaves the timer running.
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // Code "1184" ends the session the same way a "logout" status does:
                            // logout runs, the server message is shown and polling stops.
                            if (jsonObject.getString("code").equals("1184")) {
                                logout();
                                ToastUtils.showShortToast(mContext, jsonObject.getString("message"));
                                mTimer.cancel();
                                mTimer = null;
                            } else if (jsonObject.getString("code").equals("0")) {
                                // For code "0", the data field is a JSON string that is parsed
                                // again. "logout" and "close" stop polling, while "idcord",
                                // "phone" and "tips" keep it running, so those dialogs and toasts
                                // can repeat every period. Other statuses and codes are ignored.
                                JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                                if (dataObject.getString("status").equals("logout")) {
                                    logout();
                                    ToastUtils.showShortToast(mContext, dataObject.getString("tips"));
                                    mTimer.cancel();
                                    mTimer = null;
                                } else if (dataObject.getString("status").equals("close")) {
                                    // exit tears down and unbinds the float service and clears
                                    // isInit; the host Activity itself is not finished here.
                                    exit(mActivity);
                                    ToastUtils.showShortToast(mContext, dataObject.getString("tips"));
                                    mTimer.cancel();
                                    mTimer = null;
                                } else if (dataObject.getString("status").equals("idcord")) {
                                    RealNameDialog dialog = new RealNameDialog();
                                    dialog.showDialog(mActivity);
                                    ToastUtils.showShortToast(mContext, dataObject.getString("tips"));
                                } else if (dataObject.getString("status").equals("phone")) {
                                    BindPhoneDialog dialog = new BindPhoneDialog();
                                    dialog.showDialog(mActivity);
                                    ToastUtils.showShortToast(mContext, dataObject.getString("tips"));
                                } else if (dataObject.getString("status").equals("tips")) {
                                    ToastUtils.showShortToast(mContext, dataObject.getString("tips"));
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onError(int code, String message, Exception err) {
                        LogUtils.E("========checkLogin ERROR " + code);
                    }
                });
            }
        };

        if (!configInfo.getCheckloginTime().equals("0")) {
            // The period is minutes times 60000 ms, so "5" gives 300000 ms, and the first run is
            // immediate. Values above 35791 overflow int, and a non-positive period makes schedule
            // throw IllegalArgumentException.
            mTimer.schedule(task, 0, (Integer.valueOf(configInfo.getCheckloginTime()) * 60 * 1000));
        } else {
            // For "0", the new timer is cancelled before anything is scheduled. Because the
            // previous timer was already cancelled above, polling ends entirely.
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 请求基本权限
     */
    private void requestBasePermission() {
        // On API 23 and later the declared list is checked. It is empty here, so checkPermission
        // returns true and the server init starts at once, the same as on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {

            };
            if (!checkPermission(permissions)) {
                //请求权限
                ((Activity) mContext).requestPermissions(permissions, PERMISSION_CODE);
            } else {
                requestLoginKeyParam();
            }
        } else {
            requestLoginKeyParam();
        }
    }

    /**
     * 检查权限申请是否通过
     */

    public boolean checkPermission(String[] permissions) {
        // Returns false at the first permission that is not granted; an empty array returns true.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The host must forward permission results here. Results under other request codes are
     * ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {

        //保留权限通过的
        List<String> grantedPermissionList = new ArrayList<>();
        //保留权限没通过的
        List<String> deniedPermissionList = new ArrayList<>();

        if (requestCode == PERMISSION_CODE) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    grantedPermissionList.add(permissions[i]);
                } else {
                    deniedPermissionList.add(permissions[i]);
                }
            }
            // The server init continues only when there is at least one result and all of them are
            // granted. Any denial, or an empty result array, ends the process through
            // System.exit(0).
            if (grantedPermissionList.size() != 0 && deniedPermissionList.size() == 0) {
                requestLoginKeyParam();
            } else {
                System.exit(0);
            }
        }
    }

    /**
     * 基本权限获取后,请求SDK初始化参数
     */
    private void requestLoginKeyParam() {
        LogUtils.D("---requestLoginKeyParam----");
        HttpModel.initSDK(mContext, new CodeDataResult() {
            @Override
            public void onSuccess(String data) {
                // A null result means the response could not be used. The error text is looked up
                // through mActivity, so onCreate must have run before the response arrives.
                mSdkInitInfo = HttpResultModel.parseSdkInitResult(data);
                if (mSdkInitInfo == null) {
                    mInitListener.onError(ResourceUtils.getStringByString(mActivity, "yyj_sdk_return_data_error_from_server"));
                } else {
                    //初始化成功
                    isInit = true;
                    BaseInfo baseInfo = mSdkInitInfo.getBaseInfo();
                    FloatBallInfo floatBallInfo = baseInfo.getFloatBallInfo();

                    //SDK配置
                    configInfo.setMobileAreaList(mSdkInitInfo.getMobileAreas());
                    // Copies server settings into the static configInfo. Later reads depend on
                    // these values, such as the poll period in checkLogin and the bind check in
                    // realNameAuthentication.
                    configInfo.setFloatBall(floatBallInfo);
                    configInfo.setLoginTypeList(mSdkInitInfo.getLoginTypes());
                    configInfo.setShareTypeList(mSdkInitInfo.getShareTypes());
                    configInfo.setPayTypeList(mSdkInitInfo.getPayTypes());
                    configInfo.setQuickRes(baseInfo.getQuickReg());
                    configInfo.setAutoPass(baseInfo.getAutoPass());
                    configInfo.setNotice(baseInfo.getNotice());
                    configInfo.setBindPhone(baseInfo.getBindPhone());
                    configInfo.setBindAuthentication(baseInfo.getBindAuthentication());
                    configInfo.setAgreement(mSdkInitInfo.getAgreement());
                    configInfo.setPrivacyPolicy(mSdkInitInfo.getPrivacyPolicy());
                    configInfo.setCheckloginTime(baseInfo.getCheckloginTime());
                    configInfo.setNoticeUrl(baseInfo.getNoticeUrl());
                    configInfo.setBindEmail(baseInfo.getBindEmail());


                    // Stores the raw cookie JSON and joins every pair as name=value;&. Any cookie
                    // whose name contains "auth" becomes the session id, and a later match
                    // overwrites an earlier one. For example, cookies a=1 and auth_x=2 give
                    // "a=1;&auth_x=2;&" with session id "2".
                    if (mSdkInitInfo.getCookiesStr() != null && !mSdkInitInfo.getCookiesStr().equals("")) {
                        SPModel.setCookiesStr(mActivity, mSdkInitInfo.getCookiesStr());
                        String cookies = "";
                        List<CookiesInfo> cookiesList = JsonUtils.jsonToList(mSdkInitInfo.getCookiesStr(), CookiesInfo.class);

                        for (CookiesInfo cookiesInfo : cookiesList) {
                            if (cookiesInfo.getName().contains("auth")) {
                                SPModel.setSessionId(mActivity, cookiesInfo.getValue());
                            }
                            cookies = cookies + cookiesInfo.getName() + "=" + cookiesInfo.getValue() + ";&";
                        }
                        SPModel.setCookies(mActivity, cookies);
                    }


                    // A non-empty id card marks this user name as authenticated. An empty one does
                    // not clear a flag set earlier.
                    if (mSdkInitInfo.getUserInfo().getIdCard() != null && !mSdkInitInfo.getUserInfo().getIdCard().equals("")) {
                        SPModel.setAuthentication(mActivity, true, mSdkInitInfo.getUserInfo().getUserName());
                    }

                    // Saves the user's uid and name and sets the login status to true.
                    // showFloatView, realNameAuthentication and test check that status.
                    SPModel.setUid(mActivity, mSdkInitInfo.getUserInfo().getUid());
                    SPModel.setUserName(mActivity, mSdkInitInfo.getUserInfo().getUserName());
                    SPModel.setLoginStatus(mActivity, true);

                    //初始化成功回调
                    mInitListener.onSuccess();
                    // Runs after the InitListener's onSuccess, so init success is reported before
                    // the sub-account request that leads to the LoginListener.
                    getInstance().showSubsidiaryView();
                }
            }

            @Override
            public void onError(int code, String message, Exception err) {
                // A failed init request shows the server message and reports it to the
                // InitListener. isInit and configInfo are left unchanged.
                ToastUtils.showShortToast(mActivity, message);
                mInitListener.onError(message);
            }
        });
    }


    /**
     * Sends the role data under the stored uid with a fixed "1" argument. Only a failure is
     * surfaced, as a toast.
     */
    @Override
    public void uploadRole(String roleId, String roleName, String roleLevel, String serverName) {

        HttpModel.uploadRole(mActivity, SPModel.getUid(mActivity), "1", roleId, roleName, roleLevel, serverName, new CodeMsgResult() {
            @Override
            public void onError(int code, String message, Exception err) {
                ToastUtils.showShortToast(mActivity, message);
            }

            @Override
            public void onSuccess(String data) {
            }
        });
    }


    /**
     * Packs the caller's order fields into a PayInfo and asks the server to create an order; the
     * route is chosen from the response.
     */
    @Override
    public void pay(String server, String role, String goodsId, String goodsName, String money, String cpOrderId, String ext) {
        PayInfo cpInfo = new PayInfo();
        cpInfo.setServer(server);
        cpInfo.setRole(role);
        cpInfo.setGoodsId(goodsId);
        cpInfo.setGoodsName(goodsName);
        cpInfo.setMoney(money);
        cpInfo.setCpOrderId(cpOrderId);
        cpInfo.setExt(ext);

        HttpModel.createOrder(mContext, cpInfo, new CodeDataResult() {
            @Override
            public void onSuccess(String data) {
                LogUtils.E("createOrder ==== " + data);
                JSONObject object = null;
                try {
                    object = new JSONObject(data);
                    // Type "iap" goes to Play Billing with the server's order id and product id.
                    // Any other type opens SdkPayActivity with the original PayInfo. A response
                    // missing type or orderInfo is only logged, and the PayListener hears nothing.
                    String type = object.getString("type");
                    OrderInfo orderInfo = JsonUtils.GsonToBean(object.getString("orderInfo"), OrderInfo.class);
                    if (type.equals("iap")) {
                        googlePay(orderInfo.getOrderId(),orderInfo.getProduct_id());
                    } else {
                        otherPay(cpInfo);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(int code, String message, Exception err) {
                ToastUtils.showShortToast(mActivity, message);
            }
        });

    }

    /**
     * Posts the purchase to the server as JSON holding the purchase's toString text, its signature
     * and the order id. When the server answers, the PayListener gets the returned status and
     * cpOrderId, and then the purchase token is consumed so the item can be bought again. A server
     * error calls onError and skips consumption, so the setup query in init can send the purchase
     * again on a later start.
     */
    private void payNotify(Purchase Purchase){
        LogUtils.E("payNotify " + Purchase.toString());
        AccountIdentifiers accountIdentifiers = Purchase.getAccountIdentifiers();
        String orderId = "";
        if (accountIdentifiers != null){
            orderId = accountIdentifiers.getObfuscatedAccountId();
        }
        String signature = Purchase.getOrderId();
        signature = Purchase.getPackageName();
        signature = Purchase.getPurchaseToken();
        String purchaseState = "" + Purchase.getPurchaseState();
        String purchaseTime = "" + Purchase.getPurchaseTime();
        String skus = Purchase.getSkus().get(0);
        String signature2 = Purchase.getSignature();
        JSONObject object = new JSONObject();
        try {
            object.put("purchase",Purchase.toString());
            object.put("signature",signature2);
            object.put("orderid",orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpModel.payNotify(mContext, object, new CodeDataResult() {
            @Override
            public void onSuccess(String data) {
                LogUtils.E("payNotify ==== " + data);
                String cpOrderId = "";
                String status = "";
                // If a key is missing, the listener still gets onSuccess, with "" for the value
                // that failed and for any value read after it.
                try {
                    JSONObject object = new JSONObject(data);
                     cpOrderId = object.getString("cpOrderId");
                     status = object.getString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The PayListener is told before consumption is even requested, so success can be
                // reported while the token is still unconsumed.
                SdkCenter.getInstance().getPayListener().onSuccess(status, cpOrderId);

                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(Purchase.getPurchaseToken())
                                .build();


                ConsumeResponseListener listener = new ConsumeResponseListener() {

                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
                                @Override
                                public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                                    PurchaseHistoryRecord purchaseHistoryRecord = list.get(0);
                                    String receipt =  purchaseHistoryRecord.getOriginalJson();
                                }
                            });

                        }
                    }
                };

                // consumeAsync reports to the listener above; on OK it only queries purchase
                // history, and the PayListener is not called again.
                billingClient.consumeAsync(consumeParams, listener);


            }

            @Override
            public void onError(int code, String message, Exception err) {
                ToastUtils.showShortToast(mActivity, message);
                getPayListener().onError();
            }
        });
    }

    /**
     * Looks up the product's SkuDetails, then launches the purchase flow from mActivity. The
     * result arrives in the PurchasesUpdatedListener built in init.
     */
    private void googlePay(String orderInfo,String product_id) {
        List<String> skuList = new ArrayList<>();
        skuList.add(product_id);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        LogUtils.E("billingResult " + billingResult.getResponseCode());
                        try {

                            BillingFlowParams billingFlowParams = null;
                            SkuDetails skuDetails = skuDetailsList.get(0);
                            BillingFlowParams.Builder builder =
                                    BillingFlowParams.newBuilder();
                            builder.setObfuscatedProfileId(orderInfo);
                            builder.setObfuscatedAccountId(orderInfo);
                            builder.setSkuDetails(skuDetails);


                            billingFlowParams = builder.build();
                            // An empty detail list, or any other exception while building or
                            // launching the flow, is caught below and only logged; the PayListener
                            // hears nothing.
                            BillingResult billingResult1 = billingClient.launchBillingFlow(mActivity, billingFlowParams);
                            LogUtils.E("billingClient responseCode " + billingResult1.getResponseCode());

                        } catch (Exception err) {
                            LogUtils.E("googlepay " + err.toString() + billingResult.getDebugMessage());
                        }
                    }
                });
    }

    /**
     * Used for every order type other than "iap". The caller's PayInfo, not the server's order, is
     * passed under extra "PAY_INFO".
     */
    private void otherPay(PayInfo cpInfo) {
        Intent intent = new Intent(mActivity, SdkPayActivity.class);
        intent.putExtra("PAY_INFO", cpInfo);
        mActivity.startActivity(intent);
    }

    /**
     * Shows RealNameDialog only when all three hold: the user is logged in, bindAuthentication is
     * set and not "no", and the stored user name is not yet marked authenticated. A logged-out
     * user gets a login prompt toast instead.
     */
    @Override
    public void realNameAuthentication() {
        if (SPModel.getLoginStatus(mActivity)) {
            if (SdkCenter.getInstance().getConfigInfo().getBindAuthentication() != null && !SdkCenter.getInstance().getConfigInfo().getBindAuthentication().equals("no")) {
                if (!SPModel.isAuthentication(mActivity, SPModel.getUserName(mActivity))) {
                    RealNameDialog dialog = new RealNameDialog();
                    dialog.showDialog(mActivity);
                }
            }
        } else {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_login_first"));
        }
    }

    @Override
    public void exitGame(Activity activity) {
        LogUtils.D("exitGame");
        exit(activity);
    }

    /**
     * Opens ExitDialog on mActivity; exitGame instead goes straight to exit.
     */
    @Override
    public void exitDialog() {
        LogUtils.D("exitDialog");
        new ExitDialog().show(mActivity);
    }

    /**
     * Tears down the float view, stops and unbinds the service, then clears isInit. Both branches
     * unbind the same connection, so a second call, or a call made before any bind, makes
     * unbindService throw IllegalArgumentException; the catch logs it and isInit keeps its value.
     */
    private void exit(Activity activity) {
        LogUtils.D("exit");

        try {
            if (mFloatViewService != null) {
                LogUtils.D("exit222");
                mFloatViewService.destroyFloat(activity);
                mFloatViewService.stopSelf();
                mFloatViewService = null;
                mContext.unbindService(mServiceConnection);
                isConnectionService = 0;
            } else {
                LogUtils.D("exit3333");
                mFloatViewService = null;
                mContext.unbindService(mServiceConnection);
                isConnectionService = 0;
            }
            isInit = false;
        } catch (Exception err) {
            LogUtils.D("exit:" + err.toString());
        }
    }

    /**
     * Forwards to SdkManager. This path is separate from onRequestPermissionsResult, which handles
     * this class's own PERMISSION_CODE.
     */
    @Override
    public void requestPermission(int requestCode, String[] permissions, int[] grantResult) {
        SdkManager.getInstance().requestPermission(requestCode, permissions, grantResult);
    }

    /**
     * Returns the static config, which is null when init could not read the package info.
     */
    @Override
    public ConfigInfo getConfigInfo() {
        return configInfo;
    }

    /**
     * Opens DebugDialog only for a logged-in user; otherwise it shows the same login prompt as
     * realNameAuthentication.
     */
    @Override
    public void test() {
        if (SPModel.getLoginStatus(mActivity)) {
            DebugDialog debugDialog = new DebugDialog();
            debugDialog.showDialog(mActivity);
        } else {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_login_first"));
        }
    }

    /**
     * Asks the server whether to show the coupon popup for the stored uid. dumpUrl and yhqPopupPic
     * are saved before the showpopup check, and only "true" posts tag "100". A parse failure or
     * request error shows nothing.
     */
    public void isShowCoupon() {
        HttpModel.checkYhq(mActivity, SPModel.getUid(mContext), new CodeDataResult() {
            @Override
            public void onSuccess(String data) {
                LoadingDialog.stopDialog();
                try {
                    JSONObject dataInfo = new JSONObject(data);
                    String status = dataInfo.getString("showpopup");
                    dumpUrl = dataInfo.getString("dumpUrl");
                    yhqPopupPic = dataInfo.getString("yhqPopupPic");
                    if (status.equals("true")) {
                        Message msg = Message.obtain();
                        msg.obj = "100";
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String message, Exception err) {

            }
        });
    }

    /**
     * Called after sub-accounts load. Non-empty content is kept in noticeContent and tag "200" is
     * posted, so the dialog opens on mHandler's thread. Empty content, a parse failure or a
     * request error shows nothing.
     */
    public void isShowNotice() {
        HttpModel.isShowNotice(mActivity, SPModel.getUid(mContext), new CodeDataResult() {
            @Override
            public void onSuccess(String data) {
                LoadingDialog.stopDialog();
                try {
                    JSONObject dataInfo = new JSONObject(data);
                    noticeContent = dataInfo.getString("content");
                    if (!noticeContent.equals("") && noticeContent != null) {
                        Message msg = Message.obtain();
                        msg.obj = "200";
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String message, Exception err) {

            }
        });
    }

    /**
     * Runs from mHandler. Constructing the dialog with the activity and the stored text is the
     * only step here, and the instance is kept in noticeTipDialog.
     */
    public void showNoticeTipDialog() {
        noticeTipDialog = new NoticeTipDialog(mActivity, noticeContent);
    }

    /**
     * Runs from mHandler with the URL and picture saved by isShowCoupon; the instance is kept in
     * couponTipDialog.
     */
    public void showCunponDialog() {
        couponTipDialog = new CouponTipDialog(mActivity, dumpUrl, yhqPopupPic);
    }

    /**
     * Sets LogUtils.sDebug, which is separate from LogUtils.showBack set by the debug_logcat
     * meta-data in init.
     */
    @Override
    public void setDebug(boolean e) {
        LogUtils.sDebug = e;
    }

    /**
     * This getter and the three after it read per-user data that SPModel keys by the stored user
     * name.
     */
    public boolean getAuthentication() {
        return SPModel.isAuthentication(mActivity, SPModel.getUserName(mContext));
    }

    public String getRealName() {
        return SPModel.getRealName(mActivity, SPModel.getUserName(mContext));
    }

    public String getIDCard() {
        return SPModel.getIDCard(mActivity, SPModel.getUserName(mContext));
    }

    public String getAge() {
        return SPModel.getAge(mActivity, SPModel.getUserName(mContext));
    }

    /**
     * Needs the client built in onCreate. The result comes back through the host's
     * onActivityResult with request code 4000.
     */
    public void signInGoogle(){
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        mActivity.startActivityForResult(signInIntent, 4000);
    }

    /**
     * getResult throws ApiException when sign-in fails, and its status code is logged. On success
     * the account is fetched, but only a log line is written.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            LogUtils.E("signInResult:success code");

        } catch (ApiException e) {
            LogUtils.E("signInResult:failed code=" + e.getStatusCode());
        }
    }

}
