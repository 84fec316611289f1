/*
 * Base for the UI tests, run under Robolectric with a plain Application. Before each test it
 * points Config.API_URL at the server that SdkServer.start returns, sets up what the manifest
 * would otherwise start, builds a bare game activity, and installs listeners that turn each
 * callback into a string in events. It then runs init and onCreate, waits for the automatic login,
 * and clears events, so each test sees only its own callbacks; exitGame runs after each test. The
 * helpers find shown dialog fragments, click and type into their views by resource name, and wait
 * for asynchronous replies by running the main looper.
 */
package com.cy.yyjia.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.floatball.FloatViewService;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.listener.ChangePasswordListener;
import com.cy.yyjia.sdk.listener.InitListener;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.listener.LogoutListener;
import com.cy.yyjia.sdk.listener.PayListener;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.facebook.internal.FacebookInitProvider;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.SdkServer;

/**
 * A game as it starts the SDK: init and onCreate against the server stand-in, the events of its
 * listeners in {@link #events}, and the small steps of a player on the SDK's screens.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public abstract class UiTestBase {
    /**
     * A copy-on-write list lets callbacks add entries while a test reads or checks the list.
     */
    protected final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * The host activity that every SDK call in the tests uses as its context.
     */
    protected Activity game;

    @Before
    public void startGame() {
        // This has to come first, since every request made below goes to API_URL.
        Config.API_URL = SdkServer.start();
        // The system starts these from the manifest: Facebook's init provider and the bound service.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        Application app = RuntimeEnvironment.getApplication();
        // bindService on the application will connect to this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatViewService.class),
                Robolectric.setupService(FloatViewService.class).onBind(null));
        game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkManager sdk = SdkManager.getInstance();
        sdk.setInitListener(new InitListener() {
            public void onSuccess() { events.add("init"); }
            public void onError(String msg) { events.add("initError"); }
        });
        sdk.setLoginListener(new LoginListener() {
            public void onSuccess() { events.add("login"); }
            public void onCancel() { events.add("loginCancel"); }
            public void onError(String msg) { events.add("loginError"); }
        });
        sdk.setLogoutListener(new LogoutListener() {
            public void onSuccess() { events.add("logout"); }
            public void onCancel() { }
            public void onError() { }
        });
        sdk.setPayListener(new PayListener() {
            public void onSuccess(String status, String orderId) { events.add("pay:" + status + ":" + orderId); }
            public void onError() { events.add("payError"); }
            public void onCancel() { }
        });
        sdk.setChangePasswordListener(new ChangePasswordListener() {
            public void onSuccess() { events.add("passwordChanged"); }
            public void onError() { }
        });
        // init comes before onCreate, and both come before the wait; the login event marks the end
        // of the start, and the events of the start are then dropped.
        sdk.init(game);
        sdk.onCreate(game);
        waitFor(() -> events.contains("login"));
        events.clear();
    }

    /** The game ends as it would on leaving, so that the next test binds the float service anew. */
    @After
    public void exitGame() {
        SdkManager.getInstance().exitGame(game);
    }

    /** Runs the main looper, the clock going on, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // The condition gets 30 seconds of wall time; after that the assertion fails the test with
        // "timed out".
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each turn moves the looper clock on by 100 ms, running delayed tasks that have come
            // due, then sleeps 20 ms so replies on other threads can arrive.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last idle runs whatever was posted by the time the condition held.
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The login screen, as SdkManager.login opens it. */
    protected LoginActivity openLogin() {
        SdkManager.getInstance().login();
        // login only queues the start intent, so the activity is built from that intent here.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        idle();
        return login;
    }

    /** The shown dialog of this type on the activity, or null. */
    protected static <T extends Fragment> T shown(Activity activity, Class<T> type) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            // A fragment that is still added but is being removed counts as gone, so a dialog that
            // was just dismissed is not returned.
            if (type.isInstance(fragment) && fragment.isAdded() && !fragment.isRemoving()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    protected static View view(Fragment dialog, String id) {
        // Ids are looked up by name through ResourceUtils, as the SDK does.
        return dialog.getView().findViewById(ResourceUtils.getIdById(dialog.getActivity(), id));
    }

    protected static void click(Fragment dialog, String id) {
        view(dialog, id).performClick();
        // Idling after the click lets any dialogs it opens or closes be added or removed before
        // the next lookup.
        idle();
    }

    protected static void type(Fragment dialog, String id, String text) {
        ((TextView) view(dialog, id)).setText(text);
    }

    protected int id(String name) {
        return ResourceUtils.getIdById(game, name);
    }

    protected String string(String name) {
        return ResourceUtils.getStringByString(game, name);
    }

    /** A new account on the server, registered as the e-mail register dialog does it. */
    protected String newAccount() {
        String name = "p" + System.nanoTime() + "@example.com";
        boolean[] done = new boolean[1];
        // Any error from the server throws an AssertionError from the callback and fails the test.
        HttpModel.register(game, name, "secret1", "", "account", "", "", new CodeDataResult() {
            public void onSuccess(String data) { done[0] = true; }
            public void onError(int code, String msg, Exception e) { throw new AssertionError(msg); }
        });
        waitFor(() -> done[0]);
        return name;
    }
}
