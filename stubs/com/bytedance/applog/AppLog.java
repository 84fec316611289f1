/*
 * Stand-in for the AppLog event SDK, which no registry serves. It sends nothing: it records the events it is
 * given, so that the dev tools can show them.
 */
package com.bytedance.applog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppLog {
    private static final List<JSONObject> events = new ArrayList<>();
    private static String userUniqueId;

    public static synchronized void onEventV3(String event, JSONObject params) {
        JSONObject record = new JSONObject();
        try {
            record.put("event", event);
            record.put("params", params == null ? new JSONObject() : params);
            record.put("user_unique_id", userUniqueId);
            record.put("local_time_ms", System.currentTimeMillis());
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        events.add(record);
    }

    public static synchronized void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    /** The events recorded so far, oldest first. */
    public static synchronized List<JSONObject> getEvents() {
        return new ArrayList<>(events);
    }
}
