/*
 * Shows a coupon popup whose background image is downloaded on a worker thread and set on the
 * image view through a Handler. The three-argument constructor stores the target URL and image URL
 * and shows the dialog at once. Tapping the get-coupon button opens the target URL in a portrait
 * or landscape web dialog, matching the current screen orientation.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.cy.yyjia.sdk.utils.ResourceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class CouponTipDialog extends BaseDialog implements View.OnClickListener {
    private ImageView ivClose, ivCouponBg, ivGetCoupon;
    /**
     * dumpUrl is the page opened when the coupon is taken; yhqPopupPic is the image URL fetched
     * for the background.
     */
    private String dumpUrl, yhqPopupPic;
    /**
     * Written by the download thread and read by mHandler after the "100" message arrives.
     */
    private Bitmap bm;

    /**
     * Leaves both URLs null; showing this instance would start a download of a null URL, which
     * returnBitMap treats as malformed and returns null.
     */
    public CouponTipDialog() {
    }

    public CouponTipDialog(Activity activity, String dumpUrl, String yhqPopupPic) {
        this.mActivity = activity;
        this.dumpUrl = dumpUrl;
        this.yhqPopupPic = yhqPopupPic;
        showDialog(activity);
    }

    /**
     * Created while the dialog is constructed, so it runs on that thread's Looper. The dialog must
     * be built on the UI thread for setImageBitmap to be called there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // If the download failed, bm is null and setImageBitmap(null) leaves the view with no
            // image.
            if (msg.obj.equals("100")) {
                ivCouponBg.setImageBitmap(bm);
            }
        }
    };

    /**
     * Returns null when the URL is malformed, when any I/O step fails, or when BitmapFactory
     * cannot decode the stream. It blocks on the network, so it must not run on the UI thread.
     */
    public Bitmap returnBitMap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (myFileUrl == null) {
            return bitmap;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            // Try-with-resources closes the stream before the finally block disconnects the
            // connection.
            try (InputStream is = conn.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(is);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }


    @Override
    protected void initView(View view) {

        ivClose = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_close"));
        ivCouponBg = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_coupon_bg"));
        ivGetCoupon = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_get_coupon"));
        // Started from initView, after the views exist, so ivCouponBg is set when the handler
        // runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                bm = returnBitMap(yhqPopupPic);
                Message msg = Message.obtain();
                msg.obj = "100";
                mHandler.sendMessage(msg);
            }
        }).start();

        ivClose.setOnClickListener(this);
        ivGetCoupon.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_coupontip";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getIdById(mActivity, "iv_close")) {
            dismissDialog();
        } else if (v.getId() == ResourceUtils.getIdById(mActivity, "iv_get_coupon")) {
            //领取优惠券
            Configuration mConfiguration = mActivity.getResources().getConfiguration(); //获取设置的配置信息
            int orientation = mConfiguration.orientation; //获取屏幕方向
            dismissDialog();
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                new WebViewPortraitDialog(mActivity, dumpUrl).showDialog(mActivity);
            } else {
                new WebViewDialog(mActivity, dumpUrl).showDialog(mActivity);
            }

        }
    }
}
