/*
 * Checks the float ball window. showFloatView adds it, and a tap opens the float web page. Hide
 * and show toggle its visibility on the same view. onDestroy or exitGame remove it, and exitGame
 * also unbinds the service. ball() finds the ball as the first TextView among the window manager's
 * views.
 */
package com.cy.yyjia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.dialog.WebViewPortraitDialog;
import com.tencent.smtt.sdk.WebView;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class FloatBallTest extends UiTestBase {

    @Test
    public void theBoundServiceShowsAndHidesTheBallAndOnDestroyOrExitRemovesIt() {
        SdkManager sdk = SdkManager.getInstance();
        sdk.showFloatView(game);
        View ball = ball();
        assertEquals(View.VISIBLE, ball.getVisibility());
        // A tap opens the portrait web dialog, whose page URL must carry ac=float.
        ball.performClick();
        waitFor(() -> shown(game, WebViewPortraitDialog.class) != null);
        // The SDK's WebView wraps a platform WebView, and that view's shadow records the last URL
        // loaded.
        WebView page = (WebView) view(shown(game, WebViewPortraitDialog.class), "web_view");
        assertTrue(shadowOf((android.webkit.WebView) page.getView()).getLastLoadedUrl().contains("ac=float"));

        // Hiding and showing keep the same view and only change its visibility.
        sdk.hideFloatView(game);
        assertEquals(View.GONE, ball.getVisibility());
        sdk.showFloatView(game);
        assertEquals(View.VISIBLE, ball.getVisibility());
        // onDestroy removes the ball window, so ball() finds nothing.
        sdk.onDestroy(game);
        assertNull(ball());

        // After a new login the ball can be shown again. exitGame then removes it and unbinds the
        // service once.
        sdk.init(game);
        waitFor(() -> events.contains("login"));
        sdk.showFloatView(game);
        assertNotNull(ball());
        sdk.exitGame(game);
        assertNull(ball());
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    /** The float ball: the one window of the game's that is a single word. */
    private View ball() {
        // Returns the first TextView among the views the window manager holds, or null when none
        // is there.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            if (view instanceof TextView) {
                return view;
            }
        }
        return null;
    }
}
