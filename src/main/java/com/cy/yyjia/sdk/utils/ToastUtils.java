package com.cy.yyjia.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Shows at once on the main thread; from any other thread the toast is posted to it.
     */
    public static void showShortToast(final Context context, final String msg) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            // Toast must be made on a looper thread, so calls from worker threads hand it to the
            // main looper.
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
