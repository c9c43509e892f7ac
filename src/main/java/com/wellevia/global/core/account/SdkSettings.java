/*
 * Static switches that set ConfigChecker.strictMode, turn Logger2 output on or off, and toggle
 * SdkOptions.
 */
package com.wellevia.global.core.account;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.SdkOptions;
import com.wellevia.global.core.utils.ConfigChecker;

public class SdkSettings {
    
    public static void setDebug(boolean debug) {
        ConfigChecker.strictMode = debug;
    }
    
    /**
     * Same effect as setLogEnabled(true).
     */
    public static void enableLogging() {
        Logger2.setEnabled(true);
    }
    
    public static void setLogEnabled(boolean enabled) {
        Logger2.setEnabled(enabled);
    }
    
    public static void setDebugEnabled(boolean enabled) {
        SdkOptions.setEnabled(enabled);
    }
}
