// Stands in for the game's server: the global SDK's account, login, order and misc endpoints (the paths of core.api.ApiService).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

/**
 * Accounts, logins, codes, devices, orders and the other calls of the SDK's ApiService, answered
 * from each request's own values and the accounts kept in memory. Answers are
 * {"code":0,"message":"ok","result":...}; errors carry their own code (20001 = token invalid).
 * The SDK reaches it through its sdk_domain setting; the redeem and roles calls through the gcode
 * host (config gcode_domain), both pointed at this server.
 *
 * <p>Settings (config, country codes, announcements, activities, redeem codes) come from
 * stubs/server/account-settings.json (system property account.settings). A test reads the verify
 * codes sent with {@link #lastCode(String)} and shows a QR login code with {@link #newQrCode()}.
 */
public class AccountRoutes implements StubServer.Routes {

    public static final int TOKEN_INVALID = 20001;
    public static final int PARAM_ERROR = 10001;
    public static final int SIGN_ERROR = 10002;
    public static final int CODE_ERROR = 20002;
    public static final int PASSWORD_ERROR = 20003;
    public static final int NOT_FOUND = 20004;
    public static final int ALREADY_BOUND = 20005;
    public static final int CDK_INVALID = 40001;

    /** One account. */
    public static class User {
        public final String uid;
        public final String token = UUID.randomUUID().toString().replace("-", "");
        public final long createTime = now();
        public int loginType;
        public String username = "";
        public String avatar = "";
        public String email;
        public String countryCode;
        public String phoneNumber;
        public String password;
        public String inheritCode;
        public long deletedAt;
        public int loginCount;
        public long lastLoginTime;
        /** third type -> {thirdId, username, email, avatar} */
        public final Map<Integer, String[]> thirds = new TreeMap<>();
        /** ndid -> {device name, os type, last login} */
        public final Map<String, String[]> devices = new LinkedHashMap<>();
        /** devices that came in with a share code */
        public final Set<String> shareDevices = new HashSet<>();

        User(String uid, int loginType) {
            this.uid = uid;
            this.loginType = loginType;
        }
    }

    private final File settingsFile;
    private JsonObject settings;
    private StubServer server;
    private final KeyPair keyPair;
    private final Random random = new Random();
    private int nextUid = 100000;
    private int nextOrder = 0;

    public final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> guests = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** APJ passport accounts: email -> {userId, password} */
    private final Map<String, String[]> apjAccounts = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> shareCodes = new ConcurrentHashMap<>();
    private final Map<String, String> qrCodes = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    public final Map<String, Map<String, String>> pushSettings = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> redeemed = new ConcurrentHashMap<>();
    /** uid -> serverId -> roleId -> {roleLevel, roleVipLevel, last seen} */
    private final Map<String, Map<String, Map<String, String[]>>> roles = new ConcurrentHashMap<>();

    public AccountRoutes() {
        this(new File(System.getProperty("account.settings", "stubs/server/account-settings.json")));
    }

    public AccountRoutes(File settingsFile) {
        this.settingsFile = settingsFile;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keyPair = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void register(StubServer server) {
        this.server = server;
        route("sdk/config", this::config);
        route("sdk/privacy/state", this::privacyState);
        route("sdk/privacy/agree", this::agreePrivacy);
        route("sdk/user/guest_login", this::guestLogin);
        route("sdk/user/new_guest", this::newGuest);
        route("sdk/user/third_login", this::thirdLogin);
        route("sdk/user/token_login", this::tokenLogin);
        route("sdk/user/token_login_v18", this::tokenLogin);
        route("sdk/user/query_login", this::queryLogin);
        route("sdk/user/verify", this::verify);
        route("sdk/user/guest_bind_third", this::guestBindThird);
        route("sdk/user/bind_third", this::bindThird);
        route("sdk/user/unbind_third", this::unbindThird);
        route("sdk/user/delete", this::deleteAccount);
        route("sdk/user/delete_confirm", this::confirmDeletion);
        route("sdk/user/restore", this::restoreAccount);
        route("sdk/phone/send_code", this::sendPhoneCode);
        route("sdk/phone/login_code", this::phoneCodeLogin);
        route("sdk/phone/bind", this::bindPhone);
        route("sdk/phone/login_password", this::phonePasswordLogin);
        route("sdk/phone/password_state", this::phonePasswordState);
        route("sdk/phone/reset_password", this::resetPhonePassword);
        route("sdk/phone/country_codes", this::countryCodes);
        route("sdk/email/query", this::sendEmailCode);
        route("sdk/email/login_code", this::emailCodeLogin);
        route("sdk/email/bind", this::bindEmail);
        route("sdk/email/login_password", this::emailPasswordLogin);
        route("sdk/email/password_state", this::emailPasswordState);
        route("sdk/email/reset_password", this::resetEmailPassword);
        route("sdk/apj/token", this::apjToken);
        route("sdk/apj/proxy", this::apjProxy);
        route("sdk/apj/proxy_login", this::apjProxy);
        route("sdk/token/list", this::tokenList);
        route("sdk/token/check", this::tokenCheck);
        route("sdk/inherit/create", this::createInheritCode);
        route("sdk/inherit/login", this::inheritLogin);
        route("sdk/share_code/create", this::createShareCode);
        route("sdk/share_code/get", this::getShareCode);
        route("sdk/share_code/login", this::shareCodeLogin);
        route("sdk/share_code/exist", this::shareCodeExist);
        route("sdk/share_code/invalidate", this::invalidateShareCode);
        route("sdk/guest_code/exist", this::guestCodeExist);
        route("sdk/qr/check", this::checkQr);
        route("sdk/qr/confirm", this::confirmQr);
        route("sdk/device/list", this::deviceList);
        route("sdk/device/bound", this::boundDevices);
        route("sdk/device/unbind", this::unbindDevice);
        route("sdk/device/disable", this::disableDevice);
        for (String path : new String[]{"create", "create_v2", "create_v3", "create_v4", "create_v5", "create_v6", "create_v7", "create_v8"}) {
            route("sdk/order/" + path, this::createOrder);
        }
        route("sdk/order/confirm", this::confirmOrder);
        route("sdk/order/confirm_invoice", this::confirmInvoice);
        for (String path : new String[]{"verify", "verify_google", "verify_gateway", "verify_receipt", "verify_rustore"}) {
            route("sdk/order/" + path, this::verifyPurchase);
        }
        route("sdk/order/report_third", this::reportThirdOrder);
        route("sdk/order/x_token", this::xToken);
        route("sdk/push/update", this::updatePush);
        route("sdk/ip/location", this::ipLocation);
        route("sdk/translate", this::translate);
        route("sdk/platform/list", this::platform);
        route("sdk/cdkey/state", this::cdKeyState);
        route("sdk/cdkey/activate", this::cdKeyActivate);
        route("sdk/activity/list", this::activityList);
        route("sdk/announcement/list", this::announcements);
        server.route("/sdk/event/logged", this::eventLog);
        route("gc2/api/redeemCode/verify", this::redeem);
        route("gc2/api/get/roles", this::roleList);
    }

    /** The last verify code sent to an email address, or to countryCode + phoneNumber (e.g. "8190123"). */
    public String lastCode(String target) {
        return codes.get(target);
    }

    /** A QR login code as a PC client would show it; {@link #qrLoginUid(String)} tells who confirmed it. */
    public String newQrCode() {
        String code = "QR" + (100000 + random.nextInt(900000));
        qrCodes.put(code, "");
        return code;
    }

    public String qrLoginUid(String code) {
        return qrCodes.get(code);
    }

    public Map<String, String> order(String sdkOrderId) {
        return orders.get(sdkOrderId);
    }

    private interface Route {
        Object answer(Map<String, String> p, StubServer.Request request) throws Exception;
    }

    /** A refusal that becomes {"code":code,"message":message}. */
    private static class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void route(String path, Route route) {
        server.route("/" + path, request -> {
            Map<String, String> p = form(request.body);
            try {
                checkSign(p);
                return StubServer.jsonOf("code", 0, "message", "ok", "result", route.answer(p, request));
            } catch (Refusal refusal) {
                return StubServer.jsonOf("code", refusal.code, "message", refusal.getMessage());
            }
        });
    }

    // ---- config ----

    private Object config(Map<String, String> p, StubServer.Request r) throws IOException {
        JsonObject config = settings().getAsJsonObject("config").deepCopy();
        config.addProperty("timestamp", now());
        config.addProperty("clientPublicKey", Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded()));
        config.getAsJsonObject("thirdAccount").addProperty("apjPublicKey", config.get("clientPublicKey").getAsString());
        return config;
    }

    private Object privacyState(Map<String, String> p, StubServer.Request r) throws IOException {
        return StubServer.mapOf("privacyContractV3", settings().get("privacyContracts"));
    }

    private Object agreePrivacy(Map<String, String> p, StubServer.Request r) throws Refusal {
        user(p.get("uid"), p.get("token"));
        return empty();
    }

    // ---- logins ----

    private Object guestLogin(Map<String, String> p, StubServer.Request r) {
        String ndid = device(r, "ndid");
        User user = guests.containsKey(ndid) ? users.get(guests.get(ndid)) : null;
        boolean created = user == null;
        if (created) {
            user = newUser(0);
            guests.put(ndid, user.uid);
        }
        return login(user, r, 0, created);
    }

    private Object newGuest(Map<String, String> p, StubServer.Request r) throws Refusal {
        user(p.get("uid"), p.get("token"));
        User user = newUser(0);
        guests.put(device(r, "ndid"), user.uid);
        return login(user, r, 0, true);
    }

    private Object thirdLogin(Map<String, String> p, StubServer.Request r) throws Refusal {
        int type = number(p.get("thirdType"));
        codeAsThird(p);
        require(p, "thirdId", "thirdAuthToken");
        User user = byThird(type, p.get("thirdId"));
        boolean created = user == null;
        if (created) {
            user = newUser(type);
            user.username = p.get("thirdUsername");
            user.avatar = p.get("thirdAvatar");
            putThird(user, type, p);
        }
        return login(user, r, type, created);
    }

    /** A deleted account still logs in, marked clientDeleted, so that it can be restored. */
    private Object tokenLogin(Map<String, String> p, StubServer.Request r) throws Refusal {
        User user = users.get(String.valueOf(p.get("uid")));
        if (user == null || !user.token.equals(p.get("token"))) {
            throw new Refusal(TOKEN_INVALID, "token invalid");
        }
        return login(user, r, user.loginType, false);
    }

    private Object queryLogin(Map<String, String> p, StubServer.Request r) throws Refusal {
        User user = users.get(p.get("uid"));
        if (user == null) {
            throw new Refusal(NOT_FOUND, "no such user");
        }
        return loginBean(user, user.loginType, false, r);
    }

    private Object verify(Map<String, String> p, StubServer.Request r) throws Refusal {
        user(p.get("uid"), p.get("token"));
        return empty();
    }

    private Object guestBindThird(Map<String, String> p, StubServer.Request r) throws Refusal {
        return bind(user(p.get("uidGuest"), p.get("tokenGuest")), p, r);
    }

    /** The game's check of a third-party account: exist 1 with the account it belongs to, else 0 and it is bound here. */
    private Object bindThird(Map<String, String> p, StubServer.Request r) throws Refusal {
        for (User user : users.values()) {
            if (user.token.equals(p.get("token")) && user.deletedAt == 0) {
                User owner = byThird(number(p.get("thirdType")), p.get("thirdId"));
                if (owner != null) {
                    return StubServer.mapOf("exist", 1, "uid", owner.uid, "loginType", owner.loginType,
                            "username", owner.username, "avatar", owner.avatar);
                }
                Map<String, Object> bean = bind(user, p, r);
                bean.put("exist", 0);
                return bean;
            }
        }
        throw new Refusal(TOKEN_INVALID, "token invalid");
    }

    private Map<String, Object> bind(User user, Map<String, String> p, StubServer.Request r) throws Refusal {
        int type = number(p.get("thirdType"));
        codeAsThird(p);
        require(p, "thirdId", "thirdAuthToken");
        User owner = byThird(type, p.get("thirdId"));
        if (owner != null && owner != user) {
            throw new Refusal(ALREADY_BOUND, "account already bound to another user");
        }
        putThird(user, type, p);
        if (user.loginType == 0) {
            user.loginType = type;
            guests.values().remove(user.uid);
        }
        return loginBean(user, user.loginType, false, r);
    }

    private Object unbindThird(Map<String, String> p, StubServer.Request r) throws Refusal {
        User user = user(p.get("uid"), p.get("token"));
        if (user.thirds.remove(number(p.get("thirdType"))) == null) {
            throw new Refusal(NOT_FOUND, "not bound");
        }
        return loginBean(user, user.loginType, false, r);
    }

    private Object deleteAccount(Map<String, String> p, StubServer.Request r) throws Refusal {
        user(p.get("uid"), p.get("token")).deletedAt = now();
        return empty();
    }

    /** Deletes the account at once (a guest deleting itself); the device gets a new guest next time. */
    private Object confirmDeletion(Map<String, String> p, StubServer.Request r) throws Refusal {
        User user = user(p.get("uid"), p.get("token"));
        users.remove(user.uid);
        guests.values().remove(user.uid);
        return empty();
    }

    private Object restoreAccount(Map<String, String> p, StubServer.Request r) throws Refusal {
        User user = users.get(p.get("uid"));
        if (user == null || !user.token.equals(p.get("token"))) {
            throw new Refusal(TOKEN_INVALID, "token invalid");
        }
        user.deletedAt = 0;
        return empty();
    }

    // ---- phone and email ----

    private Object sendPhoneCode(Map<String, String> p, StubServer.Request r) throws Refusal {
        require(p, "phoneNumber", "countryCode");
        sendCode(p.get("countryCode") + p.get("phoneNumber"));
        return empty();
    }

    private Object phoneCodeLogin(Map<String, String> p, StubServer.Request r) throws Refusal {
        String phone = p.get("countryCode") + p.get("phoneNumber");
        checkCode(phone, p.get("smsCode"));
        User user = byPhone(phone);
        boolean created = user == null;
        if (created) {
            user = newUser(7);
            setPhone(user, p);
        }
        return login(user, r, 7, created);
    }

    private Object bindPhone(Map<String, String> p, StubServer.Request r) throws Refusal {
        User user = user(p.get("uid"), p.get("token"));
        String phone = p.get("countryCode") + p.get("phoneNumber");
        checkCode(phone, p.get("smsCode"));
        if (byPhone(phone) != null && byPhone(phone) != user) {
            throw new Refusal(ALREADY_BOUND, "phone already bound to another user");
        }
        setPhone(user, p);
        return loginBean(user, user.loginType, false, r);
    }

    private Object phonePasswordLogin(Map<String, String> p, StubServer.Request r) throws Refusal {
        User user = byPhone(p.get("countryCode") + p.get("phoneNumber"));
        checkPassword(user, p.get("password"));
        return login(user, r, 7, false);
    }

    private Object phonePasswordState(Map<String, String> p, StubServer.Request r) {
        return passwordState(byPhone(p.get("countryCode") + p.get("phoneNumber")));
    }

    private Object resetPhonePassword(Map<String, String> p, StubServer.Request r) throws Refusal {
        String phone = p.get("countryCode") + p.get("phoneNumber");
        checkCode(phone, p.get("smsCode"));
        return resetPassword(byPhone(phone), p.get("password"));
    }

    private Object countryCodes(Map<String, String> p, StubServer.Request r) throws IOException {
        return StubServer.mapOf("codes", settings().get("countryCodes"));
    }

    /** Sends a code to the given email, or to the email of the account given by uid and token. */
    private Object sendEmailCode(Map<String, String> p, StubServer.Request r) throws Refusal {
        String email = p.get("email");
        if (empty(email)) {
            email = user(p.get("uid"), p.get("token")).email;
            if (empty(email)) {
                throw new Refusal(NOT_FOUND, "no email bound");
            }
        }
        sendCode(email);
        return StubServer.mapOf("email", email);
    }

    private Object emailCodeLogin(Map<String, String> p, StubServer.Request r) throws Refusal {
        checkCode(p.get("email"), p.get("captcha"));
        User user = byEmail(p.get("email"));
        boolean created = user == null;
        if (created) {
            user = newUser(8);
            user.email = p.get("email");
        }
        return login(user, r, 8, created);
    }

    private Object bindEmail(Map<String, String> p, StubServer.Request r) throws Refusal {
        User user = user(p.get("uid"), p.get("token"));
        checkCode(p.get("email"), p.get("captcha"));
        if (byEmail(p.get("email")) != null && byEmail(p.get("email")) != user) {
            throw new Refusal(ALREADY_BOUND, "email already bound to another user");
        }
        user.email = p.get("email");
        return loginBean(user, user.loginType, false, r);
    }

    private Object emailPasswordLogin(Map<String, String> p, StubServer.Request r) throws Refusal {
        User user = byEmail(p.get("email"));
        checkPassword(user, p.get("password"));
        return login(user, r, 8, false);
    }

    private Object emailPasswordState(Map<String, String> p, StubServer.Request r) {
        return passwordState(byEmail(p.get("email")));
    }

    private Object resetEmailPassword(Map<String, String> p, StubServer.Request r) throws Refusal {
        checkCode(p.get("email"), p.get("captcha"));
        return resetPassword(byEmail(p.get("email")), p.get("password"));
    }

    /** The passport access token of the APJ account bound to the account, empty when none is. */
    private Object apjToken(Map<String, String> p, StubServer.Request r) throws Refusal {
        String[] apj = user(p.get("uid"), p.get("token")).thirds.get(24);
        return StubServer.mapOf("apjAccessToken", apj == null ? "" : "apj-at-" + apj[0]);
    }

    /**
     * The APJ passport calls the server forwards (apjHttpPath, JSON apjHttpBody, apjAccessToken of
     * the logged-in calls): verify codes, register, login, forgotten and new password, new email and
     * new-device confirmation; the passport's own answer is {code, msg, data} in apjHttpResBody.
     */
    private Object apjProxy(Map<String, String> p, StubServer.Request r) {
        JsonObject body = JsonParser.parseString(p.get("apjHttpBody")).getAsJsonObject();
        String email = text(body, "email");
        String path = p.get("apjHttpPath");
        Object data = empty();
        int code = 0;
        String msg = "ok";
        try {
            if (path.endsWith("/passport_verify_code")) {
                sendCode(email);
            } else if (path.endsWith("/get_verify_code_with_token")) {
                sendCode(apjEmail(p));
            } else if (path.endsWith("/passport_register")) {
                checkCode(email, text(body, "verifyCode"));
                apjAccounts.put(email, new String[]{"apj" + (nextUid++), apjPassword(body)});
            } else if (path.endsWith("/passport_forget_password") || path.endsWith("/passport_reset_password")) {
                String account = path.endsWith("/passport_forget_password") ? email : apjEmail(p);
                checkCode(account, text(body, "verifyCode"));
                if (!apjAccounts.containsKey(account)) {
                    throw new Refusal(NOT_FOUND, "no such account");
                }
                apjAccounts.get(account)[1] = apjPassword(body);
            } else if (path.endsWith("/reset_email")) {
                String old = apjEmail(p);
                String newEmail = text(body, "newEmail");
                checkCode(old, text(body, "verifyCode"));
                checkCode(newEmail, text(body, "newVerifyCode"));
                if (apjAccounts.containsKey(newEmail)) {
                    throw new Refusal(ALREADY_BOUND, "email already registered");
                }
                apjAccounts.put(newEmail, apjAccounts.remove(old));
                User user = byThird(24, apjAccounts.get(newEmail)[0]);
                if (user != null) {
                    user.thirds.get(24)[1] = newEmail;
                    user.thirds.get(24)[2] = newEmail;
                }
                data = apjLogin(newEmail);
            } else if (path.endsWith("/confirm_verify_code")) {
                String account = apjEmail(p);
                checkCode(account, text(body, "verifyCode"));
                data = apjLogin(account);
            } else if (path.endsWith("/passport_login")) {
                String[] account = apjAccounts.get(email);
                if (account == null || !account[1].equals(decrypt(text(body, "password")))) {
                    throw new Refusal(PASSWORD_ERROR, "account or password wrong");
                }
                data = apjLogin(email);
            } else {
                throw new Refusal(NOT_FOUND, "unknown passport path");
            }
        } catch (Refusal refusal) {
            code = refusal.code;
            msg = refusal.getMessage();
        }
        return StubServer.mapOf("apjHttpResBody", StubServer.mapOf("code", code, "msg", msg, "data", data));
    }

    /** The email of the passport account whose access token ("apj-at-" + its userId) the call carries. */
    private String apjEmail(Map<String, String> p) throws Refusal {
        for (Map.Entry<String, String[]> account : apjAccounts.entrySet()) {
            if (("apj-at-" + account.getValue()[0]).equals(p.get("apjAccessToken"))) {
                return account.getKey();
            }
        }
        throw new Refusal(TOKEN_INVALID, "access token invalid");
    }

    private String apjPassword(JsonObject body) throws Refusal {
        String password = decrypt(text(body, "password"));
        if (empty(password)) {
            throw new Refusal(PARAM_ERROR, "password missing");
        }
        return password;
    }

    private Map<String, Object> apjLogin(String email) {
        String userId = apjAccounts.get(email)[0];
        return StubServer.mapOf("userId", userId, "userEmail", email, "accessToken", "apj-at-" + userId,
                "accountType", 1, "userStatus", 1, "isNeedVerifyCode", 0, "isNeedRelogin", 0);
    }

    // ---- stored tokens, migration codes, share codes, QR ----

    private Object tokenList(Map<String, String> p, StubServer.Request r) {
        List<Object> tokens = new ArrayList<>();
        for (User user : users.values()) {
            if (user.deletedAt == 0 && user.devices.containsKey(p.get("ndid"))) {
                tokens.add(StubServer.mapOf("uid", Long.parseLong(user.uid), "token", user.token,
                        "username", user.username, "avatar", user.avatar, "lastLoginTime", user.lastLoginTime,
                        "loginCount", user.loginCount, "loginType", user.loginType));
            }
        }
        return StubServer.mapOf("tokens", tokens);
    }

    private Object tokenCheck(Map<String, String> p, StubServer.Request r) {
        List<Object> list = new ArrayList<>();
        for (JsonElement element : JsonParser.parseString(p.get("userTokenList")).getAsJsonArray()) {
            JsonObject item = element.getAsJsonObject();
            String uid = text(item, "userId");
            String token = text(item, "token");
            User user = users.get(uid);
            boolean live = user != null && user.token.equals(token) && user.deletedAt == 0;
            list.add(StubServer.mapOf("userId", uid, "token", token, "expire", live ? 0 : 1,
                    "loginType", live ? user.loginType : number(text(item, "loginType"))));
        }
        return StubServer.mapOf("userTokenList", list);
    }

    private Object createInheritCode(Map<String, String> p, StubServer.Request r) throws Refusal {
        User user = user(p.get("uid"), p.get("token"));
        require(p, "inheritCode");
        user.inheritCode = p.get("inheritCode");
        return StubServer.mapOf("inheritCode", user.inheritCode);
    }

    private Object inheritLogin(Map<String, String> p, StubServer.Request r) throws Refusal {
        User user = users.get(p.get("uid"));
        if (user == null || empty(user.inheritCode) || !user.inheritCode.equals(p.get("inheritCode"))) {
            throw new Refusal(CODE_ERROR, "migration code does not match");
        }
        return login(user, r, 13, false);
    }

    private Object createShareCode(Map<String, String> p, StubServer.Request r) throws Refusal {
        User user = user(p.get("uid"), p.get("token"));
        shareCodes.values().removeIf(code -> user.uid.equals(code.get("uid")));
        String code = Long.toString(Math.abs(random.nextLong()) % 2821109907456L, 36).toUpperCase();
        Map<String, Object> shareCode = StubServer.mapOf("uid", user.uid, "shareCode", code,
                "imageUrl", server.url() + "share/" + code + ".png",
                "expireTime", now() + (empty(p.get("expireTimeFromNow")) ? 7 * 86400 : number(p.get("expireTimeFromNow"))),
                "deviceCountMax", empty(p.get("deviceCountMax")) ? 5 : number(p.get("deviceCountMax")),
                "deviceCountUsed", 0);
        shareCodes.put(code, shareCode);
        return shareCodeView(shareCode);
    }

    private Object getShareCode(Map<String, String> p, StubServer.Request r) throws Refusal {
        Map<String, Object> shareCode = liveShareCode(user(p.get("uid"), p.get("token")));
        if (shareCode == null) {
            throw new Refusal(NOT_FOUND, "no share code");
        }
        return shareCodeView(shareCode);
    }

    private Object shareCodeLogin(Map<String, String> p, StubServer.Request r) throws Refusal {
        Map<String, Object> shareCode = shareCodes.get(String.valueOf(p.get("shareCode")).toUpperCase());
        if (shareCode == null || (Long) shareCode.get("expireTime") < now()) {
            throw new Refusal(CODE_ERROR, "share code invalid or expired");
        }
        User user = users.get((String) shareCode.get("uid"));
        String ndid = device(r, "ndid");
        if (!user.shareDevices.contains(ndid)) {
            if ((Integer) shareCode.get("deviceCountUsed") >= (Integer) shareCode.get("deviceCountMax")) {
                throw new Refusal(CODE_ERROR, "share code used up");
            }
            shareCode.put("deviceCountUsed", (Integer) shareCode.get("deviceCountUsed") + 1);
            user.shareDevices.add(ndid);
        }
        return login(user, r, 18, false);
    }

    private Object invalidateShareCode(Map<String, String> p, StubServer.Request r) throws Refusal {
        final User user = user(p.get("uid"), p.get("token"));
        shareCodes.values().removeIf(code -> user.uid.equals(code.get("uid")));
        return empty();
    }

    private Object shareCodeExist(Map<String, String> p, StubServer.Request r) throws Refusal {
        return StubServer.mapOf("exist", liveShareCode(user(p.get("uid"), p.get("token"))) == null ? 0 : 1);
    }

    private Object guestCodeExist(Map<String, String> p, StubServer.Request r) throws Refusal {
        return StubServer.mapOf("exist", empty(user(p.get("uid"), p.get("token")).inheritCode) ? 0 : 1);
    }

    private Object checkQr(Map<String, String> p, StubServer.Request r) {
        return StubServer.mapOf("exist", "".equals(qrCodes.get(p.get("loginQrcode"))) ? 1 : 0);
    }

    private Object confirmQr(Map<String, String> p, StubServer.Request r) throws Refusal {
        User user = user(p.get("userId"), p.get("token"));
        if (!"".equals(qrCodes.get(p.get("loginQrcode")))) {
            throw new Refusal(CODE_ERROR, "QR code invalid or used");
        }
        qrCodes.put(p.get("loginQrcode"), user.uid);
        return empty();
    }

    // ---- devices ----

    private Object deviceList(Map<String, String> p, StubServer.Request r) throws Refusal {
        User user = user(p.get("uid"), p.get("token"));
        return devices(user, user.devices.keySet(), device(r, "ndid"));
    }

    private Object boundDevices(Map<String, String> p, StubServer.Request r) throws Refusal {
        User user = user(p.get("uid"), p.get("token"));
        return devices(user, user.shareDevices, device(r, "ndid"));
    }

    private Object unbindDevice(Map<String, String> p, StubServer.Request r) throws Refusal {
        User user = user(p.get("uid"), p.get("token"));
        if (user.devices.remove(p.get("ndid")) == null) {
            throw new Refusal(NOT_FOUND, "device not found");
        }
        return empty();
    }

    private Object disableDevice(Map<String, String> p, StubServer.Request r) throws Refusal {
        User user = user(p.get("uid"), p.get("token"));
        if (!user.shareDevices.remove(p.get("disableNdid"))) {
            throw new Refusal(NOT_FOUND, "device not found");
        }
        user.devices.remove(p.get("disableNdid"));
        return empty();
    }

    // ---- orders ----

    private synchronized Object createOrder(Map<String, String> p, StubServer.Request r) throws Refusal {
        user(p.get("uid"), p.get("token"));
        require(p, "gameOrderId", "productId", "orderAmount", "orderCurrency");
        nextOrder++;
        Map<String, String> order = new LinkedHashMap<>(p);
        order.put("sdkOrderId", "SO" + (1000 + nextOrder));
        order.put("gatewayOrderId", "GW" + (1000 + nextOrder));
        order.put("path", r.path);
        orders.put(order.get("sdkOrderId"), order);
        return StubServer.mapOf("sdkOrderId", order.get("sdkOrderId"), "gatewayOrderId", order.get("gatewayOrderId"), "sandbox", 1);
    }

    private Object confirmOrder(Map<String, String> p, StubServer.Request r) throws Refusal {
        user(p.get("uid"), p.get("token"));
        Map<String, String> order = orderById(p.get("gatewayOrderId"));
        if (order == null || !order.get("uid").equals(p.get("uid"))) {
            throw new Refusal(NOT_FOUND, "order not found");
        }
        if (empty(p.get("receiptAndroid"))) {
            throw new Refusal(PARAM_ERROR, "no receipt");
        }
        return confirm(order, "receipt", p.get("receiptAndroid"));
    }

    private Object confirmInvoice(Map<String, String> p, StubServer.Request r) throws Refusal {
        Map<String, String> order = orders.get(p.get("sdkOrderId"));
        if (order == null) {
            throw new Refusal(NOT_FOUND, "order not found");
        }
        require(p, "invoiceId");
        return confirm(order, "invoiceId", p.get("invoiceId"));
    }

    private Object verifyPurchase(Map<String, String> p, StubServer.Request r) throws Refusal {
        String id = empty(p.get("orderId")) ? p.get("sdkOrderId") : p.get("orderId");
        Map<String, String> order = orderById(id);
        if (order == null) {
            throw new Refusal(NOT_FOUND, "order not found");
        }
        require(p, "inAppPurchaseData");
        order.put("purchaseData", p.get("inAppPurchaseData"));
        order.put("verified", "1");
        return empty();
    }

    /** An order by its SDK or gateway order id: the SDK goes on with either, by store type (PayAssistPlatform.payWithCreatedOrder). */
    private Map<String, String> orderById(String id) {
        for (Map<String, String> o : orders.values()) {
            if (o.get("sdkOrderId").equals(id) || o.get("gatewayOrderId").equals(id)) {
                return o;
            }
        }
        return null;
    }

    private Object confirm(Map<String, String> order, String key, String value) {
        boolean first = !order.containsKey("confirmed");
        order.put("confirmed", "1");
        order.put(key, value);
        int log = first ? 1 : 0;
        return StubServer.mapOf("firstConfirm", log, "productId", order.get("productId"),
                "addFacebookLog", log, "facebookLogAmount", order.get("orderAmount"), "facebookLogCurrency", order.get("orderCurrency"),
                "addAfLog", log, "afLogAmount", order.get("orderAmount"), "afLogCurrency", order.get("orderCurrency"),
                "addAdjustLog", log, "adjustLogAmount", order.get("orderAmount"), "adjustLogCurrency", order.get("orderCurrency"));
    }

    private Object reportThirdOrder(Map<String, String> p, StubServer.Request r) throws Refusal {
        user(p.get("userId"), p.get("token"));
        require(p, "thirdOrderId");
        Map<String, String> order = new LinkedHashMap<>(p);
        order.put("path", r.path);
        orders.put("third-" + p.get("thirdOrderId"), order);
        return empty();
    }

    private Object xToken(Map<String, String> p, StubServer.Request r) throws Refusal {
        User user = user(p.get("uid"), p.get("token"));
        return StubServer.mapOf("accessToken", "x-" + user.uid + "-" + user.token.substring(0, 8));
    }

    // ---- misc ----

    private Object updatePush(Map<String, String> p, StubServer.Request r) throws Refusal {
        if (users.get(p.get("uid")) == null) {
            throw new Refusal(NOT_FOUND, "no such user");
        }
        pushSettings.put(p.get("uid"), new LinkedHashMap<>(p));
        seenRole(p.get("uid"), p.get("gameServerId"), p.get("gameRoleId"), null, null);
        return empty();
    }

    /** The country of the device's language region (headerData deviceLanguage, e.g. "ja-JP"). */
    private Object ipLocation(Map<String, String> p, StubServer.Request r) throws IOException {
        String language = device(r, "deviceLanguage");
        String abbr = language.contains("-") ? language.substring(language.lastIndexOf('-') + 1).toUpperCase() : "";
        String country = abbr;
        for (JsonElement element : settings().getAsJsonArray("countryCodes")) {
            if (abbr.equals(text(element.getAsJsonObject(), "abbr"))) {
                country = text(element.getAsJsonObject(), "areaName");
            }
        }
        return StubServer.mapOf("ip", "127.0.0.1", "country", country, "countryAbbr", abbr, "province", "", "city", "");
    }

    private Object translate(Map<String, String> p, StubServer.Request r) throws Refusal {
        require(p, "textFrom", "langTo");
        return StubServer.mapOf("textTo", "[" + p.get("langTo") + "] " + p.get("textFrom"));
    }

    private Object platform(Map<String, String> p, StubServer.Request r) throws IOException {
        return StubServer.mapOf("platform", text(settings(), "platform"));
    }

    private Object cdKeyState(Map<String, String> p, StubServer.Request r) throws Exception {
        user(p.get("uid"), p.get("token"));
        int required = settings().get("cdKeyRequired").getAsInt();
        return StubServer.mapOf("kg", required, "openType", required == 1 ? 1 : 0, "alertMessage", "");
    }

    /** No key is issued by this stand-in, so every activation is refused. */
    private Object cdKeyActivate(Map<String, String> p, StubServer.Request r) throws Refusal {
        user(p.get("uid"), p.get("token"));
        throw new Refusal(CDK_INVALID, "activation code invalid");
    }

    private Object activityList(Map<String, String> p, StubServer.Request r) throws Exception {
        user(p.get("uid"), p.get("token"));
        seenRole(p.get("uid"), p.get("gameServerId"), p.get("gameRoleId"), p.get("gameRoleLevel"), p.get("gameRoleVipLevel"));
        List<Object> activities = new ArrayList<>();
        for (JsonElement element : settings().getAsJsonArray("activities")) {
            JsonObject activity = element.getAsJsonObject();
            if (number(p.get("gameRoleLevel")) >= activity.get("minLevel").getAsInt()) {
                String id = text(activity, "id");
                activities.add(StubServer.mapOf("id", id, "name", text(activity, "name"), "templateUrl",
                        server.url() + "activity/" + id + "?serverId=" + p.get("gameServerId") + "&roleId=" + p.get("gameRoleId")));
            }
        }
        return StubServer.mapOf("activities", activities);
    }

    private Object announcements(Map<String, String> p, StubServer.Request r) throws IOException {
        List<String> showTypes = java.util.Arrays.asList(String.valueOf(p.get("showType")).split(","));
        List<Object> list = new ArrayList<>();
        for (JsonElement element : settings().getAsJsonArray("announcements")) {
            JsonObject a = element.getAsJsonObject();
            if (text(a, "showtimeType").equals(p.get("showtimeType")) && showTypes.contains(text(a, "showType"))) {
                list.add(StubServer.mapOf("id", text(a, "id"), "title", text(a, "title"), "content", text(a, "content"),
                        "showType", a.get("showType").getAsInt(), "showtimeType", a.get("showtimeType").getAsInt(),
                        "startTime", now() + a.get("startOffset").getAsLong(), "endTime", now() + a.get("endOffset").getAsLong()));
            }
        }
        return StubServer.mapOf("announcements", list);
    }

    /** Answered without the envelope: the events the server expects that the SDK has not logged. */
    private String eventLog(StubServer.Request r) throws IOException {
        Map<String, String> p = form(r.body);
        Set<String> logged = new HashSet<>();
        if (!empty(p.get("eventsLogged"))) {
            for (JsonElement name : JsonParser.parseString(p.get("eventsLogged")).getAsJsonArray()) {
                logged.add(name.getAsString());
            }
        }
        JsonArray unlogged = new JsonArray();
        User user = users.get(String.valueOf(p.get("uid")));
        if (user != null && user.token.equals(p.get("token"))) {
            for (JsonElement event : settings().getAsJsonArray("serverEvents")) {
                if (!logged.contains(text(event.getAsJsonObject(), "eventName"))) {
                    unlogged.add(event);
                }
            }
        }
        return StubServer.jsonOf("eventsUnLogged", unlogged);
    }

    private Object redeem(Map<String, String> p, StubServer.Request r) throws Exception {
        user(p.get("userId"), p.get("token"));
        require(p, "redeemCode", "roleId", "serverId");
        boolean known = false;
        for (JsonElement code : settings().getAsJsonArray("redeemCodes")) {
            known |= code.getAsString().equalsIgnoreCase(p.get("redeemCode"));
        }
        if (!known) {
            throw new Refusal(CODE_ERROR, "redeem code invalid");
        }
        String role = p.get("serverId") + "/" + p.get("roleId");
        Set<String> used = redeemed.computeIfAbsent(p.get("redeemCode").toUpperCase(), k -> new HashSet<>());
        if (!used.add(role)) {
            throw new Refusal(CODE_ERROR, "redeem code already used by this role");
        }
        seenRole(p.get("userId"), p.get("serverId"), p.get("roleId"), p.get("roleLevel"), p.get("roleVipLevel"));
        return empty();
    }

    private Object roleList(Map<String, String> p, StubServer.Request r) throws Refusal {
        user(p.get("userId"), p.get("token"));
        List<Object> list = new ArrayList<>();
        Map<String, String[]> onServer = roles.getOrDefault(p.get("userId"), new TreeMap<>()).get(p.get("serverId"));
        if (onServer != null) {
            for (Map.Entry<String, String[]> role : onServer.entrySet()) {
                list.add(StubServer.mapOf("userId", p.get("userId"), "roleId", role.getKey(), "roleName", "Role " + role.getKey(),
                        "serverId", p.get("serverId"), "serverName", "Server " + p.get("serverId"), "lev", role.getValue()[0],
                        "lastLogin", role.getValue()[2], "gender", "", "occupation", ""));
            }
        }
        return list;
    }

    // ---- helpers ----

    private User newUser(int loginType) {
        synchronized (this) {
            nextUid++;
            User user = new User(String.valueOf(nextUid), loginType);
            user.username = loginType == 0 ? "Guest " + user.uid : "";
            users.put(user.uid, user);
            return user;
        }
    }

    /** The account behind uid and token; a wrong pair or a deleted account is TOKEN_INVALID. */
    private User user(String uid, String token) throws Refusal {
        User user = uid == null ? null : users.get(uid);
        if (user == null || !user.token.equals(token) || user.deletedAt != 0) {
            throw new Refusal(TOKEN_INVALID, "token invalid");
        }
        return user;
    }

    private Object login(User user, StubServer.Request r, int loginType, boolean created) {
        user.loginCount++;
        user.lastLoginTime = now();
        user.devices.put(device(r, "ndid"), new String[]{device(r, "deviceName"), device(r, "osType"), String.valueOf(now())});
        return loginBean(user, loginType, created, r);
    }

    private Map<String, Object> loginBean(User user, int loginType, boolean created, StubServer.Request r) {
        List<Object> thirdUsers = new ArrayList<>();
        for (Map.Entry<Integer, String[]> third : user.thirds.entrySet()) {
            thirdUsers.add(StubServer.mapOf("uid", user.uid, "thirdType", third.getKey(), "thirdId", third.getValue()[0],
                    "username", third.getValue()[1], "thirdEmail", third.getValue()[2], "avatar", third.getValue()[3]));
        }
        boolean deleted = user.deletedAt != 0;
        // Only a phone or email code login (made from a screen) asks an account with no password to set one.
        boolean codeLogin = r.path.endsWith("/login_code");
        return StubServer.mapOf("uid", user.uid, "token", user.token, "loginType", loginType, "username", user.username,
                "avatar", user.avatar, "createTime", user.createTime, "isNewCreate", created ? 1 : 0, "thirdUsers", thirdUsers,
                "clientDeleted", deleted ? 1 : 0, "recoverExpireMessage", deleted ? "The account is deleted; it can be restored for 15 days." : "",
                "inheritCode", user.inheritCode, "passwordExist", empty(user.password) ? 0 : 1,
                "countryCode", user.countryCode, "phoneNumber", user.phoneNumber,
                "needSetPassword", codeLogin && empty(user.password) ? 1 : 0);
    }

    private User byThird(int type, String thirdId) {
        for (User user : users.values()) {
            String[] third = user.thirds.get(type);
            if (third != null && third[0].equals(thirdId)) {
                return user;
            }
        }
        return null;
    }

    private void putThird(User user, int type, Map<String, String> p) {
        user.thirds.put(type, new String[]{p.get("thirdId"), p.get("thirdUsername"), p.get("thirdEmail"), p.get("thirdAvatar")});
    }

    private User byPhone(String phone) {
        for (User user : users.values()) {
            if (phone.equals(user.countryCode + user.phoneNumber)) {
                return user;
            }
        }
        return null;
    }

    private User byEmail(String email) {
        for (User user : users.values()) {
            if (email != null && email.equalsIgnoreCase(user.email)) {
                return user;
            }
        }
        return null;
    }

    private void setPhone(User user, Map<String, String> p) {
        user.countryCode = p.get("countryCode");
        user.phoneNumber = p.get("phoneNumber");
    }

    private void sendCode(String target) {
        codes.put(target, String.valueOf(100000 + random.nextInt(900000)));
    }

    /** A code is good once. */
    private void checkCode(String target, String code) throws Refusal {
        if (empty(code) || !code.equals(codes.get(target))) {
            throw new Refusal(CODE_ERROR, "verify code wrong");
        }
        codes.remove(target);
    }

    private void checkPassword(User user, String encrypted) throws Refusal {
        if (user == null || empty(user.password) || !user.password.equals(decrypt(encrypted))) {
            throw new Refusal(PASSWORD_ERROR, "account or password wrong");
        }
    }

    private Object resetPassword(User user, String encrypted) throws Refusal {
        String password = decrypt(encrypted);
        if (user == null) {
            throw new Refusal(NOT_FOUND, "no such account");
        }
        if (empty(password)) {
            throw new Refusal(PARAM_ERROR, "password missing");
        }
        user.password = password;
        return empty();
    }

    private Object passwordState(User user) {
        return StubServer.mapOf("subCode", user == null ? 0 : 1, "exist", user != null && !empty(user.password) ? 1 : 0);
    }

    /** Passwords come RSA-encrypted with the config's clientPublicKey. */
    private String decrypt(String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private Map<String, Object> liveShareCode(User user) {
        for (Map<String, Object> code : shareCodes.values()) {
            if (user.uid.equals(code.get("uid")) && (Long) code.get("expireTime") >= now()) {
                return code;
            }
        }
        return null;
    }

    private Object shareCodeView(Map<String, Object> shareCode) {
        Map<String, Object> view = new LinkedHashMap<>(shareCode);
        view.remove("uid");
        return view;
    }

    private Object devices(User user, Set<String> ndids, String self) {
        List<Object> devices = new ArrayList<>();
        for (String ndid : ndids) {
            String[] device = user.devices.get(ndid);
            if (device != null) {
                devices.add(StubServer.mapOf("ndid", ndid, "deviceName", device[0], "isSelf", ndid.equals(self) ? 1 : 0,
                        "lastLoginTime", Long.parseLong(device[2]), "osType", number(device[1])));
            }
        }
        return StubServer.mapOf("devices", devices);
    }

    private void seenRole(String uid, String serverId, String roleId, String level, String vip) {
        if (empty(uid) || empty(serverId) || empty(roleId)) {
            return;
        }
        Map<String, String[]> onServer = roles.computeIfAbsent(uid, k -> new ConcurrentHashMap<>())
                .computeIfAbsent(serverId, k -> new TreeMap<>());
        String[] old = onServer.get(roleId);
        onServer.put(roleId, new String[]{empty(level) && old != null ? old[0] : String.valueOf(level),
                empty(vip) && old != null ? old[1] : String.valueOf(vip), String.valueOf(now())});
    }

    /** A value of the device header (headerData, the JSON of core.bean.Header); "" when absent. */
    private static String device(StubServer.Request r, String key) {
        String header = r.header("headerData");
        try {
            return header == null ? "" : text(JsonParser.parseString(header).getAsJsonObject(), key);
        } catch (RuntimeException e) {
            return "";
        }
    }

    private void checkSign(Map<String, String> p) throws Refusal, IOException {
        String appId = text(settings(), "appId");
        if (!appId.isEmpty() && !appId.equals(p.get("appId"))) {
            throw new Refusal(SIGN_ERROR, "appId unknown");
        }
        String gameKey = text(settings(), "gameKey");
        if (gameKey.isEmpty()) {
            return;
        }
        StringBuilder values = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(p).entrySet()) {
            if (!"sign".equals(entry.getKey())) {
                values.append(entry.getValue());
            }
        }
        if (!md5(values.append(gameKey).toString()).equals(p.get("sign"))) {
            throw new Refusal(SIGN_ERROR, "sign error");
        }
    }

    private static String md5(String value) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The settings file, read once, with ${stub} replaced by this server's URL. */
    private synchronized JsonObject settings() throws IOException {
        if (settings == null) {
            String text = new String(Files.readAllBytes(settingsFile.toPath()), StandardCharsets.UTF_8);
            settings = JsonParser.parseString(text.replace("${stub}", server.url())).getAsJsonObject();
        }
        return settings;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new TreeMap<>();
        if (body == null || body.isEmpty()) {
            return map;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    /** A kind that hands over only an authorization code (Crunchyroll): the code stands for the account it was issued for. */
    private static void codeAsThird(Map<String, String> p) {
        if (empty(p.get("thirdId")) && !empty(p.get("thirdCode"))) {
            p.put("thirdId", p.get("thirdCode"));
            p.put("thirdAuthToken", p.get("thirdCode"));
        }
    }

    private static void require(Map<String, String> p, String... keys) throws Refusal {
        for (String key : keys) {
            if (empty(p.get(key))) {
                throw new Refusal(PARAM_ERROR, key + " missing");
            }
        }
    }

    private static String text(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static Map<String, Object> empty() {
        return new LinkedHashMap<>();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
