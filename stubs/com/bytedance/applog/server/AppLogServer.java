/*
 * Stand-in for the AppLog platform's servers, which can't be had. It listens on loopback at a port chosen at run
 * time: POST /service/2/app_log/?aid=... takes the SDK's event uploads, and GET /openapi/v1/apps/{appId}/event_meta
 * answers the dev tools' event metadata query for an app registered here, with that app's AK/SK as Basic auth.
 */
package com.bytedance.applog.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppLogServer {
    private final HttpServer server;
    private final Map<String, String> credentials = new ConcurrentHashMap<>();
    private final Map<String, JSONArray> metadata = new ConcurrentHashMap<>();

    public AppLogServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/service/2/app_log/", this::upload);
        server.createContext("/openapi/v1/apps/", this::eventMeta);
        server.start();
    }

    public String getUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    /** Registers an app's credentials and the event metadata entered for it. */
    public void register(String appId, String ak, String sk, JSONArray events) {
        credentials.put(appId, ak + ":" + sk);
        metadata.put(appId, events);
    }

    public void stop() {
        server.stop(0);
    }

    /** A batch is taken when it is posted for the app id its header names and holds events. */
    private void upload(HttpExchange exchange) throws IOException {
        int code = 400;
        try {
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String aid = body.getJSONObject("header").getString("aid");
            if ("POST".equals(exchange.getRequestMethod()) && ("aid=" + aid).equals(exchange.getRequestURI().getQuery())
                    && body.getJSONArray("event_v3").length() > 0) {
                code = 200;
            }
        } catch (Exception e) {
            code = 400;
        }
        reply(exchange, code, "{\"message\":\"" + (code == 200 ? "success" : "bad request") + "\"}");
    }

    private void eventMeta(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String appId = path.length == 6 && "event_meta".equals(path[5]) ? path[4] : "";
        String pair = credentials.get(appId);
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (pair == null || !("Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8))).equals(auth)) {
            reply(exchange, 401, "{\"message\":\"unauthorized\"}");
        } else {
            reply(exchange, 200, "{\"message\":\"success\",\"data\":" + metadata.get(appId) + "}");
        }
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
