package com.bytedance.applog.devtools

import android.view.View
import android.widget.PopupMenu
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.bytedance.applog.AppLog
import org.json.JSONArray
import org.json.JSONObject

/**
 * The app ids the AppLog stand-in serves and the current one, which every tab follows.
 */
class AppIdHolder {
    companion object {
        /**
         * LiveData notifies its observers on every set, even to the same id, so reselecting the
         * current id in load() makes each tab reload.
         */
        val appIdData = MutableLiveData<String>()
        val appIdListData = MutableLiveData<List<String>>()
        var defaultAppId: String? = null
        /**
         * One AppState per app id, kept for the life of the process. Its LiveData are set with
         * value, so it is used from the main thread.
         */
        private val states = HashMap<String, AppState>()

        fun forAppId(appId: String): AppState = states.getOrPut(appId) { AppState(appId) }

        /**
         * Reads the app ids again and selects the current one anew (the first if it is gone), so each tab
         * reloads.
         */
        fun load() {
            val ids = AppLog.getAppIds()
            appIdListData.value = ids
            defaultAppId = ids.firstOrNull()
            // The current id is kept if it is still listed, else the first is taken. With no ids
            // the method returns here and appIdData keeps its old value.
            select(appIdData.value?.takeIf { it in ids } ?: defaultAppId ?: return)
        }

        fun select(appId: String) {
            // The state is loaded before the id is published, so observers of appIdData read the
            // fresh state.
            forAppId(appId).load()
            appIdData.value = appId
        }
    }
}

/**
 * What the tools know of one app id, read from its AppLog instance by load().
 */
class AppState(val appId: String) {
    val metaData = MutableLiveData<JSONArray>()
    val configStatus = MutableLiveData<JSONObject>()
    val paramsStatus = MutableLiveData<JSONObject>()
    val appIdStatus = MutableLiveData<String>()
    val eventsLive = MutableLiveData<List<EventRecord>>()

    fun load() {
        // With no instance for the id nothing changes, and the LiveData keep their last values.
        val appLog = AppLog.getInstance(appId) ?: return
        val header = appLog.header
        configStatus.value = JSONObject()
            .put("SDK版本", header.optString("sdk_version"))
            .put("用户ID", header.optString("user_unique_id"))
            .put("上报地址", appLog.uploadUrl ?: "")
        paramsStatus.value = appLog.requests.lastOrNull() ?: JSONObject()
        // valueOf throws IllegalArgumentException for a state name EventStatus lacks.
        val records = appLog.events.map { EventRecord(appId, it, EventStatus.valueOf(appLog.getState(it))) }
        val failed = records.count { it.status == EventStatus.UPLOAD_FAIL }
        val cached = records.count { it.status == EventStatus.CACHED }
        // Failures outrank waiting events: 2 failed and 5 cached give the failure text with 2.
        appIdStatus.value = when {
            failed > 0 -> "E:${failed}条上报失败"
            cached > 0 -> "W:${cached}条待上报"
            records.isEmpty() -> "L:暂无事件"
            else -> "${records.size}条已上报"
        }
        eventsLive.value = records
    }
}

class AppIdSelectHandler : MenuItemListener {
    override fun onItemSelected(str: String) {
        AppIdHolder.select(str)
    }

    override fun onDismiss() {}
}

/**
 * A popup menu of items under the anchor: shown at once, or on each click of the anchor when bound.
 */
class DropDownPopup(private val anchor: View, var items: List<String>, private val listener: MenuItemListener, bind: Boolean) {
    init {
        if (bind) {
            // When bound, each click builds a fresh menu from the current items, so a change made
            // by DropDownObserver shows on the next click.
            anchor.setOnClickListener { show() }
        } else {
            show()
        }
    }

    fun show() {
        PopupMenu(anchor.context, anchor).apply {
            items.forEach { menu.add(it) }
            setOnMenuItemClickListener {
                // Selections are reported by title, so duplicate items cannot be told apart.
                listener.onItemSelected(it.title.toString())
                true
            }
            setOnDismissListener { listener.onDismiss() }
            show()
        }
    }
}

class DropDownObserver(private val popup: DropDownPopup) : Observer<List<String>> {
    override fun onChanged(items: List<String>) {
        popup.items = items
    }
}
