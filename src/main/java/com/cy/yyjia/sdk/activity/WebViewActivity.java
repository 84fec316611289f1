/*
 * Shows one web page under a title bar. The layout, title text and back button are looked up by
 * resource name through ResourceUtils. The page named by the "url" extra loads with JavaScript
 * turned on, and the back button only finishes the activity.
 */
package com.cy.yyjia.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.tencent.smtt.sdk.WebView;

/**
 * A web page with a title bar, such as the registration agreement or the privacy policy. Extras:
 * "title" and "url".
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getIdByLayout(this, "yyj_sdk_activity_web_page"));
        ((TextView) findViewById(ResourceUtils.getIdById(this, "tv_title"))).setText(getIntent().getStringExtra("title"));
        findViewById(ResourceUtils.getIdById(this, "iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = findViewById(ResourceUtils.getIdById(this, "web_view"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
