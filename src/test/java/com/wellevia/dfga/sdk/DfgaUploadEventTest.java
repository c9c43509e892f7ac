/*
 * Checks that one custom event reaches the upload path once with the config's task, app id and
 * version, method 1, its parameters in the body and a non-empty sign. The upload request must also
 * be gzip-encoded and carry the package name in its device object.
 */
package com.wellevia.dfga.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import server.DfgaRoutes;
import server.StubServer;

public class DfgaUploadEventTest extends DfgaStubTestBase {

    @Test
    public void customEventReachesTheServerWithItsFields() throws Exception {
        DfgaPlatform.getInstance().initAppInfo(context, config(7));
        DfgaPlatform.getInstance().uploadEvent(context, 7, "level_up", params("level", "12"));

        List<JsonObject> events = awaitEvents(DfgaRoutes.RC, "level_up", 60);

        assertEquals(1, events.size());
        JsonObject event = events.get(0);
        // snid is the task id, aid the app id, and tid the taskVersion from the base config.
        assertEquals("7", event.get("snid").getAsString());
        assertEquals("1001", event.get("aid").getAsString());
        assertEquals("1.0.3", event.get("tid").getAsString());
        assertEquals("1", event.get("method").getAsString());
        assertTrue(event.get("body").getAsString().contains("\"level\":\"12\""));
        assertFalse(event.get("sign").getAsString().isEmpty());
        // The raw request is checked as well: the Content-Encoding header and device.pn in the
        // decoded JSON.
        StubServer.Request upload = server.requests(DfgaRoutes.RC).get(0);
        assertEquals("gzip", upload.header("Content-Encoding"));
        assertEquals(context.getPackageName(),
                upload.json().getAsJsonObject().getAsJsonObject("device").get("pn").getAsString());
    }
}
