/*
 * Process-wide loading spinner controlled only by static methods. At most one spinner exists at a
 * time. startDialog always tears down the previous one first, and stopDialog clears both static
 * fields. The spinner cannot be cancelled by the user, so every startDialog must be followed by a
 * stopDialog on both success and failure paths.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.utils.ResourceUtils;

public class LoadingDialog {

    /**
     * Shared static state: a spinner started for one activity is closed by any later stopDialog
     * call, whatever its caller.
     */
    private static Dialog mDialog;
    private static Activity mActivity;

    //开启加载dialog
    public static void startDialog(Activity activity) {
        // Makes repeated starts safe: a second call dismisses the first dialog before building a
        // new one.
        stopDialog();
        mActivity = activity;
        initDialog();//初始化dialog
        mDialog.show();
    }


    //关闭加载dialog
    public static void stopDialog() {
        if (null != mDialog) {
            mDialog.dismiss();
        }
        mDialog = null;
        // Clearing the activity drops the static reference to it once the spinner is gone.
        mActivity = null;
    }


    private static void initDialog() {
        // Reads mActivity, so it must only be called after startDialog has set it.
        mDialog = new Dialog(mActivity, ResourceUtils.getIdByStyle(mActivity, "yyj_sdk_dialog_loading_style"));
        View view = View.inflate(mActivity, ResourceUtils.getIdByLayout(mActivity, "yyj_sdk_dialog_loading"), null);
        // 屏幕点击以外的地方是否能消失
        mDialog.setCancelable(false);
        // 添加布局
        mDialog.setContentView(view);
        // 初始化组件
        ImageView iv_loading = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_loading"));
        TextView tv_loading_hint = view.findViewById(ResourceUtils.getIdById(mActivity, "tv_loading_hint"));
        // The hint text is always hidden, so only the rotating image is shown.
        tv_loading_hint.setVisibility(View.GONE);
        // 使用AnimationUtils加载动画
        Animation loadAnimation = AnimationUtils.loadAnimation(mActivity, ResourceUtils.getIdByName(mActivity, "anim", "yyj_sdk_loading_rotate"));
        iv_loading.startAnimation(loadAnimation);
    }


}
