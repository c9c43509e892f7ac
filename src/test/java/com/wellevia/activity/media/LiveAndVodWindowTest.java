/*
 * Tests the live show window and the full-screen VOD player as the game calls them through
 * ActivitySDK. The live test opens the window, checks the loaded url, then hides, shows and closes
 * it. The VOD tests find the VideoView by searching the decor view. The vodListener field records
 * the player's events in order, and the tests check that a second play is refused, that completion
 * and the close button are reported, and that closing before the looper runs leaves no player.
 */
package com.wellevia.activity.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.utils.ResourceUtils;
import com.wellevia.activity.video.live.LiveShowConfig;
import com.wellevia.activity.video.live.LiveShowView;
import com.wellevia.activity.video.vod.IVodShowListener;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The game's live show window (its web page over the game) and the full-screen VOD player. */
public class LiveAndVodWindowTest extends MediaTestBase {
    /**
     * Player events in arrival order: "fail <code>" or "complete".
     */
    private final List<String> vod = new CopyOnWriteArrayList<>();
    /**
     * Held in a field so the listener stays reachable for the whole test.
     */
    private final IVodShowListener vodListener = new IVodShowListener() {
        @Override
        public void onFail(int code, String msg) {
            vod.add("fail " + code);
        }

        @Override
        public void onComplete() {
            vod.add("complete");
        }
    };

    @Test
    public void liveShowWindowOpensHidesAndCloses() throws Exception {
        String liveUrl = server.url() + "live/index.html";
        ActivitySDK.getInstance().openLiveShowView(activity,
                new LiveShowConfig.Builder().setLiveUrl(liveUrl).setNormalScreenPercent(60).build());
        idle();
        // The live window is found by the view id gamediyview; it is absent until the looper has
        // run.
        LiveShowView live = activity.findViewById(ResourceUtils.getViewId(activity, "gamediyview"));
        assertNotNull("live window not added", live);
        WebView web = live.getLiveWebView();
        // The window's web view must have loaded exactly the live url.
        assertEquals(liveUrl, shadowOf(web).getLastLoadedUrl());

        ActivitySDK.getInstance().hideLiveShowView();
        idle();
        // Hiding sets GONE and keeps the view in the layout, because the same instance is checked
        // again.
        assertEquals(View.GONE, live.getVisibility());
        ActivitySDK.getInstance().showLiveShowView();
        idle();
        assertEquals(View.VISIBLE, live.getVisibility());
        ActivitySDK.getInstance().closeLiveShowView();
        idle();
        // Closing removes the window, so the id no longer resolves.
        assertNull(activity.findViewById(ResourceUtils.getViewId(activity, "gamediyview")));
    }

    @Test
    public void vodPlayerPlaysToTheEndThenClosesOnButton() throws Exception {
        String url = server.url() + "vod/clip.mp4";
        ActivitySDK.getInstance().playVideoWithPath(activity, url, vodListener);
        idle();
        // The player is not found by id; the test searches the whole decor view for a VideoView.
        VideoView video = findVideoView((ViewGroup) activity.getWindow().getDecorView());
        assertNotNull("vod player not added", video);
        // The player is given the url as its video path.
        assertEquals(url, shadowOf(video).getVideoPath());

        // the listener is held weakly by the SDK: the field keeps it
        ActivitySDK.getInstance().playVideoWithPath(activity, url, vodListener);
        idle();
        // The second play is refused with -502 while the first player remains.
        assertEquals("fail -502", vod.get(0)); // one player at a time

        // Fires the player's completion listener by hand.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals("complete", vod.get(1));
        activity.findViewById(ResourceUtils.getViewId(activity, "wp_vod_close")).performClick();
        idle();
        // The close button is reported to the listener as -508, after "complete".
        assertEquals("fail -508", vod.get(2));
        // The player is gone from the view tree after closing.
        assertNull(findVideoView((ViewGroup) activity.getWindow().getDecorView()));
    }

    @Test
    public void vodPlayerClosedByTheGameBeforeItStartsPlaying() throws Exception {
        // Closes the player before the looper runs, so it is closed before it can start playing.
        ActivitySDK.getInstance().playVideoWithPath(activity, server.url() + "vod/clip.mp4", vodListener);
        ActivitySDK.getInstance().closeVideoPlayer();
        idle();
        assertNull(findVideoView((ViewGroup) activity.getWindow().getDecorView()));
    }

    /**
     * Depth-first search in child order that returns the first VideoView or null. For example, it
     * finds a VideoView nested two layouts deep inside the first child before it looks at the
     * second child.
     */
    private static VideoView findVideoView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof VideoView) {
                return (VideoView) child;
            }
            VideoView found = child instanceof ViewGroup ? findVideoView((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
