// Stands in for the game's server: the analytics (DFGA) collection endpoints.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Analytics endpoints. The SDK is pointed here with DfgaConfig.clientLogDomain = clientDomain(server)
 * and DfgaConfig.logxDomain = {logDomain(server)} (meta-data dfga_client_domains / dfga_logx_domains
 * in the app). Config answers can be replaced by a test before the SDK starts.
 */
public class DfgaRoutes implements StubServer.Routes {
    public static final String CLIENT = "/dfga";
    public static final String LOG = "/dfga/logx";
    public static final String RC = CLIENT + "/rc";
    public static final String RCWARN = LOG + "/rcwarn";
    public static final String SDKLOG = LOG + "/sdklog";
    public static final String CLIENT_CONFIG = CLIENT + "/getconfig";
    public static final String LOG_CONFIG = LOG + "/getconfig";
    public static final String EMULATOR = CLIENT + "/newapi/emulator/verification";

    /** Answer of the client (custom events) config: upload every 3 s, device report every 30 s. */
    public volatile String clientConfig = StubServer.jsonOf("code", 0, "message", "ok",
            "config", StubServer.mapOf("interval", 3, "piece", 10, "deviceSendInterval", 30));
    /** Answer of the monitor (network events) config: upload every 60 s. */
    public volatile String logConfig = StubServer.jsonOf("code", 0, "message", "ok",
            "config", StubServer.mapOf("interval", 60, "piece", 10));
    /** Answer of the emulator verification: 3 = unknown. */
    public volatile String emulatorVerdict = StubServer.jsonOf("result", 0,
            "data", StubServer.mapOf("type", 3, "name", ""));

    private StubServer server;

    public static String clientDomain(StubServer server) {
        return server.url() + CLIENT.substring(1);
    }

    public static String logDomain(StubServer server) {
        return server.url() + LOG.substring(1);
    }

    @Override
    public void register(StubServer server) {
        this.server = server;
        final String ok = StubServer.jsonOf("code", 0, "msg", "ok");
        server.route(CLIENT_CONFIG, new StubServer.Handler() {
            @Override
            public String handle(StubServer.Request request) {
                return clientConfig;
            }
        });
        server.route(LOG_CONFIG, new StubServer.Handler() {
            @Override
            public String handle(StubServer.Request request) {
                return logConfig;
            }
        });
        server.route(EMULATOR, new StubServer.Handler() {
            @Override
            public String handle(StubServer.Request request) {
                return emulatorVerdict;
            }
        });
        StubServer.Handler accept = new StubServer.Handler() {
            @Override
            public String handle(StubServer.Request request) {
                return ok;
            }
        };
        server.route(RC, accept);
        server.route(RCWARN, accept);
        server.route(SDKLOG, accept);
    }

    /** Every event received on an upload path (RC or RCWARN), oldest first. */
    public List<JsonObject> events(String path) {
        List<JsonObject> events = new ArrayList<>();
        for (StubServer.Request request : server.requests(path)) {
            JsonArray array = request.json().getAsJsonObject().getAsJsonArray("events");
            for (JsonElement event : array) {
                events.add(event.getAsJsonObject());
            }
        }
        return events;
    }

    /** Events received on an upload path with the given event key. */
    public List<JsonObject> events(String path, String eventKey) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject event : events(path)) {
            if (eventKey.equals(event.get("eventKey").getAsString())) {
                result.add(event);
            }
        }
        return result;
    }
}
