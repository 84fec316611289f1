/*
 * Shows a two-button confirm dialog built from the layout named by inflateLayoutName. Either
 * button closes it, and the confirm button opens a LoadingDialog first. BaseDialog does the
 * inflation and window setup, and this class then raises the dim to half strength on resume.
 */
package com.cy.yyjia.sdk.dialog;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cy.yyjia.sdk.http.result.ContentMsgResult;
import com.cy.yyjia.sdk.interfaces.AccountMgr;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;

/**
 * 添加子账号对话框
 */
public class AddSubsidiaryDialog extends BaseDialog {

    private TextView tvCancel, tvOK;

    private AccountMgr accountMgr;

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_add_subsidiary";
    }

    @Override
    protected void initView(View view) {
        // IDs are resolved by name at runtime through ResourceUtils, so the layout must define
        // views named tv_cancel and tv_ok for these lookups to find them.
        tvCancel = view.findViewById(ResourceUtils.getIdById(mActivity, "tv_cancel"));
        tvOK = view.findViewById(ResourceUtils.getIdById(mActivity, "tv_ok"));

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });

        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoadingDialog.startDialog(mActivity);
                dismissDialog();
            }
        });
    }


    @Override
    public void onResume() {
        // Runs after BaseDialog.onResume has set dimAmount to 0, so the assignment below wins and
        // this dialog dims what is behind it by 50%.
        super.onResume();
        Window window = getDialog().getWindow();
        android.view.WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.5f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);
    }

    /**
     * Stored for callers; nothing in this class reads it.
     */
    public void setAccountMgr(AccountMgr accountMgr) {
        this.accountMgr = accountMgr;
    }

    private void addAccount(String subsidiary) {
        // Sends the action "add", an empty string, the uid stored in SPModel and the given name;
        // neither callback acts on the outcome.
        HttpModel.subsidiaryAccount(mActivity, "add", "", SPModel.getUid(mActivity), subsidiary, new ContentMsgResult() {
            @Override
            public void onSuccess(String msg) {

            }

            @Override
            public void onError(int code, String msg, Exception e) {

            }
        });
    }
}
