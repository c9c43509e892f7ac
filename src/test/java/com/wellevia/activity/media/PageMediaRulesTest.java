package com.wellevia.activity.media;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebViewClient;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StubServer;

/** What the media JS actions refuse: a picker without a count, an emoji zip that fails its MD5, a command for another player, a file the page was not given. */
public class PageMediaRulesTest extends MediaTestBase {

    @Test
    public void pickerWithoutImageCountIsCancelled() throws Exception {
        grantMedia();
        openPage();
        call("{\"funcname\":\"showAlbumPicker\",\"data\":{\"mediaType\":1,\"maxImageCount\":0,\"uploadType\":1}}");
        String cancel = sent("albumStartUploading", 3);
        assertTrue(cancel, cancel != null && cancel.contains("\"code\":-501"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emojiZipFailingItsMd5IsNotUnzipped() throws Exception {
        server.route("/emoji/bad.zip", new StubServer.Handler() {
            @Override
            public String handle(StubServer.Request request) {
                request.rawAnswer = new byte[]{'P', 'K', 3, 4};
                return "";
            }
        });
        openPage();
        call("{\"funcname\":\"downloadKeyboardEmojiData\",\"data\":{\"zipInfo\":[{\"version\":1,\"zipName\":\"bad\","
                + "\"zipFileMD5\":\"00000000000000000000000000000000\",\"url\":\"" + server.url() + "emoji/bad.zip\"}]}}");
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.requests("/emoji/bad.zip").isEmpty();
            }
        }, 5));
        Thread.sleep(300); // the check runs on the download thread
        assertFalse(new File(activity.getExternalFilesDir(null), "emoji/bad").exists());
    }

    @Test
    public void commandForAnotherPlayerIsIgnored() throws Exception {
        openPage();
        assertNotNull(sent(call("{\"funcname\":\"createVideoPlayer\",\"data\":{\"url\":\"http://127.0.0.1:8080/live.m3u8\","
                + "\"width\":160,\"height\":90}}"), 3));
        String reply = sent(call("{\"funcname\":\"controlVideoPlayer\",\"data\":{\"playerId\":\"42\",\"type\":\"play\"}}"), 3);
        assertTrue(reply, reply != null && reply.contains("\"playerId\":\"42\""));
        assertNull(sent("onVideoPlayerEvent", 1));
    }

    @Test
    public void aPageReadsAndUploadsOnlyTheFilesItWasGiven() throws Exception {
        grantMedia();
        insertImage("given.png", 30, 20);
        openPage();
        call("{\"funcname\":\"showAlbumPicker\",\"data\":{\"mediaType\":1,\"maxImageCount\":2,\"uploadType\":2}}");
        pickFirst(activity);
        Matcher given = Pattern.compile("actcustomprotocol://[^\"]+").matcher(String.valueOf(sent("actcustomprotocol://", 5)));
        assertTrue(given.find());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertNotNull(client.shouldInterceptRequest(webView, given.group()));

        File other = new File(activity.getFilesDir(), "other.txt");
        Files.write(other.toPath(), "private".getBytes());
        assertNull(client.shouldInterceptRequest(webView, "actcustomprotocol://" + other));
        String upload = sent(call("{\"funcname\":\"uploadNativeFile2Cloud\",\"data\":{\"uploadType\":2,\"forceUpload\":1,"
                + "\"uploadArrayFilePath\":[\"actcustomprotocol://" + other + "\"]}}"), 3);
        assertTrue(upload, upload != null && upload.contains("\"code\":-2"));
    }
}
