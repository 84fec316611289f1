/*
 * Checks the SDK's web dialogs: the landscape WebViewDialog and the portrait WebViewPortraitDialog
 * with the SdkJs bridge registered as "SDK", the coupon popup, the debug dialog, and that a web
 * page and the exit dialog come back when their activity is recreated. The bridge is taken from
 * the platform WebView's shadow and called directly, as the page's script would call it. Link
 * handling is checked through the WebViewClient's shouldOverrideUrlLoading. SdkServer.offerCoupon
 * is a static switch, reset in a finally block.
 */
package com.cy.yyjia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.dialog.CouponTipDialog;
import com.cy.yyjia.sdk.dialog.DebugDialog;
import com.cy.yyjia.sdk.dialog.ExitDialog;
import com.cy.yyjia.sdk.dialog.LogoutDialog;
import com.cy.yyjia.sdk.dialog.WebViewDialog;
import com.cy.yyjia.sdk.dialog.WebViewPortraitDialog;
import com.cy.yyjia.sdk.js.SdkJs;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.tencent.smtt.sdk.WebView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.SdkServer;

public class WebPagesTest extends UiTestBase {

    @Test
    public void theLandscapePageBridgesTheScriptAndItsLogoutLinkLogsOut() {
        String url = Config.API_URL + "index.php?ac=float";
        WebViewDialog dialog = new WebViewDialog(game, url);
        dialog.showDialog(game);
        idle();
        android.webkit.WebView web = web(dialog);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The bridge registered under the name SDK is the object page scripts call.
        SdkJs bridge = (SdkJs) shadowOf(web).getJavascriptInterface("SDK");
        bridge.onAutoLoginAction(true);
        assertTrue(SPModel.getAutoLoginStatus(game));
        assertTrue(bridge.openQQChart("10001"));
        // openQQChart returns true and starts a view intent for the chat URI that carries the
        // given number.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10001", shadowOf(game).getNextStartedActivity().getDataString());

        // The account logout action shows LogoutDialog, and changing account there logs in again.
        bridge.onAccountLogoutAction();
        idle();
        click(shown(game, LogoutDialog.class), "tv_change_account");
        waitFor(() -> events.contains("login"));
        // A link to another site opens outside, away from the bridge.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/page"));
        assertEquals("http://elsewhere.example/page", shadowOf(game).getNextStartedActivity().getDataString());
        // Together with the account change, this link gives exactly login, logout and
        // passwordChanged, in that order, and closes the dialog.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url + "&op=logout");
        idle();
        assertEquals(Arrays.asList("login", "logout", "passwordChanged"), events);
        assertNull(shown(game, WebViewDialog.class));
    }

    @Test
    public void thePortraitPageMarksTheChosenTabAndItsScriptLogsOut() {
        WebViewPortraitDialog dialog = new WebViewPortraitDialog(game, Config.API_URL + "index.php?ac=float");
        dialog.showDialog(game);
        idle();
        click(dialog, "tv_webview_fuli");
        // The selected colour comes from the SDK's colour resource, looked up by name.
        int selected = game.getResources().getColor(ResourceUtils.getIdByColor(game, "yyj_sdk_webview_text_selected"));
        assertEquals(selected, ((TextView) view(dialog, "tv_webview_fuli")).getCurrentTextColor());
        assertTrue(view(dialog, "tv_webview_fuli").isSelected());
        // Every other tab has to be back to white.
        for (String other : new String[]{"tv_webview_wode", "tv_webview_youxi", "tv_webview_hotgame"}) {
            assertEquals(Color.WHITE, ((TextView) view(dialog, other)).getCurrentTextColor());
        }
        // One press of a key other than back leaves the page open.
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        idle();
        assertNotNull(shown(game, WebViewPortraitDialog.class));
        ((SdkJs) shadowOf(web(dialog)).getJavascriptInterface("SDK")).onLogout();
        idle();
        assertEquals(Arrays.asList("logout"), events);
        assertNull(shown(game, WebViewPortraitDialog.class));
    }

    @Test
    public void theCouponPopupLeadsToItsPageAndTestShowsTheDebugInfo() {
        SdkServer.offerCoupon = true;
        try {
            // With offerCoupon on, this check shows CouponTipDialog once the server answers.
            SdkCenter.getInstance().isShowCoupon();
            waitFor(() -> shown(game, CouponTipDialog.class) != null);
            CouponTipDialog coupon = shown(game, CouponTipDialog.class);
            ImageView picture = (ImageView) view(coupon, "iv_coupon_bg");
            // The picture loads asynchronously, so the test waits until it is a bitmap before
            // tapping.
            waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
            click(coupon, "iv_get_coupon");
            // Tapping opens the coupon page in a portrait web dialog.
            assertTrue(shadowOf(web(shown(game, WebViewPortraitDialog.class))).getLastLoadedUrl().contains("ac=coupon"));
        } finally {
            SdkServer.offerCoupon = false;
        }
        // test() shows DebugDialog, whose text has to include the current user name and uid.
        SdkManager.getInstance().test();
        idle();
        String info = ((TextView) view(shown(game, DebugDialog.class), "tv_content")).getText().toString();
        assertTrue(info.contains(SdkManager.getInstance().getUserName()));
        assertTrue(info.contains(SdkManager.getInstance().getUid()));
    }

    @Test
    public void thePageAndTheExitDialogComeBackWhenTheActivityIsRecreated() {
        String url = Config.API_URL + "index.php?ac=float";
        // A separate activity controller is used so the test can recreate this activity; the game
        // activity is left as it is.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        new WebViewDialog(controller.get(), url).showDialog(controller.get());
        new ExitDialog().show(controller.get());
        idle();
        controller.recreate();
        idle();
        assertEquals(url, shadowOf(web(shown(controller.get(), WebViewDialog.class))).getLastLoadedUrl());
        // The exit dialog comes back with its view rebuilt.
        assertNotNull(shown(controller.get(), ExitDialog.class).getView());
    }

    private static android.webkit.WebView web(Fragment dialog) {
        // The SDK's WebView wraps a platform WebView; getView returns the inner one, which
        // Robolectric can shadow.
        return (android.webkit.WebView) ((WebView) view(dialog, "web_view")).getView();
    }
}
