/*
 * Holds two process-wide flags behind a lazily created singleton: enabled, which starts true and
 * can be toggled either way, and inited, which starts false and which markInited can only set to
 * true. Synchronized accessors keep reads and writes consistent across threads.
 */
package com.wellevia.dfga.sdk.core;

public class SdkStatus {
    private boolean enabled = true;
    private boolean inited = false;

    private static volatile SdkStatus instance;
    public static SdkStatus getInstance() {
        if (instance == null) {
            synchronized (SdkStatus.class) {
                if (instance == null) {
                    instance = new SdkStatus();
                }
            }
        }
        return instance;
    }

    private SdkStatus() {
    }

    public synchronized void disable() {
        enabled = false;
    }

    public synchronized void enable() {
        enabled = true;
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized boolean isInited() {
        return inited;
    }

    public synchronized void markInited() {
        inited = true;
    }

}
