/*
 * Collects a real name and id card number, checks that both are non-empty after trimming, and
 * posts them with the stored uid. On success it reads the age from the reply, saves the verified
 * flag, name, id card and age in SPModel under the current user name, and then closes. An error
 * only shows a toast and leaves the fields as typed.
 */
package com.cy.yyjia.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Real-name verification: the name and id card go to the server, and on success they are stored
 * for the logged-in user with the age the server gives. Like BindPhoneDialog, it can be closed
 * unverified only when the server's mode is "tips".
 */
public class RealNameDialog extends BaseDialog {
    private EditText etRealName, etIdCard;

    @Override
    protected void initView(View view) {
        View ivDismiss = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_dismiss"));
        etRealName = view.findViewById(ResourceUtils.getIdById(mActivity, "et_real_name"));
        etIdCard = view.findViewById(ResourceUtils.getIdById(mActivity, "et_id_card"));
        // INVISIBLE keeps the icon's space in the layout. An invisible view gets no clicks, so the
        // listener below runs only in the mode where the icon is shown.
        ivDismiss.setVisibility("tips".equals(SdkCenter.getInstance().getConfigInfo().getBindAuthentication()) ? View.VISIBLE : View.INVISIBLE);
        ivDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        view.findViewById(ResourceUtils.getIdById(mActivity, "btn_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Trimmed before the empty check, so input made only of spaces counts as empty. The
        // trimmed values are the ones sent and stored.
        final String realName = etRealName.getText().toString().trim();
        final String idCard = etIdCard.getText().toString().trim();
        if (TextUtils.isEmpty(realName)) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_real_name_is_empty"));
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_id_card_is_empty"));
            return;
        }
        LoadingDialog.startDialog(mActivity);
        HttpModel.realNameVerify(mActivity, SPModel.getUid(mActivity), realName, idCard, new CodeDataResult() {
            @Override
            public void onSuccess(String data) {
                LoadingDialog.stopDialog();
                // Starts empty so that a reply that is not JSON still saves an empty age instead
                // of skipping the save. optString also gives an empty string when "age" is
                // missing.
                String age = "";
                try {
                    age = new JSONObject(data).optString("age");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The user name is read once and used as the key for all four writes, so they all
                // land under the same account.
                String userName = SPModel.getUserName(mActivity);
                SPModel.setAuthentication(mActivity, true, userName);
                SPModel.setRealName(mActivity, realName, userName);
                SPModel.setIDCard(mActivity, idCard, userName);
                SPModel.setAge(mActivity, age, userName);
                ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_real_name_success"));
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
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_real_name";
    }
}
