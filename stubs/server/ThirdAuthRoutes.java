// Stands in for the sign-in providers' own HTTP endpoints (token exchange, user info) that the login platforms call after their SDK's or page's result.
package server;

import com.facebook.FacebookSdk;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The paths of Huawei's and Honor's token exchange (/oauth2/v3/token), Yandex's /info, Mail.ru's
 * /platform/api, WeChat's /sns and Facebook's Graph /me calls, reached when a test sends the login
 * client's requests (the Facebook SDK's too) to this server. An authorization code {@code c} is
 * exchanged for the access token {@code at-c}; a user-info call names the user after the access
 * token it is given, so a test knows the third id.
 *
 * <p>The web sign-in pages (Mail.ru's /oauth/authorize, Apple's /auth/authorize and the pages of the
 * twitter, infiplay and cr loginUrl settings) sign in at once and redirect (302) to the address
 * the login screen waits for, carrying a user named after the kind ("mailru-user", ...). Google's
 * /o/oauth2/v2/auth does the same with a code, and its /oauth2/v4/token answers an ID token for
 * that code's user, with the nonce and client id of the authorization request.
 */
public class ThirdAuthRoutes implements StubServer.Routes {

    private final Map<String, String> nonces = new ConcurrentHashMap<>();

    @Override
    public void register(final StubServer server) {
        server.route("/o/oauth2/v2/auth", new StubServer.Handler() {
            @Override
            public String handle(StubServer.Request r) {
                Map<String, String> p = params(r.query);
                nonces.put("google-user", p.get("nonce"));
                return redirect(r, p.get("redirect_uri") + "?code=google-user&state=" + p.get("state"));
            }
        });
        server.route("/oauth2/v4/token", new StubServer.Handler() {
            @Override
            public String handle(StubServer.Request r) {
                Map<String, String> p = params(r.body);
                String code = p.get("code");
                long now = System.currentTimeMillis() / 1000;
                String claims = StubServer.jsonOf("iss", "https://accounts.google.com", "sub", code,
                        "aud", p.get("client_id"), "iat", now, "exp", now + 3600, "nonce", nonces.get(code),
                        "name", code, "email", code + "@example.com");
                return StubServer.jsonOf("access_token", "at-" + code, "token_type", "Bearer", "expires_in", 3600,
                        "id_token", base64("{\"alg\":\"none\"}") + "." + base64(claims) + ".");
            }
        });
        server.route("/oauth/authorize", new StubServer.Handler() {
            @Override
            public String handle(StubServer.Request r) {
                return redirect(r, params(r.query).get("redirect_uri") + "#access_token=mailru-user&x_mailru_vid=1");
            }
        });
        server.route("/auth/authorize", new StubServer.Handler() {
            @Override
            public String handle(StubServer.Request r) {
                Map<String, String> p = params(r.query);
                String idToken = base64("{\"alg\":\"none\"}") + "."
                        + base64(StubServer.jsonOf("sub", "apple-user", "email", "apple-user@example.com")) + ".";
                return redirect(r, p.get("redirect_uri") + "?code=apple-code&id_token=" + idToken + "&state=" + p.get("state"));
            }
        });
        server.route("/twitter/login", new StubServer.Handler() {
            @Override
            public String handle(StubServer.Request r) {
                return redirect(r, server.url() + "twitter/callback?thirdId=twitter-user&accessToken=twitter-token&thirdName=tw");
            }
        });
        server.route("/infiplay/login", new StubServer.Handler() {
            @Override
            public String handle(StubServer.Request r) {
                return redirect(r, "https://infiplay.com/oauth/callNative?id=infiplay-user&fauth=infiplay-token&login=ip");
            }
        });
        server.route("/cr/login", new StubServer.Handler() {
            @Override
            public String handle(StubServer.Request r) {
                Map<String, String> p = params(r.query);
                return redirect(r, p.get("redirect_uri") + "?code=cr-user&state=" + p.get("state"));
            }
        });
        server.route("/oauth2/v3/token", new StubServer.Handler() {
            @Override
            public String handle(StubServer.Request r) {
                String token = "at-" + params(r.body).get("code");
                String claims = StubServer.jsonOf("display_name", token, "email", token + "@example.com", "picture", "");
                String idToken = base64("{\"alg\":\"none\"}") + "." + base64(claims) + ".";
                return StubServer.jsonOf("access_token", token, "id_token", idToken, "expires_in", 3600);
            }
        });
        server.route("/info", new StubServer.Handler() {
            @Override
            public String handle(StubServer.Request r) {
                String token = r.header("Authorization").substring("Bearer ".length());
                return StubServer.jsonOf("id", token, "display_name", token, "default_email", token + "@example.com",
                        "is_avatar_empty", true);
            }
        });
        server.route("/platform/api", new StubServer.Handler() {
            @Override
            public String handle(StubServer.Request r) {
                String token = params(r.query).get("session_key");
                return "[" + StubServer.jsonOf("uid", token, "nick", token, "pic", "") + "]";
            }
        });
        server.route("/sns/oauth2/access_token", new StubServer.Handler() {
            @Override
            public String handle(StubServer.Request r) {
                String token = "at-" + params(r.query).get("code");
                return StubServer.jsonOf("access_token", token, "openid", token, "expires_in", 7200);
            }
        });
        server.route("/sns/userinfo", new StubServer.Handler() {
            @Override
            public String handle(StubServer.Request r) {
                String openId = params(r.query).get("openid");
                return StubServer.jsonOf("openid", openId, "unionid", openId, "nickname", openId, "headimgurl", "");
            }
        });
        server.route("/" + FacebookSdk.getGraphApiVersion() + "/me", new StubServer.Handler() {
            @Override
            public String handle(StubServer.Request r) {
                String token = params(r.query).get("access_token");
                return StubServer.jsonOf("id", "fb-" + token, "name", token, "email", token + "@example.com");
            }
        });
    }

    private static String redirect(StubServer.Request r, String location) {
        r.status = 302;
        r.location = location;
        return "";
    }

    private static String base64(String text) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> params(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return map;
    }
}
