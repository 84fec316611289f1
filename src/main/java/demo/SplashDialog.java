/*
 * A full-screen, non-cancelable dialog whose only content is centred white loading text.
 * dismissSplash closes it only while it is showing, so an early or repeated hide does nothing.
 */
package demo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.jallalor.zmjl.je.R;

/**
 * The loading screen over the game, shown while it starts, until its script calls JSBridge.hideSplash().
 */
public class SplashDialog extends Dialog {

    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView tips = new TextView(context);
        tips.setGravity(Gravity.CENTER);
        tips.setTextColor(Color.WHITE);
        tips.setText(R.string.demo_loading);
        setContentView(tips);
        setCancelable(false);
    }

    public void showSplash() {
        show();
    }

    public void dismissSplash() {
        if (isShowing()) {
            dismiss();
        }
    }
}
