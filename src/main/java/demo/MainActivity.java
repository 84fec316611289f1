/*
 * Runs the game engine (GameEngine) inside this activity and bridges game requests to ad,
 * analytics, vibration and dialog code. onCreate goes fullscreen, shows a splash, fills the
 * ad-name-to-slot-id map, registers SdkManager listeners and then initialises SdkManager. Only its
 * init success callback calls initEngine, which builds the engine, sets the content view, adds the
 * game view and sets isLoad. The static onCallFromJavascript dispatches on a type string through
 * the static app field. Reward-ad results return to the game as window.* calls through
 * ConchJNI.RunJS, and lifecycle events reach the engine only once isLoad is true.
 */
package demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.listener.ChangePasswordListener;
import com.cy.yyjia.sdk.listener.ExitGameListener;
import com.cy.yyjia.sdk.listener.InitListener;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.listener.LogoutListener;
import com.cy.yyjia.sdk.listener.PayListener;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.jallalor.zmjl.je.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.browser.ConchJNI;
import layaair.game.config.config;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    public static final int AR_CHECK_UPDATE = 1;
    private IPlugin mPlugin = null;
    private IPluginRuntimeProxy mProxy = null;
    /**
     * Set to this in onCreate, as is app; both are static so the static onCallFromJavascript and
     * anonymous callbacks can reach the activity.
     */
    private static MainActivity mActivity;

    private GMSettingConfigCallback gmSettingConfigCallback;
    private TTRewardVideoAd ttRewardVideoAd;
    private Map<String, TTRewardVideoAd> mMap;
    /**
     * Maps ad names sent by the game to reward slot ids; loadRewardAd falls back to the default
     * entry for unknown names.
     */
    private Map<String, String> mAdIdMap;

    /**
     * Static and set in onCreate; onCallFromJavascript vibrates through it, so those calls need
     * onCreate to have run first.
     */
    public static Vibrator vibrator;


    private static MyApplication myApplication;


    public static FrameLayout gameContainer;
    public static SplashDialog mSplashDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // API 12 to 18 get fullscreen with hidden navigation, which the system clears on the first
        // touch; API 19 and up add IMMERSIVE_STICKY, so swiped-in bars hide again by themselves.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // immersive sticky, fullscreen, hidden navigation
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
        // requestFeature must run before any content is set, which happens later in initEngine;
        // calling it after setContentView throws AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        JSBridge.mMainActivity = this;

        // The splash is shown before SDK init and engine start, and is kept in a static field.
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.showSplash();

        app = this;
        mActivity = this;
        mMap = new HashMap<>();



        mAdIdMap = new HashMap<>();
        // Key default is the fallback slot for names missing from the map.
        mAdIdMap.put("default", "102348752");

        mAdIdMap.put("cflb", "102348852");
        mAdIdMap.put("ztq", "102349470");
        mAdIdMap.put("jbsd", "102349767");
        mAdIdMap.put("zssd", "102349189");
        mAdIdMap.put("bxsd", "102349190");
        mAdIdMap.put("mrsd", "102348855");
        mAdIdMap.put("tglb", "102349328");
        mAdIdMap.put("xszl", "102348952");
        mAdIdMap.put("lxjlfb", "102348955");
        mAdIdMap.put("mmls", "102349192");
        mAdIdMap.put("mhdbj", "102348956");
        mAdIdMap.put("thzslb", "102349768");
        mAdIdMap.put("zdkd", "102349471");
        mAdIdMap.put("zy", "102350477");
        mAdIdMap.put("xszbsd", "102349082");



        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // If the mediation config is already loaded this only logs; otherwise the callback is
        // registered and kept in a field so onDestroy can unregister it.
        if (GMMediationAdSdk.configLoadSuccess()) {
            Log.e("csjconfig", "1111");
        } else {
            gmSettingConfigCallback = new GMSettingConfigCallback() {

                @Override
                public void configLoad() {
                    Log.e("csjconfig", "2222");
                }
            };
            GMMediationAdSdk.registerConfigCallback(gmSettingConfigCallback);
        }

        // The game engine starts only from this success callback; on error a toast shows the
        // message, initEngine never runs and isLoad stays false.
        SdkManager.getInstance().setInitListener(new InitListener() {
            @Override
            public void onSuccess() {
                // runOnUiThread keeps initEngine's view work on the main thread, whichever thread
                // delivers the callback.
                runOnUiThread(new java.lang.Runnable() {
                    @Override
                    public void run() {
                        initEngine();
                    }
                });
            }

            @Override
            public void onError(final String msg) {
                runOnUiThread(new java.lang.Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        SdkManager.getInstance().setLoginListener(new LoginListener() {
            @Override
            public void onSuccess() {
                // A successful login is followed straight away by a real-name authentication
                // request.
                SdkManager.getInstance().realNameAuthentication();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(String s) {

            }
        });
        SdkManager.getInstance().setPayListener(new PayListener() {
            @Override
            public void onSuccess(String status, String orderId) {
                LogUtils.E("---status----:" + status);
            }

            @Override
            public void onError() {
                LogUtils.E("---onError----:");
            }

            @Override
            public void onCancel() {
                LogUtils.E("---onCancel----:");
            }
        });
        SdkManager.getInstance().setLogoutListener(new LogoutListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onError() {

            }

            @Override
            public void onSuccess() {
            }
        });

        SdkManager.getInstance().setExitGameListener(new ExitGameListener() {
            @Override
            public void onSuccess() {
                // A confirmed exit from the SDK finishes this activity.
                MainActivity.this.finish();
            }

            @Override
            public void onCancel() {

            }
        });

        SdkManager.getInstance().setChangePasswordListener(new ChangePasswordListener() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess() {

            }
        });

        myApplication = (MyApplication)getApplication();

        // Debug logging is switched on, and init is called only after every listener above has
        // been registered.
        SdkManager.getInstance().setDebug(true);
        LogUtils.E("activity onCreate");
        SdkManager.getInstance().init(mActivity);
        SdkManager.getInstance().onCreate(mActivity);



    }

    public void initEngine() {
        // The runtime proxy and options are set before game_plugin_init, and the view is fetched
        // after it.
        mProxy = new RuntimeProxy(this);
        mPlugin = new GameEngine(this);
        mPlugin.game_plugin_set_runtime_proxy(mProxy);
        mPlugin.game_plugin_set_option("localize", "true");

        mPlugin.game_plugin_set_option("gameUrl", "http://stand.alone.version/index.js");
        mPlugin.game_plugin_init(3);


        View view = (View)mPlugin.game_plugin_get_view();

        // setContentView sets the game layout under the splash dialog; the game view is added to
        // game_container afterwards.
        setContentView(R.layout.game_content);
        // findViewById works only now that setContentView has placed game_content; before it these
        // lookups would return null.
        gameContainer = this.findViewById(R.id.game_container);
        ImageView btnPrivacy = this.findViewById(R.id.btn_privacy);
        // The privacy button is hidden but still wired, so making it visible is enough to let it
        // open showPrivacy.
        btnPrivacy.setVisibility(View.GONE);
        btnPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPrivacy();

            }
        });
        gameContainer.addView(view);
        // Set last so onPause, onResume and onDestroy forward to mPlugin only once the engine and
        // its view exist.
        isLoad = true;
    }

    /**
     * Type 2 opens the AgreeDialog straight on its showYinsi text, and its back button just closes
     * it.
     */
    private void showPrivacy() {
        new AgreeDialog(app, 2).showDialog(app);
    }

    /**
     * Same instance as mActivity; the static methods and reward callbacks use this one.
     */
    private static MainActivity app;
    boolean isLoad = false;
    boolean isExit = false;

    /**
     * Returns true without checking when the engine config turns network checks off; otherwise it
     * returns false if there is no active network, or if that network is not available or not
     * connected.
     */
    public boolean isOpenNetwork(Context context) {
        if(!config.GetInstance().m_bCheckNetwork)
            return true;
        ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connManager.getActiveNetworkInfo() == null || !connManager.getActiveNetworkInfo().isAvailable() || !connManager.getActiveNetworkInfo().isConnected())
            return false;
        else
            return true;
    }


    /**
     * Asks whether to open network settings. Yes starts the settings screen for a result with
     * p_nType as the request code; no cancels the dialog and finishes the activity. Touches
     * outside the dialog do not close it.
     */
    public void settingNetwork(final Context context,final  int p_nType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("连接失败，请检查网络或与开发商联系").setMessage("是否对网络进行设置?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    String sdkVersion = android.os.Build.VERSION.SDK;
                    Intent intent;
                    // Build.VERSION.SDK is the API level as a string. Above 10 the public
                    // wireless-settings action is used; otherwise the settings component is named
                    // directly. Any failure, such as a missing screen, is only printed.
                    if(Integer.valueOf(sdkVersion) > Build.VERSION_CODES.GINGERBREAD_MR1)
                    {
                        intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                    }
                    else
                    {
                        intent = new Intent();
                        ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                        intent.setComponent(comp);
                        intent.setAction("android.intent.action.VIEW");
                    }
                    ((Activity)context).startActivityForResult(intent, p_nType);
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                ((Activity)context).finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // mPlugin is null until initEngine runs, so isLoad guards each forward.
        if (isLoad)
            mPlugin.game_plugin_onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (isLoad)
            mPlugin.game_plugin_onResume();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isLoad) {
            mPlugin.game_plugin_onDestory();
        }
        // Non-null only when onCreate had to register the callback.
        if (gmSettingConfigCallback != null) {
            GMMediationAdSdk.unregisterConfigCallback(gmSettingConfigCallback);
        }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode,  event);
    }

    /**
     * Each call builds a new GMRewardAd, loads it and shows it as soon as it loads; no ad is kept
     * for later. Example: loadRewardAd("zy") uses that key's slot, while loadRewardAd("abc") or a
     * null name finds no entry and uses the default slot.
     */
    public void loadRewardAd(String adName) {

        if (mAdIdMap.get(adName) == null) {
            adName = "default";
        }
        Log.e("csjrewardid", mAdIdMap.get(adName));
        final GMRewardAd mttRewardAd = new GMRewardAd(this, mAdIdMap.get(adName));


        // Custom data, mute, zero volume, reward name, amount 3 and a fixed user id are passed to
        // the slot for every ad.
        Map<String, String> extra = new HashMap<>();
        extra.put("pangle", "pangle media_extra");
        GMAdSlotRewardVideo adSlot = new GMAdSlotRewardVideo.Builder()

                .setMuted(true)
                .setVolume(0)
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setCustomData(extra)
                .setRewardName("金币")
                .setRewardAmount(3)
                .setUserID("user123")
                .setOrientation(1)
                .build();
        mttRewardAd.loadAd(adSlot, new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoAdLoad() {
                // The listener is attached before showRewardAd, so show, reward and close events
                // are caught.
                mttRewardAd.setRewardAdListener(
                    new GMRewardedAdListener() {
                        @Override
                        public void onRewardedAdShow() {
                        }
                        @Override
                        public void onRewardClick() {
                        }

                        @Override
                        public void onRewardedAdClosed() {
                            // Each ad is destroyed after close, show failure or load failure,
                            // since a new one is built per request.
                            mttRewardAd.destroy();
                        }
                        @Override
                        public void onRewardVerify(RewardItem rewardItem) {
                            // The game's success callback runs first; the first verification ever
                            // also sends a one-off AppLog event.
                            ConchJNI.RunJS("window.videoCallBack()");

                            SharedPreferences sp = app.getApplicationContext().getSharedPreferences("userreward", Context.MODE_PRIVATE);
                            boolean isReward = sp.getBoolean("userreward", false);

                            // Example: on the first rewarded view userreward is false, so the
                            // event is sent and the flag set; later views find true and skip it.
                            // The flag lives in its own preferences file.
                            if (!isReward) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("origin_event", "首次看完视频");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                app.onEventObjectCsj("game_addiction",jsonObject);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putBoolean("userreward",true);
                                editor.apply();
                            }

                        }
                        @Override
                        public void onVideoComplete() {
                        }


                        @Override
                        public void onVideoError() {
                        Log.e("csjrewarde","==333");
                            // Video errors and show failures both report failure to the game and
                            // skips report cancel; a load failure below also reports failure.
                            ConchJNI.RunJS("window.videoCallBackFail()");
                        }
                        @Override
                        public void onSkippedVideo() {
                            Log.e("csjrewarde","==444");
                            ConchJNI.RunJS("window.videoCallBackCancel()");
                        }
                        @Override
                        public void onRewardedAdShowFail(AdError adError) {
                        Log.e("csjrewarde", adError.code + "==22" + adError.message);
                            ConchJNI.RunJS("window.videoCallBackFail()");
                            mttRewardAd.destroy();

                        }
                    });


                // Shown through the static app activity as soon as loading succeeds.
                mttRewardAd.showRewardAd(app);
            }
            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                Log.e("csjrewarde", adError.code + "==" + adError.message);
                ConchJNI.RunJS("window.videoCallBackFail()");
                mttRewardAd.destroy();
            }
        });

    }

    /**
     * mMap is never filled here, so this always goes to loadRewardAd, which shows the ad once it
     * loads.
     */
    public void showRewardAd(String adName) {
        if (mMap.get(adName) != null) {
            mMap.get(adName).showRewardVideoAd(app);
        } else {
            loadRewardAd(adName);
        }
    }

    /**
     * Static entry point keyed by type. It relies on app and vibrator being set in onCreate, and a
     * null type throws at the first equals. Types that match no branch do nothing.
     */
    public static void onCallFromJavascript(String type,String msg) {
        Log.e("5","==============从javascript调2用："+type + "___" + msg);

       // language and testmode answer with fixed values through window callbacks.
       if(type.equals("language")){
           ConchJNI.RunJS("window.languageCallBack(\"zh\")");
       }
        else if(type.equals("testmode")){
           ConchJNI.RunJS("window.testmodeCallBack(\"no\")");
       }
        else if(type.equals("sendEvent")){


           // msg is split on underscores into an event name and an event type, with 0000 as the
           // type when none is given. Example: 201_5 gives [201, 5], while 201 and 201_ both give
           // [201, 0000], since split drops trailing empty strings.
           String[] s=null;
           if(msg!=null) {
               s = msg.split("_");
               if (s.length < 2 || s[1] == null) {
                   s = new String[]{s[0], "0000"};
               }

               // Event 201 reports a registration to GameReportHelper only the first time, guarded
               // by the userregister preference.
               if (s[0].equals("201")) {
                   SharedPreferences userregister = app.getApplicationContext().getSharedPreferences("userregister", Context.MODE_PRIVATE);
                   boolean isRegister = userregister.getBoolean("userregister", false);

                   if (!isRegister) {
                       SharedPreferences.Editor editor = userregister.edit();
                       editor.putBoolean("userregister", true);
                       editor.apply();

                       GameReportHelper.onEventRegister(MyApplication.getChannel(), true);

                   }
               }

               // Every non-null msg goes to AppLog under its first part with eventTypes set, then
               // in full to MobclickAgent with type game; a null msg sends neither.
               JSONObject jsonObject = new JSONObject();

               try {
                   jsonObject.put("eventTypes", s[1]);
                   app.onEventObjectCsj(s[0], jsonObject);
               } catch (JSONException e) {
                   e.printStackTrace();
               }

           }


           if(msg!=null) {
               Map<String, Object> m = new HashMap<>();
               m.put("type", "game");
               app.onEventObject(msg, m);
           }

        } else if("interst".equals(type)){

        } else if("reward".equals(type)){

            // The purchase event is reported before the ad loads, with msg as the ad name for
            // both.
            GameReportHelper.onEventPurchase("rewardvideo",msg,"008",1,MyApplication.getChannel(),"¥",true,1);

            app.loadRewardAd(msg);

        } else if("banner".equals(type)||"bigbanner".equals(type)){

        } else if("shake".equals(type)){
            // Vibration lengths in milliseconds: shake 30, short 60, shakelong 80.
            vibrator.vibrate(30);

        } else if("short".equals(type)){
            vibrator.vibrate(60);

        } else if("hidebanner".equals(type)){

        } else if("shakelong".equals(type)){
            vibrator.vibrate(80);

        } else if("navite".equals(type)||"naviteclose".equals(type)){


        } else if("showAgeTip".equals(type)){
            // The age-tip and privacy dialogs are created with app as context and shown on it.
            new AgeDialog(app).showDialog(app);
        } else if("privacy".equals(type)){
            new AgreeDialog(app, 2).showDialog(app);
        }
    }


    /**
     * Sends a MobclickAgent event with the activity as context.
     */
    private void onEventObject(String event, Map<String,Object> attributes){
        Log.e("=======onEventObject",event);
        MobclickAgent.onEventObject(app,event,attributes);
    }

    /**
     * Sends an AppLog v3 event with the given JSON attributes.
     */
    private void onEventObjectCsj(String event, JSONObject attributes){
        Log.e("=======onEventObjectCsj",event);
        AppLog.onEventV3(event,attributes);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
