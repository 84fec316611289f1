package demo;

import android.app.Application;

import com.cy.yyjia.sdk.utils.Utils;
import com.umeng.commonsdk.UMConfigure;

public class MyApplication extends Application {
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // getChannel reads through instance, so it works only after onCreate.
        instance = this;
    }

    /**
     * Starts what may run only once the user has agreed: Umeng's analytics.
     */
    public void init() {
        // The channel given to Umeng is the manifest's CHANNEL value, or "0" when there is none.
        UMConfigure.init(this, Constants.UmengAppSecret, getChannel(), UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    /**
     * The build's channel, the manifest's CHANNEL meta-data, as the channel SDK reads it.
     */
    public static String getChannel() {
        return Utils.getChannelId(instance, "CHANNEL");
    }
}
