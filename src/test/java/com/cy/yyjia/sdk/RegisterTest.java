/*
 * Drives each registration path from LoginActivity: by mail, by phone, as a tourist, and the reset
 * of a forgotten password. Each path opens the login screen through openLogin, moves between
 * dialogs by clicking their views, and ends when LoginDialog comes back with the account filled in
 * and a login reaches the listener. Codes the server sends to a phone or a mail address are read
 * from SdkServer.SENT_CODES. Account names include System.nanoTime, so repeated runs against the
 * same server do not collide.
 */
package com.cy.yyjia.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.widget.TextView;

import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.dialog.CommonRegisterDialog;
import com.cy.yyjia.sdk.dialog.LoginDialog;
import com.cy.yyjia.sdk.dialog.OneRegisterDialog;
import com.cy.yyjia.sdk.dialog.ResetPasswordDialog;
import com.cy.yyjia.sdk.dialog.TelRegisterDialog;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.SdkServer;

public class RegisterTest extends UiTestBase {

    @Test
    public void registerByMailAfterConsentingWithTheAgreementAndPrivacyPages() {
        LoginActivity login = openLogin();
        click(shown(login, LoginDialog.class), "tv_register_now");
        // The phone register dialog comes first, and its switch link leads to the account register
        // dialog.
        click(shown(login, TelRegisterDialog.class), "tv_change_account_register");
        CommonRegisterDialog dialog = shown(login, CommonRegisterDialog.class);
        String name = "m" + System.nanoTime() + "@example.com";
        // An account that is not a mail address is refused before any request is made.
        type(dialog, "et_account", "not a mail");
        click(dialog, "btn_enter_game");
        assertEquals(string("yyj_sdk_common_account_input_tip"), ShadowToast.getTextOfLatestToast());
        type(dialog, "et_account", name);
        type(dialog, "et_password", "secret1");
        type(dialog, "et_repeat_password", "secret1");
        // With valid input but the agreement box unticked, registration is refused with the
        // consent toast.
        click(dialog, "btn_enter_game");
        assertEquals(string("yyj_sdk_please_consent_to_registration_agreement"), ShadowToast.getTextOfLatestToast());

        click(dialog, "tv_agreement");
        // Each link starts a WebViewActivity; assertPage checks its title and that it loads the
        // URL the config gives.
        assertPage(login, string("yyj_sdk_registration_agreement"), SdkManager.getInstance().getConfigInfo().getAgreement());
        click(dialog, "tv_privacy");
        assertPage(login, string("yyj_sdk_registration_privacy"), SdkManager.getInstance().getConfigInfo().getPrivacyPolicy());

        // Ticking the box lets the same submit go through.
        click(dialog, "iv_read_agreement");
        click(dialog, "btn_enter_game");
        logInFromTheFilledLoginDialog(login, name);
    }

    @Test
    public void registerByPhoneWithTheCodeSentToIt() {
        LoginActivity login = openLogin();
        click(shown(login, LoginDialog.class), "tv_register_now");
        TelRegisterDialog dialog = shown(login, TelRegisterDialog.class);
        // An eleven-digit number: 13000000000 plus the nanoTime remainder below one billion; for
        // example, a remainder of 123456789 gives 13123456789.
        String phone = String.valueOf(13000000000L + System.nanoTime() % 1000000000L);
        type(dialog, "et_tel", phone);
        click(dialog, "btn_send_code");
        // Sending the code is asynchronous, and SENT_CODES holds the code only once the server has
        // handled the request.
        waitFor(() -> SdkServer.SENT_CODES.containsKey(phone));
        type(dialog, "et_identifying_code", SdkServer.SENT_CODES.get(phone));
        type(dialog, "et_password", "secret1");
        click(dialog, "iv_read_agreement");
        click(dialog, "btn_enter_game");
        logInFromTheFilledLoginDialog(login, phone);
    }

    @Test
    public void registerAsATourist() {
        LoginActivity login = openLogin();
        click(shown(login, LoginDialog.class), "ll_tourist_login");
        OneRegisterDialog dialog = shown(login, OneRegisterDialog.class);
        // The name is taken from its first "yk" onward, dropping any label in front of it; a text
        // without "yk" would make substring throw.
        String account = ((TextView) view(dialog, "tv_account")).getText().toString();
        click(dialog, "btn_enter_game");
        logInFromTheFilledLoginDialog(login, account.substring(account.indexOf("yk")));
    }

    @Test
    public void resetAForgottenPasswordWithTheCodeSentToTheAccount() {
        // The account is registered directly through HttpModel, so the reset starts from an
        // existing mail account.
        String name = newAccount();
        LoginActivity login = openLogin();
        click(shown(login, LoginDialog.class), "tv_forget_password");
        ResetPasswordDialog dialog = shown(login, ResetPasswordDialog.class);
        type(dialog, "et_tel", name);
        click(dialog, "btn_send_code");
        waitFor(() -> SdkServer.SENT_CODES.containsKey(name));
        type(dialog, "et_identifying_code", SdkServer.SENT_CODES.get(name));
        type(dialog, "et_password", "secret2");
        // After the reset the login dialog comes back, and the new password has to log in.
        click(dialog, "btn_verification_complete");
        waitFor(() -> shown(login, LoginDialog.class) != null);
        LoginDialog loginDialog = shown(login, LoginDialog.class);
        type(loginDialog, "et_account", name);
        type(loginDialog, "et_password", "secret2");
        click(loginDialog, "btn_login");
        waitFor(() -> events.contains("login"));
    }

    private void assertPage(LoginActivity login, String title, String url) {
        // Takes the activity start that the click queued and builds that activity, so the test can
        // read what the page shows.
        Intent intent = shadowOf(login).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) page.findViewById(id("tv_title"))).getText().toString());
        WebView webView = page.findViewById(id("web_view"));
        // The SDK's WebView wraps a platform WebView, and the shadow of that inner view records
        // the last URL loaded.
        assertEquals(url, shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl());
    }

    /** The login dialog comes back with the new account filled in, and it logs in. */
    private void logInFromTheFilledLoginDialog(LoginActivity login, String name) {
        waitFor(() -> shown(login, LoginDialog.class) != null);
        Fragment dialog = shown(login, LoginDialog.class);
        // The dialog has to hold the name already; only the login button is clicked.
        assertEquals(name, ((TextView) view(dialog, "et_account")).getText().toString());
        click(dialog, "btn_login");
        waitFor(() -> events.contains("login"));
        // The logged-in user name has to be the new account, not the account logged in before.
        assertEquals(name, SdkManager.getInstance().getUserName());
    }
}
