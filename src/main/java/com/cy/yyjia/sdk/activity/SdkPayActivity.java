package com.cy.yyjia.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.cy.yyjia.sdk.bean.PayInfo;
import com.cy.yyjia.sdk.constants.Globals;
import com.cy.yyjia.sdk.constants.HttpConstants;
import com.cy.yyjia.sdk.js.SdkJs;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.tencent.smtt.sdk.WebView;

/**
 * The server's pay page for an order that is not a Google in-app item (extra "PAY_INFO"). The
 * page reports the outcome through the script bridge "SDK" (payCompletion), which finishes this
 * activity.
 */
public class SdkPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to come before setContentView; requesting a window feature after the content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The PAY_INFO extra is required. Without it, payInfo is null and the getters below throw.
        PayInfo payInfo = (PayInfo) getIntent().getSerializableExtra("PAY_INFO");
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // The page calls this bridge by the name "SDK", so renaming it cuts off payCompletion.
        webView.addJavascriptInterface(new SdkJs(this), "SDK");
        // The timestamp is in whole seconds, for example 1700000000123 ms becomes "1700000000".
        String params = HttpModel.getPayParams(this, Globals.GAME_ID + "", SPModel.getAccountId(this), System.currentTimeMillis() / 1000 + "",
                payInfo.getServer(), payInfo.getRole(), payInfo.getGoodsId(), payInfo.getGoodsName(), payInfo.getMoney(),
                payInfo.getCpOrderId(), payInfo.getExt());
        webView.postUrl(HttpConstants.URL_PAY, params.getBytes());
    }
}
