/*
 * Builds each test's setup: a stub server on port 8080 with account, third-auth and other routes,
 * captured System.out, the example game activity, the providers' HTTP client rewritten to the
 * stub, and an initialised SDK. Subclasses reach SDK screens through tapLogin or nextStarted. They
 * answer sign-in screens with finishSignIn, signInOnPage or a built result, and wait with await,
 * which scans the captured output for the game's callback. tearDown restores the output, destroys
 * the login screen and stops the server. The URL handler factory and the SDK singletons stay set
 * for the rest of the JVM.
 */
package com.wellevia.global.login;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravarix.www.SdkUtil;
import com.wellevia.example.GameActivity;
import com.wellevia.example.GameApplication;
import com.wellevia.global.core.db.AccountDatabase;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.login.base.WebViewLoginActivity;
import com.wellevia.global.login.http.OkHttpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import server.AccountRoutes;
import server.ActivityRoutes;
import server.DfgaRoutes;
import server.StubServer;
import server.ThirdAuthRoutes;
import signin.SignInStub;

/**
 * The example host, initialised against the stand-in server, with the login screen opened the way
 * a game opens it (SdkUtil.Login). The sign-in providers' own HTTP calls (login.http.OkHttpManager)
 * are sent to the stand-in, which answers them in server.ThirdAuthRoutes. The UnityPlayer
 * stand-in prints each message to the game, so System.out is read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public abstract class ThirdLoginTestBase {
    /**
     * Every message to the game is printed into this buffer, and await and assertLoggedIn search
     * its text. A new buffer is made per test instance.
     */
    protected final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream originalOut;
    protected StubServer server;
    protected AccountRoutes accounts;
    protected Activity game;
    /**
     * Kept so tearDown can destroy the login activity that tapLogin built.
     */
    private ActivityController<ActivityLogin> loginScreen;
    /** Tests of one JVM share static state; each starts later than the last so click guards see no fast click. */
    private static int runs;

    @Before
    public void setUp() throws Exception {
        // Each test moves the clock forward by one hour more than the last (1 h, then 2 h, and so
        // on). Any tap time a static guard kept from an earlier test is therefore far in the past.
        ShadowSystemClock.advanceBy(Duration.ofHours(++runs));
        accounts = new AccountRoutes();
        // The server must be up before Init, which calls it.
        server = new StubServer().add(new DfgaRoutes()).add(accounts).add(new ActivityRoutes())
                .add(new ThirdAuthRoutes()).start(8080);
        originalOut = System.out;
        // Autoflush makes each println show up in the buffer at once.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        // The SDK starts its screens from this activity, and nextStarted reads them from it.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The client field is private, so reflection replaces it with a copy that has one extra
        // interceptor.
        Field field = OkHttpManager.class.getDeclaredField("client");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(OkHttpManager.getInstance());
        field.set(OkHttpManager.getInstance(), client.newBuilder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return chain.proceed(chain.request().newBuilder().url(chain.request().url().newBuilder()
                        .scheme("http").host("127.0.0.1").port(8080).build()).build());
            }
        }).build());
        // Accounts stored by an earlier test of this JVM would lead to the stored-account screens.
        AccountDatabase.getInstance().removeAllAccounts();
        // Init runs last, once the server, output capture, client and database are ready. await
        // then blocks until OnInitSuccess is printed or about 30 seconds pass.
        SdkUtil.Init();
        await("OnInitSuccess");
    }

    @After
    public void tearDown() {
        if (loginScreen != null) {
            // This is set only when the test went through tapLogin.
            loginScreen.destroy();
        }
        // Clears the stub's result so the next test starts from the default, which the cancel test
        // relies on.
        SignInStub.setResult(null, null);
        System.setOut(originalOut);
        // Stops the server so the next test can bind port 8080 again.
        server.stop();
    }

    /** Sends the https calls of the real SDKs (HttpURLConnection) to the stand-in instead, keeping path and query. */
    protected static void sendHttpsToStub() {
        try {
            // The factory can be set once per JVM, and a second call throws an Error. The first
            // factory stays in place, and it sends every later https URL to port 8080.
            URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
                @Override
                public URLStreamHandler createURLStreamHandler(String protocol) {
                    // Returning null for other protocols leaves them to the default handlers, so
                    // the plain http connection to the stub server does not come back through
                    // here.
                    return !"https".equals(protocol) ? null : new URLStreamHandler() {
                        @Override
                        protected URLConnection openConnection(URL url) throws IOException {
                            return toStub(url);
                        }
                    };
                }
            });
        } catch (Error alreadySetInThisJvm) {
            // set by an earlier test of this class
        }
    }

    /**
     * The stand-in's connection for the URL. Android's connection ignores chunked streaming on a
     * GET, the JDK's would make it send a body; so that setting is not passed on.
     */
    private static HttpURLConnection toStub(URL url) throws IOException {
        // url.getFile() is the path plus query; scheme, host and port are replaced.
        final HttpURLConnection real = (HttpURLConnection) new URL("http", "127.0.0.1", 8080, url.getFile()).openConnection();
        // The wrapper reports the original https URL while every overridden call goes to the real
        // connection. Settings without an override, such as chunked streaming, stay on the wrapper
        // only.
        return new HttpURLConnection(url) {
            public void connect() throws IOException {
                real.connect();
            }

            public void disconnect() {
                real.disconnect();
            }

            public boolean usingProxy() {
                return false;
            }

            public void setRequestMethod(String method) throws ProtocolException {
                real.setRequestMethod(method);
            }

            public void setRequestProperty(String key, String value) {
                real.setRequestProperty(key, value);
            }

            public String getRequestProperty(String key) {
                return real.getRequestProperty(key);
            }

            public void setDoOutput(boolean doOutput) {
                real.setDoOutput(doOutput);
            }

            public OutputStream getOutputStream() throws IOException {
                return real.getOutputStream();
            }

            public InputStream getInputStream() throws IOException {
                return real.getInputStream();
            }

            public InputStream getErrorStream() {
                return real.getErrorStream();
            }

            public int getResponseCode() throws IOException {
                return real.getResponseCode();
            }

            public String getHeaderField(String name) {
                return real.getHeaderField(name);
            }

            public Map<String, List<String>> getHeaderFields() {
                return real.getHeaderFields();
            }
        };
    }

    /** Opens the login screen, goes to its "other ways" list and taps the row of the server login type. */
    protected ActivityLogin tapLogin(int serverType) throws Exception {
        // Login makes the game start ActivityLogin, and setup on the built controller takes it
        // through to resumed.
        SdkUtil.Login();
        loginScreen = Robolectric.buildActivity(ActivityLogin.class, nextStarted()).setup();
        ActivityLogin login = loginScreen.get();
        login.findViewById(id(login, "global_tv_login_other")).performClick();
        idle();
        // The row index follows the session's legacy type list. A type missing from it gives -1,
        // and clickRow then finds no view holder and throws.
        clickRow(login, "global_recycle_login_type", SessionCache.getInstance().getLegacyTypeList().indexOf(serverType));
        return login;
    }

    /** The next screen the game's activity starts; the SDK opens its screens after its own async steps. */
    protected Intent nextStarted() throws Exception {
        Intent intent = null;
        // Up to 300 rounds, each advancing the looper 50 ms and sleeping 20 ms of real time; it
        // returns null if nothing was started.
        for (int i = 0; i < 300 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            intent = shadowOf(game).getNextStartedActivity();
            Thread.sleep(20);
        }
        return intent;
    }

    /** Lays out the list and taps the row (its login button where it has one). */
    protected void clickRow(Activity activity, String listId, int position) {
        RecyclerView list = activity.findViewById(id(activity, listId));
        // Scrolling and then a full measure and layout at 1080 by 1920 make the adapter bind the
        // row. Without the layout, findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        View button = row.findViewById(id(activity, "global_other_login_itme"));
        (button != null ? button : row).performClick();
        idle();
    }

    /** Ends the sign-in screen the platform started for a result, as the SDK's screen would. */
    protected void finishSignIn(Activity activity, int resultCode) {
        // Takes the next pending start-for-result, so each call answers one screen in start order.
        // If none was started, started is null and this throws.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // An empty result intent is sent, so only the result code distinguishes success from a
        // cancel.
        shadowOf(activity).receiveResult(started.intent, resultCode, new Intent());
    }

    /**
     * The platform's sign-in page: the page it loads is fetched from the stand-in (same path and
     * query) and its redirect handed to the page's WebViewClient, as the WebView would; the page's
     * result then goes back to the login screen.
     */
    protected void signInOnPage(ActivityLogin login, String webViewId) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        // The page is built from the intent the login screen started, so it loads the URL the
        // platform chose.
        Activity page = Robolectric.buildActivity(WebViewLoginActivity.class, started.intent).setup().get();
        WebView web = page.findViewById(id(page, webViewId));
        // The last URL the WebView was asked to load is fetched from the stub server without
        // following redirects.
        final Uri location = stubRedirect(Uri.parse(shadowOf(web).getLastLoadedUrl()));
        // The redirect reaches the page's client as a main-frame GET redirect, the same way the
        // WebView would deliver it; that is where the page sets its result.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            public Uri getUrl() {
                return location;
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return true;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        });
        // The result code and intent the page set are delivered to the login screen as its
        // activity result.
        shadowOf(login).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    /** Where the stand-in's sign-in page at the page's path and query redirects to. */
    protected static Uri stubRedirect(Uri page) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8080"
                + page.getEncodedPath() + "?" + page.getEncodedQuery()).openConnection();
        // Redirects are not followed, so the Location header of the first response can be read.
        connection.setInstanceFollowRedirects(false);
        // getHeaderField sends the request and reads the response; a missing Location header makes
        // Uri.parse throw.
        return Uri.parse(connection.getHeaderField("Location"));
    }

    /** The game got OnLoginSuccess with the account the server keeps for the third-party id. */
    protected void assertLoggedIn(int serverType, String out, String thirdId) {
        AccountRoutes.User user = userOf(serverType, thirdId);
        // A null user means no server user has that id under the type, and the captured output
        // becomes the failure message.
        assertNotNull(out, user);
        // Both uid and token must match the server's record, in the exact query form the game
        // receives.
        assertTrue(out, out.contains(".OnLoginSuccess(uid=" + user.uid + "&token=" + user.token + ")"));
    }

    /** The account the stand-in server keeps for the third-party id, or null. */
    protected AccountRoutes.User userOf(int type, String thirdId) {
        for (AccountRoutes.User user : accounts.users.values()) {
            String[] third = user.thirds.get(type);
            // Only index 0, the third-party id, is compared; the first matching user is returned.
            if (third != null && third[0].equals(thirdId)) {
                return user;
            }
        }
        return null;
    }

    protected static int id(Activity activity, String name) {
        // Resolves the view id by name in the activity's package; it gives 0 when no such id
        // exists.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper in step with real time until the game gets the message; returns what was printed. */
    protected String await(String method) throws Exception {
        // At most 300 rounds of 50 ms looper time plus 50 ms sleep. The pattern ".Name(" is
        // matched anywhere in this test's output, so a message printed earlier in the same test
        // already satisfies it.
        for (int i = 0; i < 300 && !printed.toString("UTF-8").contains("." + method + "("); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // The output is returned even on timeout, so the caller's assertion shows what was
        // printed.
        return printed.toString("UTF-8");
    }
}
