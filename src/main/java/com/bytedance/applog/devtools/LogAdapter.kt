/*
 * Binds log entries to rows showing message, time and a level colored by severity. Tapping a row
 * opens a detail dialog with copy and close buttons and, when a JSON object can be cut out of the
 * log text, a button to view it; the tap is also reported as a tracking event.
 */
package com.bytedance.applog.devtools

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.applog.log.LogInfo
import org.json.JSONObject

class LogAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var logs = mutableListOf<LogInfo>()

    override fun getItemCount(): Int {
        return logs.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LogViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.fragment_log_item, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as LogViewHolder).let {
            val log = logs[position]
            it.messageView.text = log.message
            it.timeView.text = log.timeString
            it.levelView.text = log.levelString

            // Levels outside 0 to 5 set no color, so a recycled row keeps the color from its
            // earlier binding.
            when (log.level) {
                0 -> it.levelView.setTextColor(Color.parseColor("#86909C"))
                1 -> it.levelView.setTextColor(Color.parseColor("#4E5969"))
                2 -> it.levelView.setTextColor(Color.parseColor("#009A29"))
                3 -> it.levelView.setTextColor(Color.parseColor("#FF7D00"))
                4 -> it.levelView.setTextColor(Color.parseColor("#CB2634"))
                5 -> it.levelView.setTextColor(Color.parseColor("#F76560"))
            }

            it.view.setOnClickListener {
                val raw = this.logs[position].toString()
                // For "send {\"a\":1} done", ls is 5 and le is 11, so the substring is {"a":1}.
                val ls = raw.indexOf("{")
                val le = raw.lastIndexOf("}")
                var json: JSONObject? = null
                if (ls > 0 && le > 0) {
                    // Takes the span from the first "{" to the last "}"; if that span is reversed or
                    // does not parse, json stays null and the JSON button is hidden.
                    try {
                        val jsonString = raw.substring(ls, le + 1)
                        json = JSONObject(jsonString)
                    } catch (throwable: Throwable) {
                    }
                }

                val throwable = this.logs[position].throwable
                // Only the displayed text gets the stack trace; copy and tracking use the raw log
                val detail = if (throwable != null && !raw.contains("stacktrace:")) {
                    raw + "\nstacktrace: ${DevToolsUtils.stackTraceOf(throwable)}"
                } else {
                    raw
                }

                DevToolsDialog.show(
                    "日志详情",
                    detail.replace("] ", "] \r\n\r\n"),
                    "复制", "关闭", CopyLogCallback(raw),
                    null,
                    if (json != null) "查看JSON" else null, ViewJsonCallback(json)
                )

                val extra = JSONObject()
                extra.put("log", raw)
                AppLogHolder.appLog?.onEventV3("devtools_click_log", extra)
            }
        }
    }

    /**
     * Looks up the three text views once per inflated row, so binding does no view search.
     */
    class LogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val view: View = itemView
        val messageView: TextView = itemView.findViewById(R.id.message)
        val timeView: TextView = itemView.findViewById(R.id.time)
        val levelView: TextView = itemView.findViewById(R.id.level)
    }

}
