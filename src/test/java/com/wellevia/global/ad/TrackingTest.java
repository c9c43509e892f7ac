/*
 * Checks that the game-facing SdkUtil tracking calls, made after init and login, reach both
 * targets. Tutorial, role and resource events go to the analytics upload path with the logged-in
 * uid. The level-up ad event reaches AppsFlyer with an af_ prefix and Firebase with a ge_ prefix.
 */
package com.wellevia.global.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.bravarix.www.SdkUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.wellevia.global.core.moudle.CoreTestBase;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

import server.AccountRoutes;
import server.DfgaRoutes;

/** The game's tracking calls (through SdkUtil, as Unity makes them) reach the analytics server and the ad trackers. */
public class TrackingTest extends CoreTestBase {

    @Test
    public void trackingCallsReachAnalyticsAndAdTrackers() throws Exception {
        // The returned user gives the uid that the role event body must contain.
        AccountRoutes.User user = initAndLogin();
        SdkUtil.TrackEventAdPlatform("Level_up", "level=5");
        SdkUtil.TrackEventTortatixPlatform("tutorial_done", "step=3");
        SdkUtil.TrackEventRoleCreate("r1", "s1", "10", "2", "10.0.0.1", "9000");
        SdkUtil.TrackEventRoleLogin("r1", "s1", "10", "2", "10.0.0.1", "9000");
        SdkUtil.TrackEventRoleUpdate("r1", "s1", "11", "2");
        SdkUtil.TrackEventRoleLogout("r1", "s1", "11", "2");
        SdkUtil.TortatixGameResReqEvent("begin", "http://127.0.0.1:8080/res", "");
        // Level_up is not listed: it is checked only in the ad trackers below.
        final String[] keys = {"tutorial_done", "roleCreate", "roleLogin", "roleUpdate", "roleLogout", "gameResReq"};
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String key : keys) {
                    if (dfga.events(DfgaRoutes.RC, key).isEmpty()) {
                        return false;
                    }
                }
                return true;
            }
        });
        // The role body must hold the uid, level 10, vip 2 and server s1 taken from the create
        // call's arguments.
        String role = body("roleCreate");
        assertTrue(role, role.contains("\"uid\":\"" + user.uid + "\"") && role.contains("\"level\":\"10\"")
                && role.contains("\"vip\":\"2\"") && role.contains("\"serverId\":\"s1\""));
        assertTrue(body("tutorial_done"), body("tutorial_done").contains("\"step\":\"3\""));
        // The first argument, "begin", arrives as state.
        assertTrue(body("gameResReq"), body("gameResReq").contains("\"state\":\"begin\""));

        // Role creation also reaches AppsFlyer, as af_Create_role.
        List<String> af = AppsFlyerLib.getInstance().loggedEvents;
        assertTrue(af.toString(), af.contains("af_Level_up") && af.contains("af_Create_role"));
        // The values logged at the same index as af_Level_up hold level 5, parsed from "level=5".
        assertEquals("5", AppsFlyerLib.getInstance().loggedValues.get(af.indexOf("af_Level_up")).get("level"));
        assertTrue(FirebaseAnalytics.getInstance(activity).loggedEvents.toString(),
                FirebaseAnalytics.getInstance(activity).loggedEvents.contains("ge_Level_up"));
    }

    /**
     * Body string of the first received event for the key. It fails if none has arrived.
     */
    private String body(String key) {
        List<JsonObject> events = dfga.events(DfgaRoutes.RC, key);
        return events.get(0).get("body").getAsString();
    }
}
