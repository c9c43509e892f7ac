/*
 * Process-wide uncaught-exception handler that reports a Java crash as an error event and then
 * passes the crash on. init must run once with a Context; it records the handler that was
 * installed before and puts this one in its place, so crashes keep reaching that earlier handler.
 * On a crash it logs, builds a hint map with the thread name and stack trace, asks EventReporter
 * to report error code 2004 for the stored task id, waits, and then delegates.
 */
package com.wellevia.dfga.sdk.carsh;

import android.content.Context;

import com.wellevia.dfga.sdk.core.PreferencesTools;
import com.wellevia.dfga.sdk.event.queue.EventReporter;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Java 崩溃上报（错误码 2004），上报后交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Context context;
    private Thread.UncaughtExceptionHandler previous;

    /**
     * Holder idiom: the JVM builds the instance lazily and only once, on first access, through
     * class initialization.
     */
    public static CrashHandler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized void init(Context context) {
        // A second init is ignored, so the previous handler is captured only once and this handler
        // is never chained to itself.
        if (this.context != null) {
            return;
        }
        this.context = context.getApplicationContext();
        // Must be read before installing this handler; reading it afterwards would return this
        // handler and make delegation loop.
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Catches Throwable so that a failure while reporting, or an interrupt during the sleep,
        // still reaches the delegation below.
        try {
            Logger.e("java crash: " + throwable);
            Map<String, String> hint = new HashMap<>();
            hint.put("thread", thread.getName());
            hint.put("stackTrace", StringUtils.getStackTraceString(throwable));
            // If init never ran, context is null here, and any resulting exception is swallowed by
            // the catch.
            EventReporter.getInstance().reportErrorEvent(context, PreferencesTools.getTaskId(context),
                    "2004", throwable.toString(), hint);
            // 给上报留出时间
            Thread.sleep(3000);
        } catch (Throwable ignore) {
        }
        // With no earlier handler, the method simply returns after reporting, and nothing else
        // acts on the crash here.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }

    private static class InstanceHolder {
        private static final CrashHandler INSTANCE = new CrashHandler();
    }
}
