package com.bytedance.applog.devtools

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.Log
import android.widget.Toast
import com.bytedance.applog.AppLog
import com.bytedance.applog.AppLogInstance
import org.json.JSONObject

/**
 * The dev tools' settings.
 */
object AppLogDevTools {
    /**
     * When set, the tools report their own use to an AppLog instance of their own.
     */
    var trackEnabled = false

    /**
     * Base address of the open API that serves the event metadata.
     */
    var openApiUrl: String? = null
}

/**
 * The AppLog instance the tools report their own use to, started on first use when tracking is on.
 */
object AppLogHolder {
    const val APP_ID = "devtools"
    var appLog: AppLogInstance? = null

    fun start(context: Context) {
        // Repeated calls keep the first instance.
        if (appLog == null) {
            appLog = AppLog.newInstance(APP_ID)
        }
    }

    fun logEvent(event: String, params: JSONObject?) {
        // Before start() the event is dropped.
        appLog?.onEventV3(event, params)
    }
}

/**
 * AK and SK of each app id, used to pull its event metadata.
 */
object CredentialStore {
    /**
     * Keyed by app id: first is the AK, second the SK, sent as Basic auth when pulling metadata.
     */
    val credentials = HashMap<String, Pair<String, String>>()
}

object DevToolsUtils {
    fun hasClass(className: String): Boolean = try {
        // Class.forName also initialises the class. Only ClassNotFoundException is turned into
        // false.
        Class.forName(className)
        true
    } catch (e: ClassNotFoundException) {
        false
    }

    fun copyText(context: Context, text: String, toast: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("devtools", text))
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show()
    }

    fun stackTraceOf(t: Throwable): String = Log.getStackTraceString(t)
}

interface ToolbarHost
