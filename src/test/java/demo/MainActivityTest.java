/*
 * Tests MainActivity, the game screen, against a local SDK server. Before each test the SDK's URL
 * is pointed at that server and the static ConchJNI.scripts list is cleared. That list collects
 * the JavaScript sent back to the game. The SDK's float service is registered for binding, and the
 * activity is set up. Tests drive the static onCallFromJavascript with message names and
 * arguments. They check the scripts, vibration lengths, fragments, dialogs, AppLog events and
 * toasts that follow. After each test the game is exited, so the next one starts with a fresh
 * service binding.
 */
package demo;

import static demo.AgreeActivityTest.events;
import static demo.AgreeActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.applog.AppLog;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.dialog.RealNameDialog;
import com.cy.yyjia.sdk.floatball.FloatViewService;
import com.jallalor.zmjl.je.R;

import java.time.Duration;
import java.util.List;

import layaair.game.browser.ConchJNI;
import layaair.game.config.config;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void startTheGameScreen() throws Exception {
        // The SDK's URL and the scripts list are static, so they are reset for each test.
        com.cy.yyjia.sdk.constants.Config.API_URL = SdkServer.start();
        ConchJNI.scripts.clear();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric connects bindService to the float service only when a binder is registered
        // for its ComponentName. Here that binder comes from a service that is really set up.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatViewService.class),
                Robolectric.setupService(FloatViewService.class).onBind(null));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The game ends as it does on leaving, so that the next test binds the SDK's float service anew. */
    @After
    public void exitTheGame() {
        SdkManager.getInstance().exitGame(activity);
    }

    /**
     * Waits until a fragment of the given type is attached, then returns the first one found.
     */
    private <T extends Fragment> T shown(Class<T> type) throws Exception {
        waitFor(() -> activity.getFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return type.cast(activity.getFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    @Test
    public void sdkInitStartsTheEngineLoginAsksForRealNameAndExitFinishes() throws Exception {
        // The splash dialog is static and is already showing when setup returns, before the engine
        // starts.
        assertTrue(MainActivity.mSplashDialog.isShowing());
        // The game container appears only after SDK init finishes in the background.
        waitFor(() -> activity.findViewById(R.id.game_container) != null);
        ViewGroup game = activity.findViewById(R.id.game_container);
        // The engine view's text names the script URL the game loads.
        assertTrue(((TextView) game.getChildAt(0)).getText().toString().contains("http://stand.alone.version/index.js"));
        // Login is followed by a real-name check, shown as a RealNameDialog fragment.
        assertNotNull(shown(RealNameDialog.class));

        // exitDialog posts a confirm dialog. The looper has to run before it exists, and its
        // positive button finishes the activity.
        SdkManager.getInstance().exitDialog();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positiveButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scriptMessagesAnswerVibrateAndOpenTheDialogs() throws Exception {
        MainActivity.onCallFromJavascript("language", null);
        MainActivity.onCallFromJavascript("testmode", null);
        // Each query answers with one callback script, in call order.
        assertEquals(List.of("window.languageCallBack(\"zh\")", "window.testmodeCallBack(\"no\")"), ConchJNI.scripts);

        MainActivity.onCallFromJavascript("shake", null);
        // Each vibration message sets its own length in milliseconds: shake 30, short 60,
        // shakelong 80.
        assertEquals(30, shadowOf(MainActivity.vibrator).getMilliseconds());
        MainActivity.onCallFromJavascript("short", null);
        assertEquals(60, shadowOf(MainActivity.vibrator).getMilliseconds());
        MainActivity.onCallFromJavascript("shakelong", null);
        assertEquals(80, shadowOf(MainActivity.vibrator).getMilliseconds());

        MainActivity.onCallFromJavascript("privacy", null);
        AgreeDialog privacy = shown(AgreeDialog.class);
        assertEquals("隐私政策", ((TextView) privacy.getView().findViewById(R.id.text_title)).getText().toString());
        // Closing the dialog is a fragment transaction, so the looper must run before isAdded
        // turns false.
        privacy.getView().findViewById(R.id.noagree_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(privacy.isAdded());

        MainActivity.onCallFromJavascript("showAgeTip", null);
        // The age tip is a dialog fragment, so getDialog() returns the window that is checked for
        // showing.
        AgeDialog age = shown(AgeDialog.class);
        assertTrue(age.getDialog().isShowing());
        age.getView().findViewById(R.id.agree_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(age.isAdded());
    }

    @Test
    public void sendEventSplitsItsMessageAndReportsTheRegisterOncePerInstall() throws Exception {
        int from = AppLog.getEvents().size();
        // The message is split on "_". The first part is the event name and the second its
        // eventTypes, which defaults to "0000" when missing. Any third part is ignored, as with
        // "305_2_x", which gives eventTypes "2".
        MainActivity.onCallFromJavascript("sendEvent", "201_5");
        MainActivity.onCallFromJavascript("sendEvent", "201");
        MainActivity.onCallFromJavascript("sendEvent", "305_2_x");
        // register is recorded, with method "0", just before the first event. The second "201"
        // adds none.
        assertEquals(List.of("register", "201", "201", "305"), events(from));
        List<JSONObject> recorded = AppLog.getEvents();
        assertEquals("0", recorded.get(from).getJSONObject("params").getString("method"));
        assertEquals("5", recorded.get(from + 1).getJSONObject("params").getString("eventTypes"));
        assertEquals("0000", recorded.get(from + 2).getJSONObject("params").getString("eventTypes"));
        assertEquals("2", recorded.get(from + 3).getJSONObject("params").getString("eventTypes"));
    }

    /**
     * Asks for a reward video by ad name and waits for its AlertDialog to show.
     */
    private AlertDialog rewardVideo(String name) throws Exception {
        MainActivity.onCallFromJavascript("reward", name);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void rewardVideoRewardsOnceSkipsAndFails() throws Exception {
        int from = AppLog.getEvents().size();
        rewardVideo("cflb");
        // Five seconds of main-looper time let the video run to the end, and the game then gets
        // videoCallBack.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        rewardVideo("nosuchad");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of("window.videoCallBack()", "window.videoCallBack()"), ConchJNI.scripts);
        // Both the named ad and an unknown name end with the success callback. Only the first is
        // checked for its content_name.
        assertEquals(List.of("purchase", "game_addiction", "purchase"), events(from));
        assertEquals("cflb", AppLog.getEvents().get(from).getJSONObject("params").getString("content_name"));

        ConchJNI.scripts.clear();
        // Declining the dialog answers videoCallBackCancel.
        rewardVideo("ztq").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of("window.videoCallBackCancel()"), ConchJNI.scripts);

        ConchJNI.scripts.clear();
        // With no active network the reward fails at once with videoCallBackFail, and no dialog is
        // waited for.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity.onCallFromJavascript("reward", "ztq");
        waitFor(() -> !ConchJNI.scripts.isEmpty());
        assertEquals(List.of("window.videoCallBackFail()"), ConchJNI.scripts);
    }

    @Test
    public void networkCheckSettingsPromptAndShowRewardAd() throws Exception {
        assertTrue(activity.isOpenNetwork(activity));
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // A null active network counts as offline while the check is on.
        assertFalse(activity.isOpenNetwork(activity));
        // config is a shared singleton, so the check is turned back on in finally for later tests.
        config.GetInstance().m_bCheckNetwork = false;
        try {
            assertTrue(activity.isOpenNetwork(activity));
        } finally {
            config.GetInstance().m_bCheckNetwork = true;
        }

        // Positive opens the wireless settings for a result with the given request code, here 7.
        // Negative finishes the activity.
        activity.settingNetwork(activity, 7);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.intent.getAction());
        assertEquals(7, settings.requestCode);
        activity.settingNetwork(activity, 7);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        ConchJNI.scripts.clear();
        // The network is still null from above, so showRewardAd fails straight away.
        activity.showRewardAd("cflb");
        waitFor(() -> !ConchJNI.scripts.isEmpty());
        assertEquals(List.of("window.videoCallBackFail()"), ConchJNI.scripts);
    }

    @Test
    public void anSdkInitErrorShowsItsMessageAndNoEngine() throws Exception {
        // A non-empty closed message makes the SDK server refuse init. The activity shows it as a
        // long toast and never adds the game container.
        SdkServer.closed = "closed for upkeep";
        try {
            int toasts = ShadowToast.shownToastCount();
            MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
            assertEquals("closed for upkeep", ShadowToast.getTextOfLatestToast());
            assertEquals(null, offline.findViewById(R.id.game_container));
        } finally {
            // An empty value restores normal answers for later tests.
            SdkServer.closed = "";
        }
    }
}
