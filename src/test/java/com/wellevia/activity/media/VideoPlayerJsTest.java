/*
 * Drives the page's video bridge end to end: canPlayVideo, createVideoPlayer with its controls and
 * state events, and createVodPlayer with its view and close button. Each step sends a bridge
 * message through call and waits for the page-bound text through sent. The player id is cut out of
 * the create reply and used in every later control and event check.
 */
package com.wellevia.activity.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.VideoView;

import com.wellevia.activity.utils.ResourceUtils;

import org.junit.Test;

/**
 * A page creates a live player in its dialog (LiteAV stand-in) and controls it: play, pause, stop;
 * each state reaches the page as an onVideoPlayerEvent with the player's id. A VOD player plays the
 * page's first url and reports its close button.
 */
public class VideoPlayerJsTest extends MediaTestBase {

    @Test
    public void createAndControlLivePlayer() throws Exception {
        openPage();
        // The flag is compared as the JSON string "true", not as a boolean.
        String canPlay = sent(call("{\"funcname\":\"canPlayVideo\"}"), 3);
        assertTrue(canPlay, canPlay != null && canPlay.contains("\"canPlay\":\"true\""));

        String created = sent(call("{\"funcname\":\"createVideoPlayer\",\"data\":{\"url\":\"http://127.0.0.1:8080/live.m3u8\","
                + "\"x\":0,\"y\":0,\"width\":160,\"height\":90,\"pageWidth\":360,\"pageHeight\":640}}"), 3);
        assertNotNull(created);
        // Keeps only the digits of playerId. If the reply holds no such field, replaceAll returns
        // the whole reply unchanged, and the digits check at 169 fails.
        String playerId = created.replaceAll(".*\"playerId\":\"([0-9]+)\".*", "$1");
        assertTrue(created, created.contains("\"code\":0") && playerId.matches("[0-9]+"));

        // play yields waiting and then play, pause yields paused, and stop yields ended. Each
        // assertEvent waits up to 3 seconds for its own text.
        control(playerId, "play");
        assertEvent(playerId, "waiting");
        assertEvent(playerId, "play");
        control(playerId, "pause");
        assertEvent(playerId, "paused");
        control(playerId, "stop");
        assertEvent(playerId, "ended");
    }

    @Test
    public void createVodPlayerPlaysTheFirstUrlAndReportsClose() throws Exception {
        openPage();
        // The only url in urls, so it is the first url that the player must load.
        String url = server.url() + "vod/720.mp4";
        String created = sent(call("{\"funcname\":\"createVodPlayer\",\"data\":{\"title\":\"Trailer\",\"urls\":[\""
                + url + "\"],\"resolutions\":[\"720p\"]}}"), 3);
        assertNotNull(created);
        String playerId = created.replaceAll(".*\"playerId\":\"([0-9]+)\".*", "$1");
        assertTrue(created, created.contains("\"code\":0") && playerId.matches("[0-9]+"));
        // Runs the queued main-thread work so the dialog and its views exist before the lookup.
        idle();
        // The view is found from the web view's window root by the id that ResourceUtils resolves
        // from the name.
        VideoView video = (VideoView) ((View) webView.getParent()).getRootView()
                .findViewById(ResourceUtils.getViewId(activity, "wp_vod_video"));
        assertNotNull(video);
        // The shadow records the path given to the VideoView, so this proves which url was loaded.
        assertEquals(url, shadowOf(video).getVideoPath());
        ((View) video.getParent()).getRootView()
                .findViewById(ResourceUtils.getViewId(activity, "wp_vod_close")).performClick();
        // Text is matched as a prefix, so the closing quote after the id is left out.
        assertNotNull(sent("\"type\":\"onCloseVodPlayerEvent\",\"data\":{\"playerId\":\"" + playerId, 3));
    }

    /**
     * Sends one controlVideoPlayer command and asserts only that some reply arrives within 3
     * seconds.
     */
    private void control(String playerId, String type) throws Exception {
        assertNotNull(sent(call("{\"funcname\":\"controlVideoPlayer\",\"data\":{\"playerId\":\"" + playerId
                + "\",\"type\":\"" + type + "\"}}"), 3));
    }

    private void assertEvent(String playerId, String event) throws Exception {
        // The exact text requires playerId to come directly before event in the message.
        String text = "\"playerId\":\"" + playerId + "\",\"event\":\"" + event + "\"";
        assertNotNull("no " + event + " event", sent(text, 3));
    }
}
