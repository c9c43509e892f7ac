// Stands in for the game's server: the web activity SDK's endpoints (activity data, page ajax and image upload, offline package).
package server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * Activity SDK endpoints. The SDK reaches them through its raw resource act_sdk_host (activityHost
 * http://127.0.0.1:8080), so the example starts the server on port 8080; a test may instead set
 * DomainManager's host. Pages opened by a test can use {@link #pageUrl}, {@link #AJAX} and
 * {@link #UPLOAD}; {@link #OFFLINE_PAGE} with ?loadtype=1 is served offline from {@link #OFFLINE_ZIP}.
 */
public class ActivityRoutes implements StubServer.Routes {
    public static final String MOBILE = "/activity/mobile/";
    public static final String[] MOBILE_APIS = {"getActivityList", "getActivityById", "getActivityListByType",
            "getActListByTypeAndScene", "getActivityListHavePrize", "getActivityListPrizeStatus", "prize/send"};
    public static final String PAGE = "/activity/page/index.html";
    public static final String AJAX = "/activity/page/ajax";
    public static final String UPLOAD = "/activity/page/upload";
    public static final String OFFLINE_PAGE = "/activity/offline/index.html";
    public static final String OFFLINE_JSON = "/activity/offline/fileupdate.json";
    public static final String OFFLINE_ZIP = "/activity/offline/page.zip";

    /** The offline package: one index.html; every byte is below 0x80 so it passes the text answer unchanged. */
    public final byte[] offlineZip = buildZip("index.html", "<html><body>offline activity page</body></html>");

    private StubServer server;

    public static String pageUrl(StubServer server, String path) {
        return server.url() + path.substring(1);
    }

    @Override
    public void register(final StubServer server) {
        this.server = server;
        for (final String api : MOBILE_APIS) {
            server.route(MOBILE + api, new StubServer.Handler() {
                @Override
                public String handle(StubServer.Request request) {
                    return mobile(api, request);
                }
            });
        }
        server.route(PAGE, new StubServer.Handler() {
            @Override
            public String handle(StubServer.Request request) {
                return "<html><body>activity page</body></html>";
            }
        });
        server.route(AJAX, new StubServer.Handler() {
            @Override
            public String handle(StubServer.Request request) {
                return StubServer.jsonOf("code", 0, "message", "success", "result",
                        StubServer.mapOf("method", request.method, "query", request.query, "body", request.body));
            }
        });
        server.route(UPLOAD, new StubServer.Handler() {
            @Override
            public String handle(StubServer.Request request) {
                boolean multipart = String.valueOf(request.header("Content-Type")).startsWith("multipart/form-data");
                if (!multipart) {
                    request.status = 400;
                    return StubServer.jsonOf("code", -2, "message", "multipart file expected");
                }
                return StubServer.jsonOf("code", 0, "message", "success",
                        "result", StubServer.mapOf("url", server.url() + "activity/page/uploaded/" + System.currentTimeMillis() + ".jpg"));
            }
        });
        server.route(OFFLINE_PAGE, new StubServer.Handler() {
            @Override
            public String handle(StubServer.Request request) {
                return "<html><body>online activity page</body></html>";
            }
        });
        server.route(OFFLINE_JSON, new StubServer.Handler() {
            @Override
            public String handle(StubServer.Request request) {
                return StubServer.jsonOf("fileversion", "1", "fileurl", pageUrl(server, OFFLINE_ZIP), "filemd5", md5(offlineZip));
            }
        });
        server.route(OFFLINE_ZIP, new StubServer.Handler() {
            @Override
            public String handle(StubServer.Request request) {
                return new String(offlineZip, StandardCharsets.US_ASCII);
            }
        });
    }

    /** Every answer is {"code":0,"message":"success","result":...}; the lists hold one activity whose url is PAGE. */
    private String mobile(String api, StubServer.Request request) {
        Map<String, Object> activity = StubServer.mapOf("id", "1", "type", "1", "status", 0,
                "activityInfo", StubServer.mapOf("url", pageUrl(server, PAGE)));
        Object result;
        if ("getActivityById".equals(api)) {
            result = activity;
        } else if ("prize/send".equals(api)) {
            result = StubServer.mapOf("sent", true);
        } else {
            List<Object> list = new ArrayList<>(Collections.singletonList(activity));
            result = list;
        }
        return StubServer.jsonOf("code", 0, "message", "success", "result", result);
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A zip with one stored entry. The text gets a trailing comment, grown until the CRC bytes are
     * all below 0x80; sizes and offsets stay below 0x80 as long as name and text are short.
     */
    static byte[] buildZip(String name, String text) {
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        for (int pad = 0; ; pad++) {
            byte[] data = (text + "<!--" + pad + "-->").getBytes(StandardCharsets.US_ASCII);
            CRC32 crc32 = new CRC32();
            crc32.update(data);
            long crc = crc32.getValue();
            if (((crc >> 7) & 1) != 0 || ((crc >> 15) & 1) != 0 || ((crc >> 23) & 1) != 0 || ((crc >> 31) & 1) != 0) {
                continue;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            writeInt(out, 0x04034b50);
            writeShorts(out, 20, 0, 0, 0, 0x21);
            writeInt(out, (int) crc);
            writeInt(out, data.length);
            writeInt(out, data.length);
            writeShorts(out, nameBytes.length, 0);
            out.write(nameBytes, 0, nameBytes.length);
            out.write(data, 0, data.length);
            int centralStart = out.size();
            writeInt(out, 0x02014b50);
            writeShorts(out, 20, 20, 0, 0, 0, 0x21);
            writeInt(out, (int) crc);
            writeInt(out, data.length);
            writeInt(out, data.length);
            writeShorts(out, nameBytes.length, 0, 0, 0, 0);
            writeInt(out, 0);
            writeInt(out, 0);
            out.write(nameBytes, 0, nameBytes.length);
            int centralSize = out.size() - centralStart;
            writeInt(out, 0x06054b50);
            writeShorts(out, 0, 0, 1, 1);
            writeInt(out, centralSize);
            writeInt(out, centralStart);
            writeShorts(out, 0);
            return out.toByteArray();
        }
    }

    private static void writeShorts(ByteArrayOutputStream out, int... values) {
        for (int value : values) {
            out.write(value & 0xff);
            out.write((value >> 8) & 0xff);
        }
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        writeShorts(out, value & 0xffff, (value >>> 16) & 0xffff);
    }
}
