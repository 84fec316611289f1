package com.bytedance.applog.devtools.ui.component

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.applog.devtools.R

/**
 * Navigation entry whose label and unselected icon come from DevTools XML attributes.
 */
class NavItemView: FrameLayout {
    /**
     * Kept as a field so applyUnselectedStyle can read the icon again after construction.
     */
    val attributes: TypedArray
    val textView: TextView
    val iconView: ImageView

    constructor(ctx: Context, attrs: AttributeSet?): super(ctx, attrs) {
        attributes = ctx.obtainStyledAttributes(attrs, R.styleable.DevTools)
        val view = inflate(ctx, R.layout.nav_item, this)
        textView = view.findViewById(R.id.text)
        iconView = view.findViewById(R.id.icon)

        val text = attributes.getString(R.styleable.DevTools_text)
        // A missing text attribute shows an empty label instead of null.
        textView.text = text ?: ""
        applyUnselectedStyle()
    }

    fun applyUnselectedStyle() {
        val icon = attributes.getDrawable(R.styleable.DevTools_unselected_icon)
        iconView.setImageDrawable(icon)
        textView.setTextColor(Color.parseColor("#86909C"))
    }
}
