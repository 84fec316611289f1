/*
 * Tests the consent activity against a local config server and the events AppLog records. Each
 * test launches AgreeActivity and waits for its background work by running the main looper until a
 * condition holds. It then checks views, the agreement flag in shared preferences, the activity
 * started next and the events recorded since an index taken beforehand. Several values are static
 * and shared across tests, so each test re-points them before it runs: Constants.API_URL,
 * AppConfigServer.config and AppConfigServer.requests. AppLog's event list is only added to, so
 * tests read the slice after their own starting index.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.jallalor.zmjl.je.R;

import java.net.ServerSocket;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import model.HttpModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppConfigServer;

@RunWith(RobolectricTestRunner.class)
public class AgreeActivityTest {

    @Before
    public void pointAtConfigServer() {
        // The URL is reset before each test because one test points it at a closed port.
        // isSkipAgree goes back to "0" because another test sets it to "1".
        Constants.API_URL = AppConfigServer.start();
        AppConfigServer.config.put("isSkipAgree", "0");
    }

    /**
     * Polls for up to 15 seconds. Each round runs the pending main-looper tasks, then sleeps 20 ms
     * so that background threads can post their results. The final assert fails the test on
     * timeout instead of letting it go on with the condition still false.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The names of the AppLog events recorded from index from on. */
    static List<String> events(int from) throws Exception {
        // Example: with from = 5 and 8 events recorded, this returns the names of events 5, 6 and
        // 7. A from above the size makes subList throw.
        List<String> names = new ArrayList<>();
        List<JSONObject> all = AppLog.getEvents();
        for (JSONObject event : all.subList(from, all.size())) {
            names.add(event.getString("event"));
        }
        return names;
    }

    /**
     * The flag sits under the same name as the preferences file. It reads false when it was never
     * written.
     */
    static boolean agreed() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userAgreementResult", Context.MODE_PRIVATE)
                .getBoolean("userAgreementResult", false);
    }

    /**
     * setup takes the activity through create, start and resume, so its views exist and its
     * startup requests are sent.
     */
    private AgreeActivity launch() {
        return Robolectric.buildActivity(AgreeActivity.class).setup().get();
    }

    /**
     * R.id.background is the consent panel. Tests treat VISIBLE as the consent being shown and
     * GONE as it being skipped.
     */
    private View consent(AgreeActivity activity) {
        return activity.findViewById(R.id.background);
    }

    /** Waits out the splash ad and returns the activity that the app starts after it. */
    private Intent afterSplash(AgreeActivity activity) throws Exception {
        // One child in the splash container means the ad view has been added.
        waitFor(() -> ((FrameLayout) activity.findViewById(R.id.splashad)).getChildCount() == 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splashad).getVisibility());
        // peek leaves the queue alone, so a later read can still see the next started activity.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // Runs three seconds of main-looper time so the delayed jump after the splash fires.
        // getNextStartedActivity removes the intent it returns, so a second read returns null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launchAsksForTheConfigAndShowsConsentToANewUser() throws Exception {
        // The index is taken before launch, so requests.get(from) is the request this launch made.
        int from = AppConfigServer.requests.size();
        AgreeActivity activity = launch();
        waitFor(() -> consent(activity).getVisibility() == View.VISIBLE);

        Map<String, String> asked = AppConfigServer.requests.get(from);
        assertEquals("appconfig", asked.get("ac"));
        assertEquals("2003", asked.get("appId"));
        // The userId sent must match the identity HttpModel computes for this activity.
        assertEquals(HttpModel.getIdentity(activity), asked.get("userId"));
        assertEquals("用户协议和隐私政策", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
        // Nothing is started while consent is pending.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void consentIsSkippedWhenStoredOrWhenTheServerSaysSo() throws Exception {
        // The server answer alone makes the app skip consent, record skipagree and store
        // agreement.
        AppConfigServer.config.put("isSkipAgree", "1");
        int from = AppLog.getEvents().size();
        AgreeActivity skipped = launch();
        Intent next = afterSplash(skipped);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(View.GONE, consent(skipped).getVisibility());
        assertTrue(events(from).contains("skipagree"));
        // The second launch below depends on this stored agreement.
        assertTrue(agreed());

        // The server no longer says skip, so this launch skips only because agreement is stored.
        // That is why no skipagree event is expected.
        AppConfigServer.config.put("isSkipAgree", "0");
        from = AppLog.getEvents().size();
        AgreeActivity stored = launch();
        assertNotNull(afterSplash(stored));
        assertEquals(View.GONE, consent(stored).getVisibility());
        assertFalse(events(from).contains("skipagree"));
    }

    @Test
    public void aConfigErrorLeavesTheScreenBlank() throws Exception {
        // Binding port 0 takes a free port, and closing it leaves an address where connections are
        // refused, so the config request fails to connect.
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        Constants.API_URL = "http://127.0.0.1:" + port + "/";
        int from = AppLog.getEvents().size();
        AgreeActivity unreachable = launch();
        // A failed config shows nothing new on screen, so the test waits for the first new event
        // instead.
        waitFor(() -> AppLog.getEvents().size() > from);
        assertEquals(List.of("initapp_error"), events(from));
        assertEquals(View.GONE, consent(unreachable).getVisibility());

        // With the server running again but isSkipLogin missing from its answer, parsing fails and
        // records initapp_json_error.
        Constants.API_URL = AppConfigServer.start();
        // remove returns the old value, which the finally block puts back so later tests get a
        // complete config.
        String flag = AppConfigServer.config.remove("isSkipLogin");
        try {
            int before = AppLog.getEvents().size();
            AgreeActivity incomplete = launch();
            waitFor(() -> AppLog.getEvents().size() > before);
            assertEquals(List.of("initapp_json_error"), events(before));
            assertEquals(View.GONE, consent(incomplete).getVisibility());
            assertNull(shadowOf(incomplete).getNextStartedActivity());
        } finally {
            AppConfigServer.config.put("isSkipLogin", flag);
        }
    }

    @Test
    public void agreeIsStoredThenTheOaidIsSetAndTheSplashAdRunsOnceBeforeTheGame() throws Exception {
        AgreeActivity activity = launch();
        waitFor(() -> consent(activity).getVisibility() == View.VISIBLE);
        // The index is taken after consent shows, so only events caused by the click are counted.
        int from = AppLog.getEvents().size();

        activity.findViewById(R.id.agree_btn).performClick();
        // Agreement is written as soon as the button is clicked, before the splash ad runs.
        assertTrue(agreed());
        Intent next = afterSplash(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(List.of("click_agree_btn", "splashadloadsucc", "jumpMain"), events(from));
        JSONObject jumpMain = AppLog.getEvents().get(AppLog.getEvents().size() - 1);
        // isNull is false only if the field exists and is not JSON null, so the jump event carries
        // a user id.
        assertFalse(jumpMain.isNull("user_unique_id"));

        // A second jumpMain starts no activity and records no event, so the game is opened once.
        // The count stays 3.
        activity.jumpMain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(3, events(from).size());
    }

    @Test
    public void disagreeShowsTheReminderThenExitsAndItsAgreeGoesOn() throws Exception {
        AgreeActivity activity = launch();
        waitFor(() -> consent(activity).getVisibility() == View.VISIBLE);

        // Disagreeing the first time does not exit. It swaps in the reminder title and the second
        // button row.
        activity.findViewById(R.id.noagree_btn).performClick();
        assertEquals("再次提醒", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_btn2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_btn1).getVisibility());

        // This SecurityManager turns System.exit into a SecurityException that carries the status.
        // checkPermission allows everything else, including putting the previous manager back in
        // the finally block.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            SecurityException exit = assertThrows(SecurityException.class,
                    () -> activity.findViewById(R.id.noagree_btn2).performClick());
            // The second disagree exits with status 0.
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // Disagreeing never stores agreement.
        assertFalse(agreed());

        // The reminder's agree button takes the same path as the first one: it stores agreement,
        // runs the splash ad, then starts MainActivity.
        activity.findViewById(R.id.agree_btn2).performClick();
        assertTrue(agreed());
        assertEquals(MainActivity.class.getName(), afterSplash(activity).getComponent().getClassName());
    }

    @Test
    public void documentsOpenInTheScreenBackReturnsAndTheCheckboxToggles() throws Exception {
        AgreeActivity activity = launch();
        waitFor(() -> consent(activity).getVisibility() == View.VISIBLE);
        TextView title = activity.findViewById(R.id.text_title);
        TextView content = activity.findViewById(R.id.text_content);
        TextView back = activity.findViewById(R.id.noagree_btn);
        int from = AppLog.getEvents().size();

        // Opening a document shows its text in the scroll view, hides the summary text and
        // relabels the cancel button as a back button.
        activity.findViewById(R.id.btn_yinsi).performClick();
        assertEquals("隐私政策", title.getText().toString());
        assertTrue(content.getText().toString().contains("本隐私政策"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scroll_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.text_yinsi).getVisibility());
        assertEquals("返回", back.getText().toString());

        // Back restores the consent title and button label, hides the scroll view and clears the
        // content to an empty string.
        back.performClick();
        assertEquals("用户协议和隐私政策", title.getText().toString());
        assertEquals("", content.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.scroll_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_yinsi).getVisibility());
        assertEquals("取消", back.getText().toString());

        activity.findViewById(R.id.btn_yonghu).performClick();
        assertEquals("用户协议", title.getText().toString());
        assertTrue(content.getText().toString().startsWith("第一条 特别提示"));
        // The back click is recorded as click_noagree_btn, the same event as cancel.
        assertEquals(List.of("click_btn_yinsi", "click_noagree_btn", "click_btn_yonghu"), events(from));

        View no = activity.findViewById(R.id.no_select);
        View yes = activity.findViewById(R.id.yes_select);
        // The two checkbox views swap visibility on each click, so exactly one is shown at a time.
        no.performClick();
        assertEquals(View.VISIBLE, yes.getVisibility());
        assertEquals(View.GONE, no.getVisibility());
        yes.performClick();
        assertEquals(View.VISIBLE, no.getVisibility());
        assertEquals(View.GONE, yes.getVisibility());
    }
}
