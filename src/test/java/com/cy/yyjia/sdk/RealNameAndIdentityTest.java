/*
 * Follows one player through the identity getters, the role upload and the real-name dialog. The
 * getters reflect the device account that UiTestBase logs in. Each refused submission shows only a
 * toast, so the count of toasts shown is the sign that each reply has arrived: two after the
 * refused id number, three after the accepted one, and four after the role upload that is refused
 * once logout has ended the session.
 */
package com.cy.yyjia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.dialog.RealNameDialog;
import com.cy.yyjia.sdk.model.SPModel;

import java.time.LocalDate;
import java.time.Period;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RealNameAndIdentityTest extends UiTestBase {

    @Test
    public void identityRoleUploadAndRealNameVerification() {
        SdkManager sdk = SdkManager.getInstance();
        // The device's own account, with its first sub-account as the id the game knows.
        assertTrue(sdk.getUserName().startsWith("yk"));
        assertFalse(sdk.getUid().isEmpty());
        assertNotEquals(SPModel.getUid(game), sdk.getUid());
        assertFalse(sdk.getSessionId().isEmpty());
        assertEquals(1, sdk.getGameId());
        // The agreement link comes from the config and starts with the server's base address.
        assertTrue(sdk.getConfigInfo().getAgreement().startsWith(com.cy.yyjia.sdk.constants.Config.API_URL));
        assertFalse(sdk.isAuthentication());

        sdk.uploadRole("r1", "Hero", "12", "S1");
        sdk.realNameAuthentication();
        idle();
        RealNameDialog dialog = shown(game, RealNameDialog.class);
        click(dialog, "btn_submit");
        // Submitting with empty fields is refused locally with the empty-name toast.
        assertEquals(string("yyj_sdk_real_name_is_empty"), ShadowToast.getTextOfLatestToast());
        type(dialog, "et_real_name", "Li Lei");
        // The server refuses this number; it differs from the accepted one below only in its last
        // digit.
        type(dialog, "et_id_card", "110105200001010017");
        click(dialog, "btn_submit");
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        // A refused verification leaves the real name unset.
        assertTrue(sdk.getRealName() == null || sdk.getRealName().isEmpty());
        type(dialog, "et_id_card", "110105200001010016");
        click(dialog, "btn_submit");
        waitFor(() -> sdk.isAuthentication());
        assertEquals(3, ShadowToast.shownToastCount());
        assertNull(shown(game, RealNameDialog.class));
        assertEquals("Li Lei", sdk.getRealName());
        assertEquals("110105200001010016", sdk.getIDCard());
        // The expected age is the number of whole years that Period.between counts from the test's
        // start date to today, so the assertion stays right as time passes.
        assertEquals(String.valueOf(Period.between(LocalDate.of(2000, 1, 1), LocalDate.now()).getYears()), sdk.getAge());
        // Once the player is verified, asking again shows no dialog.
        sdk.realNameAuthentication();
        idle();
        assertNull(shown(game, RealNameDialog.class));

        // Without a session the role is refused, and the game is told so.
        sdk.logout();
        sdk.uploadRole("r1", "Hero", "13", "S1");
        waitFor(() -> ShadowToast.shownToastCount() == 4);
    }
}
