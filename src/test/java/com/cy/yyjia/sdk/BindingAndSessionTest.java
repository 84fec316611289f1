/*
 * Drives the bind dialogs and the login-session checks against the SdkServer test server. Binding
 * types the contact, asks for a code, reads that code back from the server's SENT_CODES map and
 * submits it. The session test changes server flags between checkLogin rounds, so successive
 * rounds ask for real name, then a phone, then force a logout, then a close. poll and stopPolling
 * cancel the SdkCenter timer by reflection so only one check runs at a time, and the finally block
 * puts every flag back for later tests.
 */
package com.cy.yyjia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.view.View;

import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.dialog.BindMailDialog;
import com.cy.yyjia.sdk.dialog.BindPhoneDialog;
import com.cy.yyjia.sdk.dialog.RealNameDialog;
import com.cy.yyjia.sdk.model.SPModel;

import java.lang.reflect.Field;
import java.util.Timer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.SdkServer;

public class BindingAndSessionTest extends UiTestBase {

    @Test
    public void aPhoneAndAMailAreBoundWithTheCodesSentToThem() {
        // Builds a phone number that differs between runs, so the server has not bound it already.
        // For example, a nanoTime remainder of 456789012 gives 15456789012.
        String phone = String.valueOf(15000000000L + System.nanoTime() % 1000000000L);
        new BindPhoneDialog().showDialog(game);
        idle();
        BindPhoneDialog phoneDialog = shown(game, BindPhoneDialog.class);
        // The bind-phone dialog shows no dismiss icon.
        assertEquals(View.INVISIBLE, view(phoneDialog, "iv_dismiss").getVisibility());
        bind(phoneDialog, phone);
        // Binding is confirmed by the saved phone-binding flag for the logged-in user name.
        waitFor(() -> SPModel.isBindingPhone(game, SdkManager.getInstance().getUserName()));

        new BindMailDialog().showDialog(game);
        idle();
        // A fresh mail address on each run, for the same reason as the phone number.
        bind(shown(game, BindMailDialog.class), "b" + System.nanoTime() + "@example.com");
        // The mail dialog closes itself once bound, and the success toast follows.
        waitFor(() -> shown(game, BindMailDialog.class) == null);
        assertEquals(string("yyj_sdk_binding_successful"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sessionChecksAskForRealNameAndPhoneAndForceALogoutOrClose() throws Exception {
        // Every server flag changed in this test is reset in the finally block.
        SdkServer.checkloginTime = "1";
        try {
            SdkManager sdk = SdkManager.getInstance();
            sdk.init(game);
            // init logs the device account in before any check is started.
            waitFor(() -> events.contains("login"));
            poll();
            // With the default flags, the first check asks for real name.
            waitFor(() -> shown(game, RealNameDialog.class) != null);
            // With real name marked bound and the phone unbound, the next check asks for the phone
            // instead.
            SdkServer.bindAuthentication = "no";
            SdkServer.bindPhone = "yes";
            poll();
            waitFor(() -> shown(game, BindPhoneDialog.class) != null);

            // The logout control makes the check log out, start LoginActivity and clear the saved
            // login status.
            SdkServer.control = "logout";
            poll();
            waitFor(() -> events.contains("logout"));
            assertEquals(LoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
            assertFalse(SPModel.getLoginStatus(game));

            // Clears the events so the second login can be seen on its own.
            events.clear();
            sdk.init(game);
            waitFor(() -> events.contains("login"));
            // The close control ends the SDK: isInit becomes false and the service connection is
            // unbound once.
            SdkServer.control = "close";
            poll();
            waitFor(() -> !SdkCenter.getInstance().isInit);
            assertEquals(1, shadowOf(game.getApplication()).getUnboundServiceConnections().size());
        } finally {
            // Cancels the last timer even when an assertion fails, so no check runs on into the
            // next test.
            stopPolling();
            SdkServer.checkloginTime = "0";
            SdkServer.bindAuthentication = "yes";
            SdkServer.bindPhone = "no";
            SdkServer.control = "";
        }
    }

    private void bind(Fragment dialog, String contact) {
        type(dialog, "et_tel", contact);
        click(dialog, "btn_send_code");
        // The server keeps each code it sends, keyed by contact, and the test reads it from there.
        waitFor(() -> SdkServer.SENT_CODES.containsKey(contact));
        type(dialog, "et_identifying_code", SdkServer.SENT_CODES.get(contact));
        click(dialog, "btn_verification_complete");
    }

    /** One check at once: checkLogin starts its timer with no delay. */
    private void poll() throws Exception {
        // Cancels the running timer before starting a new check, so two checks never overlap.
        stopPolling();
        SdkCenter.getInstance().checkLogin();
    }

    /** Each checkLogin starts a timer of its own; the test stops the one it started last. */
    private static void stopPolling() throws Exception {
        // mTimer is private and is read by reflection. Only the timer it currently holds is
        // cancelled.
        Field timer = SdkCenter.class.getDeclaredField("mTimer");
        timer.setAccessible(true);
        if (timer.get(SdkCenter.getInstance()) != null) {
            ((Timer) timer.get(SdkCenter.getInstance())).cancel();
        }
    }
}
