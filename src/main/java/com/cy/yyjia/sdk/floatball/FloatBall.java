/*
 * Keeps one floating view on an activity's window, pinned to the left edge and centred vertically,
 * and opens the float web page in a dialog when it is tapped. A single static instance is bound to
 * the activity it was first created with. show builds and adds the view once, and later calls only
 * make it visible again. hide only sets it GONE and does nothing before the first show. destroy
 * dismisses the dialog, removes the view and clears the instance, so the next getInstance binds
 * whatever activity it is given.
 */
package com.cy.yyjia.sdk.floatball;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.cy.yyjia.sdk.constants.Globals;
import com.cy.yyjia.sdk.constants.HttpConstants;
import com.cy.yyjia.sdk.dialog.WebViewDialog;
import com.cy.yyjia.sdk.dialog.WebViewPortraitDialog;
import com.cy.yyjia.sdk.utils.ResourceUtils;

/**
 * The float ball on the game's window. A tap opens the float page (URL_FLOATBAR_WEBVIEW for this
 * game) in the web dialog that fits the screen's orientation.
 */
public class FloatBall {
    /**
     * Set by the first getInstance and cleared only by destroy.
     */
    private static FloatBall sInstance;
    private final Activity mActivity;
    private View mBall;
    private DialogFragment mDialog;

    private FloatBall(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Once an instance exists, the activity passed here is ignored until destroy clears it.
     */
    public static synchronized FloatBall getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new FloatBall(activity);
        }
        return sInstance;
    }

    public void show() {
        // The view is inflated and added to the window manager only on the first call; later calls
        // skip straight to making it visible.
        if (mBall == null) {
            // Inflated against a parent so that the layout's own size reaches the window below.
            mBall = LayoutInflater.from(mActivity).inflate(ResourceUtils.getIdByLayout(mActivity, "yyj_sdk_float_ball"),
                    new FrameLayout(mActivity), false);
            mBall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog();
                }
            });
            // The layout's own width and height become the window's size.
            ViewGroup.LayoutParams size = mBall.getLayoutParams();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(size.width, size.height,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            // The view belongs to this activity's window manager, so it must be removed through
            // the same one.
            mActivity.getWindowManager().addView(mBall, lp);
        }
        mBall.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (mBall != null) {
            // GONE keeps the view attached, so show can redisplay it without adding it again.
            mBall.setVisibility(View.GONE);
        }
    }

    public void destroy() {
        dismissDialog();
        if (mBall != null) {
            // Removes the view synchronously; nulling mBall makes the next show inflate and add a
            // fresh one.
            mActivity.getWindowManager().removeViewImmediate(mBall);
            mBall = null;
        }
        sInstance = null;
    }

    private void showDialog() {
        String url = HttpConstants.URL_FLOATBAR_WEBVIEW + Globals.GAME_ID;
        // Only portrait picks the portrait dialog; landscape and undefined orientations use
        // WebViewDialog.
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            WebViewPortraitDialog dialog = new WebViewPortraitDialog(mActivity, url);
            dialog.showDialog(mActivity);
            mDialog = dialog;
        } else {
            WebViewDialog dialog = new WebViewDialog(mActivity, url);
            dialog.showDialog(mActivity);
            mDialog = dialog;
        }
    }

    public void dismissDialog() {
        // dismiss runs only when the fragment still holds a dialog; the reference is cleared
        // either way.
        if (mDialog != null && mDialog.getDialog() != null) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
