/*
 * Checks that init fetches the config once from /sdk/config. A second init, with the server
 * stopped and the in-memory list cleared, must restore the same legacy type list from the cache
 * the first init wrote. After that, the login screen still opens on FragmentLogin.
 */
package com.wellevia.global.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.core.ui.FragmentLogin;

import org.junit.Test;

import java.util.List;

/** Init: the config from the server, or from the cache of an earlier init when the server is down. */
public class InitTest extends LoginTestBase {

    @Test
    public void initFetchesTheConfigAndUsesTheCachedOneWhenTheServerIsDown() throws Exception {
        init();
        assertEquals(1, server.requests("/sdk/config").size());
        List<Integer> fetched = SessionCache.getInstance().getLegacyTypeList();
        assertFalse(fetched.isEmpty());

        // A new start of the game with the server down: only the file cache holds the config.
        server.stop();
        // Clearing the list and the expired flag leaves the cached copy as the only source, so the
        // equality check below proves the cache was read.
        SessionCache.getInstance().setLegacyTypeList(null);
        SessionCache.getInstance().setTokenExpired(false);
        init();
        assertEquals(fetched, SessionCache.getInstance().getLegacyTypeList());
        FragmentActivity screen = openLoginScreen();
        assertTrue(screen instanceof ActivityLogin);
        assertTrue(String.valueOf(top(screen)), top(screen) instanceof FragmentLogin);
    }
}
