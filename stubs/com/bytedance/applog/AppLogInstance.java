/*
 * Stand-in (see AppLog): the AppLog event SDK's instance for one app id. Events are cached and sent in a batch
 * a second after the first one, or at once on flush(), as one POST to the upload server, on a thread of its own.
 */
package com.bytedance.applog;

import com.bytedance.applog.log.LogInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AppLogInstance {
    public static final String SDK_VERSION = "1.0.0-stand-in";
    private final String appId;
    private String userUniqueId;
    private final List<JSONObject> events = new ArrayList<>();
    /** Upload state of each event: CACHED, UPLOADED or UPLOAD_FAIL. */
    private final Map<JSONObject, String> states = new HashMap<>();
    private final List<LogInfo> logs = new ArrayList<>();
    private final List<JSONObject> requests = new ArrayList<>();
    private boolean flushScheduled;

    AppLogInstance(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public synchronized void onEventV3(String event, JSONObject params) {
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
        states.put(record, "CACHED");
        log(1, 4, "onEventV3 " + record, null);
        if (!flushScheduled) {
            flushScheduled = true;
            AppLog.TIMER.schedule(this::send, 1, TimeUnit.SECONDS);
        }
    }

    public synchronized void setUserUniqueID(String id) {
        userUniqueId = id;
        log(2, 0, "setUserUniqueID " + id, null);
    }

    /** The header each upload carries. */
    public synchronized JSONObject getHeader() {
        Map<String, Object> header = new LinkedHashMap<>();
        header.put("aid", appId);
        if (userUniqueId != null) {
            header.put("user_unique_id", userUniqueId);
        }
        header.put("sdk_version", SDK_VERSION);
        return new JSONObject(header);
    }

    /** Where uploads go, or null while AppLog.serverUrl is not set. */
    public String getUploadUrl() {
        String server = AppLog.serverUrl;
        return server == null ? null : server + "/service/2/app_log/?aid=" + appId;
    }

    public void flush() {
        AppLog.TIMER.execute(this::send);
    }

    /** Sends every event not yet uploaded in one request, and records the request and its answer. */
    private synchronized void send() {
        flushScheduled = false;
        List<JSONObject> batch = new ArrayList<>();
        for (JSONObject event : events) {
            if (!"UPLOADED".equals(states.get(event))) {
                batch.add(event);
            }
        }
        if (batch.isEmpty()) {
            return;
        }
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("method", "POST");
        request.put("url", getUploadUrl());
        request.put("time", System.currentTimeMillis());
        boolean ok = false;
        try {
            String body = new JSONObject().put("header", getHeader()).put("event_v3", new JSONArray(batch)).toString();
            request.put("request", body);
            HttpURLConnection connection = (HttpURLConnection) new URL(getUploadUrl()).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            String response;
            try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                response = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            request.put("code", code);
            request.put("response", response);
            ok = code == 200;
            log(ok ? 2 : 4, 11, "upload " + batch.size() + " events to " + getUploadUrl() + ": " + code + " " + response, null);
        } catch (Exception e) {
            request.put("code", -1);
            request.put("response", e.toString());
            log(4, 11, "upload " + batch.size() + " events failed", e);
        }
        requests.add(new JSONObject(request));
        for (JSONObject event : batch) {
            states.put(event, ok ? "UPLOADED" : "UPLOAD_FAIL");
        }
    }

    public synchronized List<JSONObject> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized String getState(JSONObject event) {
        return states.get(event);
    }

    public synchronized List<LogInfo> getLogs() {
        return new ArrayList<>(logs);
    }

    public synchronized List<JSONObject> getRequests() {
        return new ArrayList<>(requests);
    }

    private void log(int level, int category, String message, Throwable throwable) {
        logs.add(new LogInfo(System.currentTimeMillis(), level, category, appId, message, throwable));
    }
}
