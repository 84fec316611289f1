/*
 * Robolectric tests for the dev tools' event tab. They record events through AppLog to the shared
 * test server or to a dead address, open the panel, and check listing, counters, keyword search,
 * drop-down filters and sort order. They also check the credentialed pull of event metadata,
 * copying, and the JSON detail view. A third test drives EventMetaRegistry's parameter and event
 * checks directly. The server and stores are process-wide, so each test uses its own app id:
 * events, meta or rules.
 */
package com.bytedance.applog.devtools

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.applog.AppLog
import com.bytedance.applog.devtools.DevToolsTestSupport.choose
import com.bytedance.applog.devtools.DevToolsTestSupport.clipboard
import com.bytedance.applog.devtools.DevToolsTestSupport.content
import com.bytedance.applog.devtools.DevToolsTestSupport.find
import com.bytedance.applog.devtools.DevToolsTestSupport.idleUntil
import com.bytedance.applog.devtools.DevToolsTestSupport.openPanel
import com.bytedance.applog.devtools.DevToolsTestSupport.png
import com.bytedance.applog.devtools.DevToolsTestSupport.deadUrl
import com.bytedance.applog.devtools.DevToolsTestSupport.record
import com.bytedance.applog.devtools.DevToolsTestSupport.rows
import com.bytedance.applog.devtools.DevToolsTestSupport.server
import com.bytedance.applog.devtools.DevToolsTestSupport.texts
import com.bytedance.applog.devtools.jsonviewer.JsonViewer
import com.bytedance.applog.devtools.ui.EventFragment
import com.bytedance.applog.devtools.ui.component.EventJsonView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EventTabTest {
    /**
     * Reads the event store's current list of names, after the tab's filters and sort are applied.
     */
    private fun names(activity: android.app.Activity) = EventQueryStore.instance.get().eventsLive.value!!.map { it.name }

    @Test
    fun eventTabListsCountsSearchesFiltersAndSorts() {
        // The first event reaches the live server and the second goes to the dead address, so one
        // is uploaded and one fails. The 5 ms pause gives the second a later time, and
        // newest-first order puts it on top.
        record("events", server.url, "login" to JSONObject().put("method", "qq"))
        Thread.sleep(5)
        record("events", deadUrl, "purchase" to JSONObject().put("amount", 6))
        val activity = openPanel("events")
        find<View>(activity, R.id.nav_event).performClick()
        val fragment = find<EventFragment>(activity, R.id.eventFragment)
        val tab: View = fragment
        assertEquals(listOf("purchase", "login"), names(activity))
        // The top row shows "上报失败" from the dead address and "未录入" because no metadata has been
        // pulled yet.
        assertTrue(texts(rows(activity, R.id.eventFragment)[0]).containsAll(listOf("purchase", "上报失败", "V3", "未录入")))
        // Counters read total 2, uploaded 1, stored 0 and warnings 0. record waited until neither
        // event was still cached.
        assertEquals(listOf("2", "1", "0", "0"), listOf(fragment.totalNumView, fragment.successNumView, fragment.dbNumView, fragment.warningNumView)
            .map { it.findViewById<TextView>(R.id.num).text.toString() })

        // The default all-fields scope matches "qq" in login's method value.
        fragment.keywordInput.setText("qq")
        assertEquals(listOf("login"), names(activity))
        tab.findViewById<View>(R.id.more_btn).performClick()
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.filter_more_panel).visibility)
        // In event-name scope nothing matches, since neither name contains "qq".
        choose(tab, R.id.search_scope, "事件名搜索")
        assertEquals(emptyList<String>(), names(activity))
        tab.findViewById<View>(R.id.clear).performClick()
        assertEquals("", fragment.keywordInput.text.toString())
        assertEquals(listOf("purchase", "login"), names(activity))

        // No recorded event has the "应用启动" type. "自定义事件" brings both events back, and the local
        // status filter then keeps only the uploaded login.
        choose(tab, R.id.type, "应用启动")
        assertEquals(emptyList<String>(), names(activity))
        choose(tab, R.id.type, "自定义事件")
        choose(tab, R.id.filter_local_status, "上报成功")
        assertEquals(listOf("login"), names(activity))
        choose(tab, R.id.filter_local_status, "全部上报状态")
        // With no metadata pulled, no event has the "未验收" remote status.
        choose(tab, R.id.filter_remote_status, "未验收")
        assertEquals(emptyList<String>(), names(activity))
        choose(tab, R.id.filter_remote_status, "全部录入状态")
        // The sort button turns the default newest-first order into oldest-first.
        tab.findViewById<View>(R.id.sort).findViewById<View>(R.id.btn).performClick()
        assertEquals(listOf("login", "purchase"), names(activity))
        // more_btn toggles the filter panel: visible after the first click, gone after the second.
        tab.findViewById<View>(R.id.more_btn).performClick()
        assertEquals(View.GONE, tab.findViewById<View>(R.id.filter_more_panel).visibility)
    }

    @Test
    fun pullChecksEventsAgainstTheirMetadataShownInTheJsonView() {
        // For app id meta and the pair ak/sk, the server answers with this metadata: login has
        // status 2 and declares method as int and channel as string.
        server.register("meta", "ak", "sk", JSONArray("[{name:'login',cn_name:'登录',status:2,params:" +
            "[{name:'method',value_type:'int'},{name:'channel',value_type:'string'}]}]"))
        AppLogDevTools.openApiUrl = server.url
        // The login sends method as text, adds an undeclared extra and leaves out channel, giving
        // one wrong, one new and one missing parameter.
        record("meta", server.url, "login" to JSONObject().put("method", "qq").put("extra", 1))
        val activity = openPanel("meta")
        find<View>(activity, R.id.nav_event).performClick()
        val tab = find<View>(activity, R.id.eventFragment)
        // With no credentials stored, pull refuses at once with a toast.
        tab.findViewById<View>(R.id.pull).performClick()
        assertEquals("AK&SK未设置", ShadowToast.getTextOfLatestToast())
        // A wrong secret gets the server's refusal, which arrives later, so the test waits for the
        // toast.
        CredentialStore.credentials["meta"] = "ak" to "wrong"
        tab.findViewById<View>(R.id.pull).performClick()
        idleUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "拉取失败: unauthorized" }
        CredentialStore.credentials["meta"] = "ak" to "sk"
        tab.findViewById<View>(R.id.pull).performClick()
        // code 2 is the status from the pulled metadata; seeing it shows the pull has been
        // applied.
        idleUntil("the metadata") { EventQueryStore.instance.get().eventsLive.value!![0].code == 2 }
        val row = rows(activity, R.id.eventFragment)[0]
        // "2项异常" counts the wrong method type and the missing channel. extra is new, and new
        // parameters raise no warning.
        assertTrue(texts(row).containsAll(listOf("登录", "login", "未验收", "2项异常")))

        row.findViewById<View>(R.id.copy_btn).performClick()
        assertEquals(AppLog.getInstance("meta").events[0].toString(), clipboard())
        // Overwriting the clipboard first makes the long-click assertion show a fresh copy rather
        // than the earlier one.
        DevToolsUtils.copyText(row.context, "", "")
        assertTrue(row.performLongClick())
        assertEquals(AppLog.getInstance("meta").events[0].toString(), clipboard())
        row.performClick()
        // The detail opens as a mask added last to the content frame, with the EventJsonView two
        // levels down.
        val mask = content(activity).getChildAt(content(activity).childCount - 1) as ViewGroup
        val json = (mask.getChildAt(0) as ViewGroup).getChildAt(0) as EventJsonView
        // Returns the counter's text, or "-" when that counter is hidden.
        fun num(id: Int) = json.findViewById<View>(id).let { if (it.visibility == View.VISIBLE) it.findViewById<TextView>(R.id.num).text.toString() else "-" }
        // Expected counts: 2 parameters sent, 1 new (extra), 1 of wrong type (method), 1 missing
        // (channel), and the event-level counter hidden.
        assertEquals(listOf("2", "1", "1", "1", "-"), listOf(R.id.params_total, R.id.new_params_total, R.id.warn_params_total,
            R.id.lost_params_total, R.id.event_warning_total).map { num(it) })
        // Writes a screenshot of the detail to target/screens.
        png(activity, "event_json")
        val viewer = json.findViewById<JsonViewer>(R.id.json_content)
        assertTrue(viewer.text.contains("\"method\": \"qq\""))
        // Collapsing folds params to "{…}", which hides "qq". A second click expands it again.
        json.findViewById<View>(R.id.expand_collapse_btn).performClick()
        assertTrue(viewer.text.contains("\"params\": {…}"))
        assertFalse(viewer.text.contains("qq"))
        json.findViewById<View>(R.id.expand_collapse_btn).performClick()
        assertTrue(viewer.text.contains("qq"))
        json.findViewById<View>(R.id.close_btn).performClick()
        // Closing detaches the mask from the content frame.
        assertEquals(null, mask.parent)
        // Removes the stored pair so the meta credentials do not stay behind.
        CredentialStore.credentials.remove("meta")
    }

    @Test
    fun metadataChecksFlagNewWrongAndMissingParameters() {
        // Metadata is built by hand: e has five typed parameters and status 1, off has status 0,
        // and gone has status 4.
        val registry = EventMetaRegistry.forAppId("rules")
        val params = mutableMapOf("n" to EventParamMeta("n", "int"), "s" to EventParamMeta("s", "string"),
            "f" to EventParamMeta("f", "float"), "b" to EventParamMeta("b", "bool"), "x" to EventParamMeta("x", "date"))
        registry.events["e"] = EventMeta("e", "事件", 1, params)
        registry.events["off"] = EventMeta("off", "停用", 0, mutableMapOf())
        registry.events["gone"] = EventMeta("gone", "删除", 4, mutableMapOf())
        // Matching values pass with null: a Long for int, a Double for float, a Boolean for bool
        // and an int for date. An undeclared parameter gives "T:新增属性".
        assertEquals(listOf(null, null, null, null, null, "T:新增属性"), listOf("n" to 3L, "s" to "a", "f" to 1.5, "b" to true,
            "x" to 1, "new" to 1).map { registry.checkParam("e", it.first, it.second) })
        // A mismatch names the expected type: text for int or float, a number for string or bool.
        assertEquals(listOf("类型应为int", "类型应为string", "类型应为float", "类型应为bool"),
            listOf("n" to "3", "s" to 1, "f" to "1.5", "b" to 1).map { registry.checkParam("e", it.first, it.second) })
        // An unknown event has no metadata to check against, so it gives no warning.
        assertEquals(null, registry.checkParam("unknown", "any", 1))
        // Status 0 and status 4 raise event warnings. Status 1 and unknown events pass.
        assertEquals(listOf(null, "事件已禁用", "事件已删除", null), listOf("e", "off", "gone", "unknown").map { registry.checkEvent(it) })
        val record = EventRecord("rules", JSONObject().put("event", "e").put("params", JSONObject().put("n", "3").put("new", 1)), EventStatus.CACHED)
        // n has the wrong type and s, f, b, x are missing; the new parameter is no warning.
        assertEquals(5, record.warningCount)
        // The alias and code come from e's metadata: its Chinese name and status 1.
        assertEquals("事件", record.alias())
        assertEquals(1, record.code)
        // off's status gives one event warning, and its empty parameter list adds none.
        assertEquals(1, EventRecord("rules", JSONObject().put("event", "off"), null).warningCount)
    }
}
