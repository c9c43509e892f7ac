/*
 * Forwards analytics events to a platform class found by name at run time, so uploads happen only
 * when that class is on the classpath and are skipped otherwise. initAppInfo must run before
 * uploadEvent, because the application context it stores is what each upload passes.
 */
package com.wellevia.global.core.web.dfga;

import android.content.Context;

import com.wellevia.global.base.utils.Logger2;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 通过反射调用DfgaPlatform上报事件
 * </p>
 */
class ReflectiveDfgaInterface implements IDfgaInterface {

    private Context appContext;

    @Override
    public void initAppInfo(Context context, String taskVersion) {
        Logger2.info("initAppInfo taskVersion=" + taskVersion);
        appContext = context.getApplicationContext();
    }

    @Override
    public void uploadEvent(String eventKey, HashMap hint) {
        Logger2.info("uploadEvent eventKey=" + eventKey);
        try {
            Class dfgaPlatformClass = loadClass("com.wellevia.dfga.sdk.DfgaPlatform");
            if (dfgaPlatformClass != null) {
                // The class and both methods are looked up again on every event, with no caching.
                Method method = dfgaPlatformClass.getDeclaredMethod("getInstance");
                method.setAccessible(true);
                Object object = method.invoke(dfgaPlatformClass);

                Method uploadEvent = dfgaPlatformClass.getDeclaredMethod("uploadEventWithoutTaskId",
                        Context.class,
                        String.class,
                        Map.class
                );
                uploadEvent.invoke(object, appContext, eventKey, hint);
                Logger2.info("uploadEventWithoutTaskId eventKey=" + eventKey + " hint=" + hint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    private static Class<?> loadClass(String name) {
        try {
            try {
                return Class.forName(name);
            } catch (ClassNotFoundException e) {
                // Falls back to the thread's context loader, then to the system loader, and
                // returns null if the class is still not found.
                ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
                if (classLoader == null) {
                    classLoader = ClassLoader.getSystemClassLoader();
                }
                if (classLoader != null) {
                    return Class.forName(name, true, classLoader);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
