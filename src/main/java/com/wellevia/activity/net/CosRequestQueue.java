/*
 * Process-wide queue that resolves COS download URLs with at most five requests in flight and
 * merges duplicate waiting requests. Each request is keyed either by its direct URL or by
 * businessType + uuid; when five are running, callbacks for the same key share one waiting entry
 * in mReadyReq. A started request runs on the thread pool, calls the asset API through
 * CosHttpEngine and fans the result out to every callback in its list. finish, always called from
 * the task's finally block, frees the running slot and promotes the most recently queued waiting
 * entry. request and finish are synchronized on this instance, which guards both maps.
 */
package com.wellevia.activity.net;

import android.text.TextUtils;
import android.util.Pair;

import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.bean.open.DownloadResult;
import com.wellevia.activity.cos.CosApi;
import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.utils.GsonUtils;
import com.wellevia.activity.utils.HashUtils;
import com.wellevia.activity.utils.Logger;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Cos 下载 http 请求线程池
 */
public class CosRequestQueue {

    //最大连接数
    private static final int RUNNING_CONNECTION = 5;
    /**
     * Limit on distinct waiting keys; when reached, the oldest waiting entry is dropped and its
     * callbacks are never invoked.
     */
    private static final int READY_REQUEST = 100;

    private ThreadPoolExecutor mExecutor;
    /**
     * Key to bean for requests handed to the executor; its size, not the pool's active count,
     * decides whether a new request runs or waits.
     */
    private volatile LinkedHashMap<String, CosDownloadBean> mRunningReq;
    /**
     * Insertion-ordered so the oldest entry can be evicted from the head and the newest promoted
     * from the tail.
     */
    private volatile LinkedHashMap<String, Pair<CosDownloadBean, List<Callback>>> mReadyReq;

    private CosRequestQueue() {
        // Five fixed threads with an unbounded queue; because mRunningReq is also capped at five,
        // tasks seldom wait in the executor queue.
        this.mExecutor = new ThreadPoolExecutor(RUNNING_CONNECTION, RUNNING_CONNECTION, 5L, TimeUnit.SECONDS, new LinkedBlockingQueue());
        this.mRunningReq = new LinkedHashMap();
        this.mReadyReq = new LinkedHashMap();
    }

    /**
     * The holder class is initialized on first getInstance call, so the singleton is created
     * lazily and safely under the class-loading lock.
     */
    private static class InstanceHolder {
        private static final CosRequestQueue instance = new CosRequestQueue();
    }

    public static CosRequestQueue getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Sorts keys by String.compareTo and concatenates only the values; for the keys built in
     * getDownloadHttpEngine the order is appId, channel, t, uid, uuid ("uid" precedes "uuid" since
     * 'i' < 'u').
     */
    private static String generateSign(Map<String, String> params) {
        List<String> names = new ArrayList(params.keySet());
        Collections.sort(names, new Comparator<String>() {
            public int compare(String str1, String str2) {
                return str1.compareTo(str2);
            }
        });

        StringBuilder builder = new StringBuilder();
        Iterator iterator = names.iterator();
        while (iterator.hasNext()) {
            String name = (String) iterator.next();
            String value = params.get(name);
            builder.append(value == null ? "" : params.get(name));
        }
        // The secret key is appended after all values and the whole string is passed to
        // HashUtils.hash; it is never sent as a parameter itself.
        builder.append(SdkConfig.getInstance().getSecretKey());
        return HashUtils.hash(builder.toString());
    }

    public interface Callback {
        void onSuccess(String url);

        void onFailure(Throwable t);
    }

    /**
     * Used by finish to re-submit a promoted waiting entry with all its merged callbacks; it
     * applies no READY_REQUEST cap.
     */
    private synchronized void request(CosDownloadBean bean, List<Callback> callbacks) {
        if (callbacks != null && callbacks.size() != 0) {
            // Direct-URL beans are keyed by URL, others by concatenation, e.g. businessType
            // "avatar" and uuid "abc" give "avatarabc".
            String key = bean.downUrlAddress ? bean.url : bean.businessType + bean.uuid;
            if (this.mRunningReq.size() >= RUNNING_CONNECTION) {
                Pair<CosDownloadBean, List<Callback>> pair = this.mReadyReq.get(key);
                if (pair != null) {
                    pair.second.addAll(callbacks);
                } else {
                    List<Callback> tasks = new ArrayList<>(callbacks);
                    this.mReadyReq.put(key, new Pair<CosDownloadBean, List<Callback>>(bean, tasks));
                }
            } else {
                this.mRunningReq.put(key, bean);
                this.startRequest(bean, callbacks);
            }
        }
    }

    /**
     * The HTTP call runs synchronously on a pool thread, so callbacks are invoked on that worker
     * thread, not the caller's.
     */
    private void startRequest(final CosDownloadBean bean, final List<Callback> callbacks) {
        if (callbacks != null && callbacks.size() > 0) {
            this.mExecutor.execute(new Runnable() {
                public void run() {
                    try {
                        // Beans flagged downUrlAddress need no lookup: every callback gets
                        // onSuccess with an empty string and no network call is made.
                        if (!bean.downUrlAddress) {
                            CosRequestQueue.getDownloadHttpEngine(bean.uuid).execute(new HttpCallback() {
                                public void handleResponse(String result) {
                                    Logger.d("CosRequestQueue onResponse ---- thread name = " + Thread.currentThread().getName() + ", control = " + callbacks.size() + ", result = " + result);
                                    BaseHttpResponse response = (BaseHttpResponse) GsonUtils.fromJson2(result, new TypeToken<BaseHttpResponse<DownloadResult>>() {
                                    }.getType());
                                    Logger.d("CosRequestQueue response = " + response + ", response.getCode() = " + (response != null ? response.getCode() : null));
                                    // Success needs code 0 and a non-empty result URL; a null
                                    // result or empty URL counts as failure even with code 0.
                                    if (response != null && response.getCode() == 0) {
                                        Logger.d("CosRequestQueue response.getResult() = " + response.getResult());
                                        if (response.getResult() == null || TextUtils.isEmpty(((DownloadResult) response.getResult()).getUrl())) {
                                            Iterator iterator = callbacks.iterator();
                                            while (iterator.hasNext()) {
                                                CosRequestQueue.Callback callback = (CosRequestQueue.Callback) iterator.next();
                                                callback.onFailure((Throwable) null);
                                            }
                                        } else {
                                            Logger.d("CosRequestQueue control = " + callbacks.size());
                                            Iterator iterator = callbacks.iterator();
                                            while (iterator.hasNext()) {
                                                CosRequestQueue.Callback control = (CosRequestQueue.Callback) iterator.next();
                                                control.onSuccess(((DownloadResult) response.getResult()).getUrl());
                                            }
                                        }
                                    } else {
                                        // A null response (unparseable JSON) or a non-zero code
                                        // fails every callback with a null Throwable, so callers
                                        // can't rely on a cause.
                                        Iterator iterator = callbacks.iterator();
                                        while (iterator.hasNext()) {
                                            CosRequestQueue.Callback callback = (CosRequestQueue.Callback) iterator.next();
                                            callback.onFailure((Throwable) null);
                                        }
                                    }

                                }

                                public void onResponse(Object response) {
                                    this.handleResponse((String) response);
                                }

                                // Transport errors and exceptions thrown by the success path above
                                // arrive here with their cause.
                                public void onError(Throwable exception) {
                                    Iterator iterator = callbacks.iterator();

                                    while (iterator.hasNext()) {
                                        CosRequestQueue.Callback callback = (CosRequestQueue.Callback) iterator.next();
                                        callback.onFailure(exception);
                                    }

                                }
                            });
                        } else {
                            Iterator iterator = callbacks.iterator();
                            while (iterator.hasNext()) {
                                CosRequestQueue.Callback callback = (CosRequestQueue.Callback) iterator.next();
                                callback.onSuccess("");
                            }
                        }
                    } finally {
                        Logger.e("CosRequestQueue finally ---- thread name = " + Thread.currentThread().getName());
                        // Runs whether the request succeeded, failed or threw, so the running slot
                        // is always released and a waiting entry can start.
                        finish(bean);
                    }
                }
            });
        }
        Logger.d("CosRequestQueuemExecutor -----" + mExecutor.getTaskCount());
    }

    /**
     * Computes the key the same way as request, so a bean must keep its url, uuid, businessType
     * and downUrlAddress unchanged while in flight.
     */
    public synchronized void finish(CosDownloadBean bean) {
        String key = bean.downUrlAddress ? bean.url : bean.businessType + bean.uuid;
        if (this.mRunningReq.size() > 0) {
            this.mRunningReq.remove(key);
        }
        Logger.e("CosRequestQueue finish---- mReadyReq.size() = " + mReadyReq.size() + ", mRunningReq.size() = " + mRunningReq.size());
        if (this.mReadyReq.size() > 0) {
            // Takes the tail, the most recently added waiting key, so waiting work is promoted
            // newest first.
            Map.Entry entry = getTail(this.mReadyReq);
            if (entry != null) {
                this.mReadyReq.remove(entry.getKey());
                // Calls the synchronized private request on the same thread; the lock is
                // reentrant, and with one slot just freed the entry normally starts at once.
                request((CosDownloadBean) ((Pair) entry.getValue()).first, (List) ((Pair) entry.getValue()).second);
            }
        }
    }

    /**
     * Builds a signed POST for the asset API with uuid, uid, appId, channel and a millisecond
     * timestamp t.
     */
    public static CosHttpEngine getDownloadHttpEngine(String uuid) {
        Map<String, String> para = new HashMap();
        para.put("uuid", uuid);
        para.put("uid", GameUserInfoHolder.getInstance().getGameUserInfoBean(SdkConfig.getInstance().getAppContext()).getUid());
        para.put("appId", SdkConfig.getInstance().getAppId());
        para.put("channel", String.valueOf(SdkConfig.getInstance().getGameId()));
        para.put("t", String.valueOf(System.currentTimeMillis()));
        // sign is computed before it is put into the map, so it covers only the five other values
        // plus the secret key.
        para.put("sign", generateSign(para));
        if (!CosApi.getAssetUrl.startsWith("https://")) {
            CosApi.getAssetUrl = DomainManager.getInstance().getCosHost() + "/api/asset/get";
        }
        return (new CosHttpEngine(CosApi.getAssetUrl, CosHttpEngine.HttpMethod.POST)).addParams(para);
    }

    /**
     * Counts busy pool threads, which can differ from mRunningReq.size() while a task is being
     * queued or finishing.
     */
    public int getRunningTask() {
        return this.mExecutor.getActiveCount();
    }

    // 通过反射读取 LinkedHashMap 的尾部节点
    private Map.Entry<String, Pair<CosDownloadBean, List<Callback>>> getTailByReflection(LinkedHashMap<String, Pair<CosDownloadBean, List<Callback>>> map) {
        try {
            Field tailField = map.getClass().getDeclaredField("tail");
            tailField.setAccessible(true);
            return (Map.Entry<String, Pair<CosDownloadBean, List<Callback>>>) tailField.get(map);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Walks the whole entry set and keeps the last entry seen, costing O(n); an empty map yields
     * null.
     */
    public <K, V> Map.Entry<K, V> getTail(LinkedHashMap<K, V> map) {
        Map.Entry<K, V> tail = null;

        Map.Entry entry;
        for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext(); tail = entry) {
            entry = (Map.Entry) iterator.next();
        }
        return tail;
    }

    /**
     * Public entry for a single callback; a null callback is ignored and no request is made.
     */
    public synchronized void request(CosDownloadBean bean, final Callback callback) {
        if (callback == null) {
            return;
        }

        String key = bean.downUrlAddress ? bean.url : bean.businessType + bean.uuid;
        Logger.d("CosRequestQueue key = " + key + ", mRunningReq.size() = " + this.mRunningReq.size());
        // With five keys running, the request waits; while running count is below five it starts
        // at once, even if the same key is already running.
        if (this.mRunningReq.size() >= RUNNING_CONNECTION) {
            Pair pair = (Pair) this.mReadyReq.get(key);
            Logger.d("CosRequestQueue : pair = " + pair);
            // Merging into an existing waiting entry means one HTTP call later serves every
            // callback registered under that key.
            if (pair != null) {
                ((List) pair.second).add(callback);
            } else {
                Logger.d("CosRequestQueue : mReadyReq.size() = " + mReadyReq.size());
                if (mReadyReq.size() >= READY_REQUEST) {
                    Logger.d("CosRequestQueue : mReadyReq.remove");
                    // Evicts the head of the insertion order, i.e. the oldest waiting key, to make
                    // room for the new one.
                    mReadyReq.remove(mReadyReq.entrySet().iterator().next().getKey());
                }

                Logger.d("CosRequestQueue : mReadyReq already tasks.");
                List<Callback> tasks = new ArrayList();
                tasks.add(callback);
                this.mReadyReq.put(key, new Pair(bean, tasks));
            }
        } else {
            // A fresh single-element list is used so that later merges into mReadyReq never touch
            // a list already handed to a running task.
            this.mRunningReq.put(key, bean);
            List<Callback> tasks = new ArrayList();
            tasks.add(callback);
            Logger.d("CosRequestQueue mRunningReq startRequest.");
            this.startRequest(bean, tasks);
        }
        return;
    }
}
