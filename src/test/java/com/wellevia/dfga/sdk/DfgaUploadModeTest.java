/*
 * Serves a client config with interval -1 and checks that the SDK switches to MONITOR mode. In
 * that mode a NetCorrect warning is still delivered, while a custom event never reaches the upload
 * path.
 */
package com.wellevia.dfga.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellevia.dfga.sdk.cleanup.CleanupReason;
import com.wellevia.dfga.sdk.config.UploadIntervalManager;

import org.junit.Test;

import java.util.HashMap;
import java.util.concurrent.Callable;

import server.DfgaRoutes;
import server.StubServer;

public class DfgaUploadModeTest extends DfgaStubTestBase {

    @Test
    public void clientStoppedByServerConfigLeavesOnlyMonitorUploads() throws Exception {
        // interval -1 is the value that must select MONITOR. piece is 10.
        dfga.clientConfig = StubServer.jsonOf("code", 0, "config", StubServer.mapOf("interval", -1, "piece", 10));
        DfgaPlatform.getInstance().initAppInfo(context, config(7));
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The mode stays null until the client config has been applied.
                return UploadIntervalManager.getInstance().getUploadMode() != null;
            }
        }, 10));
        assertEquals(CleanupReason.MONITOR, UploadIntervalManager.getInstance().getUploadMode());

        DfgaPlatform.getInstance().uploadEvent(context, 7, "level_up", params("level", "3"));
        DfgaPlatform.getInstance().uploadNetCorrect(context, 7, "https://game.example/api", "200", 120,
                new HashMap<String, String>());

        assertEquals(1, awaitEvents(DfgaRoutes.RCWARN, "NetCorrect", 90).size());
        // A condition that never holds gives 10 more seconds of looper time, in which a custom
        // upload could have appeared.
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return false;
            }
        }, 10);
        assertTrue(server.requests(DfgaRoutes.RC).isEmpty());
    }
}
