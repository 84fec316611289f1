/*
 * Three clickable views share one handler. Any click first dismisses the dialog, and then the view
 * id decides what follows. Change account goes to the listener if one is set, and logout goes to
 * SdkManager. The close icon matches neither branch, so it only dismisses.
 */
package com.cy.yyjia.sdk.dialog;

import android.view.View;

import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.listener.ChangeAccountListener;
import com.cy.yyjia.sdk.utils.ResourceUtils;

/**
 * Asked for from the float page: change to another sub-account, or log out.
 */
public class LogoutDialog extends BaseDialog implements View.OnClickListener {
    private ChangeAccountListener changeAccountListener;

    public void setChangeAccountListener(ChangeAccountListener listener) {
        this.changeAccountListener = listener;
    }

    @Override
    protected void initView(View view) {
        view.findViewById(ResourceUtils.getIdById(mActivity, "iv_dismiss")).setOnClickListener(this);
        view.findViewById(ResourceUtils.getIdById(mActivity, "tv_change_account")).setOnClickListener(this);
        view.findViewById(ResourceUtils.getIdById(mActivity, "tv_logout")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the id check means every button closes the dialog, even when no
        // change-account listener has been set.
        dismissDialog();
        if (v.getId() == ResourceUtils.getIdById(mActivity, "tv_change_account")) {
            if (changeAccountListener != null) {
                changeAccountListener.changeSmallAccount();
            }
        } else if (v.getId() == ResourceUtils.getIdById(mActivity, "tv_logout")) {
            SdkManager.getInstance().logout();
        }
    }

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_logout";
    }
}
