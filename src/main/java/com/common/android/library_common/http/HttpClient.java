/*
 * Sends one request per call. request builds the headers and URL and serializes the body on the
 * calling thread, then a daemon thread runs send and parses the envelope. Success decodes data
 * into the given Type. A non-zero code, an I/O failure or a runtime failure such as a bad status
 * or malformed JSON becomes a BN_Exception, handed to fail on the main thread. fail posts an
 * ET_TokenLogic for token and network failures before the callback, so listeners get the event
 * even when the callback is dropped.
 */
package com.common.android.library_common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.http.bean.ET_TokenLogic;
import com.common.android.library_common.util_common.AppInfoUtil;
import com.common.android.library_common.util_common.HttpConfig;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * JSON requests to the app's server at {@link HttpConfig#baseUrl}. The server answers
 * {"code":0,"msg":"","data":...}; code 401 means the token was rejected, 402 that no token or device id
 * was sent, any other non-zero code a refused request.
 */
public final class HttpClient {
    private static final int CODE_TOKEN_INVALID = 401;
    private static final int CODE_TOKEN_LESS = 402;
    /**
     * Gson instances are thread-safe, so one serves all worker threads.
     */
    private static final Gson GSON = new Gson();

    private HttpClient() {
    }

    /** Runs the request on its own thread and answers through the callback on the main thread. */
    public static <T> void request(Context context, String method, String path, Object body, Type dataType,
                                   HttpCallback<T> callback) {
        // A null context returns silently: the callback gets neither success nor failure.
        if (context == null) {
            return;
        }
        // Read now on the calling thread, so a token set after this call does not affect this
        // request.
        Map<String, String> headers = headers(context.getApplicationContext());
        // The path is appended as is, so callers pass it with its leading slash, as in
        // "/user/info".
        String url = HttpConfig.baseUrl + path;
        // A null body means no request body at all, as for every GET.
        String json = body == null ? null : GSON.toJson(body);
        Thread thread = new Thread(() -> {
            // A Handler on the main looper, so every callback and event runs on the main thread.
            Handler main = new Handler(Looper.getMainLooper());
            try {
                // An answer that is not a JSON object throws a RuntimeException, which the second
                // catch handles.
                JsonObject answer = JsonParser.parseString(send(method, url, headers, json)).getAsJsonObject();
                // A missing code field throws NullPointerException, which is also handled as a
                // runtime failure.
                int code = answer.get("code").getAsInt();
                if (code == 0) {
                    // Decoded on the worker thread, so the main thread only delivers; an absent
                    // data field decodes to null.
                    T data = GSON.fromJson(answer.get("data"), dataType);
                    main.post(() -> {
                        // Checked when the post runs, not when the answer arrived, because the
                        // activity may be destroyed in between.
                        if (!callback.isDead()) {
                            callback.onSuccess(data);
                        }
                    });
                } else {
                    BN_Exception e = new BN_Exception(answer.get("msg").getAsString());
                    // For example, 401 maps to TASKID_TOKEN_INVALIDE, 402 to TASKID_TOKEN_LESS,
                    // and 500 to 0, which posts no event.
                    int task = code == CODE_TOKEN_INVALID ? ET_TokenLogic.TASKID_TOKEN_INVALIDE
                            : code == CODE_TOKEN_LESS ? ET_TokenLogic.TASKID_TOKEN_LESS : 0;
                    main.post(() -> fail(callback, e, task));
                }
            } catch (IOException e) {
                // Every I/O failure, timeouts included, gets the same fixed message and the
                // network task id.
                BN_Exception error = new BN_Exception("网络连接失败");
                main.post(() -> fail(callback, error, ET_TokenLogic.TASKID_NETWORK_INVALIDE));
            } catch (RuntimeException e) {
                // Covers the non-200 status thrown by send and every decode failure, so a
                // malformed answer also raises the network event; the message is wrapped in
                // parentheses.
                BN_Exception error = new BN_Exception("(" + e.getMessage() + ")");
                main.post(() -> fail(callback, error, ET_TokenLogic.TASKID_NETWORK_INVALIDE));
            }
        }, "http " + path);
        // A daemon thread, so a pending request never keeps the process from exiting.
        thread.setDaemon(true);
        thread.start();
    }

    private static void fail(HttpCallback<?> callback, BN_Exception e, int task) {
        // 0 marks a failure of the request itself, and no event is posted for it.
        if (task != 0) {
            // Posted before the isDead check, so the event goes out even when the screen is gone.
            EventBus.getDefault().post(new ET_TokenLogic(task, e.getErrorDesc()));
        }
        if (!callback.isDead()) {
            callback.onFailure(e);
        }
    }

    /**
     * Blocking. Returns the body as UTF-8 text only for status 200; any other status throws
     * IllegalStateException, which request treats as a runtime failure.
     */
    private static String send(String method, String url, Map<String, String> headers, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // 10 s to connect and 15 s per read; running out surfaces as an IOException.
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(15_000);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Only a request with a body writes one; a GET sends headers only.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // getResponseCode sends the request and waits for the status line.
            int status = connection.getResponseCode();
            // Any other status is an error, including other 2xx codes such as 204.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Bytes are gathered before decoding, so a multibyte character split between two
                // reads stays whole.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    text.write(buffer, 0, n);
                }
                return text.toString("UTF-8");
            }
        } finally {
            // The finally block frees the connection both on success and on every failure.
            connection.disconnect();
        }
    }

    /**
     * Headers go out in insertion order. X-Token and X-App-Version are left out when empty, so
     * before a token is set the server sees only the key and device id, which it may answer with
     * code 402.
     */
    private static Map<String, String> headers(Context context) {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("X-App-Key", HttpConfig.appKey);
        // On first use, getDeviceId may write a generated id to preferences.
        headers.put("X-Device-Id", AppInfoUtil.getDeviceId(context));
        if (!TextUtils.isEmpty(HttpConfig.token)) {
            headers.put("X-Token", HttpConfig.token);
        }
        String version = AppInfoUtil.getVersionName(context);
        if (!TextUtils.isEmpty(version)) {
            headers.put("X-App-Version", version);
        }
        return headers;
    }
}
