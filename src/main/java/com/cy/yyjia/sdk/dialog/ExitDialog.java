/*
 * Exit confirmation built directly on DialogFragment instead of BaseDialog, with three choices:
 * cancel, exit and log out. Each choice dismisses the dialog first, then calls into SdkCenter or
 * SdkManager. The exit-game listener must already be registered with SdkCenter before cancel or OK
 * is tapped.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.utils.ResourceUtils;

public class ExitDialog extends DialogFragment implements View.OnClickListener {

    private Activity mActivity;
    private TextView tvCancel, tvOk, tvLogout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Replaces the activity stored by show with the one the fragment is attached to.
        mActivity = getActivity();
        View view = inflater.inflate(ResourceUtils.getIdByLayout(mActivity, "yyj_sdk_dialog_exit"), null);
        initView(view);

        // Must run before the dialog's content is set; onCreateView is early enough.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getDialog().getWindow().setBackgroundDrawableResource(ResourceUtils.getIdByColor(mActivity, "transparent"));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void initView(View view) {
        tvCancel = view.findViewById(ResourceUtils.getIdById(getActivity(), "dialog_negativeButton"));
        tvOk = view.findViewById(ResourceUtils.getIdById(getActivity(), "dialog_positiveButton"));
        tvLogout = view.findViewById(ResourceUtils.getIdById(getActivity(), "dialog_logoutButton"));

        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
    }


    public void show(Activity activity) {
        this.mActivity = activity;
        // The instance's toString is used as the fragment tag, so each instance gets its own tag.
        show(mActivity.getFragmentManager(), this.toString());
    }

    // 关闭Dialog
    public void dismissDialog() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Cancel
        if (v.getId() == ResourceUtils.getIdById(getActivity(), "dialog_negativeButton")) {
            dismissDialog();
            SdkCenter.getInstance().getExitGameListener().onCancel();
            // OK
        } else if (v.getId() == ResourceUtils.getIdById(getActivity(), "dialog_positiveButton")) {
            dismissDialog();
            SdkCenter.getInstance().exitGame(mActivity);
            SdkCenter.getInstance().getExitGameListener().onSuccess();
            // Logout
        } else if (v.getId() == ResourceUtils.getIdById(getActivity(), "dialog_logoutButton")) {
            dismissDialog();
            // Logout does not notify the exit-game listener.
            SdkManager.getInstance().logout();
        }
    }
}
