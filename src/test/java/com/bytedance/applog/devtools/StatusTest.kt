/*
 * Checks the status tab's five check rows for two apps: one uploading to the running server and
 * one to an unreachable URL. The rows are read before and after AppIdHolder switches from the
 * first app to the second. The second test builds a StatusFragment directly and feeds renderStatus
 * local and server switch maps. It covers the module row's texts and its complete icon, with and
 * without credentials in CredentialStore.
 */
package com.bytedance.applog.devtools

import android.app.Application
import com.bytedance.applog.AppLog
import com.bytedance.applog.AppLogInstance
import com.bytedance.applog.devtools.DevToolsTestSupport.find
import com.bytedance.applog.devtools.DevToolsTestSupport.openPanel
import com.bytedance.applog.devtools.DevToolsTestSupport.deadUrl
import com.bytedance.applog.devtools.DevToolsTestSupport.record
import com.bytedance.applog.devtools.DevToolsTestSupport.server
import com.bytedance.applog.devtools.DevToolsTestSupport.texts
import com.bytedance.applog.devtools.ui.StatusFragment
import com.bytedance.applog.devtools.ui.component.StatusItemView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StatusTest {
    @Test
    fun fiveChecksShowTheCurrentAppsStateAndFollowTheAppId() {
        AppLog.newInstance("status-ok").setUserUniqueID("u-ok")
        val ok = record("status-ok", server.url, "e" to JSONObject())
        record("status-fail", deadUrl, "e" to JSONObject())
        val activity = openPanel("status-ok")
        // Collects every text in one check row, so each assertion can look for a value anywhere in
        // the row.
        fun row(id: Int) = texts(find<StatusItemView>(activity, id))

        assertTrue(row(R.id.check_version).contains(AppLogInstance.SDK_VERSION))
        assertTrue(row(R.id.check_init).containsAll(listOf("status-ok", "u-ok", ok.uploadUrl)))
        // The version and the unset-credentials text are expected because no credentials are
        // stored for this app.
        assertTrue(row(R.id.check_module).containsAll(listOf("2.2.1", "AK&SK未设置")))
        // The remote row shows the success body the running server returned.
        assertTrue(row(R.id.check_remote).contains("{\"message\":\"success\"}"))
        assertTrue(row(R.id.check_upload).contains("1条已上报"))

        AppIdHolder.select("status-fail")
        assertTrue(row(R.id.check_init).contains("status-fail"))
        // The row's texts are the failure message. The row must hold an entry starting with the -1
        // code and the connection exception.
        assertTrue(row(R.id.check_remote).toString(), row(R.id.check_remote).any { it.startsWith("-1 java.net.ConnectException") })
        assertTrue(row(R.id.check_upload).contains("1条上报失败"))
        // The first app's observers were removed from its data: its changes no longer reach the rows.
        AppIdHolder.forAppId("status-ok").appIdStatus.value = "stale"
        assertFalse(row(R.id.check_upload).contains("stale"))
    }

    @Test
    fun moduleCheckComparesLocalAndServerSwitchesAndWarns() {
        // Built with no container, so renderStatus can be called on it directly.
        val fragment = StatusFragment(RuntimeEnvironment.getApplication(), null)
        val local = JSONObject().put("全埋点开关", true).put("AB实验开关", true).put("H5打通开关", true)
        val server = JSONObject().put("全埋点开关", true)
        // The local map has three switches and the server map only the first. The expected texts
        // come in label and value pairs: one pair per switch, then the version pair, then the
        // credentials pair.
        StatusFragment.renderStatus(fragment, "module", false, local, server)
        assertEquals(listOf("全埋点开关", "开启但非全埋点版本", "AB实验开关", "本地开启,服务关闭", "H5打通开关", "开启",
            "DevTools版本", "2.2.1", "DevTools功能", "AK&SK未设置"), texts(fragment.checkModuleView.detailContainer))
        // Without credentials, the complete icon stays hidden.
        assertEquals(android.view.View.GONE, fragment.checkModuleView.completeIcon.visibility)

        // Stores a credential pair for this app id, which drops the credentials pair from the row.
        // It is removed at the end so other tests see none.
        CredentialStore.credentials["module"] = "ak" to "sk"
        // With the flag true, the first switch's value changes to the plain on text and the
        // complete icon shows.
        StatusFragment.renderStatus(fragment, "module", true, local, server)
        assertEquals(listOf("全埋点开关", "开启", "AB实验开关", "本地开启,服务关闭", "H5打通开关", "开启", "DevTools版本", "2.2.1"),
            texts(fragment.checkModuleView.detailContainer))
        assertEquals(android.view.View.VISIBLE, fragment.checkModuleView.completeIcon.visibility)
        CredentialStore.credentials.remove("module")
    }
}
