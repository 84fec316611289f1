package com.bytedance.applog.devtools

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.applog.AppLog
import com.bytedance.applog.AppLogInstance
import com.bytedance.applog.server.AppLogServer
import java.io.File
import java.io.FileOutputStream
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.Shadows.shadowOf

/**
 * Opens the dev tools over an activity as an app would, and waits for work posted to the main looper.
 */
object DevToolsTestSupport {
    val server by lazy { AppLogServer() }
    /** An address where no server listens any more. */
    val deadUrl by lazy { AppLogServer().run { url.also { stop() } } }

    /**
     * Records events on an app id's AppLog instance and waits for their upload to the given server.
     */
    fun record(appId: String, serverUrl: String?, vararg events: Pair<String, JSONObject>): AppLogInstance {
        val appLog = AppLog.newInstance(appId)
        // serverUrl is shared by every AppLog instance, so it is set on each call before the
        // flush.
        AppLog.serverUrl = serverUrl
        events.forEach { appLog.onEventV3(it.first, it.second) }
        appLog.flush()
        // Waits until no event is still CACHED, that is, until each upload has either succeeded or
        // failed.
        idleUntil("the upload") { appLog.events.none { appLog.getState(it) == "CACHED" } }
        return appLog
    }

    /** Opens a new panel over a new activity, on the given app id, with the tabs' queries as a new panel shows them. */
    fun openPanel(appId: String? = null): Activity {
        // Static panel state and query filters outlive a test. They are reset so one test's
        // choices do not leak into the next.
        MainPanel.dialogRef = null
        // An earlier test's activity may be gone while its views still measure against the host.
        DevToolsDialog.host = null
        EventQueryStore.instance.get().run {
            // These are a new panel's starting filters: empty keyword, newest first, and every
            // type and status.
            keyword = ""; sortOrder = SortOrder.DESC; searchMode = SearchMode.ALL; type = ""; localStatus = -1; remoteStatus = -1
        }
        LogStore.instance.get().run { keyword = ""; sortOrder = SortOrder.DESC; module = -1; level = -1 }
        ModuleRegistry.instance.get().run { keyword = ""; sortOrder = SortOrder.DESC; path = ""; method = HttpMethod.ALL }
        // A null appId keeps whatever app id is already selected.
        appId?.let { AppIdHolder.appIdData.value = it }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The host is set before show so that the panel opens over this activity.
        DevToolsDialog.host = activity
        MainPanel.launcher.show()
        idle()
        return activity
    }

    fun content(activity: Activity): FrameLayout = activity.findViewById(android.R.id.content)

    /**
     * Robolectric runs the paused main looper only when asked, so work posted to it waits until
     * this call.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun idleUntil(what: String, test: () -> Boolean) {
        // Waits up to 10 seconds in steps of 20 ms. Each step also runs posted main-looper work,
        // which the result may need.
        val end = System.currentTimeMillis() + 10_000
        while (!test()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
            idle()
        }
    }

    fun <T : View> find(activity: Activity, id: Int): T = content(activity).findViewById(id)

    /** The texts of the views under a view, depth first. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Picks an item of a drop menu or the app id switcher. */
    fun choose(tab: View, id: Int, label: String) {
        tab.findViewById<View>(id).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // first throws NoSuchElementException when no item has that title.
        val item = (0 until popup.menu.size()).map { popup.menu.getItem(it) }.first { it.title == label }
        // The listener is called directly, since the shadow popup has no window to click.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
    }

    /** The rows a tab lists, laid out. */
    fun rows(activity: Activity, tab: Int): List<View> {
        layout(activity)
        val list = find<View>(activity, tab).findViewById<ViewGroup>(R.id.content)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    fun clipboard(): String = (RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE)
        as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    fun layout(activity: Activity) {
        val decor = activity.window.decorView
        // Measures at the decor's current size so that lists have laid-out rows before their
        // children are read.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(decor.height, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, decor.width, decor.height)
    }

    fun png(activity: Activity, name: String) {
        layout(activity)
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // The path is relative to the working directory.
        File("target/screens").mkdirs()
        FileOutputStream("target/screens/$name.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
