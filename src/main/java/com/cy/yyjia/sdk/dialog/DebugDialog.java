/*
 * Shows a read-only debug panel listing the stored login session and the real-name and
 * phone-binding data for the current user, all read from SPModel. The text is built once in
 * initView, so later changes do not appear until the dialog is reopened.
 */
package com.cy.yyjia.sdk.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;

public class DebugDialog extends BaseDialog {

    private ImageView ivDismiss;
    private TextView tvContent;
    private int designWidth = 350;
    private int designHeight = 270;


    @Override
    protected void initView(View view) {
        ivDismiss = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_dismiss"));
        tvContent = view.findViewById(ResourceUtils.getIdById(mActivity, "tv_content"));

        // 关闭按钮
        ivDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        // The per-user values are looked up using the stored user name as the key, so with no
        // stored name these lines show whatever SPModel returns for that key.
        String sb = "用户名：" + SPModel.getUserName(mActivity) +
                "\n登录状态：" + SPModel.getLoginStatus(mActivity) +
                "\nAUTH：" + SPModel.getSessionId(mActivity) +
                "\nUID：" + SPModel.getAccountId(mActivity) +
                "\n真实姓名：" + SPModel.getRealName(mActivity, SPModel.getUserName(mActivity)) +
                "\n身份证号：" + SPModel.getIDCard(mActivity, SPModel.getUserName(mActivity)) +
                "\n年龄：" + SPModel.getAge(mActivity, SPModel.getUserName(mActivity)) +
                "\n是否实名：" + SPModel.isAuthentication(mActivity, SPModel.getUserName(mActivity)) +
                "\n是否绑定手机号：" + SPModel.isBindingPhone(mActivity, SPModel.getUserName(mActivity)) +
                "\n";
        tvContent.setText(sb);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_debug";
    }

}
