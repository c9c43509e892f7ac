/*
 * Runs the voice API through setUp, record, upload, download and play, each on the result of the
 * step before. The recorded path feeds the upload, the key "voice-1" ties the upload to the
 * download, and the saved path feeds the play. Every callback appends a string to events, and
 * await takes the next matching one out, failing on a "fail" entry.
 */
package com.wellevia.activity.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.audio.IAudioDownloadCallback;
import com.wellevia.activity.audio.IAudioPlayCallback;
import com.wellevia.activity.audio.IAudioRecordCallback;
import com.wellevia.activity.audio.IAudioRoomInitCallback;
import com.wellevia.activity.audio.IAudioUploadCallback;
import com.wellevia.activity.open.sub.VoiceAPI;

import org.junit.Test;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** Voice through the GME stand-in: set up, record, upload (registered as an asset), download by uuid, play. */
public class VoiceTest extends MediaTestBase {
    /**
     * Copy-on-write so callbacks on other threads can add entries while await iterates the list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Test
    public void recordUploadDownloadPlay() throws Exception {
        // Recording needs these permissions granted on the shadowed activity, or startRecording
        // would be refused.
        shadowOf(activity).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT);
        VoiceAPI voice = ActivitySDK.getInstance().voiceAPI();
        // The fourth argument, 1, selects the engine named in the inline comment.
        voice.setUp("r1", "u1", "s1", 1, // 1: GME
                new IAudioRoomInitCallback() {
            @Override
            public void onSuccess() {
                events.add("setUp");
            }

            @Override
            public void onFail(int code, String msg) {
                events.add("fail " + code + " " + msg);
            }
        });
        await("setUp");
        voice.startRecording(activity, false, new IAudioRecordCallback() {
            @Override
            public void onProgress(String duration, String amplitude) {
            }

            @Override
            public void onComplete(int code, String path) {
                events.add("recorded " + code + " " + path);
            }

            @Override
            public void onFail(int code, String msg) {
                events.add("fail " + code + " " + msg);
            }
        });
        // Runs the main looper so recording has started before it is stopped.
        idle();
        voice.stopRecording(false);
        // A completion code of 0 is required by the prefix. The rest of the entry is the file
        // path, which must exist on disk.
        String path = await("recorded 0 ").substring("recorded 0 ".length());
        assertTrue(path, new File(path).exists());

        voice.uploadAudioFile("voice-1", path, new IAudioUploadCallback() {
            @Override
            public void onSuccess(String uuid, String fileId) {
                events.add("uploaded " + fileId);
            }

            @Override
            public void onFail(int code, String msg) {
                events.add("fail " + code + " " + msg);
            }
        });
        String fileId = await("uploaded ").substring("uploaded ".length());
        // The asset entry may be written after onSuccess runs, so the test polls for it instead of
        // reading it at once.
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return storage.assets.containsKey("voice-1");
            }
        }, 5));
        // The asset is stored under the upload key with the file id that the callback reported.
        assertEquals(fileId, storage.assets.get("voice-1"));

        // The download is asked for by the upload key alone. The saved path comes back through the
        // callback.
        voice.downloadAudioFile("voice-1", new IAudioDownloadCallback() {
            @Override
            public void onSuccess(String uuid, String savedPath) {
                events.add("downloaded " + savedPath);
            }

            @Override
            public void onFail(int code, String msg) {
                events.add("fail " + code + " " + msg);
            }
        });
        String saved = await("downloaded ").substring("downloaded ".length());

        voice.playAudioFile(saved, new IAudioPlayCallback() {
            @Override
            public void onComplete(String played) {
                events.add("played " + played);
            }

            @Override
            public void onFail(int code, String msg) {
                events.add("fail " + code + " " + msg);
            }
        });
        // Playback reports the same path it was given.
        assertEquals("played " + saved, await("played "));
    }

    /** The event starting with the text, failing on any failure reported first. */
    private String await(final String prefix) throws Exception {
        // A one-element array, because the anonymous Callable cannot assign a local variable.
        final String[] found = new String[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String event : events) {
                    // The loop keeps the last match in list order. With events [fail 2 x, uploaded
                    // f1] and prefix "uploaded ", found ends as "uploaded f1".
                    if (event.startsWith(prefix) || event.startsWith("fail")) {
                        found[0] = event;
                    }
                }
                return found[0] != null;
            }
        }, 5);
        // A "fail" entry or a 5-second timeout fails here, and the message lists every event
        // collected.
        assertTrue(events.toString(), found[0] != null && found[0].startsWith(prefix));
        // The matched entry is removed so a later await with the same prefix cannot pick it up
        // again.
        events.remove(found[0]);
        return found[0];
    }
}
