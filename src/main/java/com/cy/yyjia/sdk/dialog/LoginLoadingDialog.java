/*
 * A BaseDialog that names its layout by resource name and wires its views in initView. It shows
 * the user name given at construction. The switch button dismisses this dialog before calling the
 * optional listener, so the listener can open another dialog without this one still on top.
 */
package com.cy.yyjia.sdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.cy.yyjia.sdk.utils.ResourceUtils;

/**
 * Shown while an account logs in: its name, and a button to switch to another account.
 */
public class LoginLoadingDialog extends BaseDialog {
    private String userName;
    private SwitchAccountListener switchAccountListener;

    /**
     * Leaves userName null, and the TextView then shows empty text.
     */
    public LoginLoadingDialog() {
    }

    public LoginLoadingDialog(String userName) {
        this.userName = userName;
    }

    public void setSwitchAccountListener(SwitchAccountListener listener) {
        this.switchAccountListener = listener;
    }

    @Override
    protected void initView(View view) {
        TextView tvUserName = view.findViewById(ResourceUtils.getIdById(mActivity, "tv_user_name"));
        tvUserName.setText(userName);
        view.findViewById(ResourceUtils.getIdById(mActivity, "btn_switch_account")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (switchAccountListener != null) {
                    switchAccountListener.switchAccount();
                }
            }
        });
    }

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_login_loading";
    }

    public interface SwitchAccountListener {
        void switchAccount();
    }
}
