/*
 * Static hooks that a host activity forwards its lifecycle events to, fanning each event out to
 * the intent router, the share, login and pay components, the module initializer and cleaner, and
 * Adjust when its switch is on. The class holds no state of its own; all shared state lives in the
 * SessionCache, NetworkClient and SharePlatform singletons it calls. handleIntentWithShare differs
 * from handleIntent in that it also passes the intent to the share platform and the module
 * initializer. initSession drops cached memory, retags the network client with the context's
 * string and clears module state.
 */
package com.wellevia.global.core.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import com.adjust.sdk.Adjust;
import com.wellevia.global.base.utils.AdjustSwitch;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.net.NetworkClient;
import com.wellevia.global.core.moudle.intent.IntentRouter;
import com.wellevia.global.core.moudle.init.ModuleInitializer;
import com.wellevia.global.core.moudle.common.ModuleCleaner;
import com.wellevia.global.core.login.PayAssistPlatform;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.share.SharePlatform;

public class ActivityLifecycle {
    
    /**
     * Routes the intent and gives it to the pay component only; the share platform and module
     * initializer do not see intents passed this way.
     */
    public static void handleIntent(Activity activity, Intent intent) {
        IntentRouter.routeIntent(intent);
        PayAssistPlatform.onNewIntent(intent);
    }

    public static void handleIntentWithShare(Activity activity, Intent intent) {
        IntentRouter.routeIntent(intent);
        SharePlatform.getInstance().handleIntent(intent);
        PayAssistPlatform.onNewIntent(intent);
        ModuleInitializer.handleIntent(activity, intent);
    }
    
    /**
     * The event is ignored; touches have no effect on any component.
     */
    public static void onTouch(MotionEvent event) {
    }
    
    /**
     * With the auto-login flag set, the tracker is restarted before startSession, so startSession
     * runs in both cases.
     */
    public static void startRecord(Context context) {
        if (SessionCache.getInstance().isAutoLogin()) {
            RecordManager.getSessionTracker().restartSession();
        }
        RecordManager.getSessionTracker().startSession();
    }
    
    public static void resumeAdjust(Context context) {
        if (AdjustSwitch.isEnabled()) {
            Adjust.onResume();
        }
    }
    
    /**
     * The same request and result codes go to all three handlers in this order: share, then login,
     * then pay.
     */
    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, 
                                           Intent data) {
        SharePlatform.getInstance().handleActivityResult(requestCode, resultCode, data);
        LoginManager2.getInstance().dispatchActivityResult(requestCode, resultCode, data);
        PayAssistPlatform.onActivityResult(activity, requestCode, resultCode, data);
    }
    
    /**
     * Logs are flushed before Adjust is paused, and the flush happens even when the Adjust switch
     * is off.
     */
    public static void onAppPause() {
        Logger2.flush();
        if (AdjustSwitch.isEnabled()) {
            Adjust.onPause();
        }
    }
    
    public static void initSession(Context context) {
        SessionCache.getInstance().releaseMemoryCache();
        // The tag is context.toString(), the same string the UiPlatform request callbacks return
        // from setTag.
        NetworkClient.getInstance().setContextTag(context.toString());
        ModuleCleaner.clear();
    }
}
