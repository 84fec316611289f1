/*
 * A select control. A tap rotates the arrow to 180° and opens a DropDownPopup over the current
 * items. A pick writes the chosen text into the view and notifies the select listener; dismissing
 * the popup turns the arrow back to 0°. setItems replaces the options and keeps the shown text
 * only if it is still one of them.
 */
package com.bytedance.applog.devtools.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.applog.devtools.DropDownPopup
import com.bytedance.applog.devtools.MenuItemListener
import com.bytedance.applog.devtools.OnSelectListener
import com.bytedance.applog.devtools.R

/**
 * select 下拉
 */
class DropMenu(context: Context, attrs : AttributeSet?) : FrameLayout(context, attrs) {

    private val arrow: ImageView
    private val textView: TextView

    /**
     * The same list instance is passed to every popup, and setItems changes it in place.
     */
    private val items: MutableList<String> = ArrayList()

    private var selectListener: OnSelectListener? = null

    init {
        // The starting text comes from the DevTools_text attribute. The attributes are recycled as
        // soon as that value has been read.
        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.DevTools)
        val view = inflate(context, R.layout.drop_menu, this)
        this.textView = findViewById(R.id.value)
        this.arrow = findViewById(R.id.arrow)

        val text = styledAttributes.getString(R.styleable.DevTools_text)
        styledAttributes.recycle()

        text?.let {
            textView.text = text
        }

        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                arrow.animate().rotation(180f)
                val itemListener: MenuItemListener = object :
                    MenuItemListener {
                    override fun onItemSelected(str: String) {
                        textView.text = str
                        selectListener?.onSelect(str)
                    }

                    override fun onDismiss() {
                        arrow.animate().rotation(0f)
                    }
                }
                // Each click builds a new popup with its own listener.
                DropDownPopup(v, items, itemListener, false)
            }
        })
    }

    fun getArrow (): ImageView {
        return arrow
    }

    fun getTextView (): TextView {
        return textView
    }

    fun setItems (values: List<String>) {
        items.clear()
        items.addAll(values)
        // 如果当前没有选择或选择内容在新可选列表中不存在, 则选第一项作为默认
        if (values.isEmpty()) {
            // An empty list still clears items, but the shown text is left as it was.
            return
        }
        // Example: shown text B with new values [A, C] changes the text to A. Shown B with values
        // [B, C] keeps B. This change does not call selectListener.
        if (textView.text.isEmpty() || !values.contains(textView.text)) {
            textView.text = values[0]
        }
    }

    fun setOnSelectListener(listener: OnSelectListener) {
        this.selectListener = listener
    }
}
