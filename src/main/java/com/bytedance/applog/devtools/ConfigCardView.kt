/*
 * A collapsible titled card: tapping the title bar shows or hides the content container and
 * divider and turns the arrow, and children added through addView go into that container, not into
 * the frame itself. After reset the container holds a loading placeholder, which the first real
 * child then removes. Setting a TextSource reveals a copy button that copies its text on click. A
 * bound LiveData observer is registered only while the card is attached to a window.
 */
package com.bytedance.applog.devtools

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

class ConfigCardView<T>(context: Context, title: String) : FrameLayout(context) {

    /**
     * Whether real content has replaced the placeholder; whether the card is open is the
     * container's visibility.
     */
    private var hasContent: Boolean = false;
    private val copyButton: ImageView
    private val contentContainer: LinearLayout
    private val divider: View
    private val titleBar: LinearLayout
    /**
     * Set by setTextSource; the text is fetched only when the copy button is clicked, so it
     * reflects the source's state at that moment.
     */
    private var source: TextSource? = null;
    private val arrow: ImageView;
    /**
     * Both this and observer must be non-null for the attach and detach hooks to register or
     * remove anything.
     */
    private var liveData: LiveData<T>? = null;
    private var observer: Observer<T>? = null;

    init {
        inflate(context, R.layout.config_card, this)
        val titleTv: TextView = findViewById(R.id.title)
        copyButton = findViewById(R.id.copy_btn)
        divider = findViewById(R.id.divider)
        titleBar = findViewById(R.id.l_title)
        arrow = findViewById(R.id.arrow)
        titleTv.text = title
        contentContainer = findViewById(R.id.content)

        titleBar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Toggling is driven by the container's current visibility.
                if (contentContainer.visibility == View.VISIBLE) {
                    collapse()
                } else {
                    expand()
                }
            }
        })

        // A null source or empty text does nothing, so no clipboard write or toast happens for
        // empty content.
        copyButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val textSource = source
                if (textSource != null) {
                    val text = textSource.getText()
                    if (text.length > 0) {
                        DevToolsUtils.copyText(getContext(), text, "内容已复制~")
                    }
                }
            }
        })

    }

    /**
     * Open and closed states differ only in visibility and arrow angle, with 90 degrees open and 0
     * closed, animated from the current rotation.
     */
    private fun collapse() {
        divider.visibility = View.GONE
        contentContainer.visibility = View.GONE
        arrow.animate().rotation(0f)
    }

    fun expand() {
        divider.visibility = View.VISIBLE
        contentContainer.visibility = View.VISIBLE
        arrow.animate().rotation(90f)
    }

    /**
     * Only the single-argument overload is redirected, so addItem and outside callers fill the
     * content container; the hasContent flag makes the first child after reset clear the
     * placeholder.
     */
    override fun addView(v: View) {
        if (!hasContent) {
            contentContainer.removeAllViews()
            hasContent = true
        }
        contentContainer.addView(v)
    }

    fun setTextSource(textSource: TextSource) {
        source = textSource
        copyButton.visibility = View.VISIBLE
    }

    fun addItem(label: String): ConfigItemView {
        val itemView = ConfigItemView(context, label)
        addView(itemView)
        return itemView
    }

    /**
     * Registration happens in onAttachedToWindow, so binding while already attached takes effect
     * only at the next attach.
     */
    fun bindLiveData(liveData: LiveData<T>?, observer: Observer<T>) {
        this.liveData = liveData
        this.observer = observer
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (observer != null && liveData != null) {
            // observeForever is not tied to a lifecycle, so the matching removeObserver in
            // onDetachedFromWindow is what stops updates.
            liveData!!.observeForever(observer!!)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (observer != null && liveData != null) {
            liveData!!.removeObserver(observer!!)
        }
    }

    /**
     * Clears only the content container and leaves hasContent as it is, so the title bar and other
     * frame children stay.
     */
    override fun removeAllViews() {
        contentContainer.removeAllViews()
    }

    // Clears the content and shows a loading placeholder until new items are added
    fun reset() {
        hasContent = false
        contentContainer.removeAllViews()
        // The placeholder goes straight into the container rather than through addView, so it
        // never sets hasContent.
        contentContainer.addView(LoadingView(context))
    }
}
