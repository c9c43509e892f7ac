/*
 * Covers window actions driven by the page: closing, opening a URL outside the app, turning on
 * sensor rotation and blocking the next show of a URL. The last test checks that a size given in
 * the config becomes the dialog window's size in pixels. Each test starts from a page opened
 * through the base class.
 */
package com.wellevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

import server.ActivityRoutes;

/** Page and window actions: close, open outside, rotate, next-show; the window's size. */
public class ActivityPageWindowTest extends ActivityTestBase {

    @Test
    public void closeFromThePageDismissesTheDialogAndTellsTheGame() throws Exception {
        final List<String> closed = new ArrayList<>();
        // The close listener is set on the config, not passed to a show call.
        open(config().setOnWebCloseListener(new ActivitySDK.OnWebCloseListener() {
            @Override
            public void onWebClose() {
                closed.add("closed");
            }
        }).build(), ActivityRoutes.pageUrl(server, ActivityRoutes.PAGE));

        call("{\"funcname\":\"close\"}", 1);

        assertEquals("[closed]", closed.toString());
        // After close, no web view is active in the registry and the fragment tagged "activity" is
        // gone.
        assertNull(topWebView());
        assertNull(activity.getFragmentManager().findFragmentByTag("activity"));
    }

    @Test
    public void openOuterStartsTheBrowserAndABadUrlIsAParameterError() throws Exception {
        open(ActivityRoutes.PAGE);
        String outside = ActivityRoutes.pageUrl(server, "/outside.html");

        call("{\"funcname\":\"safariOpen\",\"type\":\"openOuter\",\"url\":\"" + outside + "\"}", 1);
        // The browser intent is started through the application, so it is read from the
        // application's shadow rather than the activity's.
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(outside, started.getDataString());

        // "outside" has no scheme or host, and it answers -2.
        assertEquals(-2, code(call("{\"funcname\":\"safariOpen\",\"type\":\"openOuter\",\"url\":\"outside\"}")));
    }

    @Test
    public void rotateFromThePageStartsFollowingTheSensor() throws Exception {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before the page opens, so there is a sensor to listen to once
        // rotation is turned on.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        open(ActivityRoutes.PAGE);
        // Opening alone must not start listening; only the page's screenRotate call may.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());

        call("{\"funcname\":\"screenRotate\",\"data\":{\"open\":1}}", 1);

        assertFalse(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void nextShowDisabledByThePageKeepsTheUrlFromOpeningUntilItExpires() throws Exception {
        String url = ActivityRoutes.pageUrl(server, ActivityRoutes.PAGE) + "?kgDisable=1";
        open(config().build(), url);
        // The expiry is one minute ahead, so the block is still in force when the same URL is
        // shown again moments later.
        call("{\"funcname\":\"notifyNextShow\",\"data\":{\"disable\":true,\"url\":\"" + url + "\",\"expireTime\":"
                + (System.currentTimeMillis() + 60000) + "}}", 1);
        call("{\"funcname\":\"close\"}", 1);

        ActivitySDK.getInstance().showWebViewWithUrl(activity, url);
        idle();

        // The blocked show opens no dialog, so no web view is active.
        assertNull(topWebView());
    }

    @Test
    public void aPageOpenedWithASizeHasAWindowOfThatSize() throws Exception {
        open(config().setSize(300, 200).build(), ActivityRoutes.pageUrl(server, ActivityRoutes.PAGE));

        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("activity");
        WindowManager.LayoutParams window = dialog.getDialog().getWindow().getAttributes();
        float density = activity.getResources().getDisplayMetrics().density;
        // The config size is in dp. Pixels are dp times density, rounded to nearest by adding 0.5
        // before the cast: 300 dp at density 1.5 gives 450.5, then 450.
        assertEquals((int) (300 * density + 0.5f), window.width);
        assertEquals((int) (200 * density + 0.5f), window.height);
    }
}
