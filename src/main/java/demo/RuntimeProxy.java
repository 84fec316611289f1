package demo;

import android.app.Activity;

import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * The app's side of the game engine, handed to it before it starts.
 */
public class RuntimeProxy implements IPluginRuntimeProxy {
    private Activity mActivity;

    public RuntimeProxy(Activity activity) {
        // The activity is held for as long as the proxy lives.
        mActivity = activity;
    }
}
