/*
 * Builds and shows the dev tools' in-window panels and message dialogs. DevToolsDialog builds its
 * Views tree the first time it is read: a dim mask, then a white DialogContentView, then the
 * panel's inflated layout. show() adds the mask to the host's content frame and then calls the
 * panel's onAttach. dismiss() removes the mask and then calls onDetach. The companion holds the
 * host activity and its content frame weakly, and show() does nothing until host has been set to
 * an activity whose content frame was found. The DialogCallback classes are the button actions
 * passed to the companion's show().
 */
package com.bytedance.applog.devtools

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.applog.devtools.ui.component.DialogContentView
import com.bytedance.applog.devtools.ui.component.JsonView
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * A panel shown by DevToolsDialog: its layout is inflated into the dialog, which then attaches it.
 */
open class DevToolsPanel(val layoutId: Int) {
    /**
     * Called after the mask is in the container; dialogView is the inflated panel layout, not the
     * mask.
     */
    open fun onAttach(dialog: DevToolsDialog, dialogView: View) {}

    open fun onDetach() {}

    /**
     * When false, the panel wraps its height at the bottom of the mask and getPadding() is
     * applied; when true, it fills the mask and the padding is left as it is.
     */
    open fun isFullScreen(): Boolean = true

    /**
     * Padding of the dialog in dp; -1 keeps a side as it is.
     */
    open fun getPadding(): Rect = Rect(-1, -1, -1, -1)
}

/**
 * Shows a panel over the host activity's content frame, at the bottom, on a dimmed mask.
 */
class DevToolsDialog(val panel: DevToolsPanel) {
    /**
     * Built on first read from the activity held at that moment and then kept, so setting another
     * host later does not rebuild it; reading it with no live activity throws.
     */
    val views by lazy { Views(activity!!.get()!!, panel) }

    fun show() {
        // The main panel shows what the AppLog instances hold at the time it is shown.
        if (panel is MainPanel) {
            AppIdHolder.load()
        }
        // With no content frame (host unset or collected), the call has no further effect.
        val container = rootContainer?.get() ?: return
        // A mask that already has a parent means the dialog is showing; returning here keeps a
        // second show() from adding the view twice, which addView rejects, and from attaching the
        // panel again.
        if (views.mask.parent != null) {
            return
        }
        container.addView(views.mask, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        panel.onAttach(this, views.content)
    }

    fun dismiss() {
        // Only a shown dialog is removed, so onDetach runs once for each onAttach and never for a
        // dialog that was not shown.
        val parent = views.mask.parent as? ViewGroup ?: return
        parent.removeView(views.mask)
        panel.onDetach()
    }

    class Views(context: Context, panel: DevToolsPanel) {
        val mask = FrameLayout(context)
        val root = DialogContentView(context, null)
        val content: View = LayoutInflater.from(context).inflate(panel.layoutId, root, false)

        init {
            mask.setBackgroundColor(Color.parseColor("#80000000"))
            // The clickable mask and root take the touches, so taps do not reach the activity
            // beneath.
            mask.isClickable = true
            root.setBackgroundColor(Color.WHITE)
            root.isClickable = true
            if (!panel.isFullScreen()) {
                val p = panel.getPadding()
                val density = context.resources.displayMetrics.density
                // A negative side keeps the current padding; any other is dp turned to pixels,
                // e.g. 12 dp at density 2.5 gives 30 px.
                fun side(dp: Int, old: Int) = if (dp < 0) old else (dp * density).toInt()
                root.setPadding(side(p.left, root.paddingLeft), side(p.top, root.paddingTop),
                    side(p.right, root.paddingRight), side(p.bottom, root.paddingBottom))
            }
            root.addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Bottom gravity with WRAP_CONTENT places a panel that is not full screen as a sheet
            // along the bottom of the mask.
            val height = if (panel.isFullScreen()) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
            mask.addView(root, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM))
        }
    }

    companion object {
        var activity: WeakReference<Activity>? = null
        var rootContainer: WeakReference<FrameLayout>? = null

        /**
         * The activity the dialogs show over; setting it finds its content frame. Held weakly.
         */
        var host: Activity?
            get() = activity?.get()
            set(value) {
                // Setting null clears both references.
                activity = value?.let { WeakReference(it) }
                // If no frame is found for the activity, rootContainer becomes null and show()
                // does nothing.
                rootContainer = value?.let { DevToolsWindowHelper.holder.getInstance().getContentFrame(it) }
                    ?.let { WeakReference(it) }
            }

        /**
         * Returns 0 when no host is set or it has been collected.
         */
        fun screenHeight(): Int = host?.resources?.displayMetrics?.heightPixels ?: 0

        /**
         * A message dialog; a button whose text is null is left out.
         */
        fun show(title: String, content: String, positiveText: String?, negativeText: String?,
                 positive: DialogCallback?, negative: DialogCallback?, neutralText: String?, neutral: DialogCallback?) {
            // Without a live host no dialog is built; each button passes that activity to its
            // callback.
            val context = host ?: return
            AlertDialog.Builder(context).setTitle(title).setMessage(content)
                .setPositiveButton(positiveText) { _, _ -> positive?.onClick(context) }
                .setNegativeButton(negativeText) { _, _ -> negative?.onClick(context) }
                .setNeutralButton(neutralText) { _, _ -> neutral?.onClick(context) }
                .show()
        }
    }
}

interface DialogCallback {
    fun onClick(context: Context)
}

class CopyLogCallback(private val raw: String) : DialogCallback {
    override fun onClick(context: Context) {
        DevToolsUtils.copyText(context, raw, "已复制日志")
    }
}

class ViewJsonCallback(private val json: JSONObject?) : DialogCallback {
    override fun onClick(context: Context) {
        val view = JsonView(context, null)
        // A null JSON shows nothing.
        view.setJson(json ?: return)
        val dialog = AlertDialog.Builder(context).setView(view).show()
        // The close listener is set after show() so that it can dismiss the dialog just built.
        view.setCloseOnClickListener { dialog.dismiss() }
    }
}

class CloseDialogListener(private val dialog: DevToolsDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}

typealias EventJsonCloseListener = CloseDialogListener
