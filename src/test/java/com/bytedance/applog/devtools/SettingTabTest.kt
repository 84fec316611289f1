/*
 * Checks the settings tab's info cards for two apps with different user ids. The cards show the
 * chosen app's id, user and upload URL, and redraw when AppIdHolder switches app. The copy button
 * puts the app id on the clipboard, and tapping the title collapses the card.
 */
package com.bytedance.applog.devtools

import android.app.Application
import android.view.View
import com.bytedance.applog.AppLog
import com.bytedance.applog.devtools.DevToolsTestSupport.clipboard
import com.bytedance.applog.devtools.DevToolsTestSupport.find
import com.bytedance.applog.devtools.DevToolsTestSupport.openPanel
import com.bytedance.applog.devtools.DevToolsTestSupport.record
import com.bytedance.applog.devtools.DevToolsTestSupport.server
import com.bytedance.applog.devtools.DevToolsTestSupport.texts
import com.bytedance.applog.devtools.ui.AppInfoFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingTabTest {
    @Test
    fun settingTabCardsFollowTheCurrentAppAndCopy() {
        AppLog.newInstance("info-a").setUserUniqueID("u-a")
        // record returns the app's record, whose uploadUrl the card must show.
        val a = record("info-a", server.url, "e" to JSONObject())
        AppLog.newInstance("info-b").setUserUniqueID("u-b")
        record("info-b", server.url, "e" to JSONObject())
        val activity = openPanel("info-a")
        find<View>(activity, R.id.nav_setting).performClick()
        val info = find<AppInfoFragment>(activity, R.id.baseInfoFragment)
        assertTrue(texts(info).containsAll(listOf("info-a", "u-a", a.uploadUrl)))

        // A switch made through AppIdHolder, without the header menu, still reaches the open tab.
        AppIdHolder.select("info-b")
        assertTrue(texts(info).containsAll(listOf("info-b", "u-b")))
        info.findViewById<View>(R.id.copy_btn).performClick()
        // The copy button copies the current app id, not the one the panel opened with.
        assertEquals("info-b", clipboard())
        info.findViewById<View>(R.id.l_title).performClick()
        // Tapping the card's title hides its content.
        assertEquals(View.GONE, info.findViewById<View>(R.id.content).visibility)
    }
}
