/*
 * Stores an event while the upload path answers busy, then restarts the SDK in the same process
 * and checks that the stored event and a new one are each delivered once. The restart is onRestart
 * followed by initAppInfo. The two events must carry different deviceUuid values.
 */
package com.wellevia.dfga.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

import server.DfgaRoutes;
import server.StubServer;

/**
 * A new process cannot be started inside one Robolectric test: the restart is the SDK's own one
 * (onRestart, then initAppInfo again), and the stored events are read from the database file
 * with a connection of their own.
 */
public class DfgaRestartTest extends DfgaStubTestBase {

    @Test
    public void storedEventsAreSentAfterARestart() throws Exception {
        // Code 1 "busy" makes every upload fail, so quest_done stays in the event store.
        server.route(DfgaRoutes.RC, new StubServer.Handler() {
            @Override
            public String handle(StubServer.Request request) {
                return StubServer.jsonOf("code", 1, "msg", "busy");
            }
        });
        DfgaPlatform.getInstance().initAppInfo(context, config(7));
        DfgaPlatform.getInstance().uploadEvent(context, 7, "quest_done", params("quest", "q1"));
        // Two upload attempts show a retry happened. The result is not asserted; the database
        // count below is.
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.requests(DfgaRoutes.RC).size() >= 2;
            }
        }, 30);
        // A separate read-only connection counts rows in events whose data contains quest_done.
        // Exactly one is expected.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("dfga_events.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "events", "data LIKE ?", new String[]{"%quest_done%"}));
        db.close();

        // Recorded requests are cleared and the dfga routes added again before restarting.
        server.clearRequests();
        server.add(dfga);
        DfgaPlatform.getInstance().onRestart(context);
        DfgaPlatform.getInstance().initAppInfo(context, config(7));
        DfgaPlatform.getInstance().uploadEvent(context, 7, "login_again", params("n", "2"));

        // The stored event may wait for the retry schedule, hence up to 120 seconds of looper
        // time.
        List<JsonObject> before = awaitEvents(DfgaRoutes.RC, "quest_done", 120);
        List<JsonObject> after = awaitEvents(DfgaRoutes.RC, "login_again", 30);
        assertEquals(1, before.size());
        assertEquals(1, after.size());
        assertNotEquals(before.get(0).get("deviceUuid"), after.get(0).get("deviceUuid"));
    }
}
