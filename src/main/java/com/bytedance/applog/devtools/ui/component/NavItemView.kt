/*
 * A navigation item whose label and two icons come from DevTools styleable attributes, and which
 * starts in its unselected look.
 */
package com.bytedance.applog.devtools.ui.component

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.applog.devtools.R

class NavItemView: FrameLayout {
    /**
     * Read from the attributes at construction, so selectTab and applyUnselectedStyle can set the
     * icons again.
     */
    val selectedIcon: Drawable?
    val unselectedIcon: Drawable?
    val textView: TextView
    val iconView: ImageView

    constructor(ctx: Context, attrs: AttributeSet?): super(ctx, attrs) {
        val attributes = ctx.obtainStyledAttributes(attrs, R.styleable.DevTools)
        val view = inflate(ctx, R.layout.nav_item, this)
        textView = view.findViewById(R.id.text)
        iconView = view.findViewById(R.id.icon)

        val text = attributes.getString(R.styleable.DevTools_text)
        selectedIcon = attributes.getDrawable(R.styleable.DevTools_selected_icon)
        unselectedIcon = attributes.getDrawable(R.styleable.DevTools_unselected_icon)
        // The attributes are recycled only after the text and both drawables have been read from
        // them. A missing text attribute becomes an empty label.
        attributes.recycle()
        textView.text = text ?: ""
        applyUnselectedStyle()
    }

    /**
     * Shows the unselected icon, which is null if the attribute was absent, and sets a fixed text
     * color. The constructor calls this, so every item starts unselected.
     */
    fun applyUnselectedStyle() {
        iconView.setImageDrawable(unselectedIcon)
        textView.setTextColor(Color.parseColor("#86909C"))
    }
}
