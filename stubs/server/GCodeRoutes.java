// Stands in for the game's redeem-code service (gcode): code check and roles by server, answered from the requests' own values.
package server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * POST /gc2/api/redeemCode/verify: a non-empty redeemCode is accepted once per userId; again gives code 1.
 * POST /gc2/api/get/roles: one role for the asking userId on the asked serverId.
 * Requests without sign answer code 2.
 */
public class GCodeRoutes implements StubServer.Routes {

    private final Set<String> redeemed = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    @Override
    public void register(StubServer server) {
        server.route("/gc2/api/redeemCode/verify", new StubServer.Handler() {
            @Override
            public String handle(StubServer.Request request) {
                Map<String, String> p = form(request.body);
                if (p.get("sign") == null) {
                    return StubServer.jsonOf("code", 2, "message", "no sign");
                }
                String code = p.get("redeemCode");
                if (code == null || code.isEmpty()) {
                    return StubServer.jsonOf("code", 3, "message", "empty code");
                }
                if (!redeemed.add(p.get("userId") + "/" + code)) {
                    return StubServer.jsonOf("code", 1, "message", "code already redeemed");
                }
                return StubServer.jsonOf("code", 0, "message", "ok");
            }
        });
        server.route("/gc2/api/get/roles", new StubServer.Handler() {
            @Override
            public String handle(StubServer.Request request) {
                Map<String, String> p = form(request.body);
                if (p.get("sign") == null) {
                    return StubServer.jsonOf("code", 2, "message", "no sign");
                }
                Map<String, Object> role = StubServer.mapOf("userId", p.get("userId"), "roleId", "role-" + p.get("userId"),
                        "roleName", "Hero", "serverId", p.get("serverId"), "serverName", "S" + p.get("serverId"),
                        "lev", "1", "lastLogin", String.valueOf(System.currentTimeMillis() / 1000),
                        "gender", "0", "occupation", "1");
                return StubServer.jsonOf("code", 0, "message", "ok", "result", Collections.singletonList(role));
            }
        });
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        if (body == null || body.isEmpty()) {
            return map;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
