/*
 * Row views built in code: a key and value pair whose value can be set later, and a placeholder
 * line of text.
 */
package com.bytedance.applog.devtools

import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A key and its value in one row, the value in the given colour.
 */
open class KeyValueRow(context: Context, key: String, value: String, color: Int) : LinearLayout(context) {
    protected val valueView = TextView(context)

    init {
        val keyView = TextView(context)
        keyView.text = key
        keyView.setTextColor(Color.parseColor("#86909C"))
        // Zero width with weights 1 and 2 splits the row: the key takes a third of the width and
        // the value two thirds.
        addView(keyView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        valueView.text = value
        valueView.setTextColor(color)
        addView(valueView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f))
    }
}

/**
 * Starts with an empty value; setText fills it, as a TextTarget.
 */
class ConfigItemView(context: Context, label: String) : KeyValueRow(context, label, "", Color.parseColor("#1D2129")), TextTarget {
    override fun setText(text: String) {
        valueView.text = text
    }
}

open class LoadingRow(context: Context, text: String) : TextView(context) {
    init {
        this.text = text
        setTextColor(Color.parseColor("#C9CDD4"))
    }
}

class LoadingView(context: Context) : LoadingRow(context, "加载中...")
