/*
 * A button that switches between ascending and descending sort, swaps its icon and tells an
 * optional SortChangeListener the new order. sortOrder is the shared state that both the click
 * handler and updateSortOrder read and write.
 */
package com.bytedance.applog.devtools.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bytedance.applog.devtools.R
import com.bytedance.applog.devtools.SortChangeListener
import com.bytedance.applog.devtools.SortOrder

internal class SortBtn: FrameLayout {
    private val iconView: ImageView
    /**
     * Starts at ASC. Each later change also sets the matching icon: the desc icon for DESC and the
     * asc icon for ASC.
     */
    var sortOrder = SortOrder.ASC
    private var listener: SortChangeListener? = null

    constructor(ctx: Context, attrs: AttributeSet?): super(ctx, attrs) {
        val view = inflate(ctx, R.layout.sort_btn, this)
        iconView = view.findViewById(R.id.btn)
        iconView.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                if (sortOrder == SortOrder.ASC) {
                    iconView.setImageResource(R.drawable.sort_desc_icon)
                    sortOrder = SortOrder.DESC
                    listener?.onSortChanged(sortOrder)
                } else {
                    iconView.setImageResource(R.drawable.sort_asc_icon)
                    sortOrder = SortOrder.ASC
                    listener?.onSortChanged(sortOrder)
                }
            }
        })
    }

    fun setListener(listener: SortChangeListener) {
        this.listener = listener
    }

    /**
     * Sets the order opposite to the one passed in and always notifies the listener. Passing ASC
     * leaves sortOrder at DESC and passing DESC leaves it at ASC, whatever the current order was.
     */
    fun updateSortOrder(s: SortOrder) {
        when (s) {
            SortOrder.ASC -> {
                iconView.setImageResource(R.drawable.sort_desc_icon)
                sortOrder = SortOrder.DESC
                listener?.onSortChanged(sortOrder)
            }
            SortOrder.DESC -> {
                iconView.setImageResource(R.drawable.sort_asc_icon)
                sortOrder = SortOrder.ASC
                listener?.onSortChanged(sortOrder)
            }
        }
    }
}
