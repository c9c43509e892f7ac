/*
 * Gives a small file cache that stores objects as JSON text. writeCache serializes the data,
 * leaving Strings as they are, and writes it through FileUtils2. readCache reads the text and
 * parses it by Type or Class. The async readers run readCache on RxJava's io scheduler and deliver
 * the result or failure to a ResultCallback on the Android main thread. writeCacheAsync runs
 * writeCache on a ThreadUtils worker and discards the result.
 */
package com.wellevia.global.core.utils;

import com.wellevia.global.base.utils.FileUtils2;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ThreadUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;

public class FileCacheUtil {

    public static <T>  boolean writeCache(File file, T data) {
        if (file == null || data == null) {
            return false;
        }
        // A String is written as-is rather than JSON-serialized, so reading it back with
        // String.class returns the same text.
        String json = data instanceof String ? (String) data : JsonUtils.toJson(data);
        Logger2.d("--FileCacheUtil--write cache to " + file.getName() + ":\n" + json);
        // The success flag is whatever FileUtils2.writeString returns; null inputs return false
        // without touching the file.
        return FileUtils2.writeString(file, json, false);
    }

    public static <T> T readCache(File file, Type type) {
        // A missing file returns null, the same result as parsing that yields null.
        if (!FileUtils2.exists(file)) {
            return null;
        }
        String json = FileUtils2.readString(file);
        Logger2.d("--FileCacheUtil--read cache form " + file.getName() + ":\n" + json);
        return JsonUtils.fromJson(json, type);
    }

    public static <T> T readCache(File file, Class<T> clz) {
        if (!FileUtils2.exists(file)) {
            return null;
        }
        String json = FileUtils2.readString(file);
        Logger2.d("--FileCacheUtil--read cache form " + file.getName() + ":\n" + json);
        // Asking for String returns the raw file text without parsing; the unchecked cast holds
        // because clz is String.class.
        if (clz == String.class) {
            return (T) json;
        }
        return JsonUtils.fromJson(json, clz);
    }

    public static <T> void readCacheAsync(final File file, final Type type,
                                          final ResultCallback<T> callback) {
        Observable.create((ObservableOnSubscribe<T>) emitter -> {
            T t = readCache(file, type);
            // Any null result, whether from a missing file or from parsing, reaches the callback
            // as an IOException through onFail.
            if (t == null) {
                emitter.onError(new IOException(String.format("%s is no exits!", file.getName())));
            } else {
                emitter.onNext(t);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(T t) {
                        // A null callback is allowed; the result is then dropped.
                        if (callback != null) {
                            callback.onSuccess(t);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onFail(e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public static <T> void readCacheAsync(final File file, final Class<T> clz,
                                          final ResultCallback<T> callback) {
        Observable.create((ObservableOnSubscribe<T>) emitter -> {
            T t = readCache(file, clz);
            if (t == null) {
                emitter.onError(new IOException(String.format("%s is no exits!", file.getName())));
            } else {
                emitter.onNext(t);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(T t) {
                        if (callback != null) {
                            callback.onSuccess(t);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onFail(e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The write runs on a ThreadUtils worker and its boolean result is discarded, so callers
     * cannot learn whether it succeeded.
     */
    public static <T> void writeCacheAsync(final File file, final T data) {
        ThreadUtils.execute(() -> writeCache(file, data));
    }

    /**
     * The async readers call this interface on the Android main thread, calling onSuccess with a
     * non-null value or onFail with the error.
     */
    public interface ResultCallback<T> {

        void onSuccess(T result);

        void onFail(Throwable e);
    }
}
