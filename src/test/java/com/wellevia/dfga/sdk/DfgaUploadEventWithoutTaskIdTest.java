/*
 * Checks that an event sent without a task id goes out under the task given at init, 4 here, and
 * arrives exactly once.
 */
package com.wellevia.dfga.sdk;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import server.DfgaRoutes;

public class DfgaUploadEventWithoutTaskIdTest extends DfgaStubTestBase {

    @Test
    public void eventGoesOutUnderTheStoredTask() throws Exception {
        DfgaPlatform.getInstance().initAppInfo(context, config(4));
        DfgaPlatform.getInstance().uploadEventWithoutTaskId(context, "open_page",
                params("url", "https://act.example/page"));

        List<JsonObject> events = awaitEvents(DfgaRoutes.RC, "open_page", 60);

        assertEquals(1, events.size());
        // 4 differs from the 7 used elsewhere, so the stored task id is what is proven.
        assertEquals("4", events.get(0).get("snid").getAsString());
    }
}
