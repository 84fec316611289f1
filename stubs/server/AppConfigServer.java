/*
 * Stand-in for the app's config server (model.HttpModel's api.php), which can't be had. It listens on loopback
 * and answers {code, message, data}: ac=appconfig with the flags in config as they are set, ac=appshiming when a
 * name and an id card number are given. It keeps each request's parameters.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigServer {
    /** The flags that ac=appconfig answers. */
    public static final Map<String, String> config = new ConcurrentHashMap<>(
            Map.of("shimingStatus", "no", "isSkipAgree", "0", "isSkipLogin", "0"));
    /** The parameters of each request, query and form together, oldest first. */
    public static final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    private static String url;

    /** Starts the server once and returns its base address, ending in "/". */
    public static synchronized String start() {
        if (url == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", AppConfigServer::answer);
                server.start();
                url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return url;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        read(params, exchange.getRequestURI().getRawQuery());
        read(params, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        requests.add(params);
        JSONObject reply = new JSONObject();
        try {
            if ("appconfig".equals(params.get("ac"))) {
                reply.put("code", 0).put("message", "").put("data", new JSONObject(config));
            } else if ("appshiming".equals(params.get("ac")) && !isEmpty(params.get("name"))
                    && !isEmpty(params.get("idcard"))) {
                reply.put("code", 0).put("message", "").put("data", new JSONObject());
            } else {
                reply.put("code", 1).put("message", "unknown request or missing parameters");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void read(Map<String, String> params, String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
