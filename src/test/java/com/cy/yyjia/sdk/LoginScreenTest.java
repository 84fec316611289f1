/*
 * Drives LoginDialog inside LoginActivity. It covers the name and password checks made before any
 * request, and saved accounts in the drop-down list. It also covers the password visibility
 * toggle, the language choice, and auto login on the next open. newAccount and openLogin come from
 * UiTestBase, and the tests log in with secret1. A login is seen through the listener's login
 * event and the finishing activity. The last test checks the Utils rules for names, passwords and
 * mail addresses directly.
 */
package com.cy.yyjia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.dialog.LoginDialog;
import com.cy.yyjia.sdk.dialog.LoginLoadingDialog;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.Utils;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginScreenTest extends UiTestBase {

    @Test
    public void accountLoginChecksTheNameAndPasswordBeforeAskingTheServer() {
        String name = newAccount();
        LoginActivity login = openLogin();
        LoginDialog dialog = shown(login, LoginDialog.class);

        // A blank name is refused with the empty-name toast, before any request is made.
        type(dialog, "et_account", " ");
        click(dialog, "btn_login");
        assertEquals(string("yyj_sdk_user_name_is_empty"), ShadowToast.getTextOfLatestToast());
        type(dialog, "et_account", name);
        // A three-character password is refused locally. Six characters is the shortest accepted,
        // as the last test shows.
        type(dialog, "et_password", "123");
        click(dialog, "btn_login");
        assertEquals(string("yyj_sdk_password_input_tip"), ShadowToast.getTextOfLatestToast());
        // A well-formed but wrong password reaches the server, which answers with a login error
        // and leaves the login status off.
        type(dialog, "et_password", "wrong12");
        click(dialog, "btn_login");
        waitFor(() -> events.contains("loginError"));
        assertFalse(SPModel.getLoginStatus(game));

        type(dialog, "et_password", "secret1");
        click(dialog, "btn_login");
        // A correct login shows the loading dialog until the server answers.
        assertNotNull(shown(login, LoginLoadingDialog.class));
        waitFor(() -> events.contains("login"));
        assertTrue(login.isFinishing());
        assertEquals(name, SdkManager.getInstance().getUserName());
        // The account is saved in the login list that the drop-down reads.
        assertTrue(SPModel.getLoginUserList(game).containsKey(name));
    }

    @Test
    public void savedAccountsArePickedDeletedAndCleared() {
        String first = newAccount();
        String second = newAccount();
        SPModel.setLoginUser(game, first, "secret1");
        SPModel.setLoginUser(game, second, "secret1");
        LoginDialog dialog = shown(openLogin(), LoginDialog.class);
        ListView list = (ListView) view(dialog, "lv_account_list");
        click(dialog, "iv_account_list");
        assertEquals(View.VISIBLE, list.getVisibility());
        // Three rows: the two saved accounts and a final row. Later in this test, with one account
        // left, that final row clears every account.
        assertEquals(3, list.getAdapter().getCount());

        // Deleting the first row's account leaves only the second one.
        list.getAdapter().getView(0, null, list).findViewById(ResourceUtils.getIdById(game, "iv_delete")).performClick();
        assertEquals(Collections.singleton(second), SPModel.getLoginUserList(game).keySet());
        click(dialog, "iv_account_list");
        // Picking the remaining account logs in with its saved password.
        list.performItemClick(null, 0, 0);
        waitFor(() -> events.contains("login"));
        assertEquals(second, SdkManager.getInstance().getUserName());

        dialog = shown(openLogin(), LoginDialog.class);
        list = (ListView) view(dialog, "lv_account_list");
        click(dialog, "iv_account_list");
        // With one account left, row 1 is the final row. Picking it empties the saved list and the
        // name field.
        list.performItemClick(null, 1, 1);
        assertTrue(SPModel.getLoginUserList(game).isEmpty());
        assertEquals("", ((TextView) view(dialog, "et_account")).getText().toString());
    }

    @Test
    public void passwordShownOrHiddenLanguageChangedAndAutoLoginNextTime() {
        String name = newAccount();
        LoginDialog dialog = shown(openLogin(), LoginDialog.class);
        EditText password = (EditText) view(dialog, "et_password");
        click(dialog, "iv_show_password");
        // The first tap shows the password as visible text, and the second tap hides it again.
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        click(dialog, "iv_show_password");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

        click(dialog, "ll_language");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The dialog_hk choice stores tw as the language and shows its label in the dialog.
        popup.getContentView().findViewById(ResourceUtils.getIdById(game, "dialog_hk")).performClick();
        assertEquals("tw", SPModel.getLanguage(game));
        assertEquals(string("yyj_sdk_language_hk"), ((TextView) view(dialog, "tv_language")).getText().toString());

        // Auto login is switched on before logging in. The next open of LoginActivity then logs in
        // by itself behind the loading dialog and finishes.
        click(dialog, "iv_auto_login");
        type(dialog, "et_account", name);
        type(dialog, "et_password", "secret1");
        click(dialog, "btn_login");
        waitFor(() -> events.contains("login"));
        events.clear();
        LoginActivity login = openLogin();
        assertNotNull(shown(login, LoginLoadingDialog.class));
        waitFor(() -> events.contains("login"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginRulesForNamesAndPasswords() {
        assertFalse(Utils.checkUserName(game, "").isEmpty());
        assertFalse(Utils.checkUserName(game, "   ").isEmpty());
        assertTrue(Utils.checkUserName(game, "ann").isEmpty());
        // Six characters is the shortest password accepted. The 32-character string passes, but
        // the same string with + added fails. A space or null also fails.
        assertFalse(Utils.validatePass("12345"));
        assertTrue(Utils.validatePass("123456"));
        assertTrue(Utils.validatePass("abcdefghijklmnopqrstuvwxyz!#$%&*"));
        assertFalse(Utils.validatePass("abcdefghijklmnopqrstuvwxyz!#$%&*+"));
        assertFalse(Utils.validatePass("pass word"));
        assertFalse(Utils.validatePass(null));
        assertTrue(Utils.validateEmail("ann@example.com"));
        assertFalse(Utils.validateEmail("ann.example.com"));
    }
}
