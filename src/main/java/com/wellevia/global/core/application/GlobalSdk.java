/*
 * Initialises the SDK from the Application in a fixed order. It first runs base initialisation,
 * sets the logger tag, registers the application with DfgaPlatform and records the SDK version as
 * a Crashlytics custom key. It then runs module initialisation, AppsFlyer setup and Adjust setup
 * inside one try block.
 */
package com.wellevia.global.core.application;

import android.app.Application;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.global.ad.AdManager;
import com.wellevia.global.base.BaseInitializer;
import com.wellevia.global.base.config.meta.MetaDataReader;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.moudle.init.ModuleInitializer;

public class GlobalSdk {

    private static final String SDK_VERSION = "sdk_version";

    public static void init(Application application) {
        BaseInitializer.init(application);
        Logger2.setTag("WelleVia");
        DfgaPlatform.getInstance().setApplication(application);
        FirebaseCrashlytics.getInstance().setCustomKey(SDK_VERSION, "2.78.0");

        // Any Throwable in this block is logged as an Adjust error and swallowed. The steps after
        // the failing one are skipped, and init still returns normally.
        try {
            ModuleInitializer.init();
            AdManager.getInstance().initAppsFlyer(application);
            String appToken = MetaDataReader.getMetaData(application, "adjust_app_token");
            // The production environment is fixed here, and the app token comes from the manifest
            // meta-data key adjust_app_token.
            String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
            AdjustConfig config = new AdjustConfig(application, appToken, environment);
            Adjust.onCreate(config);
        } catch (Throwable e) {
            Logger2.error("adjust init error: " + e.toString());
        }
    }
}
