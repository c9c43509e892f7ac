/*
 * Checks that after init and one extra device value, getDeviceInfo returns the build model, OS
 * release and package name under short keys, non-empty ndid and mmr values, and the extra value
 * under its own key.
 */
package com.wellevia.dfga.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.Test;

import java.util.HashMap;
import java.util.concurrent.Callable;

public class DfgaDeviceInfoTest extends DfgaStubTestBase {

    @Test
    public void deviceInfoHoldsDeviceAndExtraValues() throws Exception {
        // Extra info is added and the map is read only after init reports finished, waiting up to
        // 10 seconds of looper time.
        DfgaPlatform.getInstance().initAppInfo(context, config(7));
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DfgaPlatform.getInstance().hasFinishedInit();
            }
        }, 10));
        DfgaPlatform.getInstance().addExtraDeviceInfo(context, params("server", "s1"));

        HashMap<String, String> info = DfgaPlatform.getInstance().getDeviceInfo(context);

        assertEquals(Build.MODEL, info.get("dmd"));
        assertEquals(Build.VERSION.RELEASE, info.get("dss"));
        assertEquals(context.getPackageName(), info.get("pn"));
        // ndid and mmr are only required to be non-empty.
        assertFalse(info.get("ndid").isEmpty());
        assertFalse(info.get("mmr").isEmpty());
        assertEquals("s1", info.get("server"));
    }
}
