// Stands in for the game's storage, album-licence and moments servers: path rules, object PUT/GET, asset registry, GME config, moments login/publish.
package server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The SDK reaches these through the act_sdk_host raw resource (cosHost and momentHost point here).
 * Requests are form posts; answers are {"code":0,"message":"ok","result":...}.
 *
 * <p>Objects: the path rule sends uploads to {@code http(s)://127.0.0.1:port/cos/<bucket>/...}; a PUT
 * stores the bytes (its x-cos-acl and Authorization are kept) and a GET serves them. A private object
 * (x-cos-acl private) is served only to a GET that carries an Authorization header. The asset registry
 * maps a uuid to the url given in /api/asset/put. The album licence is always refused. Moments login
 * answers a user built from the request's uid; publish answers the new moment's id.
 */
public class StorageRoutes implements StubServer.Routes {
    public static final String PATH_RULE = "/api/app/pathRule";
    public static final String ASSET_PUT = "/api/asset/put";
    public static final String ASSET_GET = "/api/asset/get";
    public static final String LICENSE = "/api/license/getLicense";
    public static final String GME_CONFIG = "/api/gme/config";
    public static final String OBJECTS = "/cos/";
    public static final String MOMENT_LOGIN = "/api/login";
    public static final String MOMENT_PUBLISH = "/api/moment/publish";

    /** Path rule per business type; "{uid}" and the other placeholders are the SDK's. */
    public volatile String pathTemplate = "/cos/bucket/{appId}/{businessType}/{uid}";
    /** 1 makes uploads private-read (downloads then need a signature). */
    public volatile int bucketAcl = 0;
    /** Stored objects by path. */
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    /** Access flag (x-cos-acl) of stored objects by path. */
    public final Map<String, String> objectAcl = new ConcurrentHashMap<>();
    /** Asset registry: uuid to url. */
    public final Map<String, String> assets = new ConcurrentHashMap<>();

    private final AtomicLong momentIds = new AtomicLong(1);
    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.route(PATH_RULE, new StubServer.Handler() {
            @Override
            public String handle(StubServer.Request request) {
                String host = "127.0.0.1:" + StorageRoutes.this.server.port();
                return ok(StubServer.mapOf("path", pathTemplate, "host", host, "cdnHost", host,
                        "bucket", "bucket", "region", "local", "cutRule", "", "isSpam", 0, "bucketAcl", bucketAcl));
            }
        });
        server.route(OBJECTS, new StubServer.Handler() {
            @Override
            public String handle(StubServer.Request request) {
                if ("PUT".equals(request.method)) {
                    objects.put(request.path, request.raw);
                    String acl = request.header("X-cos-acl");
                    objectAcl.put(request.path, acl == null ? "public-read" : acl);
                    return "";
                }
                byte[] bytes = objects.get(request.path);
                if (bytes == null) {
                    request.status = 404;
                    return StubServer.jsonOf("code", 404, "message", "no object " + request.path);
                }
                if ("private".equals(objectAcl.get(request.path)) && request.header("Authorization") == null) {
                    request.status = 403;
                    return StubServer.jsonOf("code", 403, "message", "signature required");
                }
                request.rawAnswer = bytes;
                return "";
            }
        });
        server.route(ASSET_PUT, new StubServer.Handler() {
            @Override
            public String handle(StubServer.Request request) {
                Map<String, String> form = form(request.body);
                assets.put(form.get("uuid"), form.get("url"));
                return ok(null);
            }
        });
        server.route(ASSET_GET, new StubServer.Handler() {
            @Override
            public String handle(StubServer.Request request) {
                String url = assets.get(form(request.body).get("uuid"));
                return url == null ? StubServer.jsonOf("code", 1004, "message", "asset not found")
                        : ok(StubServer.mapOf("url", url));
            }
        });
        server.route(LICENSE, new StubServer.Handler() {
            @Override
            public String handle(StubServer.Request request) {
                return StubServer.jsonOf("code", 1003, "message", "no licence for this app");
            }
        });
        server.route(GME_CONFIG, new StubServer.Handler() {
            @Override
            public String handle(StubServer.Request request) {
                long now = System.currentTimeMillis();
                return ok(StubServer.mapOf("authBuffer", "c3R1Yi1hdXRo", "secretId", "1400000000",
                        "expiredTime", now + 3600000L, "currentTime", now));
            }
        });
        server.route(MOMENT_LOGIN, new StubServer.Handler() {
            @Override
            public String handle(StubServer.Request request) {
                Map<String, String> form = form(request.body);
                long id = Math.abs(String.valueOf(form.get("uid")).hashCode());
                return ok(StubServer.mapOf("id", id, "nickName", form.get("roleName"), "avatar", ""));
            }
        });
        server.route(MOMENT_PUBLISH, new StubServer.Handler() {
            @Override
            public String handle(StubServer.Request request) {
                Map<String, String> form = form(request.body);
                return ok(StubServer.mapOf("id", momentIds.getAndIncrement(), "content", form.get("content"),
                        "createTime", System.currentTimeMillis()));
            }
        });
    }

    private static String ok(Object result) {
        return StubServer.jsonOf("code", 0, "message", "ok", "result", result);
    }

    /** Fields of a form-encoded body. */
    public static Map<String, String> form(String body) {
        Map<String, String> map = new LinkedHashMap<>();
        if (body == null || body.isEmpty()) {
            return map;
        }
        try {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return map;
    }
}
