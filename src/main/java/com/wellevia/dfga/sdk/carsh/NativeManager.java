/*
 * Keeps the given native crash callback in a volatile static field, replacing any earlier one, and
 * logs a debug line; it loads no native code.
 */
package com.wellevia.dfga.sdk.carsh;

import com.wellevia.dfga.sdk.utils.Logger;

/**
 * native 崩溃捕获的入口。本工程没有 native 库，因此只保存回调，不会捕获 native 崩溃。
 */
public class NativeManager {
    /**
     * Volatile so a callback stored on one thread is seen by reads on any other thread.
     */
    private static volatile NativeCrashCallback callback;

    public static void init(NativeCrashCallback crashCallback) {
        callback = crashCallback;
        Logger.d("---NativeManager--- no native crash library, native crashes are not captured");
    }
}
