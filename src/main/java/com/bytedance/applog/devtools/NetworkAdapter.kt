/*
 * Lists the requests an AppLog instance sent, reusing the log tab's row layout and view holder;
 * NetworkListObserver sets requests and notifies the adapter.
 */
package com.bytedance.applog.devtools

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.util.Date
import org.json.JSONObject

/**
 * Rows of the requests an AppLog instance sent, in the log row layout: the code in the level's place.
 */
class NetworkAdapter : RecyclerView.Adapter<LogAdapter.LogViewHolder>() {
    var requests: List<JSONObject> = emptyList()

    override fun getItemCount(): Int = requests.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogAdapter.LogViewHolder =
        LogAdapter.LogViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.fragment_log_item, parent, false))

    override fun onBindViewHolder(holder: LogAdapter.LogViewHolder, position: Int) {
        val request = requests[position]
        // optInt gives 0 for a request with no code, and 0 takes the colour used for any code
        // other than 200.
        val code = request.optInt("code")
        holder.messageView.text = "${request.optString("method")} ${request.optString("url")}\n${request.optString("response")}"
        // Formats the time as HH:mm:ss.SSS through the shared per-thread formatter; its
        // initialValue makes get() non-null.
        holder.timeView.text = EventRecord.DATE_FORMAT.get()!!.format(Date(request.optLong("time")))
        holder.levelView.text = "$code"
        holder.levelView.setTextColor(Color.parseColor(if (code == 200) "#009A29" else "#CB2634"))
    }
}
