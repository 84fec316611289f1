package com.bytedance.applog.devtools

import androidx.lifecycle.MutableLiveData
import com.bytedance.applog.AppLog
import com.bytedance.applog.log.LogInfo
import org.json.JSONObject

enum class SortOrder { ASC, DESC }

enum class SearchMode { ALL, NAME }

enum class HttpMethod { ALL, POST, GET }

class ModuleInfo

class StoreHolder<T>(private val store: T) {
    fun get(): T = store
}

/**
 * A tab's query: the keyword and sort order its listeners set, then refresh() lists what matches.
 */
abstract class QueryStore {
    var keyword = ""
    var sortOrder = SortOrder.DESC

    abstract fun refresh()

    /**
     * Returns a new list. Both sorts are stable, so events with equal times keep their order.
     */
    protected fun <T> sorted(list: List<T>, time: (T) -> Long): List<T> =
        if (sortOrder == SortOrder.ASC) list.sortedBy(time) else list.sortedByDescending(time)
}

/**
 * The event tab's query over the current app's events.
 */
class EventQueryStore : QueryStore() {
    var appId = ""
    var searchMode = SearchMode.ALL
    /** A typeOptions value; empty for any type. */
    var type = ""
    /** An EventStatus ordinal; -1 for any. */
    var localStatus = -1
    /** A metadata management code; -1 for any. */
    var remoteStatus = -1
    val eventsLive = MutableLiveData<List<EventRecord>>()
    val typeItemsLive = MutableLiveData<List<String>>()
    val localList = MutableLiveData<List<String>>()
    val remoteList = MutableLiveData<List<String>>()
    val uploadList = MutableLiveData<List<String>>()

    /**
     * The app's last loaded events; empty until its AppState has loaded.
     */
    fun getRecords(): Iterable<EventRecord> = AppIdHolder.forAppId(appId).eventsLive.value ?: emptyList()

    override fun refresh() {
        eventsLive.value = sorted(getRecords().filter { matches(it) }) { it.timeMillis }
    }

    fun matches(event: EventRecord): Boolean {
        // In ALL mode the whole event JSON is searched, keys included.
        val text = if (searchMode == SearchMode.NAME) "${event.name} ${event.alias()}" else event.json.toString()
        // Types are matched with their sub-type; every V3 event here is a custom one (0).
        val typeCode = if (event.type == "EVENT_V3") "EVENT_V3_0" else event.type
        // The keyword is matched ignoring case, and an empty one matches all. A null status or
        // code never matches a set filter.
        return text.contains(keyword, true) && (type.isEmpty() || type == typeCode) &&
            (localStatus < 0 || event.status?.ordinal == localStatus) && (remoteStatus < 0 || event.code == remoteStatus)
    }

    companion object {
        /**
         * One store shared by the tab and its listeners.
         */
        val instance = StoreHolder(EventQueryStore())
    }
}

/**
 * The log tab's query over the current app's AppLog log lines.
 */
class LogStore : QueryStore() {
    var appId = ""
    /** A LogInfo category; 0 for the ones the menu does not name, -1 for any. */
    var module = -1
    var level = -1
    val logsLive = MutableLiveData<List<LogInfo>>()

    override fun refresh() {
        val logs = AppLog.getInstance(appId)?.logs ?: emptyList()
        logsLive.value = sorted(logs.filter { matches(it) }) { it.time }
    }

    /**
     * Module 0 takes category 0 and any category outside 1..11, e.g. 12 or -3.
     */
    fun matches(log: LogInfo): Boolean = log.toString().contains(keyword, true) &&
        (module < 0 || log.category == module || module == 0 && log.category !in 1..11) &&
        (level < 0 || log.level == level)

    companion object {
        val instance = StoreHolder(LogStore())
    }
}

/**
 * The network tab's query over the requests the current app's AppLog instance sent.
 */
class ModuleRegistry : QueryStore() {
    var appId = ""
    /** A path the request's URL holds; empty for any. */
    var path = ""
    var method = HttpMethod.ALL
    val networkLive = MutableLiveData<List<JSONObject>>()
    val modules = MutableLiveData<List<ModuleInfo>>()

    override fun refresh() {
        val requests = AppLog.getInstance(appId)?.requests ?: emptyList()
        // A request without "time" sorts as 0.
        networkLive.value = sorted(requests.filter { matches(it) }) { it.optLong("time") }
    }

    fun matches(request: JSONObject): Boolean =
        listOf("url", "request", "response").any { request.optString(it).contains(keyword, true) } &&
            request.optString("url").contains(path) &&
            (method == HttpMethod.ALL || request.optString("method") == method.name)

    companion object {
        val instance = StoreHolder(ModuleRegistry())
    }
}
