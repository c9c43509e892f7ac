package com.wellevia.global.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.core.ui.FragmentLogin;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** Init: the config from the server, or from the cache of an earlier init when the server is down; the device's time zone in the header. */
public class InitTest extends LoginTestBase {

    @Test
    public void initFetchesTheConfigAndUsesTheCachedOneWhenTheServerIsDown() throws Exception {
        init();
        assertEquals(1, server.requests("/sdk/config").size());
        List<Integer> fetched = SessionCache.getInstance().getLegacyTypeList();
        assertFalse(fetched.isEmpty());

        // A new start of the game with the server down: only the file cache holds the config.
        server.stop();
        SessionCache.getInstance().setLegacyTypeList(null);
        SessionCache.getInstance().setTokenExpired(false);
        init();
        assertEquals(fetched, SessionCache.getInstance().getLegacyTypeList());
        FragmentActivity screen = openLoginScreen();
        assertTrue(screen instanceof ActivityLogin);
        assertTrue(String.valueOf(top(screen)), top(screen) instanceof FragmentLogin);
    }

    @Test
    public void theHeaderGivesTheZoneOffsetWithSummerTime() throws Exception {
        TimeZone given = TimeZone.getDefault();
        TimeZone zone = TimeZone.getTimeZone("America/New_York"); // one of the two is on summer time on any day
        if (!zone.inDaylightTime(new Date())) {
            zone = TimeZone.getTimeZone("Australia/Sydney");
        }
        TimeZone.setDefault(zone);
        try {
            init();
        } finally {
            TimeZone.setDefault(given);
        }
        JSONObject header = new JSONObject(server.requests("/sdk/config").get(0).header("headerData"));
        assertEquals(zone.getID().startsWith("America") ? "-4" : "+11", header.getString("deviceTimeZone"));
    }
}
