package com.cy.yyjia.sdk.floatball;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound by SdkCenter.onCreate, in the same process; it puts the float ball on the game's screen
 * and takes it off again.
 */
public class FloatViewService extends Service {

    /**
     * Each call below goes through FloatBall.getInstance, so its activity argument only counts
     * before an instance exists or after destroyFloat.
     */
    public class FloatViewServiceBinder extends Binder {
        public FloatViewService getService() {
            return FloatViewService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new FloatViewServiceBinder();
    }

    /**
     * Only creates the instance, binding it to this activity.
     */
    public void init(Activity activity) {
        FloatBall.getInstance(activity);
    }

    public void showFloat(Activity activity) {
        FloatBall.getInstance(activity).show();
    }

    public void hideFloat(Activity activity) {
        FloatBall.getInstance(activity).hide();
    }

    public void destroyFloat(Activity activity) {
        FloatBall.getInstance(activity).destroy();
    }
}
