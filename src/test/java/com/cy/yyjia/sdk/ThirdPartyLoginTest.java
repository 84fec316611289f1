/*
 * Covers the Google, Facebook and WeChat buttons of LoginDialog. In each test the button starts an
 * activity for result, the test builds the answer the other side would give, hands it to the login
 * activity through receiveResult, and waits for the login listener. The user name the SDK ends
 * with is the provider's id behind a prefix: gg_ for Google, fb_ for Facebook and wx_ for WeChat.
 * WeChat goes through a separate mediator app, and the test first checks what happens while that
 * app is not installed.
 */
package com.cy.yyjia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.dialog.LoginDialog;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.MD5Util;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class ThirdPartyLoginTest extends UiTestBase {

    @Test
    public void googleLoginThroughItsSignInIntent() {
        LoginActivity login = openLogin();
        click(shown(login, LoginDialog.class), "signin_google_button");
        IntentForResult sent = shadowOf(login).getNextStartedActivityForResult();
        // The sign-in intent is started with request code 4000, and the result has to come back
        // under that same intent.
        assertEquals(4000, sent.requestCode);
        // What Google's sign-in screen answers: the signed-in account.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("g42", "id-token", "g42@example.com", "Gee", "Gee", "F", null, 0L, "g42", new HashSet<>());
        shadowOf(login).receiveResult(sent.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        waitFor(() -> events.contains("login"));
        assertEquals("gg_g42", SdkManager.getInstance().getUserName());
        // The stored login is marked as a third-party one.
        assertTrue(SPModel.isThirdLogin(game));
        // The account's password is no copy of its public Google id.
        assertNotEquals("g42", SPModel.getPassword(game));
    }

    @Test
    public void facebookLoginThroughItsLoginActivity() {
        LoginActivity login = openLogin();
        click(shown(login, LoginDialog.class), "signin_facebook_button");
        IntentForResult sent = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), sent.intent.getComponent().getClassName());
        // What Facebook answers: a token for the request it was sent, and the player's profile.
        LoginClient.Request request = sent.intent.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        // The token expires 3600000 ms, one hour, from now, so it is still valid when the SDK
        // reads it.
        Date later = new Date(System.currentTimeMillis() + 3600000);
        AccessToken token = new AccessToken("fb-token", FacebookSdk.getApplicationId(), "f42", Arrays.asList("public_profile", "email"),
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, later, new Date(), later);
        // The current profile is set before the result is delivered.
        Profile.setCurrentProfile(new Profile("f42", "Fae", null, "Fae", "Fae", null));
        Intent result = new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token));
        shadowOf(login).receiveResult(sent.intent, Activity.RESULT_OK, result);
        waitFor(() -> events.contains("login"));
        assertEquals("fb_f42", SdkManager.getInstance().getUserName());
    }

    @Test
    public void weChatLoginThroughTheMediatorApp() {
        LoginActivity login = openLogin();
        LoginDialog dialog = shown(login, LoginDialog.class);
        // Without the mediator app, its placeholder is copied out and offered for install.
        click(dialog, "ll_wx_login");
        // Without the mediator package, the click starts an install intent typed as an APK.
        assertEquals("application/vnd.android.package-archive", shadowOf(login).getNextStartedActivity().getType());
        // The APK is copied into the activity's files directory and must not be empty.
        assertTrue(new File(login.getFilesDir(), "MediatorSDK.apk").length() > 0);

        PackageInfo mediator = new PackageInfo();
        mediator.packageName = Config.MEDIATOR_SDK_PACKAGE_NAME;
        // Once the package manager knows the mediator package, the same click goes to that app
        // with request code 1000 and, as sign, the MD5 of a fixed text.
        shadowOf(login.getPackageManager()).installPackage(mediator);
        click(dialog, "ll_wx_login");
        IntentForResult sent = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(1000, sent.requestCode);
        assertEquals(MD5Util.toMD5("yyjiasdk"), sent.intent.getStringExtra("sign"));
        Intent answer = new Intent().putExtra("action", "onComplete").putExtra("openid", "o42").putExtra("unionid", "u42").putExtra("name", "Wei");
        // An answer without a user id closes the screen quietly.
        shadowOf(login).receiveResult(sent.intent, Activity.RESULT_OK, answer);
        assertTrue(login.isFinishing());
        // Adding uid to the same answer makes it a full login named wx_ plus that uid.
        shadowOf(login).receiveResult(sent.intent, Activity.RESULT_OK, answer.putExtra("uid", "w42"));
        waitFor(() -> events.contains("login"));
        assertEquals("wx_w42", SdkManager.getInstance().getUserName());
    }
}
