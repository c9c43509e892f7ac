/*
 * Checks that a game login error under task 7 reaches the warning path as exactly one NetError
 * event carrying that task id.
 */
package com.wellevia.dfga.sdk;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import server.DfgaRoutes;

public class DfgaGameLoginErrorTest extends DfgaStubTestBase {

    /** The task id reaches the event, not the priority (they were passed swapped). */
    @Test
    public void loginErrorIsReportedUnderItsTask() throws Exception {
        DfgaPlatform.getInstance().initAppInfo(context, config(7));
        // Task 7, then the request url, error code and message.
        DfgaPlatform.getInstance().gameLoginError(context, 7, "https://login.example/api", "E100", "timeout");

        List<JsonObject> events = awaitEvents(DfgaRoutes.RCWARN, "NetError", 30);

        assertEquals(1, events.size());
        // snid carries the task id, so 7 here rather than any other value shows the task was
        // placed correctly.
        assertEquals("7", events.get(0).get("snid").getAsString());
    }
}
