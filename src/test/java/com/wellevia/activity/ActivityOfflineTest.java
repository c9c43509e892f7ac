package com.wellevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.wellevia.activity.offline.OfflinePaths;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.ActivityRoutes;
import server.StubServer;

/**
 * A page opened with loadtype=1: its package is fetched, unzipped on close, and the next open is local.
 * A list preload's package is unzipped when it arrives, even when a page was opened meanwhile.
 */
public class ActivityOfflineTest extends ActivityTestBase {

    @Test
    public void packageIsDownloadedUnzippedOnCloseAndTheNextOpenLoadsTheLocalPage() throws Exception {
        String page = ActivityRoutes.pageUrl(server, ActivityRoutes.OFFLINE_PAGE);
        open(config().build(), page + "?loadtype=1");
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        final File index = new File(OfflinePaths.getOfflineDirPath(activity.getApplicationContext(), page), "index.html");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.requests(ActivityRoutes.OFFLINE_ZIP).isEmpty();
            }
        }, 5);

        call("{\"funcname\":\"close\"}", 0);
        // the zip is deleted once it is unzipped and its status stored
        final File zip = new File(OfflinePaths.getOfflineZipPath(activity.getApplicationContext(), page));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return index.exists() && !zip.exists();
            }
        }, 5);
        assertTrue(new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8).contains("offline activity page"));

        open(config().build(), page + "?loadtype=1");
        assertEquals("file://" + index.getPath() + "?loadtype=1", shadowOf(webView).getLastLoadedUrl());
        assertEquals(1, server.requests(ActivityRoutes.OFFLINE_JSON).size());
    }

    @Test
    public void aPreloadPackageThatArrivesAfterAPageOpensIsStillUnzipped() throws Exception {
        final String page = ActivityRoutes.pageUrl(server, ActivityRoutes.OFFLINE_PAGE);
        final CountDownLatch pageOpened = new CountDownLatch(1);
        server.route(ActivityRoutes.OFFLINE_ZIP, new StubServer.Handler() {
            @Override
            public String handle(StubServer.Request request) throws Exception {
                pageOpened.await(5, TimeUnit.SECONDS);
                return new String(new ActivityRoutes().offlineZip, StandardCharsets.US_ASCII);
            }
        });
        ActivitySDK.getInstance().preDownloadHtmlResource(activity, Collections.singletonList(page + "?loadtype=1"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.requests(ActivityRoutes.OFFLINE_ZIP).isEmpty();
            }
        }, 5);

        open(config().build(), ActivityRoutes.pageUrl(server, ActivityRoutes.PAGE) + "?loadtype=1");
        pageOpened.countDown();
        final File index = new File(OfflinePaths.getOfflineDirPath(activity.getApplicationContext(), page), "index.html");
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return index.exists();
            }
        }, 5));
    }
}
