/*
 * Default IDfgaInterface that reaches com.wellevia.dfga.sdk.DfgaPlatform only through reflection.
 * When that class cannot be loaded, uploadEvent logs and returns without sending. initAppInfo
 * stores the application context that each upload passes along, and before it runs that context is
 * null.
 */
package com.wellevia.activity.tracking;

import android.content.Context;

import com.wellevia.activity.utils.Logger;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

class DfgaReflectionAdapter implements IDfgaInterface {

    private Context appContext;

    /**
     * Tries Class.forName with the caller's loader first, then the thread context loader, or the
     * system loader when the context loader is null. Any failure is printed and yields null.
     */
    private static Class<?> loadClass(String className) {
        try {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException ex) {
                ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
                if (classLoader == null) {
                    classLoader = ClassLoader.getSystemClassLoader();
                }

                return classLoader != null ? Class.forName(className, true, classLoader) : null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void initAppInfo(Context context, String taskVersion) {
        Logger.d("initAppInfo taskVersion=" + taskVersion);
        // The application context is kept instead of the passed one, so an Activity passed in is
        // not retained.
        appContext = context.getApplicationContext();
    }

    @Override
    public void uploadEvent(String eventKey, HashMap hint) {
        Logger.d("uploadEvent eventKey=" + eventKey);
        try {
            // The class and both methods are resolved again on each call; nothing is cached.
            Class<?> DfgaPlatformClass = DfgaReflectionAdapter.loadClass("com.wellevia.dfga.sdk.DfgaPlatform");
            if (DfgaPlatformClass != null) {
                Method dfgaPlatformInstance = DfgaPlatformClass.getDeclaredMethod("getInstance");
                dfgaPlatformInstance.setAccessible(true);
                // getInstance is looked up and called as a static method, and invoke ignores the
                // receiver argument for a static method.
                Object platformInstance = dfgaPlatformInstance.invoke(DfgaPlatformClass);
                // The target method takes Context, String and Map, and the HashMap hint is passed
                // as the Map.
                Method uploadEvent = DfgaPlatformClass.getDeclaredMethod("uploadEventWithoutTaskId", Context.class, String.class, Map.class);
                uploadEvent.invoke(platformInstance, appContext, eventKey, hint);
                Logger.d("uploadEventWithoutTaskId eventKey=" + eventKey + " hint=" + hint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }
}
