/*
 * Times every stage of each OkHttp call and reports failures, non-2xx responses and slow calls to
 * RecordManager. FACTORY builds one listener per call, with a sequential id and the URL the call
 * is expected to reach. Each OkHttp callback funnels into recordEvent, which logs the elapsed time
 * and, on callEnd or callFailed, decides what to report. Event times, the last response and the
 * failure live on the instance, so each call keeps its own state.
 */
package com.wellevia.global.core.network;

import android.text.TextUtils;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.net.exception.NetworkDisconnectedException;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.utils.DomainUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class MetricsEventListener extends EventListener {

    public static final EventListener.Factory FACTORY = new EventListener.Factory() {
        // Ids start at 1 and only appear in the first log line, to tell concurrent calls apart.
        final AtomicLong nextId = new AtomicLong(1L);

        @Override
        public EventListener create(Call call) {
            long callId = nextId.getAndIncrement();
            // The clock starts when the listener is created, so every recorded time includes any
            // gap before callStart.
            return new MetricsEventListener(callId, resolveUrl(call), System.nanoTime());
        }
    };

    /**
     * Maps each event name to elapsed seconds, in first-seen order; an event that fires twice
     * keeps its first position but takes the later time.
     */
    private Map<String, String> eventTimes = new LinkedHashMap<>();
    /**
     * Extras for recordRequestError; filled only on callFailed.
     */
    private Map<String, String> recordExtras = new HashMap<>();
    private Response response;
    private final long startTime;
    private String url;
    private StringBuilder log;
    private IOException failure;

    /**
     * Threshold in milliseconds, read once at creation from the session timeout; a call that ends
     * or fails later than this is reported as slow.
     */
    private int slowThreshold;//网络不好还是超时是根据时间处理
    private MetricsEventListener(long callId, HttpUrl httpUrl, long startNs) {
        this.startTime = startNs;
        slowThreshold = SessionCache.getInstance().getTimeoutMillis();
        url = httpUrl.toString();
        log = new StringBuilder(httpUrl.toString()).append(" ").append(String.valueOf(callId)).append("\n");
    }

    /**
     * Mirrors the host rewriting in BuildBaseUrlInterceptor for the user and activity groups,
     * because the call's request still carries the unrewritten URL here. The gcode group and
     * unknown tags fall back to the request's own URL.
     */
    private static HttpUrl resolveUrl(Call call){
        HttpUrl httpUrl = null;
        String url_tag = call.request().header("tag_group");
        if (TextUtils.isEmpty(url_tag)){
            return call.request().url();
        }
        if  ( url_tag.equals("user")) {
            httpUrl = HttpUrl.parse(DomainUtils.getCurrentDomain());
        }
        if  ( url_tag.equals("activity") && DomainUtils.hasActivityDomains()) {
            httpUrl = HttpUrl.parse(DomainUtils.getActivityCurrentDomain());
        }
        if (httpUrl == null) {
            return call.request().url();
        }
        return call.request().url().newBuilder()
                .scheme(httpUrl.scheme())
                .host(httpUrl.host())
                .port(httpUrl.port())
                .build();
    }

    /**
     * 记录每个状态的时间
     *
     * @param event 状态
     */
    private void recordEvent(String event) {
        long nowNs = System.nanoTime();
        // Elapsed seconds with three decimals; for example, 1,234,567,890 ns after start gives
        // "1.235". The fixed locale keeps the period as the decimal separator whatever the device
        // locale.
        String costSeconds = String.format(Locale.CHINA, "%.3f", (nowNs - startTime) / 1000000000.0);
        log.append(String.format(Locale.CHINA, "%s-%s", costSeconds, event)).append("\n");
        eventTimes.put(event, costSeconds);

        //请求失败，有可能是网络异常，也有可能是超时
        //不是因为网络断开引起的请求失败
        if (event.equalsIgnoreCase("callFailed") && !(failure instanceof NetworkDisconnectedException)) {
            recordExtras.put("error", failure.getMessage());
            recordExtras.put("url", url);
            RecordManager.getInstance().recordRequestError(url, "", recordExtras);
            RecordManager.getInstance().recordRequestFailure(url, "", failure.getMessage(), eventTimes);
            // Elapsed nanoseconds become milliseconds for the comparison: 3,200,000,000 ns is 3200
            // ms, which is slow when the threshold is 3000.
            if ((nowNs - startTime) / 1000000.0 > slowThreshold){
                Logger2.error(log.toString());
                RecordManager.getInstance().recordSlowRequest(url, eventTimes);
            }
        }
        //HTTP 请求异常，例如 401 403 404等异常回调处理
        if (event.equalsIgnoreCase("callEnd") && null != response) {
            int responseCode = response.code();
            // Any status outside 200 to 299 counts as an HTTP error and is also recorded as a
            // request failure with the code.
            if (responseCode < 200 || responseCode >= 300) {
                RecordManager.getInstance().recordHttpError(url, String.valueOf(responseCode));
                RecordManager.getInstance().recordRequestFailure(url, String.valueOf(responseCode), "", eventTimes);
            }
            if ((nowNs - startTime) / 1000000.0 > slowThreshold){
                Logger2.error(log.toString());
                RecordManager.getInstance().recordSlowRequest(url, eventTimes);
            }
        }
    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        recordEvent("callStart");
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        recordEvent("dnsStart");
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        recordEvent("dnsEnd");
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        recordEvent("connectStart");
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        recordEvent("secureConnectStart");
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        recordEvent("secureConnectEnd");
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
                           Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        recordEvent("connectEnd");
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
                              Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        recordEvent("connectFailed");
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        recordEvent("connectionAcquired");
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        recordEvent("connectionReleased");
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        recordEvent("requestHeadersStart");
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        recordEvent("requestHeadersEnd");
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        recordEvent("requestBodyStart");
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        recordEvent("requestBodyEnd");
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        recordEvent("responseHeadersStart");
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        // Stored before recordEvent so that the later callEnd can read the status; a follow-up
        // response overwrites it.
        this.response = response;
        recordEvent("responseHeadersEnd");
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        recordEvent("responseBodyStart");
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        recordEvent("responseBodyEnd");
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        recordEvent("callEnd");
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        // Must be set before recordEvent, which reads it for the report.
        this.failure = ioe;
        recordEvent("callFailed");
    }
}
