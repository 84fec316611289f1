/*
 * Exercises the floating panel's lifecycle. It checks that the panel opens once per activity,
 * closes, and reports its own use as events. It checks that an app-id switch made through the
 * header menu reaches the stores and tabs, and that the last tab chosen is restored. It also
 * checks the dialog's height caps in a tall and a wide screen. MainPanel.dialogRef holds the
 * current dialog, and masks() counts how many of its masks sit in the activity's content frame, so
 * a repeated show can be seen not to stack a second one.
 */
package com.bytedance.applog.devtools

import android.app.Application
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.applog.AppLog
import com.bytedance.applog.devtools.DevToolsTestSupport.content
import com.bytedance.applog.devtools.DevToolsTestSupport.find
import com.bytedance.applog.devtools.DevToolsTestSupport.idle
import com.bytedance.applog.devtools.DevToolsTestSupport.idleUntil
import com.bytedance.applog.devtools.DevToolsTestSupport.openPanel
import com.bytedance.applog.devtools.DevToolsTestSupport.record
import com.bytedance.applog.devtools.DevToolsTestSupport.server
import com.bytedance.applog.devtools.DevToolsTestSupport.texts
import com.bytedance.applog.devtools.ui.EventFragment
import com.bytedance.applog.devtools.ui.component.DialogContentView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PanelTest {
    /**
     * Counts the content frame's children that are, by identity, the current dialog's mask. An
     * added mask of the same dialog raises the count above 1.
     */
    private fun masks(activity: android.app.Activity) =
        (0 until content(activity).childCount).count { content(activity).getChildAt(it) === MainPanel.dialogRef?.get()?.views?.mask }

    @Test
    fun panelOpensOnceAndClosesReportingItsOwnUse() {
        // Turns on tracking of the panel's own use, so opening, tab changes and closing are
        // recorded as events.
        AppLogDevTools.trackEnabled = true
        record("panel", server.url, "start" to JSONObject())
        val activity = openPanel("panel")
        val dialog = MainPanel.dialogRef!!.get()!!
        // Showing again while the panel is open must neither add a second mask nor replace the
        // dialog.
        MainPanel.launcher.show()
        assertEquals(1, masks(activity))
        assertSame(dialog, MainPanel.dialogRef!!.get())

        find<View>(activity, R.id.close_btn).performClick()
        // Closing takes the mask out of the content frame.
        assertEquals(null, dialog.views.mask.parent)
        // The panel's own events go to the AppLog instance under AppLogHolder.APP_ID, apart from
        // the recorded app's instance.
        val tools = AppLog.getInstance(AppLogHolder.APP_ID)
        val names = tools.events.map { it.getString("event") }
        assertTrue(names.containsAll(listOf("devtools_open", "devtools_tab_status_show", "devtools_tab_event_hidden", "devtools_close")))
        // Waits until no event of that instance is left in the CACHED state, so the test ends with
        // its flush done.
        idleUntil("the tools' flush") { tools.events.none { tools.getState(it) == "CACHED" } }
        // After a close, the launcher shows the panel again with exactly one mask.
        MainPanel.launcher.show()
        assertEquals(1, masks(activity))
        AppLogDevTools.trackEnabled = false
    }

    @Test
    fun appIdSwitcherAndTabsFollowTheChoiceAndRestoreTheLastTab() {
        record("switch-a", server.url, "a" to JSONObject())
        // The second app has no server URL. It only needs to exist so the switcher can list it.
        record("switch-b", null, "b" to JSONObject())
        val activity = openPanel("switch-a")
        find<View>(activity, R.id.app_id_btn).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        val items = (0 until popup.menu.size()).map { popup.menu.getItem(it) }
        assertTrue(items.map { it.title.toString() }.containsAll(listOf("switch-a", "switch-b")))
        // Invokes the popup's click listener with the chosen item, as a tap would.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(items.first { it.title == "switch-b" })

        // The choice reaches the header, the three stores and the init check row.
        assertEquals("switch-b", find<TextView>(activity, R.id.app_id_text).text.toString())
        assertEquals("switch-b", EventQueryStore.instance.get().appId)
        assertEquals("switch-b", LogStore.instance.get().appId)
        assertEquals("switch-b", ModuleRegistry.instance.get().appId)
        assertTrue(texts(find(activity, R.id.check_init)).contains("switch-b"))

        find<View>(activity, R.id.nav_log).performClick()
        val tabs = listOf(R.id.statusFragment, R.id.eventFragment, R.id.logFragment, R.id.baseInfoFragment, R.id.networkFragment)
        // Only the log tab is visible after its nav button is clicked.
        assertEquals(listOf(false, false, true, false, false), tabs.map { find<View>(activity, it).visibility == View.VISIBLE })
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("devtools_cache", Context.MODE_PRIVATE)
        // The chosen tab is saved under nav_btn in devtools_cache, which the next open reads.
        assertEquals("log", prefs.getString("nav_btn", null))

        val header = find<TextView>(activity, R.id.app_id_text)
        // References are kept so the header and event adapter can still be inspected after the
        // panel closes.
        val events = find<EventFragment>(activity, R.id.eventFragment).contentView.adapter as EventListAdapter
        find<View>(activity, R.id.close_btn).performClick()
        // Closed, the panel lets go of the app's data: a switch reaches neither its header nor its event tab.
        AppIdHolder.select("switch-a")
        assertEquals(listOf("switch-b", "b"), listOf(header.text.toString(), events.events.single().name))
        MainPanel.launcher.show()
        // Showing again binds the panel to the current app, so the switch made while it was closed
        // now shows.
        assertEquals(listOf("switch-a", "a"), listOf(header.text.toString(), events.events.single().name))
        find<View>(activity, R.id.close_btn).performClick()
        // A fresh open restores the saved log tab instead of starting on the status tab.
        val again = openPanel()
        assertEquals(View.VISIBLE, find<View>(again, R.id.logFragment).visibility)
        assertEquals(View.GONE, find<View>(again, R.id.statusFragment).visibility)
        // Clears the saved tab so other tests start on the default tab.
        prefs.edit().clear().commit()
    }

    @Test
    @Config(qualifiers = "w320dp-h480dp")
    fun dialogHeightIsCappedBelowTheContentFrame() {
        val activity = openPanel()
        // The dialog is measured against the window helper's content frame, which is the
        // activity's content FrameLayout.
        val frame = DevToolsWindowHelper.holder.getInstance().getContentFrame(activity)
        assertSame(content(activity), frame)
        val root = MainPanel.dialogRef!!.get()!!.views.root
        // setTopLess takes that many pixels off the capped height.
        root.setTopLess(40)
        root.requestLayout()
        idle()
        // The cap is 90% of the frame, minus the top offset. For example, a 700 px frame gives
        // 630, and 630 minus 40 is 590.
        assertEquals((frame!!.measuredHeight * 0.9).toInt() - 40, root.measuredHeight)
        find<View>(activity, R.id.close_btn).performClick()
    }

    @Test
    @Config(qualifiers = "w480dp-h320dp")
    fun landscapeDialogTakesLessOfTheHeight() {
        val activity = openPanel()
        val root: DialogContentView = MainPanel.dialogRef!!.get()!!.views.root
        val frame: FrameLayout = content(activity)
        // In the wider-than-tall configuration the cap is 80% of the frame rather than 90%. For
        // example, a 480 px frame gives 384.
        assertEquals((frame.measuredHeight * 0.8).toInt(), root.measuredHeight)
        find<View>(activity, R.id.close_btn).performClick()
    }
}
