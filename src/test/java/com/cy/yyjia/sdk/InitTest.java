/*
 * Checks SDK initialisation against SdkServer. It covers the login already done before each test
 * and a notice shown by a later init. It also covers a server error passed to InitListener with no
 * events fired, and a failed sub-account list that ends as a login error with every loading dialog
 * closed. Each test sets its server flags and resets them in a finally block, so later tests see
 * the defaults.
 */
package com.cy.yyjia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.cy.yyjia.sdk.bean.SubsidiaryInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.dialog.LoadingDialog;
import com.cy.yyjia.sdk.dialog.NoticeTipDialog;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.listener.InitListener;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.JsonUtils;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.SdkServer;

public class InitTest extends UiTestBase {

    @Test
    public void initLogsTheDeviceAccountInWithItsFirstSubAccountAndShowsTheNotice() {
        // The start of UiTestBase ran init and onCreate as the game does, up to the login success.
        SdkManager sdk = SdkManager.getInstance();
        assertTrue(SPModel.getLoginStatus(game));
        assertFalse(sdk.getUserName().isEmpty());
        assertFalse(sdk.getSessionId().isEmpty());
        // The saved cookie is built from the session id in the form auth=<id>;&.
        assertEquals("auth=" + sdk.getSessionId() + ";&", SPModel.getCookies(game));
        assertEquals("yes", sdk.getConfigInfo().getBindAuthentication());
        String[] first = new String[1];
        // Asks the server for the account's sub-account list. The first id, or the error message,
        // goes into a one-element array that the callback can write to.
        HttpModel.subsidiaryAccount(game, "list", "", SPModel.getUid(game), "", new CodeDataResult() {
            public void onSuccess(String data) { first[0] = JsonUtils.jsonToList(data, SubsidiaryInfo.class).get(0).getId(); }
            public void onError(int code, String msg, Exception e) { first[0] = msg; }
        });
        waitFor(() -> first[0] != null);
        // The logged-in uid must be the first sub-account's id.
        assertEquals(first[0], sdk.getUid());

        SdkServer.notice = "Upkeep at five";
        try {
            sdk.init(game);
            waitFor(() -> shown(game, NoticeTipDialog.class) != null);
            // After this init, the events list holds exactly init and then login.
            assertEquals(Arrays.asList("init", "login"), events);
            assertEquals("Upkeep at five", ((TextView) view(shown(game, NoticeTipDialog.class), "tv_content")).getText().toString());
        } finally {
            SdkServer.notice = "";
        }
    }

    @Test
    public void aServerErrorGivesInitErrorWithItsMessage() {
        String[] error = new String[1];
        SdkManager.getInstance().setInitListener(new InitListener() {
            public void onSuccess() { error[0] = "success"; }
            public void onError(String msg) { error[0] = msg; }
        });
        // A non-empty closed message makes the server refuse init. onError receives that message
        // unchanged, and no event is recorded.
        SdkServer.closed = "Closed for upkeep";
        try {
            SdkManager.getInstance().init(game);
            waitFor(() -> error[0] != null);
            assertEquals("Closed for upkeep", error[0]);
            assertTrue(events.isEmpty());
        } finally {
            SdkServer.closed = "";
        }
    }

    @Test
    public void aFailedSubAccountListIsALoginErrorAndClosesEveryLoader() {
        SdkServer.closed = "Closed for upkeep";
        try {
            // Another request's loader is still up when the list's own opens.
            LoadingDialog.startDialog(game);
            // showSubsidiaryView fetches the list, which fails while the server is closed.
            SdkCenter.getInstance().showSubsidiaryView();
            waitFor(() -> events.contains("loginError"));
            // Every dialog shown, including the loader opened first, must be closed.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                assertFalse(dialog.isShowing());
            }
        } finally {
            SdkServer.closed = "";
        }
    }
}
