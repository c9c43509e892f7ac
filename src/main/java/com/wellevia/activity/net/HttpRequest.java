/*
 * Builds and sends simple HTTP requests over HttpURLConnection. Callers gather params, headers and
 * files with the chained add methods, then call enqueue, or execute, which does the same. That
 * runs send on a shared cached thread pool and posts the body or the exception back to the main
 * thread through deliver. send puts params on the URL for GET. For POST it writes them as a
 * urlencoded body, or as multipart form data together with the files when any file was added.
 * loadBitmap is a separate static path that blocks the calling thread and hands back a decoded
 * Bitmap.
 */
package com.wellevia.activity.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.wellevia.activity.manager.AsyncExecutor;
import com.wellevia.activity.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 基于 HttpURLConnection 的请求：表单参数、请求头、multipart 文件上传。
 * execute/enqueue 在后台线程发送，回调在主线程；loadBitmap 在调用线程同步加载
 */
public class HttpRequest {

    /**
     * Shared by all requests; a cached pool creates threads as needed and reuses idle ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final String url;
    private final HttpMethod method;
    /**
     * LinkedHashMap keeps insertion order, so params and parts go out in the order they were
     * added; adding a key again replaces its value but keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    /**
     * Maps a form field name to a local file path; any entry switches POST to multipart.
     */
    private final Map<String, String> files = new LinkedHashMap<>();

    public HttpRequest(String url, HttpMethod method) {
        this.url = url;
        this.method = method;
    }

    public HttpRequest addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * Alias of addParam; POST fields and GET params share one map.
     */
    public HttpRequest addPostField(String key, String value) {
        return addParam(key, value);
    }

    public HttpRequest addParams(Map<String, String> map) {
        if (map != null) {
            params.putAll(map);
        }
        return this;
    }

    /**
     * Replaces all params; a null map leaves them empty.
     */
    public HttpRequest setParams(Map<String, String> map) {
        params.clear();
        return addParams(map);
    }

    public HttpRequest addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public HttpRequest addFile(String key, String path) {
        files.put(key, path);
        return this;
    }

    /**
     * Also asynchronous, exactly the same as enqueue.
     */
    public void execute(HttpCallback<String> callback) {
        enqueue(callback);
    }

    public void enqueue(final HttpCallback<String> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Success and failure both go through deliver, so the callback runs on the
                    // main thread and never on the pool thread.
                    final String result = send();
                    deliver(callback, result, null);
                } catch (Exception e) {
                    Logger.e("HttpRequest " + url + " error: " + e);
                    deliver(callback, null, e);
                }
            }
        });
    }

    /**
     * 同步下载图片，在调用线程回调 Bitmap
     */
    public static void loadBitmap(String url, HttpCallback callback) {
        // Runs on the caller's thread with 10 s timeouts; the Bitmap goes to onResponse and any
        // exception to onError.
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // decodeStream returns null for data it cannot decode; that becomes an IOException so
            // it reaches onError.
            if (bitmap == null) {
                throw new IOException("decode bitmap failed: " + url);
            }
            callback.onResponse(bitmap);
        } catch (Exception e) {
            callback.onError(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void deliver(final HttpCallback<String> callback, final String result, final Throwable error) {
        // With a null callback the request still runs, but its result is dropped.
        if (callback == null) {
            return;
        }
        AsyncExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onResponse(result);
                } else {
                    callback.onError(error);
                }
            }
        });
    }

    private String send() throws IOException {
        String requestUrl = url;
        // GET params go on the query string, joined with & when the URL already has a ?; e.g. url
        // a?x=1 with param y=2 becomes a?x=1&y=2.
        if (method == HttpMethod.GET && !params.isEmpty()) {
            requestUrl += (url.contains("?") ? "&" : "?") + encodeParams();
        }
        Logger.d("HttpRequest " + method + " " + requestUrl);
        HttpURLConnection conn = (HttpURLConnection) new URL(requestUrl).openConnection();
        // The connection is disconnected in finally, including when a non-2xx code throws.
        try {
            conn.setRequestMethod(method.name());
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setUseCaches(false);
            // Custom headers are set first, so for POST the Content-Type set below replaces any
            // Content-Type the caller gave.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            // Only POST sends a body; GET params are already on the URL.
            if (method == HttpMethod.POST) {
                conn.setDoOutput(true);
                if (files.isEmpty()) {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    out.write(encodeParams().getBytes("UTF-8"));
                    out.close();
                } else {
                    writeMultipart(conn);
                }
            }
            int code = conn.getResponseCode();
            // Any non-2xx status becomes an IOException with the code, so onError gets it and the
            // body is never read.
            if (code < 200 || code >= 300) {
                throw new IOException("http code " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            // Reads the whole body into memory in 8 KB chunks and decodes it as UTF-8.
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private void writeMultipart(HttpURLConnection conn) throws IOException {
        // A random uuid serves as the boundary string between parts.
        String boundary = UUID.randomUUID().toString();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Each param becomes a text part: boundary line, Content-Disposition with the name, a
            // blank line, the value, then CRLF; null values are sent as empty.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                    + "\"\r\n\r\n" + nullToEmpty(param.getValue()) + "\r\n").getBytes("UTF-8"));
        }
        for (Map.Entry<String, String> file : files.entrySet()) {
            File f = new File(file.getValue());
            // A file part takes the file's own name and a generic octet-stream type, then its raw
            // bytes copied in 8 KB chunks, then a CRLF that ends the part.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                    + "\"; filename=\"" + f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                    .getBytes("UTF-8"));
            FileInputStream in = new FileInputStream(f);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The closing boundary with trailing -- ends the body; text fields always come before
        // files.
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
    }

    private String encodeParams() throws IOException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // An & goes between pairs but not before the first; e.g. {a=1, b=x y} encodes to
            // a=1&b=x+y.
            if (builder.length() > 0) {
                builder.append('&');
            }
            // Null keys and values are sent as empty strings.
            builder.append(URLEncoder.encode(nullToEmpty(param.getKey()), "UTF-8")).append('=')
                    .append(URLEncoder.encode(nullToEmpty(param.getValue()), "UTF-8"));
        }
        return builder.toString();
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    public enum HttpMethod {
        GET,
        POST
    }
}
