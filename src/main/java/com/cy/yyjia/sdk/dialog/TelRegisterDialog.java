/*
 * Registers a phone account in steps. sendCode requests a code for the number and locks its button
 * for 60 seconds. The agreement icon toggles a flag that register requires. register then checks
 * the number, code, password and that flag before posting. Other views open the agreement or
 * privacy page in WebViewActivity, switch to CommonRegisterDialog, or go back to login.
 */
package com.cy.yyjia.sdk.dialog;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.constants.Constants;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.http.result.CodeMsgResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;
import com.cy.yyjia.sdk.utils.Utils;

/**
 * Registering with a phone number: a code is sent to it, then the number, code and password are
 * registered, and the login dialog opens with them filled in, as after an e-mail registration.
 */
public class TelRegisterDialog extends BaseDialog implements View.OnClickListener {
    private EditText etTel, etCode, etPassword;
    private Button btnSendCode;
    private ImageView ivAgree;
    /**
     * Starts false for each new dialog, so the agreement must be ticked again every time. Only the
     * icon click flips it.
     */
    private boolean isChecked;

    @Override
    protected void initView(View view) {
        etTel = view.findViewById(ResourceUtils.getIdById(mActivity, "et_tel"));
        etCode = view.findViewById(ResourceUtils.getIdById(mActivity, "et_identifying_code"));
        etPassword = view.findViewById(ResourceUtils.getIdById(mActivity, "et_password"));
        btnSendCode = view.findViewById(ResourceUtils.getIdById(mActivity, "btn_send_code"));
        ivAgree = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_read_agreement"));
        // Every id here gets the same handler, and onClick compares the clicked id against each
        // one in turn. An id added here needs a matching branch there, or its clicks do nothing.
        for (String id : new String[]{"iv_back", "btn_send_code", "btn_enter_game", "tv_change_account_register",
                "iv_read_agreement", "tv_agreement", "tv_privacy"}) {
            view.findViewById(ResourceUtils.getIdById(mActivity, id)).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getIdById(mActivity, "iv_back")) {
            dismissDialog();
            new LoginDialog(mActivity);
        } else if (v.getId() == ResourceUtils.getIdById(mActivity, "tv_change_account_register")) {
            dismissDialog();
            new CommonRegisterDialog().showDialog(mActivity);
        } else if (v.getId() == ResourceUtils.getIdById(mActivity, "iv_read_agreement")) {
            // The flag and the icon change together, so the picture always matches what register
            // checks.
            isChecked = !isChecked;
            ivAgree.setImageResource(ResourceUtils.getIdByDrawable(mActivity, isChecked ? "yyj_sdk_ic_check" : "yyj_sdk_ic_uncheck"));
        } else if (v.getId() == ResourceUtils.getIdById(mActivity, "tv_agreement")) {
            // The title is passed as a string resource name and resolved in openPage. The URL is
            // read from SdkManager's config at click time.
            openPage("yyj_sdk_registration_agreement", SdkManager.getInstance().getConfigInfo().getAgreement());
        } else if (v.getId() == ResourceUtils.getIdById(mActivity, "tv_privacy")) {
            openPage("yyj_sdk_registration_privacy", SdkManager.getInstance().getConfigInfo().getPrivacyPolicy());
        } else if (v.getId() == ResourceUtils.getIdById(mActivity, "btn_send_code")) {
            sendCode();
        } else if (v.getId() == ResourceUtils.getIdById(mActivity, "btn_enter_game")) {
            register();
        }
    }

    /**
     * Starts WebViewActivity with the "title" and "url" extras it reads. This dialog is not
     * dismissed, so it is still there when the page is closed.
     */
    private void openPage(String title, String url) {
        Intent intent = new Intent(mActivity, WebViewActivity.class);
        intent.putExtra("title", ResourceUtils.getStringByString(mActivity, title));
        intent.putExtra("url", url);
        mActivity.startActivity(intent);
    }

    /**
     * Same 60-second lock in one-second steps as the reset flow. Each tick writes whole seconds
     * left, so 15999 ms shows 15s, and keeps the button disabled.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long l) {
            btnSendCode.setText((int) (l / 1000) + "s");
            btnSendCode.setEnabled(false);
        }

        @Override
        public void onFinish() {
            btnSendCode.setEnabled(true);
            btnSendCode.setText(ResourceUtils.getStringByString(mActivity, "yyj_sdk_get_code"));
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops remaining ticks from writing to a button whose dialog is already gone.
        countDownTimer.cancel();
    }

    private void sendCode() {
        if (TextUtils.isEmpty(etTel.getText().toString())) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_phone_is_empty"));
            return;
        }
        // The lock begins before the request, so it runs for the full minute whether sending
        // succeeds or fails. The server's message is shown as a toast in both cases.
        countDownTimer.start();
        // The code purpose here is Constants.CODE_REG, and the country prefix is fixed at +86.
        HttpModel.sendPhoneCode(mActivity, "+86", etTel.getText().toString(), Constants.CODE_REG, new CodeMsgResult() {
            @Override
            public void onSuccess(String msg) {
                ToastUtils.showShortToast(mActivity, msg);
            }

            @Override
            public void onError(int code, String msg, Exception e) {
                ToastUtils.showShortToast(mActivity, msg);
            }
        });
    }

    private void register() {
        final String tel = etTel.getText().toString();
        final String password = etPassword.getText().toString();
        // Checks run in a fixed order, and only the first failure is shown. For example, with the
        // number, code and a valid password entered but the box unticked, the agreement tip
        // appears.
        if (TextUtils.isEmpty(tel)) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_phone_is_empty"));
        } else if (TextUtils.isEmpty(etCode.getText().toString())) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_identifying_code_is_empty"));
        } else if (!Utils.validatePass(password)) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_password_input_tip"));
        } else if (!isChecked) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_please_consent_to_registration_agreement"));
        } else {
            LoadingDialog.startDialog(mActivity);
            // Passes the phone number as the user name and REGISTER_PHONE as the type. The last
            // two text arguments are empty.
            HttpModel.register(mActivity, tel, password, etCode.getText().toString(), Constants.REGISTER_PHONE, "", "", new CodeDataResult() {
                @Override
                public void onSuccess(String data) {
                    LoadingDialog.stopDialog();
                    // The number and password are stored before LoginDialog is created, and this
                    // dialog is dismissed last.
                    SPModel.setUserName(mActivity, tel);
                    SPModel.setPassword(mActivity, password);
                    new LoginDialog(mActivity);
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_register_success"));
                    dismissDialog();
                }

                @Override
                public void onError(int code, String msg, Exception e) {
                    // On failure the form stays as typed and the agreement stays ticked, so the
                    // user can correct a field and submit again.
                    LoadingDialog.stopDialog();
                    ToastUtils.showShortToast(mActivity, msg);
                }
            });
        }
    }

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_tel_register";
    }
}
