/*
 * Wraps a JsonViewer in an inflated layout that also has an expand/collapse toggle and a close
 * button. setJson and setEventJson both pass through render, which picks the viewer's event mode
 * or plain mode and can hide the two controls. The toggle reads the viewer's isExpanded on each
 * click, so the icon follows the viewer's own state instead of a flag kept here.
 */
package com.bytedance.applog.devtools.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bytedance.applog.devtools.R
import com.bytedance.applog.devtools.jsonviewer.JsonViewer
import org.json.JSONObject

class JsonView: FrameLayout {
    val bodyView: View
    val closeButton: View
    private val contentView: JsonViewer
    private val expandCollapseButton: View

    constructor(ctx: Context, attrs: AttributeSet?): super(ctx, attrs) {
        inflate(ctx, R.layout.json, this)
        bodyView = findViewById(R.id.jsonBody)

        contentView = findViewById(R.id.json_content)
        expandCollapseButton = findViewById(R.id.expand_collapse_btn)
        closeButton = findViewById(R.id.close_btn)

        expandCollapseButton.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                // Each tap flips the viewer. Collapsing shows icon_collapse and expanding shows
                // icon_expand, and the icon view is looked up by id on every click.
                if (contentView.isExpanded) {
                    contentView.collapseAll()
                    findViewById<ImageView>(R.id.expand_collapse_btn_icon).setImageResource(R.drawable.icon_collapse)
                } else {
                    contentView.expandAll()
                    findViewById<ImageView>(R.id.expand_collapse_btn_icon).setImageResource(R.drawable.icon_expand)
                }
            }
        })
    }

    fun setJson(json: Any) {
        render(json, false, false)
    }

    fun setEventJson(json: Any) {
        render(json, true, false)
    }

    fun setJsonBackground(bg: Int) {
        bodyView.setBackgroundResource(bg)
    }

    fun setPadding(padding: Int) {
        bodyView.setPadding(padding, padding, padding, padding)
    }

    fun setPaddingVertical(padding: Int) {
        bodyView.setPadding(0, padding, 0, padding)
    }

    fun setCloseOnClickListener(listener: OnClickListener) {
        closeButton.setOnClickListener(listener)
    }

    fun render(json: Any, event: Boolean, hideControls: Boolean) {
        // Event mode needs a JSONObject. Any other value, such as an array, goes to setJson even
        // when event is true.
        if (event && json is JSONObject) {
            contentView.setEventJson(json)
        } else {
            contentView.setJson(json)
        }

        // This method only ever hides the controls. A later render with hideControls false does
        // not show them again.
        if (hideControls) {
            expandCollapseButton.visibility = GONE
            closeButton.visibility = GONE
        }
    }
}
