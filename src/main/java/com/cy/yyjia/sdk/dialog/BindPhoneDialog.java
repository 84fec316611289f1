/*
 * Collects a phone number and an SMS verification code, asks the server to send the code and then
 * binds the number to the logged-in account. Requesting a code disables the send button for a
 * 60-second countdown, and onDestroy cancels the timer. On success the binding is saved in
 * SPModel, a toast confirms it and the dialog closes. Empty fields and server errors only show a
 * toast. The close icon appears only when the configured bind-phone value is "tips", so in other
 * modes the dialog offers no way to close it.
 */
package com.cy.yyjia.sdk.dialog;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.http.result.CodeMsgResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;

public class BindPhoneDialog extends BaseDialog {
    private ImageView ivDismiss;
    /**
     * Holds the phone number typed without its country code, which is supplied separately below.
     */
    private EditText edtPhone;
    private EditText edtCode;
    private Button btnSendCode;
    private Button btnBinding;

    private int designWidth = 350;
    private int designHeight = 270;

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_bind_phone";
    }

    @Override
    protected void initView(View view) {
        ivDismiss = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_dismiss"));
        edtPhone = view.findViewById(ResourceUtils.getIdById(mActivity, "et_tel"));
        edtCode = view.findViewById(ResourceUtils.getIdById(mActivity, "et_identifying_code"));
        btnSendCode = view.findViewById(ResourceUtils.getIdById(mActivity, "btn_send_code"));
        btnBinding = view.findViewById(ResourceUtils.getIdById(mActivity, "btn_verification_complete"));
        // getBindPhone must be non-null for this equals call; INVISIBLE keeps the icon's layout
        // space in both modes.
        if (SdkCenter.getInstance().getConfigInfo().getBindPhone().equals("tips")) {
            ivDismiss.setVisibility(View.VISIBLE);
        } else {
            ivDismiss.setVisibility(View.INVISIBLE);
        }

        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCode();
            }
        });

        btnBinding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                done();
            }
        });
        ivDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

    }

    /**
     * Ticks once per second for 60 s; integer division truncates, so 7900 ms left shows "7s". It
     * relies on initView having set btnSendCode.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long l) {
            btnSendCode.setText((int) (l / 1000) + "s");
            btnSendCode.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // Runs only after the full 60 s, restoring the enabled button and its resource label.
            btnSendCode.setEnabled(true);
            btnSendCode.setText(ResourceUtils.getStringByString(mActivity, "yyj_sdk_get_code"));
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here prevents later ticks from touching btnSendCode once the fragment is
        // gone.
        countDownTimer.cancel();
    }

    private void sendCode() {
        // Only an empty field is rejected; any other input is sent unchanged.
        if (TextUtils.isEmpty(edtPhone.getText().toString())) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_phone_is_empty"));
            return;
        }
        LoadingDialog.startDialog(mActivity);
        // Started before the response arrives and not stopped on error, so a second request is
        // blocked for 60 s either way.
        countDownTimer.start();
        // Sends "+86" as the first argument together with the purpose "code", while the binding
        // call below passes "86" without the plus sign.
        HttpModel.sendPhoneCode(mActivity, "+86", edtPhone.getText().toString(),
                "code", new CodeMsgResult() {
                    @Override
                    public void onSuccess(String msg) {
                        ToastUtils.showShortToast(mActivity, msg);
                        LoadingDialog.stopDialog();
                    }

                    @Override
                    public void onError(int code, String msg, Exception e) {
                        ToastUtils.showShortToast(mActivity, msg);
                        LoadingDialog.stopDialog();
                    }
                });
    }

    private void done() {
        if (TextUtils.isEmpty(edtPhone.getText().toString())) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_phone_is_empty"));
            return;
        }
        if (TextUtils.isEmpty(edtCode.getText().toString())) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_identifying_code_is_empty"));
            return;
        }
        LoadingDialog.startDialog(mActivity);
        // Sends the stored uid, the number, the country code "86", the code and the fixed string
        // "false"; each callback stops the loading dialog first.
        HttpModel.bindingPhone(mActivity, SPModel.getUid(mActivity),
                edtPhone.getText().toString(), "86", edtCode.getText().toString(),
                "false", new CodeDataResult() {
                    @Override
                    public void onSuccess(String msg) {
                        LoadingDialog.stopDialog();

                        //绑定完成后修改SP里被绑定的信息
                        SPModel.setBindingPhone(mActivity, true,
                                SPModel.getUserName(mActivity));
                        // The bound flag was saved for the user name currently stored in SPModel
                        // before this confirmation.
                        ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_binding_successful"));

                        // Only a successful binding closes the dialog; on error the typed number
                        // and code remain for a retry.
                        dismissDialog();
                    }

                    @Override
                    public void onError(int code, String msg, Exception e) {
                        LoadingDialog.stopDialog();
                        ToastUtils.showShortToast(mActivity, msg);
                    }
                });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
