/*
 * Collects an email address and a verification code, asks the server to send the code and then
 * binds the address to the logged-in account. The send button starts a 60-second countdown that
 * disables it, and onDestroy cancels that timer. A successful bind records the binding in SPModel,
 * shows a toast and closes the dialog. Validation failures and server errors only show a toast.
 * The close icon is visible only when the SDK configuration's bind-email value is "tips"; in any
 * other mode no close control is offered.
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

public class BindMailDialog extends BaseDialog {
    private ImageView ivDismiss;
    /**
     * Holds the email address typed into the et_tel view; the code request and the binding both
     * use it.
     */
    private EditText edtPhone;
    private EditText edtCode;
    private Button btnSendCode;
    private Button btnBinding;

    private int designWidth = 350;
    private int designHeight = 270;

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_bind_mail";
    }

    @Override
    protected void initView(View view) {
        ivDismiss = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_dismiss"));
        edtPhone = view.findViewById(ResourceUtils.getIdById(mActivity, "et_tel"));
        edtCode = view.findViewById(ResourceUtils.getIdById(mActivity, "et_identifying_code"));
        btnSendCode = view.findViewById(ResourceUtils.getIdById(mActivity, "btn_send_code"));
        btnBinding = view.findViewById(ResourceUtils.getIdById(mActivity, "btn_verification_complete"));
        // equals is called on the configuration value, so getBindEmail must return non-null here;
        // INVISIBLE still reserves the icon's space in the layout.
        if (SdkCenter.getInstance().getConfigInfo().getBindEmail().equals("tips")) {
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
     * Counts 60 s down in 1 s steps; onTick truncates, so 42500 ms left shows "42s". It runs only
     * after initView has set btnSendCode.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long l) {
            btnSendCode.setText((int) (l / 1000) + "s");
            btnSendCode.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // Once the full 60 s have elapsed, this re-enables the button and restores its label
            // from the string resource.
            btnSendCode.setEnabled(true);
            btnSendCode.setText(ResourceUtils.getStringByString(mActivity, "yyj_sdk_get_code"));
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating btnSendCode after the fragment is
        // destroyed.
        countDownTimer.cancel();
    }

    private void sendCode() {
        // Only emptiness is checked; any other text is sent as typed.
        if (TextUtils.isEmpty(edtPhone.getText().toString())) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_common_account_input_tip"));
            return;
        }
        LoadingDialog.startDialog(mActivity);
        // The countdown starts before the request returns and keeps running if it fails, so the
        // next code can be requested only after 60 s.
        countDownTimer.start();
        // Calls the shared code-sending request with an empty first string and the purpose "code";
        // the server's message is shown as given on success and on error alike.
        HttpModel.sendPhoneCode(mActivity, "", edtPhone.getText().toString(),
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
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_common_account_input_tip"));
            return;
        }
        if (TextUtils.isEmpty(edtCode.getText().toString())) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_identifying_code_is_empty"));
            return;
        }
        LoadingDialog.startDialog(mActivity);
        // Sends the stored uid, the address, the code and the fixed string "false"; each callback
        // stops the loading dialog first.
        HttpModel.bindingMail(mActivity, SPModel.getUid(mActivity),
                edtPhone.getText().toString(), edtCode.getText().toString(),
                "false", new CodeDataResult() {
                    @Override
                    public void onSuccess(String msg) {
                        LoadingDialog.stopDialog();
                        //绑定完成后修改SP里被绑定的信息
                        SPModel.setBindingMail(mActivity, true,
                                SPModel.getUserName(mActivity));
                        // The binding flag has just been saved against the user name currently
                        // stored in SPModel.
                        ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_binding_successful"));

                        // Dismisses only on success, so after an error the fields stay filled for
                        // another attempt.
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
