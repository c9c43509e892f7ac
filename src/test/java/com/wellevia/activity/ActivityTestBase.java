/*
 * Sets up every activity test: a stub server with the activity routes, a Robolectric Activity, and
 * a game listener that records each JS action and answers {"code":0}. Tests open a page with open,
 * then play the page's side of the bridge. send pushes a message through the web view client's URL
 * hooks, and reply finds the SDK's answer among the scripts the web view evaluated, which
 * RecordingWebView keeps. Every wait pumps the main looper through waitFor.
 */
package com.wellevia.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.impl.WebViewRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import server.ActivityRoutes;
import server.StubServer;

/**
 * A game's activity with the stand-in server (on a free port: page, ajax, data and offline URLs are
 * given whole), the page's side of the JS bridge, and the game's OnJsActionListener (records each
 * action, answers {"code":0}). The SDK keeps singletons: @After closes the page it opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActivityTestBase.RecordingWebView.class)
public abstract class ActivityTestBase {
    protected StubServer server;
    protected Activity activity;
    protected WebView webView;
    /**
     * A copy-on-write list lets a test read the actions while other threads add to them.
     */
    protected final List<String> gameActions = new CopyOnWriteArrayList<>();
    /**
     * JUnit makes a new instance for each test, so ids run cb_1, cb_2 and so on within one test.
     */
    private int callbackId;

    /** Keeps every script a web view evaluates (Robolectric keeps only the last). */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * The list is static and outlives each test; startServer clears it before every test.
         */
        static final List<String> SCRIPTS = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            SCRIPTS.add(script);
            // The super call keeps Robolectric's own record of the script and its callback
            // handling.
            super.evaluateJavascript(script, callback);
        }
    }

    @Before
    public void startServer() throws Exception {
        // Without clearing, a reply left from an earlier test under the same id, such as cb_1,
        // would be found again.
        RecordingWebView.SCRIPTS.clear();
        server = new StubServer().add(new ActivityRoutes()).start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        // Closing and idling before stopping the server lets the SDK's posted close work run while
        // the server still answers.
        ActivitySDK.getInstance().close();
        idle();
        server.stop();
    }

    protected ActivityConfig.Builder config() {
        return new ActivityConfig.Builder().setOnJsActionListener(new ActivitySDK.OnJsActionListener() {
            @Override
            public void onJsAction(String event, ResultCallBack callback) {
                gameActions.add(event);
                HashMap<String, Object> answer = new HashMap<>();
                answer.put("code", 0);
                callback.onResultMap(answer);
            }
        });
    }

    /** Inits the SDK as a game does, opens the url, then the web view's page-load callbacks; the dialog's web view. */
    protected WebView open(ActivityConfig config, String url) throws Exception {
        ActivitySDK.getInstance().init(activity, config);
        ActivitySDK.getInstance().showWebViewWithUrl(activity, url);
        idle();
        // Null when the SDK shows nothing, as for a blocked URL; the page callbacks are then
        // skipped.
        webView = topWebView();
        if (webView != null) {
            String loaded = shadowOf(webView).getLastLoadedUrl();
            // Robolectric's web view loads nothing, so the client's page start and finish are
            // called by hand with the URL it was asked to load.
            shadowOf(webView).getWebViewClient().onPageStarted(webView, loaded, null);
            shadowOf(webView).getWebViewClient().onPageFinished(webView, loaded);
            idle();
        }
        return webView;
    }

    protected WebView open(String path) throws Exception {
        return open(config().build(), ActivityRoutes.pageUrl(server, path));
    }

    protected static WebView topWebView() {
        String id = WebViewRegistry.getInstance().getActWebViewId();
        // An unset or empty active id means no page is shown.
        return id == null || id.isEmpty() ? null : WebViewRegistry.getInstance().getWebViewMap().get(id).get();
    }

    /** The page calls callWmNative with its JSON (queue signal, then the queue); the callback id. */
    protected String send(String json) throws Exception {
        String id = "cb_" + (++callbackId);
        JSONObject message = new JSONObject().put("handlerName", "callWmNative").put("data", json).put("callbackId", id);
        // The first URL only signals that a message is queued. The second carries the queue as a
        // URL-encoded JSON array of one message.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/");
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "yy://return/_fetchQueue/"
                + URLEncoder.encode(new JSONArray().put(message).toString(), "UTF-8"));
        return id;
    }

    /** The data of the reply sent to the page for this callback id, or null when none came within the seconds. */
    protected String reply(final String id, int seconds) throws Exception {
        final String[] reply = new String[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Every recorded script is scanned on each poll; if several answer the same id,
                // the last one wins.
                for (String script : RecordingWebView.SCRIPTS) {
                    int start = script.indexOf("_handleMessageFromNative('");
                    if (start >= 0) {
                        // 26 is the length of _handleMessageFromNative(' so the substring is the
                        // literal between that and the last "')". It is unescaped before being
                        // parsed as JSON.
                        JSONObject sent = new JSONObject(unescape(script.substring(start + 26, script.lastIndexOf("')"))));
                        if (id.equals(sent.optString("responseId"))) {
                            reply[0] = sent.optString("responseData");
                        }
                    }
                }
                // If nothing matched by the end of the wait, reply returns null.
                return reply[0] != null;
            }
        }, seconds);
        return reply[0];
    }

    /**
     * With 0 seconds, waitFor makes no looper pass and checks once, so the call is sent and its
     * reply is read only if it is already there.
     */
    protected String call(String json, int seconds) throws Exception {
        return reply(send(json), seconds);
    }

    protected String call(String json) throws Exception {
        return call(json, 5);
    }

    /** The "code" of a reply (replies are {"code":..,"message":..,"result":..}). */
    protected static int code(String reply) throws Exception {
        return new JSONObject(reply).getInt("code");
    }

    /** Runs the main looper in 20 ms steps, with short sleeps for the server's threads, until the condition holds. */
    protected static boolean waitFor(Callable<Boolean> condition, int seconds) throws Exception {
        // Each pass idles 20 ms of looper time, then sleeps 20 ms of real time. So 5 seconds gives
        // 250 passes: 5 s of looper clock and at least 5 s of sleep.
        for (int i = 0; i < seconds * 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        // A last check after the final pass counts a condition met during the last sleep; false
        // means the wait timed out.
        return condition.call();
    }

    protected static void idle() {
        // Runs the tasks that are due now on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of a single-quoted JS string literal. */
    private static String unescape(String literal) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            // A backslash at the very end has nothing after it and is copied as is.
            if (c == '\\' && i + 1 < literal.length()) {
                char next = literal.charAt(++i);
                if (next == 'u') {
                    out.append((char) Integer.parseInt(literal.substring(i + 1, i + 5), 16));
                    i += 4;
                } else {
                    // n, t and r become their control characters; any other escaped character,
                    // such as a quote or a backslash, stands for itself.
                    out.append(next == 'n' ? '\n' : next == 't' ? '\t' : next == 'r' ? '\r' : next);
                }
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
