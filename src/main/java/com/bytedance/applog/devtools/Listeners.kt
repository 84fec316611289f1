/*
 * Listeners and observers that connect the tool tabs' views to the query stores and to AppLog
 * state. Text edits write the keyword into the shared EventQueryStore, LogStore or ModuleRegistry
 * and call refresh(), which sets that store's LiveData. The list observers then hand the new list
 * to their adapters and update the counters. The pull listener fetches event metadata on a worker
 * thread and posts the result back to the main thread, where the metadata LiveData is set and the
 * event list is queried again.
 */
package com.bytedance.applog.devtools

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import com.bytedance.applog.devtools.ui.EventFragment
import com.bytedance.applog.devtools.ui.LogFragment
import com.bytedance.applog.devtools.ui.component.NavItemView
import com.bytedance.applog.log.LogInfo
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread
import org.json.JSONArray
import org.json.JSONObject

interface MenuItemListener {
    fun onItemSelected(str: String)

    fun onDismiss()
}

interface OnSelectListener {
    fun onSelect(str: String)
}

interface ToggleListener {
    fun onExpand()

    fun onCollapse()
}

interface SortChangeListener {
    fun onSortChanged(order: SortOrder)
}

interface TextSource {
    fun getText(): String
}

interface TextTarget {
    fun setText(text: String)
}

data class NavTab(val navItem: NavItemView?, val content: View?, val tag: String?)

class NavClickListener(
    private val panel: MainPanel,
    private val navTabMap: Map<String, NavTab>,
    private val entry: Map.Entry<String, NavTab>,
    private val editor: SharedPreferences.Editor
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The tab is switched first, then its key is saved under "nav_btn"; apply() writes the
        // preference in the background.
        panel.selectTab(navTabMap, entry.key)
        editor.putString("nav_btn", entry.key).apply()
    }
}

/**
 * The keyword filters as it is typed; the IME action only hides the keyboard.
 */
object KeywordEditorActionListener : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v.windowToken, 0)
        // Returning true consumes the action, so the IME's own handling does not run; the text
        // watcher already filters on each keystroke.
        return true
    }
}

typealias LogEditorActionListener = KeywordEditorActionListener
typealias NetworkEditorActionListener = KeywordEditorActionListener

/**
 * Defaults to the event store; the subclasses below pass the log and network stores.
 */
open class KeywordTextWatcher(private val store: QueryStore = EventQueryStore.instance.get()) : TextWatcher {
    override fun afterTextChanged(s: Editable) {
        store.keyword = s.toString()
        // Each change queries again at once, so the list follows every keystroke.
        store.refresh()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
}

class LogTextWatcher : KeywordTextWatcher(LogStore.instance.get())

class NetworkTextWatcher : KeywordTextWatcher(ModuleRegistry.instance.get())

/**
 * Clears the keyword input beside the clear button.
 */
object ClearKeywordListener : View.OnClickListener {
    override fun onClick(v: View) {
        (v.parent as View).findViewById<EditText>(R.id.keyword).setText("")
    }
}

typealias LogClearListener = ClearKeywordListener
typealias NetworkClearListener = ClearKeywordListener

class MorePanelListener(private val panel: LinearLayout) : ToggleListener {
    override fun onExpand() {
        panel.visibility = View.VISIBLE
    }

    override fun onCollapse() {
        panel.visibility = View.GONE
    }
}

typealias LogMorePanelListener = MorePanelListener
typealias NetworkMorePanelListener = MorePanelListener

/**
 * Pulls the current app's event metadata from the open API with its AK/SK, then lists its events again.
 */
class PullClickListener(private val fragment: EventFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // The app id is read at click time and kept for the whole pull, so the metadata goes to
        // that app even if the selection changes meanwhile.
        val appId = EventQueryStore.instance.get().appId
        val credential = CredentialStore.credentials[appId]
        if (credential == null) {
            Toast.makeText(fragment.context, "AK&SK未设置", Toast.LENGTH_SHORT).show()
            return
        }
        // The request runs off the main thread, since Android does not allow network I/O there.
        thread {
            val result = try {
                val connection = URL("${AppLogDevTools.openApiUrl}/openapi/v1/apps/$appId/event_meta")
                    .openConnection() as HttpURLConnection
                // NO_WRAP keeps the Base64 text on one line, as a header value needs.
                val auth = Base64.encodeToString("${credential.first}:${credential.second}".toByteArray(), Base64.NO_WRAP)
                connection.setRequestProperty("Authorization", "Basic $auth")
                val ok = connection.responseCode == 200
                // A reply other than 200 is read from the error stream; its body must also be
                // JSON, or the parse error becomes the result.
                val body = JSONObject((if (ok) connection.inputStream else connection.errorStream).bufferedReader().readText())
                // The result is either the data array or a failure text; the main-thread step
                // below tells them apart by type.
                if (ok) body.getJSONArray("data") else body.optString("message")
            } catch (e: Exception) {
                // Any failure, whether network, HTTP or JSON, ends up as its string, which is
                // shown in the toast.
                e.toString()
            }
            // LiveData.setValue and Toast need the main thread, so the outcome is posted there.
            Handler(Looper.getMainLooper()).post {
                if (result is JSONArray) {
                    AppIdHolder.forAppId(appId).metaData.value = result
                    EventQueryStore.instance.get().refresh()
                } else {
                    Toast.makeText(fragment.context, "拉取失败: $result", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}

class PullLongClickListener(private val fragment: EventFragment) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        val appId = EventQueryStore.instance.get().appId
        val state = if (CredentialStore.credentials.containsKey(appId)) "" else ", AK&SK未设置"
        Toast.makeText(fragment.context, "点击拉取 $appId 的事件元数据$state", Toast.LENGTH_SHORT).show()
        // Consuming the long press keeps it from also firing the pull click.
        return true
    }
}

/**
 * Shares the listed log lines as text.
 */
class LogShareListener(private val fragment: LogFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // Each listed LogInfo becomes one line through its toString(); if no list has been set
        // yet, empty text is shared.
        val text = LogStore.instance.get().logsLive.value.orEmpty().joinToString("\n")
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        // NEW_TASK lets the chooser start from a context that is not an activity.
        fragment.context.startActivity(Intent.createChooser(send, "分享日志").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

/**
 * Lists the matching events and counts them: all, uploaded, cached and with warnings.
 */
class EventListObserver(private val fragment: EventFragment, private val adapter: EventListAdapter) :
    Observer<List<EventRecord>> {
    override fun onChanged(events: List<EventRecord>) {
        // The adapter gets its own copy of the list.
        adapter.events = events.toMutableList()
        adapter.notifyDataSetChanged()
        fragment.totalNumView.setNum(events.size)
        fragment.successNumView.setNum(events.count { it.status == EventStatus.UPLOADED })
        // CACHED and PACKED both count as stored locally; e.g. UPLOADED, CACHED, PACKED,
        // UPLOAD_FAIL gives total 4, success 1, stored 2.
        fragment.dbNumView.setNum(events.count { it.status == EventStatus.CACHED || it.status == EventStatus.PACKED })
        // Counts events that have at least one warning, not the number of warnings.
        fragment.warningNumView.setNum(events.count { it.warningCount > 0 })
    }
}

/**
 * Queries again with the fragment's keyword when the app's events change.
 */
class EventFilterObserver(private val fragment: EventFragment) : Observer<List<EventRecord>> {
    override fun onChanged(events: List<EventRecord>) {
        EventQueryStore.instance.get().run {
            // The keyword is read back from the input so that the new events are filtered by what
            // the field shows.
            keyword = fragment.keywordInput.text.toString()
            refresh()
        }
    }
}

class LogListObserver(private val adapter: LogAdapter) : Observer<List<LogInfo>> {
    override fun onChanged(logs: List<LogInfo>) {
        adapter.logs = logs.toMutableList()
        adapter.notifyDataSetChanged()
    }
}

class NetworkListObserver(private val adapter: NetworkAdapter) : Observer<List<JSONObject>> {
    override fun onChanged(requests: List<JSONObject>) {
        adapter.requests = requests
        adapter.notifyDataSetChanged()
    }
}
