/*
 * Runs a two-step reset. sendCode asks the server to send a code to the typed contact and locks
 * its button for 60 seconds. reset checks the contact, code and password before posting them. The
 * country prefix is fixed at +86 for both calls. The timer is cancelled in onDestroy. A successful
 * reset, like back, dismisses this dialog and creates a new LoginDialog.
 */
package com.cy.yyjia.sdk.dialog;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cy.yyjia.sdk.constants.Constants;
import com.cy.yyjia.sdk.http.result.CodeMsgResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;
import com.cy.yyjia.sdk.utils.Utils;

/**
 * A forgotten password: a code goes to the bound phone or e-mail, then the new password is set
 * with it, and the login dialog opens again.
 */
public class ResetPasswordDialog extends BaseDialog implements View.OnClickListener {
    private EditText etContact, etCode, etPassword;
    private Button btnSendCode;

    @Override
    protected void initView(View view) {
        etContact = view.findViewById(ResourceUtils.getIdById(mActivity, "et_tel"));
        etCode = view.findViewById(ResourceUtils.getIdById(mActivity, "et_identifying_code"));
        etPassword = view.findViewById(ResourceUtils.getIdById(mActivity, "et_password"));
        btnSendCode = view.findViewById(ResourceUtils.getIdById(mActivity, "btn_send_code"));
        btnSendCode.setOnClickListener(this);
        view.findViewById(ResourceUtils.getIdById(mActivity, "iv_back")).setOnClickListener(this);
        view.findViewById(ResourceUtils.getIdById(mActivity, "btn_verification_complete")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back, send and complete are the only views with this listener, so the final else stands
        // for complete.
        if (v.getId() == ResourceUtils.getIdById(mActivity, "iv_back")) {
            dismissDialog();
            new LoginDialog(mActivity);
        } else if (v.getId() == ResourceUtils.getIdById(mActivity, "btn_send_code")) {
            sendCode();
        } else {
            reset();
        }
    }

    /**
     * Counts down 60000 ms in 1000 ms steps, and onTick receives the time left. With 42500 ms
     * left, (int)(42500 / 1000) shows 42s. Disabling the button on every tick keeps it off until
     * onFinish.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long l) {
            btnSendCode.setText((int) (l / 1000) + "s");
            btnSendCode.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // Runs only when the full minute ends. A cancel skips it, leaving the button as the
            // last tick set it.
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
        // Only checks that the field is non-empty. The contact's format is not checked here.
        if (TextUtils.isEmpty(etContact.getText().toString())) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_phone_or_mail_hint"));
            return;
        }
        // The timer starts before the request, so the button stays locked for the full minute
        // whether the send succeeds or fails. The server's message is shown as a toast either way.
        countDownTimer.start();
        HttpModel.sendPhoneCode(mActivity, "+86", etContact.getText().toString(), Constants.CODE_LOSTPASSWD, new CodeMsgResult() {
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

    private void reset() {
        // Fields are checked in order (contact, then code, then password through
        // Utils.validatePass), and only the first failing field is shown as a toast.
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(etContact.getText().toString())) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_phone_or_mail_hint"));
        } else if (TextUtils.isEmpty(etCode.getText().toString())) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_identifying_code_is_empty"));
        } else if (!Utils.validatePass(password)) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_password_input_tip"));
        } else {
            LoadingDialog.startDialog(mActivity);
            // Argument order is prefix, contact, new password, then code.
            HttpModel.resetPassword(mActivity, "+86", etContact.getText().toString(), password, etCode.getText().toString(), new CodeMsgResult() {
                @Override
                public void onSuccess(String msg) {
                    LoadingDialog.stopDialog();
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_reset_password_success"));
                    dismissDialog();
                    new LoginDialog(mActivity);
                }

                @Override
                public void onError(int code, String msg, Exception e) {
                    LoadingDialog.stopDialog();
                    ToastUtils.showShortToast(mActivity, msg);
                }
            });
        }
    }

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_reset_password";
    }
}
