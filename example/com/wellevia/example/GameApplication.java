/*
 * Starts the SDK once per process, after the framework's own Application setup and before any
 * activity exists.
 */
package com.wellevia.example;

import android.app.Application;

import com.wellevia.global.core.application.GlobalSdk;

/**
 * The game's Application: the host starts the SDK here, before any activity.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        GlobalSdk.init(this);
    }
}
