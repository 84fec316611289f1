/*
 * One step of a vertical status list, made of a numbered badge, a title, a line connecting to the
 * next step and a container of detail rows. The title, the step number and whether this is the
 * last step come from DevTools attributes. Callers then move the step through showLoading,
 * optionally showPendingDetails, and showResult, each of which clears and refills the detail
 * container. Result values carry a two-character prefix that picks the row color and, for warnings
 * and errors, the badge style.
 */
package com.bytedance.applog.devtools.ui.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.applog.devtools.KeyValueRow
import com.bytedance.applog.devtools.LoadingRow
import com.bytedance.applog.devtools.R

class StatusItemView: FrameLayout {
    val stepView: RelativeLayout
    var stepNumber: TextView
    var completeIcon: ImageView
    var dotLine: View
    var completeLine: View
    var titleView: TextView
    var detailContainer: LinearLayout
    /**
     * When true, no line is drawn below this step: the dotted line is hidden at construction and
     * showResult leaves the solid line hidden.
     */
    var isLast: Boolean = false

    constructor(ctx: Context, attrs: AttributeSet?): super(ctx, attrs) {
        inflate(ctx, R.layout.fragment_status_item, this)

        stepView = findViewById(R.id.step_view)
        stepNumber = findViewById(R.id.step_number)
        completeIcon = findViewById(R.id.complete_icon)
        dotLine = findViewById(R.id.dot_line)
        completeLine = findViewById(R.id.complete_line)
        titleView = findViewById(R.id.title)
        detailContainer = findViewById(R.id.detail)

        val attributes = ctx.obtainStyledAttributes(attrs, R.styleable.DevTools)
        val title = attributes.getString(R.styleable.DevTools_title)
        titleView.text = title

        // A missing step attribute shows 1.
        val step = attributes.getInteger(R.styleable.DevTools_step, 1)
        stepNumber.text = "$step"

        isLast = attributes.getBoolean(R.styleable.DevTools_is_last, false)
        attributes.recycle()
        if (isLast) {
            dotLine.visibility = GONE
        } else {
            dotLine.visibility = VISIBLE
        }

        completeLine.visibility = GONE
    }

    fun showLoading() {
        stepView.setBackgroundResource(R.drawable.status_nav_bg_running)
        stepNumber.visibility = VISIBLE
        stepNumber.setTextColor(Color.parseColor("#FFFFFFFF"))
        detailContainer.apply {
            // Old rows are dropped first, so repeated calls leave a single loading row.
            removeAllViews()
        }
        detailContainer.addView(LoadingRow(context, "检测中..."))
    }

    /**
     * Keeps the running badge style from showLoading, then replaces the loading row with one row
     * per entry. Every value loses its first two characters, so an entry "L:abc" shows "abc".
     */
    fun showPendingDetails(dict: Map<String, String>) {
        showLoading()
        detailContainer.removeAllViews()
        dict.forEach {
            detailContainer.addView(KeyValueRow(context, it.key, it.value.substring(2), Color.parseColor("#C9CDD4")))
        }
    }

    fun showResult(dict: Map<String, String>) {
        stepView.setBackgroundResource(R.drawable.status_nav_bg_complete)
        stepNumber.visibility = GONE
        completeIcon.visibility = VISIBLE
        // Only a step that is not last swaps the dotted line for a solid one. For the last step,
        // the colors set below apply to a line that stays hidden.
        if (!isLast) {
            dotLine.visibility = GONE
            completeLine.visibility = VISIBLE
            completeLine.setBackgroundColor(Color.parseColor("#1664FF"))
        }
        detailContainer.removeAllViews()
        completeIcon.setImageResource(R.drawable.status_nav_complete_icon)

        // Entries are handled in the map's iteration order. Each W: or E: entry resets the badge
        // background and the line color, so the last such entry decides the final look; for
        // example, W then E ends with the error style. Values without a prefix are shown whole.
        dict.forEach() {
            if (it.value.startsWith("W:")) {
                detailContainer.addView(KeyValueRow(context, it.key, it.value.substring(2), Color.parseColor("#FF7D00")))
                stepView.setBackgroundResource(R.drawable.status_nav_warning_icon)
                completeIcon.visibility = View.GONE
                stepNumber.visibility = View.GONE
                completeLine.setBackgroundColor(Color.parseColor("#FF7D00"))
            } else if (it.value.startsWith("E:")) {
                detailContainer.addView(KeyValueRow(context, it.key, it.value.substring(2), Color.parseColor("#F53F3F")))
                stepView.setBackgroundResource(R.drawable.status_nav_error_icon)
                completeIcon.visibility = View.GONE
                stepNumber.visibility = View.GONE
                completeLine.setBackgroundColor(Color.parseColor("#F53F3F"))
            } else if (it.value.startsWith("L:")) {
                detailContainer.addView(KeyValueRow(context, it.key, it.value.substring(2), Color.parseColor("#C9CDD4")))
            } else {
                detailContainer.addView(KeyValueRow(context, it.key, it.value, Color.parseColor("#1D2129")))
            }
        }
    }
}
