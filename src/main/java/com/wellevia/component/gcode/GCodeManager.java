/*
 * Sends signed form posts for code redemption and role lookup, and turns the JSON reply into
 * listener calls. Both public methods feed post, which builds the signed body and enqueues it on
 * one shared OkHttp client. The OkHttp callback reduces every outcome to a code and a message and
 * hands them to deliver, which switches to the main looper. The instance is a lazily created
 * singleton.
 */
package com.wellevia.component.gcode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.wellevia.component.gcode.callback.OnRedeemListener;
import com.wellevia.component.gcode.callback.OnRolesListener;
import com.wellevia.component.gcode.model.RoleBean;
import com.wellevia.global.base.config.meta.MetaDataReader;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 兑换码服务（gcode）：兑换码校验与按服查角色。
 * 请求为表单 POST，带 appId 与 sign（按键排序的参数值拼接后加 secret 取摘要）；token 不为空时放在请求头。
 * 服务地址取 SDK 配置 gcode_domain，未配置时用调用方给的地址。返回 {code, message, result}，code 0 为成功。
 * 网络失败回调 code -1。结果在主线程回调。
 */
public class GCodeManager {

    /**
     * One client and one main-thread handler are shared by every request made through the
     * singleton.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static GCodeManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private interface ResultHandler {
        void onResult(JsonElement result);

        void onFail(int code, String msg);
    }

    public void redeemCodeVerifyWithRoleId(Context context, String url, String appId, String secret, String token,
                                           HashMap params, final OnRedeemListener listener) {
        post(context, url, appId, secret, token, params, new ResultHandler() {
            @Override
            public void onResult(JsonElement result) {
                // The result field is ignored here; only whether the code was 0 matters.
                listener.onSuccess();
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onFail(code, msg);
            }
        });
    }

    public void getRolesWithServerId(Context context, String url, String appId, String secret, String token,
                                     HashMap params, final OnRolesListener listener) {
        post(context, url, appId, secret, token, params, new ResultHandler() {
            @Override
            public void onResult(JsonElement result) {
                List<RoleBean> roles = null;
                // A missing or non-array result gives an empty list, so onSuccess never receives
                // null.
                if (result != null && result.isJsonArray()) {
                    roles = new Gson().fromJson(result, new TypeToken<List<RoleBean>>() {
                    }.getType());
                }
                listener.onSuccess(roles == null ? new ArrayList<RoleBean>() : roles);
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onFail(code, msg);
            }
        });
    }

    private void post(Context context, String url, String appId, String secret, String token,
                      Map<String, Object> params, final ResultHandler handler) {
        // params must be non-null. TreeMap orders keys by case-sensitive string order, which fixes
        // the signature: params a=1 and b=2 with appId x sort as a, appId, b, so the signed text
        // is 1x2 followed by the secret.
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Entries with null values are dropped from both the form and the signature.
            if (entry.getValue() != null) {
                sorted.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // appId joins the signed set and replaces any appId already present in params.
        if (appId != null) {
            sorted.put("appId", appId);
        }
        StringBuilder signSource = new StringBuilder();
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            signSource.append(entry.getValue());
            body.add(entry.getKey(), entry.getValue());
        }
        // sign is added after the loop, so it is sent but is not part of its own input; a null
        // secret adds nothing.
        body.add("sign", StringUtils.digest(signSource.append(secret == null ? "" : secret).toString()));
        Request.Builder request = new Request.Builder().url(resolveUrl(context, url)).post(body.build());
        // An empty or null token sends no header.
        if (!TextUtils.isEmpty(token)) {
            request.header("token", token);
        }
        // enqueue runs the request on OkHttp's threads; both outcomes go through deliver to reach
        // the main thread.
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger2.error("---GCodeManager--- request failed: " + e.toString());
                deliver(handler, -1, e.getMessage(), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check so that an error response's text can
                // serve as the failure message.
                String text = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()) {
                    // HTTP errors report the status code itself, such as 500, which is never 0 and
                    // so always ends in onFail.
                    deliver(handler, response.code(), text, null);
                    return;
                }
                try {
                    JsonObject json = new Gson().fromJson(text, JsonObject.class);
                    // A reply without a code field becomes -1 and fails.
                    int code = json.has("code") ? json.get("code").getAsInt() : -1;
                    String message = json.has("message") && !json.get("message").isJsonNull()
                            ? json.get("message").getAsString() : "";
                    deliver(handler, code, message, json.get("result"));
                } catch (RuntimeException e) {
                    deliver(handler, -1, e.toString(), null);
                }
            }
        });
    }

    private void deliver(final ResultHandler handler, final int code, final String msg, final JsonElement result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The result is passed on only for success; failures drop it.
                if (code == 0) {
                    handler.onResult(result);
                } else {
                    handler.onFail(code, msg);
                }
            }
        });
    }

    /**
     * 配置了 gcode_domain 时换掉地址的 scheme、host 与端口
     */
    private static String resolveUrl(Context context, String url) {
        String domain;
        // Any failure reading the setting, or a domain or url that HttpUrl cannot parse, leaves
        // url as given.
        try {
            domain = MetaDataReader.getString(context, "gcode_domain");
        } catch (Exception e) {
            return url;
        }
        HttpUrl base = TextUtils.isEmpty(domain) ? null : HttpUrl.parse(domain);
        HttpUrl target = HttpUrl.parse(url);
        if (base == null || target == null) {
            return url;
        }
        // port() yields the scheme's default when the domain names none, so an https domain
        // without a port sends to 443 and drops any port in url.
        return target.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build().toString();
    }

    /**
     * The holder class is initialized on the first getInstance, which gives one lazily created
     * instance without locking.
     */
    private static class SingletonHolder {
        private static final GCodeManager INSTANCE = new GCodeManager();
    }
}
