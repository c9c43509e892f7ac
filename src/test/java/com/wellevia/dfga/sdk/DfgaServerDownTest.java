/*
 * Stops the server after init, uploads an event, and checks it is kept in the event store rather
 * than lost. The server is then started again on the same port, the event must arrive exactly
 * once, and the store for "1" must empty.
 */
package com.wellevia.dfga.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.db.EventCounter;

import org.junit.Test;

import java.util.concurrent.Callable;

import server.DfgaRoutes;

public class DfgaServerDownTest extends DfgaStubTestBase {

    @Test
    public void eventsStayQueuedUntilTheServerAnswers() throws Exception {
        DfgaPlatform.getInstance().initAppInfo(context, config(7));
        // Fetching the client config shows init reached the server before it is stopped.
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.requests(DfgaRoutes.CLIENT_CONFIG).isEmpty();
            }
        }, 10));
        // The port is kept because the config points the SDK at this server, so the restart must
        // reuse it.
        int port = server.port();
        server.stop();

        DfgaPlatform.getInstance().uploadEvent(context, 7, "buy_item", params("item", "sword"));
        // The condition never holds, so this just runs 20 seconds of looper time for uploads to be
        // tried and fail.
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return false;
            }
        }, 20);
        assertTrue(dfga.events(DfgaRoutes.RC, "buy_item").isEmpty());
        boolean stored = false;
        // buy_item must be among up to 100 stored events read for "1".
        for (Event event : EventCounter.getInstance().getEvents(context, 100L, "1")) {
            stored |= "buy_item".equals(event.getEventName());
        }
        assertTrue(stored);

        server.start(port);
        assertEquals(1, awaitEvents(DfgaRoutes.RC, "buy_item", 120).size());
        assertTrue(runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Delivered events must be removed from the store, bringing its count for "1" to
                // zero.
                return EventCounter.getInstance().getEventCount(context, "1") == 0;
            }
        }, 10));
    }
}
