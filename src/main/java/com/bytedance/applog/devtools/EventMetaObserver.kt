/*
 * Receives an app's event metadata as a JSON array and turns each entry into an EventMeta in that
 * app id's registry item. Once the registry is updated, every stored query record is refreshed so
 * it reflects the new metadata.
 */
package com.bytedance.applog.devtools

import android.util.Log
import androidx.lifecycle.Observer
import org.json.JSONArray

class EventMetaObserver(private val appId: String) : Observer<JSONArray> {
    override fun onChanged(types: JSONArray?) {
        val item = EventMetaRegistry.forAppId(appId)
        Log.i("EventValidator", "Set ${types?.length() ?: 0} event meta to ${item.appId}...")

        if (types != null) {
            for (index in 0 until types.length()) {
                // Non-object entries and entries with an empty name are skipped; names already
                // present are overwritten, and entries missing from the array are kept.
                val metaObject = types.optJSONObject(index) ?: continue
                val eventName = metaObject.optString("name")
                if (eventName.isNotEmpty()) {
                    val params = mutableMapOf<String, EventParamMeta>()
                    val jsonParams = metaObject.optJSONArray("params")
                    if (jsonParams != null) {
                        for (i in 0 until jsonParams.length()) {
                            val p = jsonParams.optJSONObject(i) ?: continue
                            val paramName = p.optString("name")
                            if (paramName.isNotEmpty()) {
                                // A parameter with an empty name is dropped; a later duplicate
                                // name replaces the earlier one.
                                val param = EventParamMeta(paramName, p.optString("value_type"))
                                params[paramName] = param
                            }
                        }
                    }
                    // When cn_name is absent the event name is used, and status defaults to 1.
                    val eventCNName = metaObject.optString("cn_name", eventName)
                    val meta =
                        EventMeta(eventName, eventCNName, metaObject.optInt("status", 1), params)
                    item.events[eventName] = meta
                }
            }
        }

        // Runs even when types is null, so records are refreshed against the unchanged registry.
        for (record in EventQueryStore.instance.get().getRecords()) {
            record.refresh()
        }
    }
}
