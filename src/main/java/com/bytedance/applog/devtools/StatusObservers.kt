/*
 * Observers that turn one app id's AppState LiveData into the status tab's check views. Config and
 * request data are each shown in their own views and together through StatusFragment.renderStatus.
 * Each observer reads the other's latest value, so the combined render uses the newest of both,
 * whichever changed last.
 */
package com.bytedance.applog.devtools

import androidx.lifecycle.Observer
import com.bytedance.applog.AppLogInstance
import com.bytedance.applog.devtools.ui.StatusFragment
import org.json.JSONObject

/**
 * The app's local state: the version, init and module checks.
 */
class TrackerStatusObserver(
    private val fragment: StatusFragment,
    private val supportAppLog: Boolean,
    private val appId: String
) : Observer<JSONObject> {
    override fun onChanged(config: JSONObject) {
        // linkedMapOf keeps the rows in the order they are written.
        fragment.checkVersionView.showResult(linkedMapOf(
            "SDK版本" to config.optString("SDK版本"),
            "全埋点版本" to if (supportAppLog) "是" else "L:否"
        ))
        fragment.checkInitView.showResult(linkedMapOf(
            "AppId" to appId,
            "用户ID" to config.optString("用户ID").ifEmpty { "L:未设置" },
            "上报地址" to config.optString("上报地址").ifEmpty { "E:未设置" }
        ))
        // An empty object is passed when no request data has been loaded yet.
        val httpInfo = AppIdHolder.forAppId(appId).paramsStatus.value ?: JSONObject()
        StatusFragment.renderStatus(fragment, appId, supportAppLog, config, httpInfo)
    }
}

/**
 * The server's side: the remote check from the last request the app sent, and the module check.
 */
class ParamsStatusObserver(
    private val fragment: StatusFragment,
    private val appId: String,
    private val supportAppLog: Boolean
) : Observer<JSONObject> {
    override fun onChanged(httpInfo: JSONObject) {
        val code = httpInfo.optInt("code")
        fragment.checkRemoteView.showResult(when {
            // A reply with no code key counts as not requested; e.g. code 404 shows as E:404
            // followed by the response text.
            !httpInfo.has("code") -> linkedMapOf("服务请求" to "L:未请求")
            code == 200 -> linkedMapOf("服务地址" to httpInfo.optString("url"), "服务响应" to httpInfo.optString("response"))
            else -> linkedMapOf("服务响应" to "E:$code ${httpInfo.optString("response")}")
        })
        val config = AppIdHolder.forAppId(appId).configStatus.value ?: JSONObject()
        StatusFragment.renderStatus(fragment, appId, supportAppLog, config, httpInfo)
    }
}

/**
 * The upload check: how the app's events stand.
 */
class AppIdObserver(private val fragment: StatusFragment, private val appId: String) : Observer<String> {
    override fun onChanged(status: String) {
        fragment.checkUploadView.showResult(linkedMapOf("AppId" to appId, "事件上报" to status))
    }
}
