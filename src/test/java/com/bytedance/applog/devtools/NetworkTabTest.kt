/*
 * Checks the panel's network tab against two recorded uploads: one to the running server, which
 * answers 200, and one to an unreachable URL, listed with code -1. The test then drives the tab's
 * keyword, type, method and sort controls. After each change it reads the module registry's live
 * request list through codes(), so the assertions see the data the tab filters and orders, not the
 * drawn rows.
 */
package com.bytedance.applog.devtools

import android.app.Application
import android.view.View
import com.bytedance.applog.devtools.DevToolsTestSupport.choose
import com.bytedance.applog.devtools.DevToolsTestSupport.deadUrl
import com.bytedance.applog.devtools.DevToolsTestSupport.find
import com.bytedance.applog.devtools.DevToolsTestSupport.openPanel
import com.bytedance.applog.devtools.DevToolsTestSupport.record
import com.bytedance.applog.devtools.DevToolsTestSupport.rows
import com.bytedance.applog.devtools.DevToolsTestSupport.server
import com.bytedance.applog.devtools.DevToolsTestSupport.texts
import com.bytedance.applog.devtools.ui.NetworkFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkTabTest {
    /**
     * Maps each entry of the live network list to its "code" field. optInt yields 0 where the
     * field is missing. The !! fails the test at once if no list was ever published.
     */
    private fun codes() = ModuleRegistry.instance.get().networkLive.value!!.map { it.optInt("code") }

    @Test
    fun networkTabListsFiltersAndSortsTheRequestsSent() {
        record("net", server.url, "a" to JSONObject())
        // The short sleep gives the two uploads different record times, so their default order is
        // fixed.
        Thread.sleep(5)
        record("net", deadUrl, "b" to JSONObject())
        val activity = openPanel("net")
        find<View>(activity, R.id.nav_net).performClick()
        val tab = find<NetworkFragment>(activity, R.id.networkFragment)
        // The failed upload is retried by the stand-in's timer too, so it may be listed more than once.
        val all = codes()
        // Only the ends are compared. The default order puts the failed -1 upload at the head and
        // the 200 upload at the tail.
        assertEquals(listOf(-1, 200), listOf(all.first(), all.last()))
        assertTrue(texts(rows(activity, R.id.networkFragment)[0]).contains("-1"))

        // The keyword leaves only the successful request.
        tab.keywordInput.setText("success")
        assertEquals(listOf(200), codes())
        // Clearing the keyword first means the type and method filters below act on the full list
        // again.
        tab.findViewById<View>(R.id.clear).performClick()
        tab.findViewById<View>(R.id.more_btn).performClick()
        choose(tab, R.id.type, "设备注册接口")
        // Neither upload is of the first type, so the list empties. The second type matches both
        // uploads, in any order.
        assertEquals(emptyList<Int>(), codes())
        choose(tab, R.id.type, "上报事件接口")
        assertEquals(setOf(-1, 200), codes().toSet())
        choose(tab, R.id.method, "GET")
        assertEquals(emptyList<Int>(), codes())
        choose(tab, R.id.method, "POST")
        // The sort button reverses the order, so 200 moves to the head and -1 to the tail.
        tab.findViewById<View>(R.id.sort).findViewById<View>(R.id.btn).performClick()
        assertEquals(listOf(200, -1), codes().let { listOf(it.first(), it.last()) })
    }
}
