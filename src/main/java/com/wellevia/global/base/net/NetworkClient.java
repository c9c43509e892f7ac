/*
 * Keeps a singleton registry of in-flight Rx subscriptions keyed by a string tag, so everything
 * started under one tag can be cancelled together. Callbacks add their Disposable on subscribe and
 * remove it when they complete or fail. cancel disposes whatever is still registered under the
 * tag. All methods synchronize on the single instance.
 */
package com.wellevia.global.base.net;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * 按 tag（通常为 context.toString()）登记进行中的请求。
 */
public class NetworkClient {
    /**
     * Holds one CompositeDisposable per tag; it is created on the first add and dropped from the
     * map by cancel.
     */
    private final Map<String, CompositeDisposable> requests = new HashMap<>();

    private static class Holder {
        private static final NetworkClient INSTANCE = new NetworkClient();
    }

    public static NetworkClient getInstance() {
        return Holder.INSTANCE;
    }

    /** 会话以该 context 结束：取消其名下的请求 */
    public synchronized void setContextTag(String tag) {
        cancel(tag);
    }

    public synchronized void add(String tag, Disposable d) {
        if (tag == null || d == null) {
            return;
        }
        CompositeDisposable set = requests.get(tag);
        if (set == null) {
            set = new CompositeDisposable();
            requests.put(tag, set);
        }
        set.add(d);
    }

    public synchronized void remove(String tag, Disposable d) {
        CompositeDisposable set = tag == null ? null : requests.get(tag);
        if (set != null && d != null) {
            // delete takes the disposable out of the set without disposing it, because a finished
            // request needs no cancelling.
            set.delete(d);
        }
    }

    public synchronized void cancel(String tag) {
        // The entry is removed before it is disposed, so a later add under the same tag starts a
        // fresh set. Adding to an already disposed CompositeDisposable would dispose the new
        // request at once.
        CompositeDisposable set = tag == null ? null : requests.remove(tag);
        if (set != null) {
            set.dispose();
        }
    }
}
