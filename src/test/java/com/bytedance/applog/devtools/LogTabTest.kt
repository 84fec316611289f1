/*
 * Robolectric tests for the dev tools' log tab. They create AppLog activity under app id logs,
 * open the panel, and check that the log lines are listed, searched, filtered by module and level,
 * sorted and shared as text. They also check that a line opens in a detail dialog whose buttons
 * copy it or show its JSON. The second test binds LogAdapter rows directly to check level colours,
 * and that a line holding no JSON hides the view button.
 */
package com.bytedance.applog.devtools

import android.app.AlertDialog
import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import com.bytedance.applog.AppLog
import com.bytedance.applog.devtools.DevToolsTestSupport.choose
import com.bytedance.applog.devtools.DevToolsTestSupport.clipboard
import com.bytedance.applog.devtools.DevToolsTestSupport.find
import com.bytedance.applog.devtools.DevToolsTestSupport.idle
import com.bytedance.applog.devtools.DevToolsTestSupport.openPanel
import com.bytedance.applog.devtools.DevToolsTestSupport.record
import com.bytedance.applog.devtools.DevToolsTestSupport.rows
import com.bytedance.applog.devtools.DevToolsTestSupport.server
import com.bytedance.applog.devtools.jsonviewer.JsonViewer
import com.bytedance.applog.devtools.ui.LogFragment
import com.bytedance.applog.log.LogInfo
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LogTabTest {
    /**
     * Keeps each message's first word, which names the logging call, from the store's filtered and
     * sorted list.
     */
    private fun messages() = LogStore.instance.get().logsLive.value!!.map { it.message.substringBefore(' ') }

    @Test
    fun logTabListsFiltersSortsSharesAndOpensALine() {
        // setUserUniqueID is logged first. After the pause, record logs onEventV3 and then its
        // upload, so newest-first gives upload, onEventV3, setUserUniqueID.
        AppLog.newInstance("logs").setUserUniqueID("u-log")
        Thread.sleep(5)
        record("logs", server.url, "tap" to JSONObject().put("x", 1))
        val activity = openPanel("logs")
        find<View>(activity, R.id.nav_log).performClick()
        val fragment = find<LogFragment>(activity, R.id.logFragment)
        val tab: View = fragment
        assertEquals(listOf("upload", "onEventV3", "setUserUniqueID"), messages())

        // Keyword search keeps only the message containing "setUser".
        fragment.keywordInput.setText("setUser")
        assertEquals(listOf("setUserUniqueID"), messages())
        tab.findViewById<View>(R.id.clear).performClick()
        tab.findViewById<View>(R.id.more_btn).performClick()
        // "埋点" holds the event call and "其他" holds setUserUniqueID.
        choose(tab, R.id.module, "埋点")
        assertEquals(listOf("onEventV3"), messages())
        choose(tab, R.id.module, "其他")
        assertEquals(listOf("setUserUniqueID"), messages())
        choose(tab, R.id.module, "模块不限")
        // INFO keeps upload and setUserUniqueID, so onEventV3 is logged at another level.
        choose(tab, R.id.level, "INFO")
        assertEquals(listOf("upload", "setUserUniqueID"), messages())
        choose(tab, R.id.level, "Level不限")
        // Sort turns the list oldest-first.
        tab.findViewById<View>(R.id.sort).findViewById<View>(R.id.btn).performClick()
        assertEquals(listOf("setUserUniqueID", "onEventV3", "upload"), messages())

        // Share starts a chooser whose wrapped intent carries the listed lines as text, one per
        // line in the current order, so the middle line is onEventV3.
        tab.findViewById<View>(R.id.share).performClick()
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertEquals(3, shared.lines().size)
        assertTrue(shared.lines()[1].contains("onEventV3"))

        // In oldest-first order, row 1 is onEventV3.
        rows(activity, R.id.logFragment)[1].performClick()
        val detail = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("日志详情", shadowOf(detail).title)
        // The positive button copies the line's toString. idle lets the posted work finish before
        // the clipboard is read.
        detail.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(LogStore.instance.get().logsLive.value!![1].toString(), clipboard())
        // The neutral button opens a second dialog showing the JSON the line carries, here the tap
        // event.
        detail.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        idle()
        val viewer = ShadowAlertDialog.getLatestAlertDialog().window!!.decorView.findViewById<JsonViewer>(R.id.json_content)
        assertEquals("tap", JSONObject(viewer.text.toString()).getString("event"))
    }

    @Test
    fun logRowsColourEveryLevelAndOpenLinesWithReversedBraces() {
        val adapter = LogAdapter()
        // Two lines: a level 4 "failed" line and a level 0 line whose braces come in the wrong
        // order.
        adapter.logs = mutableListOf(LogInfo(0, 4, 0, "rows", "failed", null), LogInfo(0, 0, 0, "rows", "a } b {", null))
        val holder = adapter.onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), 0) as LogAdapter.LogViewHolder
        adapter.onBindViewHolder(holder, 0)
        // Level 4 is drawn in #CB2634 and level 0 in #86909C.
        assertEquals(Color.parseColor("#CB2634"), holder.levelView.currentTextColor)
        adapter.onBindViewHolder(holder, 1)
        assertEquals(Color.parseColor("#86909C"), holder.levelView.currentTextColor)

        // The detail dialog needs a host activity to open on.
        DevToolsDialog.host = org.robolectric.Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        holder.view.performClick()
        val detail = ShadowAlertDialog.getLatestAlertDialog()
        // "a } b {" holds no JSON object, so the neutral view button is hidden.
        assertEquals(View.GONE, detail.getButton(AlertDialog.BUTTON_NEUTRAL).visibility)
    }
}
