/*
 * Holds five status rows that all start out loading, and keeps a set of observers tied to
 * whichever app id is current. While the view is attached, each app id from AppIdHolder.appIdData
 * goes to rebindObservers. rebindObservers takes the old config, params and app id observers off
 * the app id they were bound to and registers new ones on the new app id. It then records that id
 * in boundAppId, which detach uses to unregister them again. renderStatus turns the local config
 * and the server's http info into an ordered set of rows for checkModuleView.
 */
package com.bytedance.applog.devtools.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import com.bytedance.applog.devtools.AppIdHolder
import com.bytedance.applog.devtools.AppIdObserver
import com.bytedance.applog.devtools.DevToolsUtils
import com.bytedance.applog.devtools.CredentialStore
import com.bytedance.applog.devtools.EventQueryStore
import com.bytedance.applog.devtools.ModuleInfo
import com.bytedance.applog.devtools.ModuleRegistry
import com.bytedance.applog.devtools.ParamsStatusObserver
import com.bytedance.applog.devtools.R
import com.bytedance.applog.devtools.TrackerStatusObserver
import com.bytedance.applog.devtools.ui.component.StatusItemView
import org.json.JSONObject

/**
 * A status panel with five status rows that start out loading; while attached it rebinds its
 * observers whenever the current app id changes.
 */
class StatusFragment(context: Context, attrs : AttributeSet?) : FrameLayout(context, attrs)  {

    /**
     * These rows come from the inflated layout. renderStatus in this class writes only to
     * checkModuleView.
     */
    val checkVersionView: StatusItemView
    val checkInitView: StatusItemView
    val checkModuleView: StatusItemView
    val checkRemoteView: StatusItemView
    val checkUploadView: StatusItemView

    /**
     * A non-null value marks an observer that rebindObservers will unregister before it sets a
     * replacement.
     */
    var configObserver: Observer<JSONObject>? = null
    var paramsObserver: Observer<JSONObject>? = null
    var appIdObserver: Observer<String>? = null
    var moduleObserver: Observer<List<ModuleInfo>>? = null
    var localListObserver: Observer<List<String>>? = null
    var remoteListObserver: Observer<List<String>>? = null
    var uploadListObserver: Observer<List<String>>? = null
    /** The app id whose data the observers above are bound to. */
    var boundAppId: String? = null

    /**
     * Inflation has to happen before findViewById. The vals above have no initializer, so each one
     * must be assigned here.
     */
    init {
        inflate(context, R.layout.fragment_status, this)
        checkVersionView = findViewById(R.id.check_version)
        checkInitView = findViewById(R.id.check_init)
        checkModuleView = findViewById(R.id.check_module)
        checkRemoteView = findViewById(R.id.check_remote)
        checkUploadView = findViewById(R.id.check_upload)

        checkVersionView.showLoading()
        checkInitView.showLoading()
        checkModuleView.showLoading()
        checkRemoteView.showLoading()
        checkUploadView.showLoading()
    }

    // 刷新监听
    private val refreshObserver = object: Observer<String> {
        override fun onChanged(appId: String) {
            rebindObservers(this@StatusFragment, appId)
        }
    }

    /**
     * This is paired with the removal in onDetachedFromWindow. While the view is attached, each
     * app id that is emitted leads to rebindObservers.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        AppIdHolder.appIdData.observeForever(refreshObserver)
    }

    /**
     * Stops following the app id and lets go of the bound app's data; attaching again rebinds.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        AppIdHolder.appIdData.removeObserver(refreshObserver)
        // If nothing was ever bound, boundAppId is null and the method returns here, after the
        // refresh observer has already been removed.
        val bound = AppIdHolder.forAppId(boundAppId ?: return)
        configObserver?.let { bound.configStatus.removeObserver(it) }
        paramsObserver?.let { bound.paramsStatus.removeObserver(it) }
        appIdObserver?.let { bound.appIdStatus.removeObserver(it) }
    }

    companion object {
        /**
         * 重新绑定监听
         */
        fun rebindObservers(fragment: StatusFragment, appId: String) {
            // 检查是否支持埋点功能
            val supportAppLog = DevToolsUtils.hasClass("com.bytedance.applog.tracker.Tracker")

            // 取消历史监听
            fragment.configObserver?.let {
                // Removed from the app id it was bound to, then the field is cleared.
                AppIdHolder.forAppId(fragment.boundAppId ?: appId).configStatus.removeObserver(it)
                fragment.configObserver = null
            }
            // 添加新监听
            fragment.configObserver = TrackerStatusObserver(fragment, supportAppLog, appId)
            // observeForever keeps the observer active without a lifecycle owner. Only the
            // removals in a later rebind or in detach stop it.
            fragment.configObserver?.let {
                AppIdHolder.forAppId(appId).configStatus.observeForever(it)
            }

            // 取消历史监听
            fragment.paramsObserver?.let {
                AppIdHolder.forAppId(fragment.boundAppId ?: appId).paramsStatus.removeObserver(it)
                fragment.paramsObserver = null
            }
            // 添加新监听
            fragment.paramsObserver = ParamsStatusObserver(fragment, appId, supportAppLog)
            fragment.paramsObserver?.let {
                AppIdHolder.forAppId(appId).paramsStatus.observeForever(it)
            }

            // 取消历史监听
            fragment.appIdObserver?.let {
                AppIdHolder.forAppId(fragment.boundAppId ?: appId).appIdStatus.removeObserver(it)
                fragment.appIdObserver = null
            }
            // These four observers sit on shared singletons rather than on the per-app holder, so
            // they are removed without regard to app id, and each field is cleared.
            fragment.moduleObserver?.let {
                ModuleRegistry.instance.get().modules.removeObserver(it)
                fragment.moduleObserver = null
            }
            fragment.localListObserver?.let {
                EventQueryStore.instance.get().localList.removeObserver(it)
                fragment.localListObserver = null
            }
            fragment.remoteListObserver?.let {
                EventQueryStore.instance.get().remoteList.removeObserver(it)
                fragment.remoteListObserver = null
            }
            fragment.uploadListObserver?.let {
                EventQueryStore.instance.get().uploadList.removeObserver(it)
                fragment.uploadListObserver = null
            }
            // 添加新监听
            fragment.appIdObserver = AppIdObserver(fragment, appId)
            fragment.appIdObserver?.let {
                AppIdHolder.forAppId(appId).appIdStatus.observeForever(it)
            }
            // boundAppId is set last, so the removals above used the previous id. On the first
            // call it is null, and the removals fall back to the new appId.
            fragment.boundAppId = appId
        }

        /**
         * Every flag is read with optBoolean and a default of false, so a missing or non-boolean
         * key counts as off.
         */
        fun renderStatus(
            fragment: StatusFragment,
            appId: String,
            supportAppLog: Boolean,
            configJSON: JSONObject,
            httpInfoJSON: JSONObject
        ) {
            // A LinkedHashMap keeps insertion order: trace, AB, H5, version, and then the
            // credential row if there is one.
            val map = LinkedHashMap<String, String>()
            val traceEnableLocal = configJSON.optBoolean("全埋点开关", false)
            val traceEnableRemote = httpInfoJSON.optBoolean("全埋点开关", false)
            val abEnableLocal = configJSON.optBoolean("AB实验开关", false)
            val abEnableRemote = httpInfoJSON.optBoolean("AB实验开关", false)
            // The H5 state comes from the local config only; there is no remote value to compare
            // against.
            val h5EnableLocal = configJSON.optBoolean("H5打通开关", false)
            // 全埋点开关
            val traceEnable: String = if (traceEnableLocal == traceEnableRemote) {
                // When local and remote agree, one word is shown. Otherwise both sides are shown,
                // e.g. local true and remote false gives 本地开启,服务关闭.
                if (traceEnableLocal) {
                    "开启"
                } else {
                    "关闭"
                }
            } else {
                "${if (traceEnableLocal) "本地开启," else "本地关闭,"}${if (traceEnableRemote) "服务开启" else "服务关闭"}"
            }
            // The W: form is used only when both sides are on and supportAppLog is false, giving
            // W:开启但非全埋点版本. A mismatch or an off state passes through unchanged.
            map["全埋点开关"] = if (!supportAppLog && traceEnableLocal && traceEnableRemote) {
                "W:${traceEnable}但非全埋点版本"
            } else {
                traceEnable
            }
            // AB开关
            map["AB实验开关"] = if (abEnableLocal == abEnableRemote) {
                // The AB switch uses the same agree/disagree wording as the trace switch, but it
                // has no supportAppLog check.
                if (abEnableLocal) {
                    "开启"
                } else {
                    "关闭"
                }
            } else {
                "${if (abEnableLocal) "本地开启," else "本地关闭,"}${if (abEnableRemote) "服务开启" else "服务关闭"}"
            }
            // H5开关
            map["H5打通开关"] = if (h5EnableLocal) {
                "开启"
            } else {
                "关闭"
            }
            // DevTools版本检测
            map["DevTools版本"] = "2.2.1"
            // 配置检测
            if (!CredentialStore.credentials.containsKey(appId)) {
                // This row is added only when CredentialStore has no entry for this appId, so when
                // present it is always the last row.
                map["DevTools功能"] = "W:AK&SK未设置"
            }
            fragment.checkModuleView.showResult(map)
        }
    }
}
