/*
 * Creates a tourist account on the spot. The name and password are picked when the dialog object
 * is created, shown in initView, and sent to the server only when enter game is pressed. Back
 * reopens the login dialog, and save writes the panel as an image to the gallery. Both leave the
 * account unregistered.
 */
package com.cy.yyjia.sdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.cy.yyjia.sdk.constants.Constants;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;
import com.cy.yyjia.sdk.utils.Utils;

import java.util.Random;

/**
 * A tourist account: a random name and password are shown to keep (or to save as a picture), and
 * "enter game" registers them as the "try" type and opens the login dialog with them filled in.
 */
public class OneRegisterDialog extends BaseDialog implements View.OnClickListener {
    private final Random random = new Random();
    /**
     * 10000000 + nextInt(90000000) gives 10000000 to 99999999, always eight digits. For example,
     * if nextInt returns 123, the name is yk10000123.
     */
    private final String userName = "yk" + (10000000 + random.nextInt(90000000));
    /**
     * Same eight-digit range as the name, drawn separately from the same Random. It is fixed for
     * the life of this dialog object.
     */
    private final String password = String.valueOf(10000000 + random.nextInt(90000000));

    @Override
    protected void initView(View view) {
        ((TextView) view.findViewById(ResourceUtils.getIdById(mActivity, "tv_account")))
                .setText(ResourceUtils.getStringByString(mActivity, "yyj_sdk_account_label") + userName);
        ((TextView) view.findViewById(ResourceUtils.getIdById(mActivity, "tv_password")))
                .setText(ResourceUtils.getStringByString(mActivity, "yyj_sdk_password_label") + password);
        // One listener serves all three buttons, and onClick tells them apart by id.
        for (String id : new String[]{"iv_back", "btn_save_screen", "btn_enter_game"}) {
            view.findViewById(ResourceUtils.getIdById(mActivity, id)).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getIdById(mActivity, "iv_back")) {
            dismissDialog();
            new LoginDialog(mActivity);
        } else if (v.getId() == ResourceUtils.getIdById(mActivity, "btn_save_screen")) {
            // Captures only the account panel view as a bitmap and saves that, so the rest of the
            // dialog is not in the picture. The toast follows the call directly.
            Utils.saveImageToGallery(mActivity, Utils.loadBitmapFromView(getView().findViewById(ResourceUtils.getIdById(mActivity, "ll_register_panel"))));
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_save_screen_success"));
        } else {
            // Any click other than back or save lands here. The loop in initView limits this to
            // enter game.
            LoadingDialog.startDialog(mActivity);
            HttpModel.register(mActivity, userName, password, "", Constants.REGISTER_TRY, "", "", new CodeDataResult() {
                @Override
                public void onSuccess(String data) {
                    LoadingDialog.stopDialog();
                    // The credentials are stored before LoginDialog is created, and this dialog is
                    // dismissed last.
                    SPModel.setUserName(mActivity, userName);
                    SPModel.setPassword(mActivity, password);
                    new LoginDialog(mActivity);
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_register_success"));
                    dismissDialog();
                }

                @Override
                public void onError(int code, String msg, Exception e) {
                    // The dialog stays open with the same name and password, so pressing enter
                    // game again resends the same pair.
                    LoadingDialog.stopDialog();
                    ToastUtils.showShortToast(mActivity, msg);
                }
            });
        }
    }

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_one_register";
    }
}
