/*
 * Shows one event record as JSON for an app id in the event JSON layout, and lets its close button
 * dismiss the dialog.
 */
package com.bytedance.applog.devtools

import android.view.View
import com.bytedance.applog.devtools.ui.component.EventJsonView

class EventJsonPanel(private val appId: String, private val eventSource: EventRecord?) :
    DevToolsPanel(R.layout.event_jsonview) {

    override fun onAttach(dialog: DevToolsDialog, dialogView: View) {
        if (dialogView is EventJsonView) {
            // With no record, the view stays unbound and the close button gets no listener.
            val source = eventSource?: return
            dialogView.bindEvent(appId, source)
            dialogView.setCloseOnClickListener(EventJsonCloseListener(dialog))
        }
    }
}
