/*
 * Shows an account-and-password registration form inside a dialog and submits it to the server.
 * initView binds every view, then attaches one listener per control. The register button runs a
 * chain of input checks, stops at the first failure with a toast, and only then shows the shared
 * LoadingDialog and calls HttpModel.register. The agreement checkbox state lives in isChecked,
 * which the register button reads. Other controls switch to phone registration, return to login,
 * open the agreement or privacy page, or save the form panel as an image.
 */
package com.cy.yyjia.sdk.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.constants.Constants;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;
import com.cy.yyjia.sdk.utils.Utils;

/**
 * Views are looked up by resource name through ResourceUtils, not through generated R ids, so the
 * layout named by inflateLayoutName must define every id used here.
 */
public class CommonRegisterDialog extends BaseDialog implements View.OnClickListener {
    private ImageView ivBack, ivDismiss, ivAgree;
    private EditText etUsername, etPassword, etConfirmPassword;
    private Button btnRegister, btnSaveScreen;
    private TextView tvChangeTel, tvAgreement, tvPrivacy;
    private LinearLayout llPanel;
    /**
     * Starts false by Java default, so the user must tap the agreement icon at least once before
     * registration can be sent.
     */
    private boolean isChecked;

    /**
     * Only iv_back and iv_dismiss are routed through this class's own onClick; every other control
     * gets its own anonymous listener.
     */
    @Override
    protected void initView(View view) {
        ivBack = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_back"));
        ivDismiss = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_dismiss"));
        etUsername = view.findViewById(ResourceUtils.getIdById(mActivity, "et_account"));

        etPassword = view.findViewById(ResourceUtils.getIdById(mActivity, "et_password"));
        etConfirmPassword = view.findViewById(ResourceUtils.getIdById(mActivity, "et_repeat_password"));
        btnRegister = view.findViewById(ResourceUtils.getIdById(mActivity, "btn_enter_game"));
        btnSaveScreen = view.findViewById(ResourceUtils.getIdById(mActivity, "btn_save_screen"));
        llPanel = view.findViewById(ResourceUtils.getIdById(mActivity, "ll_register_panel"));
        tvChangeTel = view.findViewById(ResourceUtils.getIdById(mActivity, "tv_change_tel_register"));
        ivAgree = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_read_agreement"));
        tvAgreement = view.findViewById(ResourceUtils.getIdById(mActivity, "tv_agreement"));
        tvPrivacy = view.findViewById(ResourceUtils.getIdById(mActivity, "tv_privacy"));

        ivBack.setOnClickListener(this);
        ivDismiss.setOnClickListener(this);
        // Closes this dialog before opening TelRegisterDialog, so the two registration forms are
        // never stacked.
        tvChangeTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                new TelRegisterDialog().showDialog(mActivity);
            }
        });
        // Checks run in a fixed order and only the first failure is shown. For example, if the
        // agreement is unchecked and the two passwords differ, the user sees the agreement
        // message, not the mismatch one, because the isChecked test comes before the equality
        // test.
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //注册认证
                if (!Utils.validateEmail(etUsername.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_common_account_input_tip"));
                } else if (TextUtils.isEmpty(etPassword.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_input_password"));

                } else if (!Utils.validatePass(etPassword.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_password_input_tip"));

                } else if (TextUtils.isEmpty(etConfirmPassword.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_confirm_new_password"));

                } else if (!Utils.validatePass(etConfirmPassword.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_password_input_tip"));
                } else if (!isChecked) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_please_consent_to_registration_agreement"));
                } else if (!etPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_password_different"));

                } else {
                    //显示加载Dialog
                    LoadingDialog.startDialog(mActivity);
                    // The empty strings and Constants.REGISTER_ACCOUNT fill the other register
                    // parameters for account-based signup. The fields are read again inside the
                    // callbacks rather than captured here, so text edited while the request runs
                    // is what gets saved.
                    HttpModel.register(mActivity, etUsername.getText().toString(), etPassword.getText().toString(), "", Constants.REGISTER_ACCOUNT, "", "", new CodeDataResult() {
                        @Override
                        public void onSuccess(String message) {
                            // Stores the new credentials through SPModel before going back to
                            // login.
                            SPModel.setUserName(mActivity, etUsername.getText().toString());
                            SPModel.setPassword(mActivity, etPassword.getText().toString());
                            new LoginDialog(mActivity);
                            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_register_success"));
                            // The dialog is closed before the loading spinner is stopped; on error
                            // neither happens, so the user can correct the input and retry.
                            dismissDialog();
                            LoadingDialog.stopDialog();
                        }

                        @Override
                        public void onError(int code, String error, Exception e) {
                            // Shows the server's error text as given; the form stays open.
                            ToastUtils.showShortToast(mActivity, error);
                            LoadingDialog.stopDialog();
                        }
                    });

                }
            }
        });

        // Each tap flips both the icon and isChecked, so the two always match.
        ivAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChecked) {
                    ivAgree.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_uncheck"));
                    isChecked = false;
                } else {
                    ivAgree.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_check"));
                    isChecked = true;
                }
            }
        });
        // The URL comes from the config held by SdkManager at click time, so it must already be
        // loaded.
        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("title", ResourceUtils.getStringByString(mActivity, "yyj_sdk_registration_agreement"));
                intent.putExtra("url", SdkManager.getInstance().getConfigInfo().getAgreement());
                mActivity.startActivity(intent);
            }
        });
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("title", ResourceUtils.getStringByString(mActivity, "yyj_sdk_registration_privacy"));
                intent.putExtra("url", SdkManager.getInstance().getConfigInfo().getPrivacyPolicy());
                mActivity.startActivity(intent);
            }
        });

        // Renders llPanel to a bitmap and writes it to the gallery. The success toast is shown
        // without checking the result of either call.
        btnSaveScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap bitmap = Utils.loadBitmapFromView(llPanel);
                Utils.saveImageToGallery(mActivity, bitmap);

                ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_save_screen_success"));

            }
        });
    }

    /**
     * Resource ids are resolved by name on every click and compared with the clicked view's id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getIdById(mActivity, "iv_dismiss")) {
            dismissDialog();
        } else if (v.getId() == ResourceUtils.getIdById(mActivity, "iv_back")) {
            dismissDialog();
            new LoginDialog(mActivity);
        }
    }

    /**
     * Name of the layout resource BaseDialog inflates for this dialog.
     */
    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_common_register";
    }

}
