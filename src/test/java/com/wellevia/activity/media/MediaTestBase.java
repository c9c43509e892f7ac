/*
 * Shared Robolectric fixture for the media tests. Before each test it starts the stub server on
 * port 8080, with retries while another JVM still holds the port, registers a media-store
 * provider, then builds an activity and inits ActivitySDK with a signature and a game user. Pages
 * are opened through the SDK and driven by feeding bridge URLs to the web view client. Every
 * script the web views evaluate is captured in ScriptWebView.SCRIPTS, which sent() searches for
 * replies. waitFor interleaves main-looper runs with short sleeps, so work from server threads and
 * main-thread callbacks both get to run.
 */
package com.wellevia.activity.media;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.GridView;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.impl.WebViewRegistry;
import com.wellevia.activity.media.ui.ImageSelectorActivity;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.utils.ResourceUtils;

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

import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import server.ActivityRoutes;
import server.StorageRoutes;
import server.StubServer;

/**
 * The media jobs as a game reaches them: ActivitySDK inited with a signature (appId 1001) and a
 * role, the stand-in storage/moments server on 8080 (where act_sdk_host points), and a page's side
 * of the JS bridge. Each test class runs in its own JVM (the SDK keeps singletons).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaTestBase.ScriptWebView.class)
public abstract class MediaTestBase {
    /**
     * Started in setUpSdk and stopped in stopServer; tests add their own routes to it.
     */
    protected StubServer server;
    /**
     * Storage routes whose objects and assets maps the tests read to check uploads.
     */
    protected StorageRoutes storage;
    protected Activity activity;
    /**
     * Set only by openPage; call() needs it, and stopServer closes the SDK page only when it is
     * set.
     */
    protected WebView webView;
    /**
     * Counter behind the callback ids; each test instance starts it at 0.
     */
    private int callbackId;

    /** Keeps every script a web view evaluates: the replies and events sent to the page. */
    @Implements(WebView.class)
    public static class ScriptWebView extends ShadowWebView {
        /**
         * Static, so it collects scripts from every web view; setUpSdk clears it before each test.
         */
        static final List<String> SCRIPTS = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Recorded before the normal shadow handling, so even scripts whose evaluation does
            // nothing are kept.
            SCRIPTS.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    /** The device's media store (authority "media"): a files table that the test fills. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * In-memory database, because create(null) opens no file; its rows disappear with the
         * provider.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Columns match the ones insertImage writes and the picker queries.
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, width INTEGER,"
                    + " height INTEGER, duration INTEGER, _size INTEGER, bucket_id TEXT, bucket_display_name TEXT,"
                    + " media_type INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri is ignored: every query reads the files table.
            return db.query("files", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the given uri with the new row id appended.
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Writes a w x h PNG in the app's files and adds it to the media store as an image; its path. */
    protected String insertImage(String name, int w, int h) throws Exception {
        // The PNG goes in the app's files directory, and its absolute path is stored as the row's
        // data.
        File file = new File(activity.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Files.FileColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.Files.FileColumns.MIME_TYPE, "image/png");
        row.put(MediaStore.Files.FileColumns.WIDTH, w);
        row.put(MediaStore.Files.FileColumns.HEIGHT, h);
        row.put(MediaStore.Files.FileColumns.SIZE, file.length());
        // Every inserted image goes into one bucket, "1", named Camera.
        row.put(MediaStore.Files.FileColumns.BUCKET_ID, "1");
        row.put(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME, "Camera");
        row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        // Inserts the row under the external files uri, which Robolectric routes to the provider
        // registered for the "media" authority.
        activity.getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
        return file.getAbsolutePath();
    }

    /** In the picker that the activity started: waits for the scanned rows, ticks the first and presses next; the picker. */
    protected Activity pickFirst(Activity from) throws Exception {
        // Takes the intent the activity started, which removes it from the shadow's queue.
        Intent pick = shadowOf(from).getNextStartedActivity();
        assertNotNull("picker not started", pick);
        // Robolectric does not launch started activities, so the picker is built from the captured
        // intent.
        Activity selector = Robolectric.buildActivity(ImageSelectorActivity.class, pick).setup().get();
        final GridView grid = selector.findViewById(ResourceUtils.getViewId(selector, "wp_img_selector_grid"));
        // The grid fills after the media rows are loaded, so the test waits for at least one item.
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getCount() > 0;
            }
        }, 5));
        // Builds the first cell's view and clicks its check box, which ticks the first image.
        grid.getAdapter().getView(0, null, grid).findViewById(ResourceUtils.getViewId(selector, "wp_item_check")).performClick();
        selector.findViewById(ResourceUtils.getViewId(selector, "wp_img_selector_next")).performClick();
        return selector;
    }

    protected void grantMedia() {
        // Grants both the older storage permissions and the newer per-media read permissions, so
        // the check passes whichever ones the SDK asks for.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Before
    public void setUpSdk() throws Exception {
        // Clears scripts left from an earlier test in the same JVM.
        ScriptWebView.SCRIPTS.clear();
        storage = new StorageRoutes();
        server = new StubServer().add(storage).add(new ActivityRoutes());
        // Retries every 100 ms for up to 600 attempts, about 60 seconds, then rethrows the
        // BindException.
        for (int i = 0; ; i++) { // another test JVM may still hold the port
            try {
                server.start(8080);
                break;
            } catch (BindException e) {
                if (i == 600) { // up to a minute
                    throw e;
                }
                Thread.sleep(100);
            }
        }
        // Registered before the SDK init so that any media query goes to this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Init uses appId 1001 with its secret and turns moments on.
        ActivitySDK.getInstance().init(activity, new ActivityConfig.Builder().addSignInfo("1001", "secret")
                .setMomentEnable(true).build());
        // Sets the game user (uid, token, role and service) that the SDK needs.
        ActivitySDK.getInstance().setGameUserInfo(activity, new GameUserInfo.Builder().setUid("u1")
                .setToken("t1").setRoleId("r1").setRoleName("Hero").setServiceId("s1").build());
    }

    @After
    public void stopServer() {
        // Closes the page and runs the looper so that the next test can open a page.
        if (webView != null) { // the SDK keeps one page open per process
            ActivitySDK.getInstance().close();
            idle();
        }
        // Stopping frees port 8080 for the next test or JVM.
        server.stop();
    }

    /** Opens a page in the SDK's dialog and finishes its load; the page's web view. */
    protected WebView openPage() throws Exception {
        // Opens the test page from ActivityRoutes in the SDK's dialog.
        ActivitySDK.getInstance().showWebViewWithUrl(activity, ActivityRoutes.pageUrl(server, ActivityRoutes.PAGE));
        idle();
        String id = WebViewRegistry.getInstance().getActWebViewId();
        // The registry's current id leads to the page's web view, which is taken from the map
        // entry with get().
        webView = WebViewRegistry.getInstance().getWebViewMap().get(id).get();
        String url = shadowOf(webView).getLastLoadedUrl();
        // Robolectric does not run a page load, so the client's page-started and page-finished
        // hooks are called by hand with the last loaded url.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        idle();
        return webView;
    }

    /** The page sends a callWmNative message with its JSON (the reply comes back via {@link #sent}). */
    protected String call(String json) throws Exception {
        // Ids run cb_1, cb_2 and so on, unique within one test.
        String id = "cb_" + (++callbackId);
        JSONObject message = new JSONObject().put("handlerName", "callWmNative").put("data", json).put("callbackId", id);
        // Sends the two bridge steps: first the queue-message signal, then the fetch-queue return
        // that carries a JSON array holding the message, URL-encoded.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/");
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "yy://return/_fetchQueue/"
                + URLEncoder.encode(new JSONArray().put(message).toString(), "UTF-8"));
        return id;
    }

    /** What native sent to the page containing the text (a reply's responseId or an event type), backslashes dropped; or null. */
    protected String sent(final String text, int seconds) throws Exception {
        // One-element array so the anonymous condition can hand the match back.
        final String[] found = new String[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String script : ScriptWebView.SCRIPTS) {
                    // With every backslash removed, nested escaped JSON can be matched plainly;
                    // for example \"text\":\"hello\" becomes "text":"hello".
                    String plain = script.replace("\\", ""); // quotes unescaped, at every level
                    // Keeps the last script that matches, since the list is scanned in full on
                    // every poll.
                    if (plain.contains("_handleMessageFromNative") && plain.contains(text)) {
                        found[0] = plain;
                    }
                }
                return found[0] != null;
            }
        }, seconds);
        return found[0];
    }

    /** Runs the main looper, with short sleeps for the server's threads, until the condition holds. */
    protected static boolean waitFor(Callable<Boolean> condition, int seconds) throws Exception {
        // Makes seconds x 50 attempts with 20 ms sleeps, so 5 seconds gives 250 attempts plus the
        // time spent idling.
        for (int i = 0; i < seconds * 50; i++) {
            idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        // A final check after the loop, so the result reflects the state after the last sleep.
        return condition.call();
    }

    protected static void idle() {
        // Runs every task queued on the main looper, including posts made from server threads.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
