package demo;

import android.app.Activity;

/**
 * Calls from the game's script into the app, beside MainActivity.onCallFromJavascript.
 */
public class JSBridge {
    public static Activity mMainActivity;

    /**
     * The script calls this once the game has loaded, to take the loading screen away.
     */
    public static void hideSplash() {
        // mMainActivity must be set before the script calls. The dismiss is handed to the UI
        // thread because the caller's thread may be another one.
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.dismissSplash();
            }
        });
    }
}
