/*
 * Shows a web page in a dialog fragment that fills the screen height and 60% of its width,
 * anchored to the left, with exit and refresh buttons. The URL is stored in the arguments Bundle
 * so that onCreateView can read it back even when the fragment is re-created through the empty
 * constructor. onCreateView inflates the layout, and initView wires the buttons, exposes an SdkJs
 * object to page scripts as "SDK", configures the WebView and loads the page after syncing saved
 * cookies. A navigation containing "op=logout" posts a message to mHandler, which logs out through
 * SdkCenter, notifies the change-password listener and dismisses. onResume reapplies the
 * fullscreen flags and window size on every resume.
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

public class WebViewDialog extends DialogFragment {
    private Activity mActivity;
    private WebView webView;
    private String webUrl;
    private ImageView ivExit;
    private ImageView ivRefresh;
    /**
     * Time in milliseconds of the key event that opened the current 500 ms window. It starts at 0,
     * so the first event's time difference is always above 500 and it only opens a window.
     */
    private long mKeyDownTime = 0;

    /**
     * The framework re-creates the fragment through this constructor, so after re-creation the URL
     * comes only from the arguments.
     */
    public WebViewDialog() {
    }

    /**
     * The URL also goes into the arguments under "webUrl", because only the arguments survive
     * re-creation; onCreateView reads it from there.
     */
    public WebViewDialog(Activity activity, String webUrl) {
        mActivity = activity;
        this.webUrl = webUrl;
        Bundle args = new Bundle();
        args.putString("webUrl", webUrl);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is re-read here because a re-created fragment never ran the two-argument
        // constructor.
        mActivity = getActivity();
        if (getArguments() != null) {
            webUrl = getArguments().getString("webUrl");
        }
        View view = inflater.inflate(ResourceUtils.getIdByLayout(mActivity, inflateLayoutName()), null);
        initView(view);
        // A window feature must be requested before content is set on the dialog, which
        // DialogFragment does after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // This listener does not filter by key code or action, so down and up events all
                // count. For example, an event at t=1000 sees 1000 − 0 > 500 and records 1000; an
                // event at t=1300 sees 300 and calls onKeyDown.
                if ((System.currentTimeMillis() - mKeyDownTime) > 500) {
                    mKeyDownTime = System.currentTimeMillis();
                } else {
                    onKeyDown();
                }
                // Returning false passes every event on to the dialog's default key handling.
                return false;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Above HONEYCOMB and below KITKAT, the status and navigation bars are hidden. KITKAT and
        // later add immersive sticky mode so the bars hide again after a swipe. HONEYCOMB and
        // older get no flags.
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
        // On a 1080×1920 display, this gives a height of 1920 and a width of (int)(1080 × 0.6) =
        // 648.
        lp.height = (int) (display.getHeight() * 1.0); // 高度设置为屏幕的1.0
        lp.width = (int) (display.getWidth() * 0.6); // 宽度设置为屏幕的0.6
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.gravity = Gravity.LEFT; //  left gravity
        getDialog().getWindow().setAttributes(lp);
    }

    protected void initView(View view) {
        ivExit = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_exit"));
        ivRefresh = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_refresh"));

        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh loads webUrl from the start with its cookies synced again; it does not
                // reload the page currently shown.
                initData();
            }
        });
        ivExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        webView = view.findViewById(ResourceUtils.getIdById(mActivity, "web_view"));
        SdkJs sdkJs = new SdkJs(mActivity, this);
        // The bridge is registered before the first loadUrl so that scripts on the first page can
        // already reach it.
        webView.addJavascriptInterface(sdkJs, "SDK");
        initWebView();

        initData();

    }

    private void initData() {
        // Cookies are synced before loadUrl so that the first request for webUrl carries them.
        String cookies = SPModel.getCookies(mActivity);
        Utils.synCookies(mActivity, webUrl, cookies);
        webView.loadUrl(webUrl);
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
                // Every finished page closes the shared loading dialog, including pages loaded by
                // refresh.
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
     * This handler is bound to the looper of the thread that builds the fragment. The logout,
     * listener call and dismiss therefore run after shouldOverrideUrlLoading has returned.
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


    private String inflateLayoutName() {
        return "yyj_sdk_activity_web_view";
    }


    /**
     * This does nothing here; it is the hook the key listener calls when two key events land
     * within 500 ms.
     */
    public void onKeyDown() {
    }

    /**
     * This steps back through the WebView history while there is any, and dismisses the dialog
     * once there is none.
     */
    private void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            dismissDialog();
        }
    }
}
