/*
 * A tappable icon that rotates between 0 and 90 degrees and reports each change to an optional
 * ToggleListener.
 */
package com.bytedance.applog.devtools.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bytedance.applog.devtools.R
import com.bytedance.applog.devtools.ToggleListener

internal class MoreBtn: FrameLayout {
    /**
     * Holds the target angle, not the live one. 0 means collapsed and 90 means expanded, so the
     * state flips at once even while the animation is still running.
     */
    private var rotationAngle = 0F
    private var listener: ToggleListener? = null

    constructor(ctx: Context, attrs: AttributeSet?): super(ctx, attrs) {
        val v = inflate(ctx, R.layout.more_btn, this)
        val btnIcon = v.findViewById<ImageView>(R.id.btn_icon)
        v.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                // The listener is called right after the rotation animation starts, not when it
                // ends. If no listener is set, the icon still toggles.
                if (rotationAngle > 0) {
                    btnIcon.animate().rotation(0F)
                    rotationAngle = 0F

                    listener?.onCollapse()
                } else {
                    btnIcon.animate().rotation(90F)
                    rotationAngle = 90F
                    listener?.onExpand()
                }
            }
        })
    }

    fun setListener(listener: ToggleListener) {
        this.listener = listener
    }
}
