/*
 * A small tag view whose text property reads and writes the inflated TextView directly and keeps
 * no copy of its own.
 */
package com.bytedance.applog.devtools.ui.component

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.applog.devtools.R

class WarningTag: FrameLayout {
    val textView: TextView

    constructor(ctx: Context, attr: AttributeSet?): super(ctx, attr) {
        inflate(ctx, R.layout.warning_tag, this)
        textView = findViewById(R.id.text)
    }

    var text: String
        get() = textView.text.toString()
        set(txt) {
            textView.text = txt
        }
}
