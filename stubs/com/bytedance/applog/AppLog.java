/*
 * Stand-in for the AppLog event SDK, which no registry serves. Each app id it serves has an AppLogInstance that
 * records the events it is given, its own log lines and each upload request it sends; the static calls below go
 * to the instance of DEFAULT_APP_ID. Uploads go to serverUrl, a setting that points at the loopback stand-in
 * server.AppLogServer.
 */
package com.bytedance.applog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class AppLog {
    public static final String DEFAULT_APP_ID = "default";
    /** Base address of the upload server, e.g. "http://127.0.0.1:port"; with none set every upload fails. */
    public static volatile String serverUrl;
    static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "applog-flush");
        thread.setDaemon(true);
        return thread;
    });
    private static final Map<String, AppLogInstance> instances = new LinkedHashMap<>();

    /** The instance serving appId, made on first use. */
    public static synchronized AppLogInstance newInstance(String appId) {
        AppLogInstance instance = instances.get(appId);
        if (instance == null) {
            instance = new AppLogInstance(appId);
            instances.put(appId, instance);
        }
        return instance;
    }

    public static synchronized AppLogInstance getInstance(String appId) {
        return instances.get(appId);
    }

    /** The app ids served so far, the default one first once it has been used. */
    public static synchronized List<String> getAppIds() {
        return new ArrayList<>(instances.keySet());
    }

    public static void onEventV3(String event, JSONObject params) {
        newInstance(DEFAULT_APP_ID).onEventV3(event, params);
    }

    public static void setUserUniqueID(String id) {
        newInstance(DEFAULT_APP_ID).setUserUniqueID(id);
    }

    /** The events recorded so far, oldest first. */
    public static List<JSONObject> getEvents() {
        return newInstance(DEFAULT_APP_ID).getEvents();
    }

    public static void flush() {
        newInstance(DEFAULT_APP_ID).flush();
    }
}
