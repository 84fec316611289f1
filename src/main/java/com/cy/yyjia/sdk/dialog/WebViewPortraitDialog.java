/*
 * Shows a web page in a dialog fragment that fills the screen height and 85% of its width,
 * anchored to the left, with exit, refresh and four tab buttons. The starting URL is kept in the
 * arguments Bundle and read back in onCreateView. initView finds the views, exposes an SdkJs
 * object to page scripts as "SDK", configures the WebView, wires the tabs and loads the starting
 * page. Tab clicks highlight the chosen tab through allTvSetting and load that tab's URL through
 * initData, which syncs saved cookies for the URL first. Two back-key events within 500 ms walk
 * back through the page history, or close the dialog when there is none. A navigation containing
 * "op=logout" posts a message to mHandler, which logs out through SdkCenter, notifies the
 * change-password listener and dismisses.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.js.SdkJs;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.Utils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebViewPortraitDialog extends DialogFragment {
    private Activity mActivity;
    private WebView webView;
    private TextView tvWode, tvYouxi, tvFuli, tvHotGame;
    private ImageView ivExit;
    private String webUrl;
    private ImageView ivRefresh;
    /**
     * Time in milliseconds of the back-key event that opened the current 500 ms window. Its
     * starting value of 0 makes the first back event only open a window.
     */
    private long mKeyDownTime = 0;

    public WebViewPortraitDialog() {
    }

    /**
     * This sets no arguments Bundle, so onCreateView finds no URL to read back and webUrl stays
     * null.
     */
    public WebViewPortraitDialog(Activity activity) {
        this.mActivity = activity;

    }

    /**
     * The URL goes into the arguments under "webUrl" so that it survives re-creation through the
     * empty constructor.
     */
    public WebViewPortraitDialog(Activity activity, String webUrl) {
        this.mActivity = activity;
        this.webUrl = webUrl;
        Bundle args = new Bundle();
        args.putString("webUrl", webUrl);
        setArguments(args);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is re-read here because a re-created fragment never ran the constructors
        // that set it.
        mActivity = getActivity();
        if (getArguments() != null) {
            webUrl = getArguments().getString("webUrl");
        }
        View view = inflater.inflate(ResourceUtils.getIdByLayout(mActivity, inflateLayoutName()), null);
        initView(view);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only back-key events reach the timing check; every other key is passed on at
                // once.
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                // Down and up events of the back key both count. For example, an event at t=2000
                // records 2000, and one at t=2300 is 300 ms later, so it calls onKeyDown, which
                // goes back one page.
                if ((System.currentTimeMillis() - mKeyDownTime) > 500) {
                    mKeyDownTime = System.currentTimeMillis();
                } else {
                    onKeyDown();
                }
                // Returning false leaves the event to the dialog's default handling as well.
                return false;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Above HONEYCOMB and below KITKAT, the bars are hidden. KITKAT and later add immersive
        // sticky mode so they hide again after a swipe. HONEYCOMB and older get no flags.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        getDialog().setCancelable(true);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.height = (int) (display.getHeight() * 1.0); // 高度设置为屏幕的1.0
        // On a 1080×1920 display, this gives a height of 1920 and a width of (int)(1080 × 0.85) =
        // 918.
        lp.width = (int) (display.getWidth() * 0.85); // 宽度设置为屏幕的0.85
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.gravity = Gravity.LEFT; //  left gravity
        getDialog().getWindow().setAttributes(lp);
    }


    /**
     * All views must be found before the listeners and WebView setup below use them. initData runs
     * last so that the first page loads with the client, settings and bridge already in place.
     */
    protected void initView(View view) {
        tvWode = view.findViewById(ResourceUtils.getIdById(mActivity, "tv_webview_wode"));
        webView = view.findViewById(ResourceUtils.getIdById(mActivity, "web_view"));
        tvYouxi = view.findViewById(ResourceUtils.getIdById(mActivity, "tv_webview_youxi"));
        tvFuli = view.findViewById(ResourceUtils.getIdById(mActivity, "tv_webview_fuli"));
        tvHotGame = view.findViewById(ResourceUtils.getIdById(mActivity, "tv_webview_hotgame"));
        ivExit = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_exit"));
        ivRefresh = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_refresh"));
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh always reloads the starting webUrl, even after a tab has loaded a
                // different page.
                initData(webUrl);
            }
        });
        ivExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        SdkJs sdkJs = new SdkJs(mActivity, this);
        // The bridge is registered before the first load so that scripts on the starting page can
        // reach it.
        webView.addJavascriptInterface(sdkJs, "SDK");
        initWebView();
        initListener();
        initData(webUrl);

    }

    /**
     * Each tab passes itself first to allTvSetting to become the highlighted one, then loads its
     * own url value through initData.
     */
    private void initListener() {
        tvWode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allTvSetting(tvWode, tvYouxi, tvFuli, tvHotGame);
                String url = "";
                initData(url);
            }
        });

        tvYouxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allTvSetting(tvYouxi, tvWode, tvFuli, tvHotGame);
                String url = "";
                initData(url);
            }
        });
        tvFuli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allTvSetting(tvFuli, tvWode, tvYouxi, tvHotGame);
                String url = "";
                initData(url);
            }
        });
        tvHotGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allTvSetting(tvHotGame, tvWode, tvYouxi, tvFuli);
                String url = "";
                initData(url);
            }
        });
    }

    /**
     * Cookies are synced for the URL actually being loaded, not for webUrl, and before loadUrl so
     * that the request carries them.
     */
    private void initData(String url) {
        String cookies = SPModel.getCookies(mActivity);
        Utils.synCookies(mActivity, url, cookies);
        webView.loadUrl(url);
    }


    /**
     * webview中加载webview网页的形式
     */
    private void initWebView() {

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.E("----web view  url----:" + url);
                // A logout URL only posts a message; loading continues to the origin check below,
                // and the logout runs later on the handler's thread.
                if (url.indexOf("op=logout") != -1) {
                    Message message = mHandler.obtainMessage();
                    message.what = 9001;
                    mHandler.sendMessage(message);
                }
                // The comparison is always against the starting webUrl, whichever tab page is
                // showing.
                if (!Utils.isSameOrigin(url, webUrl)) {
                    // Pages of other sites open outside, away from the script bridge.
                    Utils.startThirdPartyApp(mActivity, url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }


            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                // Every finished page, from a tab, refresh or a link, closes the shared loading
                // dialog.
                LoadingDialog.stopDialog();
                super.onPageFinished(webView, s);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
        });
        WebSettings ws = webView.getSettings();
        ws.setAllowFileAccess(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setSupportZoom(false);
        ws.setBuiltInZoomControls(true);
        ws.setUseWideViewPort(true);
        ws.setSupportMultipleWindows(false);
        ws.setAppCacheEnabled(true);
        ws.setDomStorageEnabled(true);


        // Page scripts can call the "SDK" interface only while JavaScript is enabled.
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);

        ws.setGeolocationEnabled(true);
        ws.setAppCacheMaxSize(Long.MAX_VALUE);

        // 插件
        ws.setPluginState(WebSettings.PluginState.ON_DEMAND);
    }

    /**
     * This handler is bound to the looper of the thread that builds the fragment, so the logout
     * and dismiss run after the WebView callback has returned.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 9001) {
                SdkCenter.getInstance().logout();
                SdkCenter.getInstance().getChangePasswordListener().onSuccess();
                dismiss();
            }
        }
    };


    public void showDialog(Activity activity) {
        // commitAllowingStateLoss lets this run even after the activity saved its state, where
        // show() would throw. The instance's toString() serves as its tag.
        activity.getFragmentManager().beginTransaction()
                .add(this, toString())
                .commitAllowingStateLoss();
    }

    public void showDialog(FragmentManager manager) {
        show(manager, toString());
    }

    public void dismissDialog() {
        // getDialog() is null when no dialog exists yet or it is already gone; dismiss is skipped
        // then.
        if (getDialog() != null) {
            dismiss();
        }
    }

    /**
     * The key listener calls this after two back events within 500 ms.
     */
    public void onKeyDown() {
        goBack();
    }

    private void goBack() {
        // This steps back one page while there is history, and dismisses the dialog only once
        // there is none left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            dismissDialog();
        }
    }

    private void setTvSetting(TextView textView, boolean isSelected, int color) {
        // color is a resource id, resolved here to a color value. The selected state lets selector
        // backgrounds in the layout react as well.
        textView.setTextColor(mActivity.getResources().getColor(color));
        textView.setSelected(isSelected);
    }

    private void allTvSetting(TextView textView1, TextView textView2, TextView textView3, TextView textView4) {
        // The first argument becomes the selected tab with the highlight color; the other three
        // are unselected and white.
        setTvSetting(textView1, true, ResourceUtils.getIdByColor(mActivity, "yyj_sdk_webview_text_selected"));
        setTvSetting(textView2, false, ResourceUtils.getIdByColor(mActivity, "white"));
        setTvSetting(textView3, false, ResourceUtils.getIdByColor(mActivity, "white"));
        setTvSetting(textView4, false, ResourceUtils.getIdByColor(mActivity, "white"));
    }

    private String inflateLayoutName() {
        return "yyj_sdk_portrait_web_view";
    }
}
