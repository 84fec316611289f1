package com.bytedance.applog.devtools

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONObject

/**
 * Local states of an event; the local status filter uses their ordinals.
 */
enum class EventStatus {
    CREATED, COLLECT, CACHED, PACKED, UPLOADED, UPLOAD_FAIL
}

/**
 * One event an AppLog instance recorded, with what its app's event metadata says of it.
 */
class EventRecord(private val appId: String, val json: JSONObject, val status: EventStatus?) {
    /**
     * Null when the event has no "event" key.
     */
    val name: String? = json.optString("event", null)
    /** The AppLog stand-in records V3 events only. */
    val type: String? = "EVENT_V3"
    /**
     * 0 when the time is missing.
     */
    val timeMillis = json.optLong("local_time_ms")
    /**
     * A ThreadLocal, because SimpleDateFormat is not thread-safe: call get() on the thread that
     * formats.
     */
    val dateFormat = DATE_FORMAT
    /** The event's management state in the metadata, null when it is not entered. */
    var code: Int? = null
    var warningCount = 0
    private var alias: String? = null

    init {
        // Checked against the metadata known at construction; call refresh() again after the
        // metadata changes.
        refresh()
    }

    fun alias(): String? = alias

    fun appId(): String? = appId

    /**
     * Checks the event again against its app's metadata: the event itself, each parameter and the parameters
     * it lacks.
     */
    fun refresh() {
        val registry = EventMetaRegistry.forAppId(appId)
        val meta = name?.let { registry.events[it] }
        code = meta?.status
        alias = meta?.cnName ?: name
        // Example: a disabled event with one parameter of the wrong type, one new parameter and
        // two entered parameters missing gives 1 + 1 + 2 = 4. New parameters are not counted.
        warningCount = name?.let { n ->
            val params = json.optJSONObject("params") ?: JSONObject()
            val warned = params.keys().asSequence().map { registry.checkParam(n, it, params.opt(it)) }
                .count { !it.isNullOrEmpty() && it != "T:新增属性" }
            val lost = registry.paramKeys(n).count { !params.has(it) }
            (if (registry.checkEvent(n).isNullOrEmpty()) 0 else 1) + warned + lost
        } ?: 0
    }

    companion object {
        val DATE_FORMAT = object : ThreadLocal<DateFormat>() {
            // Locale.US keeps the digits ASCII whatever the default locale.
            override fun initialValue(): DateFormat = SimpleDateFormat("HH:mm:ss.SSS", Locale.US)
        }
    }
}

data class EventParamMeta(val name: String, val valueType: String)

data class EventMeta(val name: String, val cnName: String, val status: Int, val params: MutableMap<String, EventParamMeta>)

/**
 * The event metadata entered for one app id, and the checks made against it.
 */
class EventMetaRegistry(val appId: String) {
    val events = mutableMapOf<String, EventMeta>()

    /**
     * A disabled (0) or deleted (4) event is a violation; an event not entered is not checked.
     */
    fun checkEvent(name: String): String? = when (events[name]?.status) {
        0 -> "事件已禁用"
        4 -> "事件已删除"
        else -> null
    }

    fun paramKeys(name: String): Iterable<String> = events[name]?.params?.keys ?: emptySet()

    /**
     * A parameter the entered event lacks is new; one of another type than entered is a warning.
     */
    fun checkParam(name: String, key: String, value: Any?): String? {
        val meta = events[name] ?: return null
        val param = meta.params[key] ?: return "T:新增属性"
        // "int" takes Int or Long but not a Double. "float" takes any Number. An unknown type
        // accepts anything.
        val ok = when (param.valueType) {
            "string" -> value is String
            "int" -> value is Int || value is Long
            "float" -> value is Number
            "bool" -> value is Boolean
            else -> true
        }
        return if (ok) null else "类型应为${param.valueType}"
    }

    companion object {
        private val registries = HashMap<String, EventMetaRegistry>()

        fun forAppId(appId: String): EventMetaRegistry = registries.getOrPut(appId) { EventMetaRegistry(appId) }
    }
}
