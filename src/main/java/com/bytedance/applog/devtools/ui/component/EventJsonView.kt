/*
 * Shows an event's JSON along with counters that come from checking it against the app's rules in
 * EventMetaRegistry. bindEvent loads the JSON into the viewer. If the event has a name, it then
 * counts parameters and sorts out new, warned and missing keys. Counters whose count is zero are
 * set to GONE, except the parameter total. IconTextView.setNum makes a counter visible again, so a
 * view that is bound more than once shows whatever the latest event produces. The expand/collapse
 * button toggles the viewer and swaps its icon.
 */
package com.bytedance.applog.devtools.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bytedance.applog.devtools.EventMetaRegistry
import com.bytedance.applog.devtools.EventRecord
import com.bytedance.applog.devtools.R
import com.bytedance.applog.devtools.jsonviewer.JsonViewer
import org.json.JSONObject

/**
 * 事件json展示布局
 */
class EventJsonView(context: Context, attrs : AttributeSet?) : FrameLayout(context, attrs) {

    private var jsonViewer: JsonViewer
    private var jsonBody: View
    private var paramsTotal: IconTextView
    private var warnParamsTotal: IconTextView
    private var newParamsTotal: IconTextView
    private var lostParamsTotal: IconTextView
    private var eventWarningTotal: IconTextView
    private var closeBtn: View
    private var expandCollapseBtn: View

    init {
        inflate(context, R.layout.event_json, this)

        jsonBody = findViewById(R.id.jsonBody)
        jsonViewer = findViewById(R.id.json_content)
        paramsTotal = findViewById(R.id.params_total)
        warnParamsTotal = findViewById(R.id.warn_params_total)
        newParamsTotal = findViewById(R.id.new_params_total)
        lostParamsTotal = findViewById(R.id.lost_params_total)
        eventWarningTotal = findViewById(R.id.event_warning_total)
        expandCollapseBtn = findViewById(R.id.expand_collapse_btn)
        closeBtn = findViewById(R.id.close_btn)

        // 收起/展开
        expandCollapseBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // After expanding, the icon shows collapse; after collapsing, it shows expand.
                if (jsonViewer.collapsed) {
                    jsonViewer.expandAll()
                    findViewById<ImageView>(R.id.expand_collapse_btn_icon).setImageResource(R.drawable.icon_collapse)
                } else {
                    jsonViewer.collapseAll()
                    findViewById<ImageView>(R.id.expand_collapse_btn_icon).setImageResource(R.drawable.icon_expand)
                }
            }
        })
    }

    /**
     * 给当前事件json布局赋予事件内容, 并获取相关的事件信息
     */
    fun bindEvent (appId: String, event: EventRecord) {
        // 赋予json事件内容
        jsonViewer.setEventJson(event.json)
        // 拿到该应用对应的ES规则
        val appEs = EventMetaRegistry.forAppId(appId)
        // If name is null, the whole rule check is skipped. All counts stay 0, and
        // eventWarningTotal keeps whatever state it had.
        val eventName = event.name
        // 统计变量
        var paramsTotal = 0  // 入参总数
        var warnParamsTotal = 0  // 重要入参总数
        var newParamsTotal = 0  // 新入参总数
        var losebleParamsTotal = 0  // 丢失入参总数
        eventName?.let { name ->
            // 是否违反了事件完整性
            if ((appEs.checkEvent(name)?.length ?: 0) > 0) {
                this.eventWarningTotal.setNum(1)
            } else {
                this.eventWarningTotal.visibility = GONE
            }
            // 丢失检查准备
            val lostKeys = appEs.paramKeys(name).toMutableList()
            // 当前事件的入参
            val params = event.json.optJSONObject("params") ?: JSONObject()
            // 校验所有入参
            for (key in params.keys()) {
                // Each key that is present is crossed off the rule's expected keys, and the keys
                // left at the end count as lost. Example: rule keys [a, b, c] with params {a, d}
                // gives a total of 2 and lost 2 (b and c).
                lostKeys.remove(key)  // 丢失检查中移除存在的key
                val value = params.opt(key)
                val error = appEs.checkParam(name, key, value)  // 校验入参
                paramsTotal++
                if ("T:新增属性" == error) {  // 新入参
                    // Only the exact string T:新增属性 counts as new. Any other non-empty result
                    // counts as a warning, and null or empty counts as neither.
                    newParamsTotal++
                } else if ((error?.length ?: 0) > 0) {
                    warnParamsTotal++
                }
            }
            // 丢失入参
            losebleParamsTotal = lostKeys.size
        }
        // 入参
        if (paramsTotal > 0) {
            // A zero total leaves this counter as it was rather than hiding it.
            this.paramsTotal.setNum(paramsTotal)
        }
        // 新
        if (newParamsTotal > 0) {
            this.newParamsTotal.setNum(newParamsTotal)
        } else {
            // Once hidden, a counter comes back only when a later bind calls setNum on it.
            this.newParamsTotal.visibility = GONE
        }
        // 重要
        if (warnParamsTotal > 0) {
            this.warnParamsTotal.setNum(warnParamsTotal)
        } else {
            this.warnParamsTotal.visibility = GONE
        }
        // 丢失
        if (losebleParamsTotal > 0) {
            this.lostParamsTotal.setNum(losebleParamsTotal)
        } else {
            this.lostParamsTotal.visibility = GONE
        }
    }

    /**
     * 关闭按钮click
     */
    fun setCloseOnClickListener (listener: OnClickListener) {
        closeBtn.setOnClickListener(listener)
    }

    /**
     * Only the JSON body's left and right padding are set; its top and bottom padding are set to
     * 0.
     */
    fun setPadding (padding: Int) {
        jsonBody.setPadding(padding, 0, padding, 0)
    }
}
