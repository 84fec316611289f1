/*
 * Runs the whole path. The static AppLog calls record two events for one user, and flush sends
 * them to a local AppLogServer. Once every event of the default instance reports UPLOADED, the
 * panel is opened, and each tab is visited and passed to png. The test then checks that the event
 * and request lists have rows and that the header shows the default app id.
 */
package com.bytedance.applog.devtools

import android.app.Application
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.applog.AppLog
import com.bytedance.applog.server.AppLogServer
import com.bytedance.applog.devtools.DevToolsTestSupport.find
import com.bytedance.applog.devtools.DevToolsTestSupport.idleUntil
import com.bytedance.applog.devtools.DevToolsTestSupport.png
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's example: the app records events, the AppLog stand-in uploads them, and the panel shows them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReadmeExampleTest {
    @Test
    fun panelShowsTheEventsLogsAndRequestsTheAppRecorded() {
        // A local server that the AppLog class uploads to. It is stopped at the end.
        val server = AppLogServer()
        AppLog.serverUrl = server.url
        AppLog.setUserUniqueID("user-1")
        AppLog.onEventV3("game_start", JSONObject().put("level", 1))
        AppLog.onEventV3("level_up", JSONObject().put("level", 2).put("score", 900))
        AppLog.flush()
        // The panel is opened only after every event is in the UPLOADED state, so the requests it
        // lists are finished.
        idleUntil("the upload") { AppLog.getInstance("default").let { log -> log.events.all { log.getState(it) == "UPLOADED" } } }

        val activity = DevToolsTestSupport.openPanel()
        // The status tab is the one shown on open, so it is passed to png before any nav button is
        // clicked.
        png(activity, "status")
        for ((tab, list) in listOf(R.id.nav_event to R.id.eventFragment, R.id.nav_log to R.id.logFragment,
                R.id.nav_net to R.id.networkFragment, R.id.nav_setting to R.id.baseInfoFragment)) {
            find<View>(activity, tab).performClick()
            // Waits for the tab's fragment to become visible before passing it on, since the
            // switch may land after the click.
            idleUntil("tab") { find<View>(activity, list).visibility == View.VISIBLE }
            // Each capture is named after its nav button's resource entry name.
            png(activity, activity.resources.getResourceEntryName(tab))
        }
        val events = find<View>(activity, R.id.eventFragment).findViewById<RecyclerView>(R.id.content)
        // The check is "at least": the two events must be listed, and other entries may be listed
        // too.
        assertTrue(events.adapter!!.itemCount >= 2)
        val requests = find<View>(activity, R.id.networkFragment).findViewById<RecyclerView>(R.id.content)
        assertTrue(requests.adapter!!.itemCount >= 1)
        assertEquals("default", find<android.widget.TextView>(activity, R.id.app_id_text).text.toString())
        server.stop()
    }
}
