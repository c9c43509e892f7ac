/*
 * Callback that receives crash information text from native crash capture.
 */
package com.wellevia.dfga.sdk.carsh;

/**
 * native 崩溃回调，log 为崩溃信息
 */
public interface NativeCrashCallback {
    void onNativeCrash(String log);
}
