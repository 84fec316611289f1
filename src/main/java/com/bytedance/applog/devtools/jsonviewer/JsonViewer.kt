/*
 * Renders a JSON value as text in a TextView, either fully indented or with only its top level
 * shown; setJson stores the value, and each toggle renders it again.
 */
package com.bytedance.applog.devtools.jsonviewer

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import org.json.JSONArray
import org.json.JSONObject

/**
 * Shows a JSON value indented; collapsed, only its first level is shown and nested values fold to {…} and […].
 */
class JsonViewer(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    private var json: Any? = null
    var isExpanded = true
        private set
    val collapsed: Boolean
        get() = !isExpanded

    fun setJson(json: Any) {
        this.json = json
        render()
    }

    fun setEventJson(json: JSONObject) {
        setJson(json)
    }

    fun expandAll() {
        isExpanded = true
        render()
    }

    fun collapseAll() {
        isExpanded = false
        render()
    }

    private fun render() {
        val value = json
        text = when {
            // toString(2) indents each level by two spaces.
            value is JSONObject && isExpanded -> value.toString(2)
            value is JSONArray && isExpanded -> value.toString(2)
            value is JSONObject -> value.keys().asSequence().joinToString(",\n", "{\n", "\n}") { "  \"$it\": ${fold(value.opt(it))}" }
            // A collapsed array shows only its length, e.g. three elements give […3].
            value is JSONArray -> "[…${value.length()}]"
            else -> value.toString()
        }
    }

    /**
     * Nested containers fold to a marker; strings are quoted and escaped so that the line still
     * reads as JSON.
     */
    private fun fold(value: Any?): String = when (value) {
        is JSONObject -> "{…}"
        is JSONArray -> "[…]"
        is String -> JSONObject.quote(value)
        else -> value.toString()
    }
}
