/*
 * Checks that an app id set before init replaces the configured one, and that a second set is
 * dropped.
 */
package com.wellevia.global.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.wellevia.global.base.config.app.AppConfig2;

import org.junit.Test;

/** setUpConfigAppID before init: the first id the game sets is the app id, not the config's. */
public class ConfigAppIdTest extends LoginTestBase {

    @Test
    public void theFirstAppIdSetBeforeInitIsUsedAndALaterOneDropped() throws Exception {
        // Before any set, the id is the configured 1001.
        assertEquals("1001", AppConfig2.getInstance().getAppId());
        sdk.setUpConfigAppID(game, "2002");
        sdk.setUpConfigAppID(game, "2003");
        // The sets are applied through the main looper, so it is run before init.
        shadowOf(Looper.getMainLooper()).idle();
        init();
        assertEquals("2002", AppConfig2.getInstance().getAppId());
    }
}
