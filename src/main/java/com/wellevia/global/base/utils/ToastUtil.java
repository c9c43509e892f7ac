/*
 * Shows toasts from any thread by posting them to the main looper, using the context held by
 * BaseInitializer.
 */
package com.wellevia.global.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.wellevia.global.base.BaseInitializer;

public class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(String msg) {
        showShort(msg);
    }

    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        final Context context = BaseInitializer.getContext();
        // A null context or an empty message only logs a warning, and a null message appears in
        // that log as "null".
        if (context == null || TextUtils.isEmpty(msg)) {
            Logger2.warn("ToastUtil skip: " + msg);
            return;
        }
        // The context and message are read on the caller's thread, but the Toast is always built
        // and shown on the main thread.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, duration).show();
            }
        });
    }
}
