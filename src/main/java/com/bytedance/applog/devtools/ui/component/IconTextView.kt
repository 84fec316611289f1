/*
 * Icon, label and optional count, set either from XML attributes or from the secondary
 * constructor. The count text is made visible when a num attribute or a non-empty constructor num
 * is given. Its colour comes from num_color, with #333333 as the default.
 */
package com.bytedance.applog.devtools.ui.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.applog.devtools.R

/**
 * 图标+文字
 */
class IconTextView(context: Context, attrs : AttributeSet?) : FrameLayout(context, attrs) {

    private val icon: ImageView
    private val textView: TextView
    private val num: TextView

    /**
     * This delegates first, so init runs with null attrs before these arguments overwrite its
     * results. An empty num leaves the count view's visibility unchanged.
     */
    constructor(context: Context, icon: Int, text: String, num: String) : this(context, null)
    {
        this.textView.text = text
        this.icon.setImageResource(icon)
        if (num.isNotEmpty()) {
            this.num.text = num
            this.num.visibility = VISIBLE
        }
    }

    init {
        inflate(context, R.layout.icon_text, this)
        icon = findViewById(R.id.icon)
        textView = findViewById(R.id.text)
        num = findViewById(R.id.num)
        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.DevTools)
        val txt = styledAttributes.getString(R.styleable.DevTools_text)
        if (txt != null) {
            textView.text = txt
        }

        // The attribute is read as a string only to check that it is present. The drawable itself
        // comes from getDrawable on the same index.
        val iconCon = styledAttributes.getString(R.styleable.DevTools_text_icon)
        if (iconCon != null) {
            icon.setImageDrawable(styledAttributes.getDrawable(R.styleable.DevTools_text_icon))
        }

        val numCon = styledAttributes.getString(R.styleable.DevTools_num)
        if (numCon != null) {
            num.text = styledAttributes.getString(R.styleable.DevTools_num)
            num.visibility = VISIBLE
        }

        num.setTextColor(styledAttributes.getColor(R.styleable.DevTools_num_color, Color.parseColor("#333333")))
        styledAttributes.recycle()
    }

    /**
     * This sets VISIBLE on the whole view, not on the count text. A view hidden with GONE comes
     * back, but the count text keeps its own visibility.
     */
    fun setNum (num: Int) {
        this.num.text = num.toString()
        this.visibility = VISIBLE
    }

    /**
     * Reads and writes the label's text; reading converts it to a String.
     */
    var text: String
        get() = textView.text.toString()
        set(text) {
            textView.text = text
        }

    fun setTextColor (color: Int) {
        this.textView.setTextColor(color)
    }
}
