/*
 * Builds and runs a single HTTP request over HttpURLConnection. It can run synchronously through
 * execute, or on a shared thread pool through executeAsync, which posts the result to the main
 * thread. The constructor opens the connection and sets the method, and builder calls then add
 * headers, a body and a context. executeRequest sends GET to a plain response read, and sends POST
 * either as a raw body (gzip-compressed when that header was set) or as multipart when parts are
 * queued. It disconnects in all cases. Steps slower than three seconds and non-200 responses are
 * passed to EventReporter.
 */
package com.wellevia.dfga.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.wellevia.dfga.sdk.core.PreferencesTools;
import com.wellevia.dfga.sdk.event.queue.EventReporter;
import com.wellevia.dfga.sdk.utils.ByteUtils;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpEngine {
    /**
     * Shared by all instances. A SynchronousQueue holds no tasks, so each submitted request is
     * handed straight to an idle thread or a newly created one, with no upper limit. Threads above
     * the two core threads end after 60 idle seconds.
     */
    private static Executor executor = new ThreadPoolExecutor(2, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(), new NamedThreadFactory("DfgaHttp-Thread"));


    /**
     * Bound to the main looper, so the success callback, failure callback and failure report all
     * run on the UI thread.
     */
    private Handler mainHandler;
    /**
     * Stays null when opening fails in the constructor. Every method that touches it checks for
     * null first, and executeRequest then returns an empty string.
     */
    private HttpURLConnection connection;

    /**
     * If this list or multipartParts is non-empty, a POST goes down the multipart path instead of
     * the raw-body path.
     */
    private List<Pair<String, String>> params = new ArrayList<>();
    /**
     * Name/value pairs that writeMultipartParts writes as form-data fields.
     */
    private List<Pair<String, String>> multipartParts = new ArrayList<>();

    /**
     * Starts empty, so a POST without setBody sends zero bytes; the value also appears in both
     * debug logs.
     */
    private String body = "";
    /**
     * Controls only the request log in executeRequest; readResponse logs the response regardless.
     */
    private boolean logEnabled = true;
    /**
     * Set only by executeAsync; it gets onFailure when executeRequest throws and onResponse after
     * every async run.
     */
    private ResponseCallback<String> callback;
    /**
     * When null, readResponse and executeRequest skip their error reports.
     */
    private Context context;

    /**
     * Any method other than GET becomes POST with output enabled. Exceptions are logged and
     * swallowed, leaving connection null, so the later calls degrade to an empty result instead of
     * throwing.
     */
    public HttpEngine(String url, HttpMethod type) {
        try {
            mainHandler = new Handler(Looper.getMainLooper());
            connection = openConnection2(url);
            if (type == HttpMethod.GET) {
                connection.setRequestMethod("GET");
            } else {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
            }
            connection.setUseCaches(false);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Logger.e(StringUtils.getStackTraceString(e));
        }
    }

    /**
     * writePostBody reads the Content-Encoding header back to decide whether to compress the body.
     * writeMultipartBody overrides the Content-Type set here.
     */
    public HttpEngine(String url, HttpMethod type, boolean isGzip) {
        this(url, type);
        if (null == connection) {
            return;
        }
        if (isGzip) {
            connection.setRequestProperty("Content-Encoding", "gzip");
        }
        connection.setRequestProperty("Content-Type", isGzip ? "application/x-gzip;charset=UTF-8;" : "application/x-www-form-urlencoded;charset=UTF-8;json");
    }

    public enum HttpMethod {
        POST,
        GET
    }

    /**
     * Both the connect timeout and the read timeout are 5000 ms, so a stalled server makes the
     * request fail after five seconds per phase.
     */
    private HttpURLConnection openConnection2(String url) throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
        urlConnection.setDoInput(true);
        urlConnection.setRequestProperty("Connection", "Keep-Alive");
        //默认5秒
        urlConnection.setConnectTimeout(5000);
        urlConnection.setReadTimeout(5000);
        return urlConnection;
    }

    public HttpEngine setContext(Context mContext) {
        context = mContext;
        return this;
    }

    public HttpEngine setBody(String body) {
        this.body = body;
        return this;
    }

    /**
     * Appends another value when the key already exists, whereas setHeader replaces the existing
     * value.
     */
    public HttpEngine addHeader(String key, String value) {
        if (null != connection) {
            connection.addRequestProperty(key, value);
        }
        return this;
    }


    public HttpEngine setHeader(String key, String value) {
        if (null != connection) {
            connection.setRequestProperty(key, value);
        }
        return this;
    }

    /**
     * The latency report times getOutputStream, which includes connecting. The body is
     * gzip-compressed only when Content-Encoding is exactly "gzip"; otherwise getBytes uses the
     * platform default charset. The response is then read from the same connection.
     */
    private String writePostBody() throws IOException {
        long timeStart = System.currentTimeMillis();

        OutputStream os = connection.getOutputStream();
        reportLatency("getOutputStream", timeStart);
        String contentEncoding = connection.getRequestProperty("Content-Encoding");
        if (contentEncoding != null && contentEncoding.equals("gzip")) {
            os.write(ByteUtils.gzipCompress(body));
        } else {
            os.write(body.getBytes());
        }
        return readResponse();
    }

    /**
     * The boundary header is set before getOutputStream, because request properties cannot change
     * once the connection is made. With no parts queued, nothing is written and only the response
     * is read.
     */
    private String writeMultipartBody() throws IOException {
        if (params.size() > 0 || multipartParts.size() > 0) {
            String boundary = createBoundary();

            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            DataOutputStream output = new DataOutputStream(connection.getOutputStream());
            writeMultipartParts(boundary, output);
            // Two trailing dashes after the boundary mark the end of the multipart body.
            writeString(output, "--" + boundary + "--");
            output.flush();
        }
        return readResponse();
    }

    private String readGetResponse() throws IOException {
        return readResponse();
    }

    /**
     * Timing starts here, so the reported latency covers the wait for the status line. A null
     * stream returns "" without any error report. The body is collected in 2048-byte chunks and
     * decoded as UTF-8.
     */
    private String readResponse() throws IOException {
        long timeStart = System.currentTimeMillis();


        int code = connection.getResponseCode();
        reportLatency("getResponseCode", timeStart);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        InputStream inputStream;
        // HTTP_BAD_REQUEST is 400. For 400 and above, getInputStream throws, so the error stream
        // supplies the body instead.
        if (code >= HttpURLConnection.HTTP_BAD_REQUEST) {
            inputStream = connection.getErrorStream();
        } else {
            inputStream = connection.getInputStream();
        }
        byte[] buffer;
        if (inputStream == null) {
            Logger.e("inputStream is null and code is " + code);
            return "";
        }
        buffer = new byte[2048];

        int len;
        while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
            byteArrayOutputStream.write(buffer, 0, len);
        }
        buffer = byteArrayOutputStream.toByteArray();
        String result = new String(buffer, "utf8");

        String url = connection.getURL().toString();
        // Any code other than 200, including 204 or 3xx, triggers a report when a context is set.
        if (code != HttpURLConnection.HTTP_OK && context != null) {
            reportError("getResult()", timeStart, code, url, connection.getResponseMessage(), new Exception("Exception"));
        }
        Logger.d("---DfgaHttpEngine---"
                + "\nresponse:"
                + "url-> " + connection.getURL().toString() + "\n"
                + "method-> " + connection.getRequestMethod() + "\n"
                + "body-> " + body + "\n"
                + "response-> " + result + "\n"
        );

        return result;
    }

    /**
     * Writes one block per part. For example, part ("a","1") with boundary B writes
     * "--B\r\nContent-Disposition: form-data; name=\"a\"\r\n\r\n1\r\n".
     */
    private void writeMultipartParts(String boundary, DataOutputStream output) throws IOException {
        for (int i = 0, size = multipartParts.size(); i < size; i++) {
            Pair<String, String> part = multipartParts.get(i);
            writeString(output, "--" + boundary + "\r\n");
            writeString(output, "Content-Disposition: form-data; name=\"" + part.first + "\"\r\n");
            writeString(output, "\r\n");
            writeString(output, part.second);
            writeString(output, "\r\n");
            output.flush();
        }
    }

    /**
     * Returns the response text, or "" when there is no connection or something throws. On an
     * exception, onFailure and the error report are queued to the main thread, and the connection
     * is disconnected in finally on every path.
     */
    private String executeRequest() {

        long timeStart = System.currentTimeMillis();
        try {
            if (null == connection) {
                return "";
            }
            if (logEnabled) {
                Logger.d("---DfgaHttpEngine---"
                        + "\n---DfgaHttpEngine---request:\n"
                        + "url-> " + connection.getURL().toString() + "\n"
                        + "connectTimeout-> " + connection.getConnectTimeout() + "\n"
                        + "readTimeout-> " + connection.getReadTimeout() + "\n"
                        + "method-> " + connection.getRequestMethod() + "\n"
                        + "body-> " + body + "\n"
                );
            }
            String result = "";

            // Uses the method set in the constructor; with any other method the result stays
            // empty.
            if (connection.getRequestMethod().equals("GET")) {
                result = readGetResponse();
            } else if (connection.getRequestMethod().equals("POST")) {
                if (params.size() > 0 || multipartParts.size() > 0) {
                    result = writeMultipartBody();
                } else {
                    result = writePostBody();
                }
            }

            return result;
        } catch (final Exception ex) {
            ex.printStackTrace();
            Logger.w("dfga http error :" + ex.getMessage());
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (null != callback) {
                        callback.onFailure(ex);
                    }
                    if (context != null) {
                        // Code -1 marks a failure to reach the server, not an HTTP status.
                        reportError("request()", timeStart, -1, connection.getURL().toString(), "Failed to connect to the server", ex);
                    }
                }
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return "";
    }

    /**
     * Blocks the caller until the request ends. On Android's main thread the network call throws
     * NetworkOnMainThreadException, which executeRequest catches, so the result is "".
     */
    public String execute() {
        String data = this.executeRequest();
        Logger.d("request raw content: " + data);
        return data;
    }

    /**
     * onResponse is posted even after a failure, with "". Because the Handler runs posts in order,
     * the onFailure runnable queued inside executeRequest runs first.
     */
    public void executeAsync(ResponseCallback<String> callback) {
        this.callback = callback;

        executor.execute(new Runnable() {
            @Override
            public void run() {
                final String data = HttpEngine.this.executeRequest();

                HttpEngine.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        HttpEngine.this.callback.onResponse(data);
                    }
                });
            }
        });
    }

    /**
     * Always encodes as UTF-8, so multipart fields and boundaries go out as UTF-8 bytes.
     */
    private void writeString(DataOutputStream output, String value) throws IOException {
        output.write(value.getBytes("utf8"));
    }

    private void runOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Base64 of 16 random bytes without line breaks, giving a 24-character boundary, so a fresh
     * one is made per request.
     */
    private static String createBoundary() {
        Random random = new Random();
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Reports only durations of at least 3000 ms, as error event 2009 carrying url, latency and
     * the CL-Eve header. For example, 3500 ms is sent as latency "3500".
     */
    private void reportLatency(String method, long timeStart) {
        long timeEnd = System.currentTimeMillis();
        long attachment = timeEnd - timeStart;
        if (attachment >= 3000) {
            int taskID = PreferencesTools.getTaskId(this.context);
            String header = "";
            String url = "";
            if (connection != null) {
                header = connection.getRequestProperty("CL-Eve");
                url = connection.getURL().toString();
            }
            Map<String, String> map = new HashMap<>();
            if (!TextUtils.isEmpty(header)) {
                // Backslashes are stripped from the header value before it is added to the map.
                header = header.replace("\\", "");
                map.put("CL-Eve", header);
            }
            map.put("url", url);
            map.put("latency", String.valueOf(attachment));
            EventReporter.getInstance().reportErrorEvent(context, taskID, String.valueOf(2009), method, map);
        }
    }

    /**
     * Only the code and the exception text reach the monitor; reportMonitor reads the url and
     * header from the connection itself.
     */
    private void reportError(String type, long startTime, int code, String url, String message, Exception exception) {
        String errorCode = String.valueOf(code);
        Map<String, String> currentMap = new HashMap<>();
        currentMap.put("stackTrace", exception.toString());
        reportMonitor(errorCode, currentMap);
    }

    /**
     * Adds the CL-Eve header without backslashes and sends a detailed event of kind 2 with the
     * error code. A null map is replaced by a new one.
     */
    private void reportMonitor(String errorCode, Map<String, String> currentMap) {
        int taskId = PreferencesTools.getTaskId(this.context);
        String header = "";
        String url = "";
        if (connection != null) {
            header = connection.getRequestProperty("CL-Eve");
            url = connection.getURL().toString();
        }
        if (currentMap == null) {
            currentMap = new HashMap<>();
        }
        if (!TextUtils.isEmpty(header)) {
            header = header.replace("\\", "");
            currentMap.put("CL-Eve", header);
        }
        String log1Host = ServerUrls.getLog1Host();
        String log2Host = ServerUrls.getLog2Host();
        if (TextUtils.isEmpty(url)
                || (!TextUtils.isEmpty(log1Host) && url.contains(log1Host))
                || (!TextUtils.isEmpty(log2Host) && url.contains(log2Host))) { //如果上报监控使用了日志域名 或 url空，不再上报
            Logger.e("monitor fail, url = " + url);
            return;
        }
        EventReporter.getInstance().reportDetailedEvent(context, taskId, url, String.valueOf(errorCode), "", "", "", currentMap, 2);
    }
}
