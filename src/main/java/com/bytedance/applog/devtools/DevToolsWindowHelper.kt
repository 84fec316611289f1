/*
 * Keeps one shared helper, created on first getInstance under the holder's lock, plus window state
 * for the tool's overlay: a weak reference to an activity frame, a toolbar host and a cached
 * status bar height.
 */
package com.bytedance.applog.devtools

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import java.lang.ref.WeakReference

class DevToolsWindowHelper {
    class DevToolsWindowHelperHolder {
        @Synchronized
        fun getInstance(): DevToolsWindowHelper {
            if (instance == null) {
                instance = DevToolsWindowHelper()
            }
            return instance!!
        }
    }

    var activityFrame: WeakReference<FrameLayout>? = null
    var toolbarHost: ToolbarHost? = null
    var statusBarHeight: Int? = null

    /**
     * Returns null, after printing the stack trace, when the activity's content view is missing or
     * is not a FrameLayout.
     */
    fun getContentFrame(activity: Activity): FrameLayout? {
        try {
            val content = activity.window.decorView.findViewById<View>(android.R.id.content)
            return content as FrameLayout?
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        return null
    }

    companion object {
        val holder = DevToolsWindowHelperHolder()
        var instance: DevToolsWindowHelper? = null
    }

}
