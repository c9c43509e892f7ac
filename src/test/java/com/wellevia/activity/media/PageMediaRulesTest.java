/*
 * Covers three refusals of the page's JS bridge. A picker asked for zero images is cancelled and
 * no activity is started, an emoji zip whose download fails its check is never unpacked, and a
 * control for a player id other than the created one draws a reply but no player event. call sends
 * a bridge message and sent waits the given seconds for a page message containing the text.
 */
package com.wellevia.activity.media;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import java.io.File;
import java.util.concurrent.Callable;

import server.StubServer;

/** What the media JS actions refuse: a picker without a count, an emoji zip that fails its MD5, a command for another player. */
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
        // rawAnswer replaces the text body, so the download gets only these four bytes.
        server.route("/emoji/bad.zip", new StubServer.Handler() {
            @Override
            public String handle(StubServer.Request request) {
                request.rawAnswer = new byte[]{'P', 'K', 3, 4};
                return "";
            }
        });
        openPage();
        // zipName "bad" is the folder name whose absence is checked at 124 under the external
        // files dir.
        call("{\"funcname\":\"downloadKeyboardEmojiData\",\"data\":{\"zipInfo\":[{\"version\":1,\"zipName\":\"bad\","
                + "\"zipFileMD5\":\"00000000000000000000000000000000\",\"url\":\"" + server.url() + "emoji/bad.zip\"}]}}");
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.requests("/emoji/bad.zip").isEmpty();
            }
        }, 5));
        // The request reaching the server only shows the download started. The pause gives the
        // download thread time to finish its check before the folder is looked for.
        Thread.sleep(300); // the check runs on the download thread
        assertFalse(new File(activity.getExternalFilesDir(null), "emoji/bad").exists());
    }

    @Test
    public void commandForAnotherPlayerIsIgnored() throws Exception {
        openPage();
        // A real player must exist first, so that the control below is refused for its id and not
        // because no player exists at all.
        assertNotNull(sent(call("{\"funcname\":\"createVideoPlayer\",\"data\":{\"url\":\"http://127.0.0.1:8080/live.m3u8\","
                + "\"width\":160,\"height\":90}}"), 3));
        String reply = sent(call("{\"funcname\":\"controlVideoPlayer\",\"data\":{\"playerId\":\"42\",\"type\":\"play\"}}"), 3);
        assertTrue(reply, reply != null && reply.contains("\"playerId\":\"42\""));
        assertNull(sent("onVideoPlayerEvent", 1));
    }
}
