/*
 * Runs the game's only activity as a thin relay: each lifecycle step, new intent, activity result
 * and touch event is handed to the GlobalSDKUIPlatform singleton together with this activity. The
 * theme is applied before super.onCreate, and UnityPlayer.currentActivity is assigned before the
 * SDK's own onCreate runs.
 */
package com.wellevia.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.unity3d.player.UnityPlayer;
import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.core.GlobalSDKUIPlatform;

/**
 * The game's main activity, as a Unity activity hosts the SDK: it is UnityPlayer.currentActivity
 * and hands each lifecycle step on to the SDK.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The SDK asks the game for this theme (a game sets it on its activity in its manifest).
        setTheme(ResourceUtil.getStyleId(this, "GlobalSDKTheme.AppCompat.Game"));
        // setTheme above has to come before this call, since Android builds the window with
        // whatever theme is set at this point.
        super.onCreate(savedInstanceState);
        // Assigned before the SDK's onCreate, so UnityPlayer.currentActivity already names this
        // activity while that call runs.
        UnityPlayer.currentActivity = this;
        GlobalSDKUIPlatform.getInstance().onCreate(this, getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent rather than the one that
        // started the activity.
        setIntent(intent);
        GlobalSDKUIPlatform.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GlobalSDKUIPlatform.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GlobalSDKUIPlatform.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GlobalSDKUIPlatform.getInstance().onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GlobalSDKUIPlatform.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Unlike the other steps, the SDK is told before super, while the activity has not yet
        // been torn down.
        GlobalSDKUIPlatform.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The SDK sees each touch first and its return value is ignored, so the event always goes
        // on to normal dispatch.
        GlobalSDKUIPlatform.getInstance().dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
