/*
 * Builds the tool's main panel: an app id selector in the header, a close button and five nav
 * tabs, each showing one content view. The selected tab is restored from shared preferences, and
 * every tab switch logs show and hidden events. While attached, the panel keeps LiveData observers
 * on the app id and app id list; onDetach removes them and flushes the log. A static weak
 * reference to the dialog lets the launcher show that same dialog again rather than build a new
 * one.
 */
package com.bytedance.applog.devtools

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bytedance.applog.devtools.ui.AppInfoFragment
import com.bytedance.applog.devtools.ui.EventFragment
import com.bytedance.applog.devtools.ui.LogFragment
import com.bytedance.applog.devtools.ui.NetworkFragment
import com.bytedance.applog.devtools.ui.StatusFragment
import com.bytedance.applog.devtools.ui.component.NavItemView
import java.lang.ref.WeakReference

class MainPanel : DevToolsPanel(R.layout.main_panel) {
    /**
     * Shows the selected app id and makes sure that app id's metadata has an observer.
     */
    class AppIdTextObserver(private val view: TextView) : Observer<String> {
        override fun onChanged(appId: String) {
            view.text = appId
            // One observer on each app id's metadata is enough; it holds no view, so it is kept.
            val metaData = AppIdHolder.forAppId(appId).metaData
            if (!metaData.hasObservers()) metaData.observeForever(EventMetaObserver(appId))
        }
    }

    /** The header's observers while the panel is shown; onDetach removes them. */
    private var dropDownObserver: DropDownObserver? = null
    private var appIdTextObserver: AppIdTextObserver? = null

    override fun onAttach(dialog: DevToolsDialog, dialogView: View) {
        // Lets the launcher reshow this dialog while it is still alive.
        dialogRef = WeakReference(dialog)

        // Tracking starts only when enabled; the logEvent calls below go through AppLogHolder
        // either way.
        if (AppLogDevTools.trackEnabled) {
            AppLogHolder.start(dialogView.context)
        }

        val bgColor = Color.parseColor("#F0F2F3F8")
        // Before Lollipop there is no backgroundTintList, so the color replaces the background
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.views.root.backgroundTintList = ColorStateList.valueOf(bgColor)
        } else {
            dialog.views.root.setBackgroundColor(bgColor)
        }

        val appIdBtn = dialogView.findViewById<LinearLayout>(R.id.app_id_btn)
        val appIdText = dialogView.findViewById<TextView>(R.id.app_id_text)
        // The current values are written first; the observers below then keep the header in sync.
        appIdText.text = AppIdHolder.appIdData.value
        val appIdList = AppIdHolder.appIdListData.value ?: emptyList()
        val dropdown = DropDownPopup(appIdBtn, appIdList, AppIdSelectHandler(), true)
        dropDownObserver = DropDownObserver(dropdown).also { AppIdHolder.appIdListData.observeForever(it) }
        appIdTextObserver = AppIdTextObserver(appIdText).also { AppIdHolder.appIdData.observeForever(it) }

        dialogView.findViewById<RelativeLayout>(R.id.close_btn).setOnClickListener(CloseDialogListener(dialog))

        val statusFragment = dialogView.findViewById<StatusFragment>(R.id.statusFragment)
        val infoFragment = dialogView.findViewById<AppInfoFragment>(R.id.baseInfoFragment)
        val logFragment = dialogView.findViewById<LogFragment>(R.id.logFragment)
        val eventFragment = dialogView.findViewById<EventFragment>(R.id.eventFragment)
        val netFragment = dialogView.findViewById<NetworkFragment>(R.id.networkFragment)

        val statusBtn = dialogView.findViewById<NavItemView>(R.id.nav_status)
        val eventBtn = dialogView.findViewById<NavItemView>(R.id.nav_event)
        val logBtn = dialogView.findViewById<NavItemView>(R.id.nav_log)
        val settingBtn = dialogView.findViewById<NavItemView>(R.id.nav_setting)
        val netBtn = dialogView.findViewById<NavItemView>(R.id.nav_net)

        // A LinkedHashMap keeps the nav order, so selectTab walks and logs tabs in that order.
        val navTabMap = LinkedHashMap<String, NavTab>()
        navTabMap["status"] = NavTab(statusBtn, statusFragment, "devtools_tab_status")
        navTabMap["event"] = NavTab(eventBtn, eventFragment, "devtools_tab_event")
        navTabMap["log"] = NavTab(logBtn, logFragment, "devtools_tab_log")
        navTabMap["setting"] = NavTab(settingBtn, infoFragment, "devtools_tab_info")
        navTabMap["net"] = NavTab(netBtn, netFragment, "devtools_tab_net")

        val prefs = dialogView.context.applicationContext.getSharedPreferences("devtools_cache", Context.MODE_PRIVATE)
        // A stored key matching no tab leaves every content view hidden and every nav item
        // unselected.
        val lastNavKey = prefs.getString("nav_btn", "status")
        selectTab(navTabMap, lastNavKey ?: "status")

        // One editor is shared by all the nav listeners.
        val editor = prefs.edit()
        for (entry in navTabMap.entries) {
            entry.value.navItem?.setOnClickListener(NavClickListener(this, navTabMap, entry, editor))
        }

        AppLogHolder.logEvent("devtools_open", null)
    }

    /**
     * Each call logs a show event for the tab matching key and a hidden event for every other tab
     * with a tag.
     */
    fun selectTab(navTabMap: Map<String, NavTab>, key: String) {
        for ((k, v) in navTabMap) {
            val navItem = v.navItem
            if (k == key) {
                if (navItem != null) {
                    navItem.iconView.setImageDrawable(navItem.selectedIcon)
                    navItem.textView.setTextColor(Color.parseColor("#1664FF"))
                }
                v.content?.visibility = View.VISIBLE
                v.tag?.let {
                    AppLogHolder.logEvent("${it}_show", null)
                }
            } else {
                if (navItem != null) {
                    navItem.iconView.setImageDrawable(navItem.unselectedIcon)
                    navItem.textView.setTextColor(Color.parseColor("#86909C"))
                }
                v.content?.visibility = View.GONE
                v.tag?.let {
                    AppLogHolder.logEvent("${it}_hidden", null)
                }
            }
        }
    }

    override fun onDetach() {
        AppLogHolder.logEvent("devtools_close", null)
        dropDownObserver?.let { AppIdHolder.appIdListData.removeObserver(it) }
        appIdTextObserver?.let { AppIdHolder.appIdData.removeObserver(it) }
        // The tracking log is flushed so events such as devtools_close are sent when the panel
        // closes.
        AppLogHolder.appLog?.flush()
    }

    /**
     * Synchronized so two calls cannot both find no dialog and each build one.
     */
    class MainPanelLauncher {
        @Synchronized
        fun show() {
            val dialog = dialogRef?.get()
            if (dialog != null) {
                dialog.show()
            } else {
                // With no host set, show does nothing.
                if (DevToolsDialog.host != null) {
                    DevToolsDialog(panel = MainPanel()).show()
                }
            }
        }
    }

    override fun isFullScreen(): Boolean = false

    override fun getPadding(): Rect {
        return Rect(-1, 12, -1, -1)
    }

    companion object {
        val launcher = MainPanelLauncher()
        var dialogRef: WeakReference<DevToolsDialog>? = null
    }
}
