/*
 * Sends form-encoded POST requests on a pooled worker thread and hands each outcome back on the
 * main looper. post queues the work, send builds the body and performs the blocking exchange, and
 * the reply goes to the listener's setResponse together with the Context stored by init. Any
 * failure, including a non-200 status, reaches onError with code 1000 instead. Replies delivered
 * before init carry a null context.
 */
package com.cy.yyjia.sdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts form requests off the main thread and hands each reply back on the main thread.
 */
public class HttpClient {
    /**
     * Fifteen seconds, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 15000;
    /**
     * A cached pool gives each concurrent request its own thread and reuses idle ones.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;

    /**
     * The holder class is loaded on the first getInstance, so the client is built once and lazily.
     */
    private static final class SingletonHolder {
        private static final HttpClient INSTANCE = new HttpClient();
    }

    public static HttpClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The Context given to each listener's setResponse.
     */
    public void init(Context context) {
        this.context = context;
    }

    public void post(final String url, final Map<String, String> params, final HttpResultListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks this worker thread until the whole reply has been read or an
                    // exception is thrown.
                    final String body = send(url, params);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.setResponse(context, body);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Timeouts, I/O errors, encoding errors and bad statuses all arrive
                            // here, with the exception's toString as the message.
                            listener.onError(1000, String.valueOf(e), e);
                        }
                    });
                }
            }
        });
    }

    /**
     * Pairs are joined in the map's iteration order, for example {"a":"1","b":"x y"} gives
     * a=1&b=x+y; a null key or value makes URLEncoder throw, which post turns into onError.
     */
    private static String send(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Closing the stream finishes writing the body before the status is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Every status except 200, including other 2xx codes, is turned into an exception.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + status);
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    reply.write(buffer, 0, n);
                }
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            return reply.toString("UTF-8");
        } finally {
            // Runs on success and on failure alike.
            connection.disconnect();
        }
    }
}
