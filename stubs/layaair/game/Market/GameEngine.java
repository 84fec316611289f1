/*
 * Stand-in for the LayaAir engine, which no registry serves. It runs no game script: its view is a plain
 * placeholder that names the game it was given.
 */
package layaair.game.Market;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;

public class GameEngine implements IPlugin {
    private final Context mContext;
    private final Map<String, String> mOptions = new HashMap<>();
    private TextView mView;

    public GameEngine(Context context) {
        mContext = context;
    }

    /**
     * The proxy is dropped, unlike LayaAir's engine, which keeps it and calls back into the host
     * through it.
     */
    @Override
    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
    }

    @Override
    public void game_plugin_set_option(String key, String value) {
        mOptions.put(key, value);
    }

    @Override
    public void game_plugin_init(int threadMode) {
        mView = new TextView(mContext);
        mView.setBackgroundColor(0xFF12351F);
        mView.setTextColor(Color.WHITE);
        mView.setGravity(Gravity.CENTER);
        mView.setText("LayaAir engine stand-in\n" + mOptions.get("gameUrl"));
    }

    @Override
    public Object game_plugin_get_view() {
        return mView;
    }

    @Override
    public void game_plugin_onPause() {
    }

    @Override
    public void game_plugin_onResume() {
    }

    @Override
    public void game_plugin_onDestory() {
    }
}
