/*
 * Binds a mutable list of EventRecord objects to rows that show alias, name, split time, status,
 * type, management state and a warning tag. Each bind first resets every view property that some
 * branch changes, because holders are recycled. Later steps then override the defaults: status
 * picks the label, icon and alias colour, and a warning count can override the colour and icon
 * again. Tapping a row opens a JSON panel dialog when a host exists and logs an analytics event.
 * The copy button and a long press both copy the record's JSON.
 */
package com.bytedance.applog.devtools

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.applog.devtools.ui.component.IconTextView
import com.bytedance.applog.devtools.ui.component.WarningTag
import java.util.Date
import org.json.JSONObject

class EventListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Nothing here calls notify methods, so whoever replaces or mutates this list must notify the
     * adapter.
     */
    var events: MutableList<EventRecord> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_event_item, parent, false)
        return EventViewHolder(view)
    }

    override fun getItemCount(): Int {
        return events.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates EventViewHolder and there is
        // one view type.
        val holder = holder as EventViewHolder
        val event = events[position]
        holder.aliasText.text = event.alias()
        holder.nameText.text = event.name ?: ""
        // Without these defaults a recycled row would keep the warning tag, colour or times of the
        // event it showed before.
        holder.warningTag.visibility = View.GONE;
        holder.warningTag.text = ""
        holder.aliasText.setTextColor(Color.parseColor("#1D2129"))
        holder.timeText.text = ""
        holder.timeMillsText.text = ""
        // A timeMillis of zero or less gives "--" and leaves both time fields blank; a formatted
        // value such as "12:30:45.123" is split at the dot into "12:30:45" and "123".
        val dateStr = if (event.timeMillis > 0) event.dateFormat.get()
                ?.format(Date(event.timeMillis)) else "--"
        if (dateStr != null && dateStr != "--") {
            val dotIndex = dateStr.indexOf(".")
            holder.timeText.text = dateStr.substring(0, dotIndex)
            holder.timeMillsText.text = dateStr.substring(dotIndex + 1)
        }
        // This is the default icon; the CACHED, PACKED, UPLOADED and UPLOAD_FAIL branches replace
        // it.
        holder.statusIcon.setImageResource(R.drawable.event_status_icon)
        when (event.status) {
            EventStatus.CREATED -> {
                holder.statusText.text = "已创建"
            }
            EventStatus.COLLECT -> {
                holder.statusText.text = "已采集"
            }
            EventStatus.CACHED -> {
                holder.statusText.text = "已缓存"
                holder.statusIcon.setImageResource(R.drawable.event_db_icon)
            }
            EventStatus.PACKED -> {
                holder.statusText.text = "已打包"
                holder.statusIcon.setImageResource(R.drawable.event_db_icon)
            }
            EventStatus.UPLOADED -> {
                holder.statusText.text = "已上报"
                holder.aliasText.setTextColor(Color.parseColor("#00B42A"))
                holder.statusIcon.setImageResource(R.drawable.event_success_icon)
            }
            EventStatus.UPLOAD_FAIL -> {
                holder.statusText.text = "上报失败"
                holder.aliasText.setTextColor(Color.parseColor("#F53F3F"))
                holder.statusIcon.setImageResource(R.drawable.event_db_icon)
            }
            else -> {
                holder.statusText.text = "--"
            }
        }
        // Raw type strings map to short labels, and any type not listed, including null, shows
        // "--".
        val typeDesc = when (event.type) {
            "LOG_DATA" -> "MISC"
            "EVENT_V1" -> "V1"
            "EVENT_V3" -> "V3"
            "PROFILE" -> "用户属性"
            "TRACE" -> "埋点监控"
            "LAUNCH" -> "LAUNCH"
            "TERMINATE" -> "TERMINATE"
            else -> "--"
        }
        holder.typeText.text = typeDesc
        // Codes 0 to 4 have fixed labels; a null code gets its own label, while any other value,
        // such as 7, falls to the generic unknown label.
        when (event.code) {
            0 -> holder.manageText.text = "已禁用"
            1 -> holder.manageText.text = "状态正常"
            2 -> holder.manageText.text = "未验收"
            3 -> holder.manageText.text = "待上线"
            4 -> holder.manageText.text = "已删除"
            else -> if (event.code == null) {
                holder.manageText.text = "未录入"
            } else {
                holder.manageText.text = "未知状态"
            }
        }
        // The tag shows the count, for example 3 gives "3项异常". Uploaded events keep their success
        // colour and icon even with warnings, while all other statuses switch to the warning look.
        if (event.warningCount > 0) {
            holder.warningTag.visibility = View.VISIBLE
            holder.warningTag.text = "${event.warningCount}项异常"
            if (event.status != EventStatus.UPLOADED) {
                holder.aliasText.setTextColor(Color.parseColor("#FF7D00"))
                holder.statusIcon.setImageResource(R.drawable.event_warning_icon)
            }
        }

        // register listener
        holder.copyButton.setOnClickListener(CopyClickListener(holder, event))
        holder.root.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The record is looked up by the position captured at bind time, not by the
                // holder's current adapter position.
                val event = events[position]
                // Falls back to the shared default app id and then to an empty string, so the
                // panel always receives a non-null id.
                val appId = event.appId() ?: AppIdHolder.defaultAppId ?: ""
                // The dialog opens only when a host is set, but the analytics event below is sent
                // either way.
                if (DevToolsDialog.host != null) {
                    DevToolsDialog(EventJsonPanel(appId, event)).show()
                }
                val params = JSONObject()
                params.put("event", event.name)
                params.put("alias", event.alias())
                // If no AppLog instance is held, the safe call skips logging.
                AppLogHolder.appLog?.onEventV3("devtools_click_event", params)
            }
        })
        holder.root.setOnLongClickListener(CopyLongClickListener(holder, event))
    }

    /**
     * Unlike the long-press listener, this one also reports a copy analytics event with the event
     * name.
     */
    private class CopyClickListener(
        private val holder: EventViewHolder,
        private val event: EventRecord
    ) :
            View.OnClickListener {
        override fun onClick(v: View) {
            DevToolsUtils.copyText(
                    holder.itemView.context,
                    event.json.toString(),
                    "已复制JSON内容"
            )
            val params = JSONObject()
            params.put("event_name", event.name)
            AppLogHolder.appLog?.onEventV3("devtools_copy_event", params)
        }
    }

    private class CopyLongClickListener(
        private val holder: EventViewHolder,
        private val event: EventRecord
    ) : View.OnLongClickListener {
        override fun onLongClick(v: View): Boolean {
            DevToolsUtils.copyText(
                holder.itemView.context,
                event.json.toString(),
                "已复制JSON内容"
            )
            // Returning true consumes the long press, so the row's click listener does not also
            // run.
            return true
        }

    }

    /**
     * All child views are looked up once per holder here, so onBindViewHolder does no view
     * lookups.
     */
    class EventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val root: View = itemView
        val aliasText: TextView = itemView.findViewById(R.id.alias)
        val statusIcon: ImageView = itemView.findViewById(R.id.status_icon)
        val nameText: TextView = itemView.findViewById(R.id.name)
        val timeText: TextView = itemView.findViewById(R.id.time)
        val timeMillsText: TextView = itemView.findViewById(R.id.time_mills)
        val statusText: IconTextView = itemView.findViewById(R.id.event_status)
        val typeText: IconTextView = itemView.findViewById(R.id.event_type)
        val manageText: IconTextView = itemView.findViewById(R.id.event_management)
        val warningTag: WarningTag = itemView.findViewById(R.id.event_warning_tag)
        val copyButton: ImageView = itemView.findViewById(R.id.copy_btn)
    }
}
