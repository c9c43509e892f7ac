/*
 * Singleton event bus built on one serialized PublishSubject. post pushes an event to every live
 * subscription whose type matches. Each subscription is stored under a caller tag so it can be
 * replaced or disposed. Events posted before a subscription exists are not replayed to it.
 */
package com.wellevia.global.base.rxbus;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 事件总线：post 的事件按类型分发给订阅者（主线程），订阅按 tag 管理。
 */
public class RxBus {
    /**
     * toSerialized serializes onNext calls, so post can be called from several threads without
     * breaking the subject's sequential contract.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();
    private final Map<String, Disposable> subscriptions = new HashMap<>();

    private static class Holder {
        private static final RxBus INSTANCE = new RxBus();
    }

    public static RxBus getInstance() {
        return Holder.INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public synchronized <T> void doSubscribe(String tag, Class<T> type, Consumer<T> consumer) {
        // The previous subscription is dropped first, so one tag holds at most one consumer.
        unRegister(tag);
        // ofType matches by instanceof, so a subscriber to a supertype also receives subclass
        // events.
        subscriptions.put(tag, bus.ofType(type).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer));
    }

    public synchronized void unRegister(String tag) {
        Disposable d = subscriptions.remove(tag);
        if (d != null) {
            d.dispose();
        }
    }
}
