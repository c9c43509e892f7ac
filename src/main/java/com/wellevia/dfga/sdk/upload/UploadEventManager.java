/*
 * Singleton entry point for uploads that builds the chain RcUploader → NetUploader. When the SDK
 * is enabled and the app is in the foreground, it drains both stored types (uploadAll) or one type
 * (upload). The two reportEvent overloads send a single item straight to a log host: event beans
 * go to /rcwarn and raw strings go to /sdklog. If the first response is not code 0, each overload
 * retries once on the alternate host.
 */
package com.wellevia.dfga.sdk.upload;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.ApiResponse;
import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.bean.EventData;
import com.wellevia.dfga.sdk.core.ForegroundMonitor;
import com.wellevia.dfga.sdk.core.InitManager;
import com.wellevia.dfga.sdk.core.SdkStatus;
import com.wellevia.dfga.sdk.net.EventUploader;
import com.wellevia.dfga.sdk.net.ServerUrls;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.Collections;

public class UploadEventManager {

    /**
     * Type "1" is handled at the head, "2" passes on to NetUploader, and any other type is logged
     * by the tail.
     */
    private BaseUploader chain;

    private UploadEventManager() {
        BaseUploader netUploader = new NetUploader(null);
        chain = new RcUploader(netUploader);
    }

    public static UploadEventManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Success means a non-null response with code 0.
     */
    private boolean postEvent(Context context, Event event, String targetUrl) {
        ApiResponse response = EventUploader.uploadEvents(context, targetUrl, Collections.singletonList(event), false);
        boolean success = response != null && response.getCode() == 0;
        return success;
    }

    /**
     * The cast throws ClassCastException unless the EventData passed in is an Event.
     */
    private boolean postEventFromBean(final Context context, final EventData eventData, String targetUrl) {
        return postEvent(context, (Event) eventData, targetUrl);
    }

    private boolean postByUrl(final Context context, String targetUrl, final String data) {
        ApiResponse response = EventUploader.requestSync(context, targetUrl, data);
        boolean success = response != null && response.getCode() == 0;
        return success;
    }

    /**
     * Type "1" is fully processed, all its batches included, before type "2" starts.
     */
    public void uploadAll(Context context) {
        if (!SdkStatus.getInstance().isEnabled()) {
            Logger.d("--UploadEventManager---enableDataCollect is false");
            return;
        }
        if (ForegroundMonitor.getInstance().isInBackground()) {
            Logger.d("--UploadEventManager---uploadEvent: running in background");
            return;
        }
        chain.dispatch(context, "1");
        chain.dispatch(context, "2");
    }

    /**
     * Unlike the String overload, this returns silently before initialization. With a single log
     * host, the retry goes to the same host.
     */
    public void reportEvent(Context context, EventData data) {
        if (!InitManager.isInitialized()) {
            return;
        }
        String result;
        if (!SdkStatus.getInstance().isEnabled()) {
            result = "--UploadEventManager---enableDataCollect is false";
        } else if (ForegroundMonitor.getInstance().isInBackground()) {
            result = "--UploadEventManager---uploadEvent: running in background";
        } else {
            //数据上报
            String logHost = ServerUrls.pickLogHost();
            boolean success = postEventFromBean(context, data, ServerUrls.buildRcWarnUrl(logHost));
            //上报失败，换域名
            if (!success) {
                String newLogHost = ServerUrls.pickAlternateHost(logHost);
                success = postEventFromBean(context, data, ServerUrls.buildRcWarnUrl(newLogHost));
            }
            result = "result = " + success;
        }
        Logger.d(result);
    }

    /**
     * Has no initialization check, and logs a reason or result on every path.
     */
    public void reportEvent(final Context context, final String data) {
        String result;
        if (!SdkStatus.getInstance().isEnabled()) {
            result = "--UploadEventManager---enableDataCollect is false";
        } else if (ForegroundMonitor.getInstance().isInBackground()) {
            result = "--UploadEventManager---uploadEvent: running in background";
        } else {
            //数据上报
            String logHost = ServerUrls.pickLogHost();
            boolean success = postByUrl(context, ServerUrls.buildSdkLogUrl(logHost), data);
            //上报失败，换域名
            if (!success) {
                String newLogHost = ServerUrls.pickAlternateHost(logHost);
                success = postByUrl(context, ServerUrls.buildSdkLogUrl(newLogHost), data);
            }
            result = "result = " + success;
        }
        Logger.d(result);
    }

    /**
     * isPostClient true selects type "1" and false selects type "2". The dispatch path returns
     * before logging, so only the skip reasons are logged.
     */
    public void upload(final Context context, final boolean isPostClient) {
        String result;
        if (!SdkStatus.getInstance().isEnabled()) {
            result = "--UploadEventManager---enableDataCollect is false";
        } else if (ForegroundMonitor.getInstance().isInBackground()) {
            result = "--UploadEventManager---uploadEvent: running in background";
        } else {
            if (isPostClient) {
                chain.dispatch(context, "1");
            } else {
                chain.dispatch(context, "2");
            }
            return;
        }
        Logger.d(result);
    }

    /**
     * Holder idiom: the JVM creates the instance lazily and thread-safely on the first getInstance
     * call.
     */
    private static class InstanceHolder {
        private static final UploadEventManager instance = new UploadEventManager();
    }
}
