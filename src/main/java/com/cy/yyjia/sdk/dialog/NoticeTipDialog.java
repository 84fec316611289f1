/*
 * Shows a piece of text with a confirm button that only dismisses. The two-argument constructor
 * stores the activity and content, then shows the dialog at once, so initView finds the content
 * already set.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cy.yyjia.sdk.utils.ResourceUtils;

/**
 * The server's notice after login. Like CouponTipDialog, it shows itself when it is made.
 */
public class NoticeTipDialog extends BaseDialog {
    private String content;

    /**
     * Does not show anything and leaves content null, so a later showDialog displays empty text.
     */
    public NoticeTipDialog() {
    }

    public NoticeTipDialog(Activity activity, String content) {
        this.mActivity = activity;
        this.content = content;
        showDialog(activity);
    }

    @Override
    protected void initView(View view) {
        TextView tvContent = view.findViewById(ResourceUtils.getIdById(mActivity, "tv_content"));
        tvContent.setText(content);
        view.findViewById(ResourceUtils.getIdById(mActivity, "btn_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_notice";
    }
}
