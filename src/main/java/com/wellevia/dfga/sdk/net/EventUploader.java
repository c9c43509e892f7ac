/*
 * Builds and sends the SDK's HTTP requests through HttpEngine. Config fetch and the emulator check
 * run asynchronously with callbacks. Event uploads and sdklog posts run synchronously and return a
 * parsed ApiResponse. Event uploads wrap the event list with the device info from
 * DeviceInfoManager, and add a count only for the rc endpoint. Every synchronous path ends in
 * parseResponse, which turns an empty or unparsable body into null.
 */
package com.wellevia.dfga.sdk.net;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.ApiResponse;
import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.core.DeviceInfoManager;
import com.wellevia.dfga.sdk.utils.HashUtils;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.emulator.EmulatorDetector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 与 DFGA 服务器的交互：拉取配置、上传事件、模拟器校验。
 * 事件以 {"device":{...},"events":[...]} 的 JSON 经 gzip 压缩后 POST。
 */
public class EventUploader {

    /**
     * 异步 POST {"appId","channelId"}，结果回到主线程。失败时只回调 onError 一次。
     */
    public static void fetchConfig(Context context, String url, int appId, int channelId,
                                   final com.wellevia.dfga.sdk.config.ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", String.valueOf(appId));
        params.put("channelId", String.valueOf(channelId));
        new HttpEngine(url, HttpEngine.HttpMethod.POST, false)
                .setContext(context)
                .setBody(JsonUtils.mapToJsonString(params))
                .executeAsync(new ResponseCallback<String>() {
                    // Set once onFailure fires, so the empty-string onResponse that HttpEngine
                    // sends after a failure never reaches callback.onSuccess.
                    private boolean failed;

                    @Override
                    public void onFailure(Throwable throwable) {
                        failed = true;
                        callback.onError(throwable);
                    }

                    @Override
                    public void onSuccess(String result) {
                        if (!failed) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // An error reported directly is forwarded without setting the failed flag.
                        callback.onError(throwable);
                    }
                });
    }

    /**
     * 异步把本机的模拟器特征发给校验接口，body 以 ServerUrls.key 签名（header "sign"）
     */
    public static void fetchSignedData(Context context, ResponseCallback<String> callback) {
        String body = JsonUtils.mapToJsonString(EmulatorDetector.collectEmulatorInfo(context));
        new HttpEngine(ServerUrls.getEmulatorVerificationUrl(), HttpEngine.HttpMethod.POST, false)
                .setContext(context)
                .setHeader("sign", HashUtils.hash(body + ServerUrls.key))
                .setBody(body)
                .executeAsync(callback);
    }

    /**
     * 数采事件（type "1"）上传到 rc 接口，附带条数
     */
    public static ApiResponse uploadEventsWithCount(Context context, List<Event> events) {
        return uploadEvents(context, ServerUrls.getRcUrl(), events, true);
    }

    /**
     * 监控事件（type "2"）上传到日志域名的 rcwarn 接口
     */
    public static ApiResponse uploadEventList(Context context, List<Event> events) {
        // The host comes from ServerUrls.pickLogHost, and the rcwarn path is built on it. No count
        // field is sent for these events.
        return uploadEvents(context, ServerUrls.buildRcWarnUrl(ServerUrls.pickLogHost()), events, false);
    }

    /**
     * 同步上传，须在工作线程调用。返回无法解析时为 null。
     */
    public static ApiResponse uploadEvents(Context context, String url, List<Event> events, boolean withCount) {
        Map<String, Object> data = new HashMap<>();
        data.put("device", DeviceInfoManager.getInstance().getDeviceInfo(context));
        data.put("events", events);
        if (withCount) {
            data.put("count", events.size());
        }
        String result = new HttpEngine(url, HttpEngine.HttpMethod.POST, true)
                .setContext(context)
                .setBody(JsonUtils.toJson3(data))
                .execute();
        return parseResponse(url, result);
    }

    /**
     * 同步 POST 原始 JSON（sdklog）
     */
    public static ApiResponse requestSync(Context context, String url, String data) {
        String result = new HttpEngine(url, HttpEngine.HttpMethod.POST, false)
                .setContext(context)
                .setBody(data)
                .execute();
        return parseResponse(url, result);
    }

    private static ApiResponse parseResponse(String url, String result) {
        // fromJson3 returns null for an empty result or malformed JSON, so callers must check for
        // null before reading the response.
        ApiResponse response = JsonUtils.fromJson3(result, ApiResponse.class);
        Logger.d("---EventUploader--- " + url + " -> " + response);
        return response;
    }
}
