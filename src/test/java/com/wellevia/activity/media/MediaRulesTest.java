/*
 * Checks the game-side refusals of the voice API, the image editor and the VOD player, and how the
 * album editor behaves after its licence is refused. Each refusal is written into fails as "<code>
 * <message>", and the test compares the exact code and text or a code prefix. The licence test
 * waits for the licence request that the base class set-up caused.
 */
package com.wellevia.activity.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.audio.IAudioPlayCallback;
import com.wellevia.activity.audio.IAudioRoomInitCallback;
import com.wellevia.activity.bean.open.AlbumEditorInfo;
import com.wellevia.activity.open.sub.AlbumApi;
import com.wellevia.activity.video.vod.IVodShowListener;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import server.StorageRoutes;

/** The game-side checks of voice, image edit and the VOD player, and the refused album licence. */
public class MediaRulesTest extends MediaTestBase {
    /**
     * Callback outcomes in order, in a copy-on-write list because some arrive from other threads.
     */
    private final List<String> fails = new CopyOnWriteArrayList<>();

    @Test
    public void voiceRefusesCallsBeforeSetUpAndAnUnsupportedPlatform() throws Exception {
        // Playing before setUp must fail with "-500 Not init.".
        ActivitySDK.getInstance().voiceAPI().playAudioFile("/x.ptt", new IAudioPlayCallback() {
            @Override
            public void onComplete(String path) {
                fails.add("played");
            }

            @Override
            public void onFail(int code, String msg) {
                fails.add(code + " " + msg);
            }
        });
        // Platform value 0 is passed to setUp, and the refusal is expected to start with code
        // 1002.
        ActivitySDK.getInstance().voiceAPI().setUp("r1", "u1", "s1", 0, new IAudioRoomInitCallback() {
            @Override
            public void onSuccess() {
                fails.add("set up");
            }

            @Override
            public void onFail(int code, String msg) {
                fails.add(code + " " + msg);
            }
        });
        // The two failures may arrive asynchronously, so the test waits until both are recorded.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fails.size() == 2;
            }
        }, 5);
        // The play refusal comes first, which the index-based asserts rely on.
        assertEquals("-500 Not init.", fails.get(0));
        assertTrue(fails.get(1), fails.get(1).startsWith("1002 ")); // 0 is no voice platform
    }

    @Test
    public void imageEditNeedsAnImageAndVodNeedsAUrl() throws Exception {
        // An AlbumEditorInfo with neither imageData nor imagePath set.
        ActivitySDK.getInstance().openImageEditWithImageData(activity, new AlbumEditorInfo(), new ActivitySDK.IImageEditorListener() {
            @Override
            public void onSuccess(byte[] data) {
                fails.add("edited");
            }

            @Override
            public void onFail(int code, String msg) {
                fails.add(code + " " + msg);
            }
        });
        // The VOD player gets an empty path and must report -501.
        ActivitySDK.getInstance().playVideoWithPath(activity, "", new IVodShowListener() {
            @Override
            public void onFail(int code, String msg) {
                fails.add(code + " " + msg);
            }

            @Override
            public void onComplete() {
                fails.add("played");
            }
        });
        idle();
        // The editor refusal is recorded before the player refusal, so the asserts can compare by
        // position.
        assertEquals("-502 albumEditorInfo: imageData or imagePath is empty.", fails.get(0));
        assertEquals("-501 url can't be null!", fails.get(1));
    }

    @Test
    public void refusedAlbumLicenceLeavesTheEditorUnlicensed() throws Exception {
        // Nothing in this test sends the licence request, so it comes from the set-up in the base
        // class; the test waits for it to reach the server.
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.requests(StorageRoutes.LICENSE).isEmpty();
            }
        }, 5));
        Thread.sleep(200); // the answer is handled on the request's thread
        idle();
        // After the refused answer, the album API reports that it has no licence.
        assertTrue(!AlbumApi.getInstance().ismHasLicense());
    }
}
