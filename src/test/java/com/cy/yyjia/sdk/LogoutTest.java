/*
 * Checks the two ways a session ends: SdkManager.logout called directly, and the three buttons of
 * the ExitDialog that exitDialog shows. Both tests start from the logged-in game that UiTestBase
 * sets up, with events already cleared, so the listener events record only what each step
 * triggers.
 */
package com.cy.yyjia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.dialog.ExitDialog;
import com.cy.yyjia.sdk.listener.ExitGameListener;
import com.cy.yyjia.sdk.model.SPModel;

import java.util.Arrays;

import org.junit.Test;

public class LogoutTest extends UiTestBase {

    @Test
    public void logoutClearsTheSessionAndOpensTheLoginScreen() {
        SdkManager.getInstance().logout();
        assertEquals(Arrays.asList("logout"), events);
        assertFalse(SPModel.getLoginStatus(game));
        assertEquals("", SPModel.getCookies(game));
        assertEquals("", SdkManager.getInstance().getSessionId());
        // logout also starts LoginActivity from the game activity; getNextStartedActivity takes
        // that intent off the shadow's queue of started activities.
        assertEquals(LoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theExitDialogCancelsExitsOrLogsOut() {
        SdkManager sdk = SdkManager.getInstance();
        sdk.setExitGameListener(new ExitGameListener() {
            public void onSuccess() { events.add("exit"); }
            public void onCancel() { events.add("exitCancel"); }
        });
        // Each round opens the dialog again, since every button closes it; the button order here
        // fixes the order of the events asserted below: cancel, exit, then logout.
        for (String button : new String[]{"dialog_negativeButton", "dialog_positiveButton", "dialog_logoutButton"}) {
            sdk.exitDialog();
            // Idling the main looper lets the dialog fragment be added before its button is looked
            // up.
            shadowOf(Looper.getMainLooper()).idle();
            click(shown(game, ExitDialog.class), button);
        }
        assertEquals(Arrays.asList("exitCancel", "exit", "logout"), events);
        // After the exit button, SdkCenter's isInit flag has to be cleared, so the game would need
        // init again before using the SDK.
        assertFalse(SdkCenter.getInstance().isInit);
        // Exit went through exitGame: the float-ball service is let go.
        assertEquals(1, shadowOf(game.getApplication()).getUnboundServiceConnections().size());
    }
}
