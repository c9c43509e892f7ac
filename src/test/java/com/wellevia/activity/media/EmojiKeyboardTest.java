/*
 * Drives the emoji features from the page side of the JS bridge. The test builds a one-entry zip
 * and serves it, asks the page bridge to download it with its MD5, and waits for the unzipped json
 * file. It then opens the keyboard, types into its edit field, presses send and looks for the
 * typed text in the reply to that call's id.
 */
package com.wellevia.activity.media;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.wellevia.activity.utils.ResourceUtils;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.StubServer;

/**
 * A page downloads the emoji set (the zip is fetched and unzipped into emoji/<zipName>), then
 * opens the keyboard; the typed text comes back as the page's reply.
 */
public class EmojiKeyboardTest extends MediaTestBase {

    @Test
    public void downloadEmojiSetThenTypeText() throws Exception {
        // Builds the zip in memory with a single entry, smile.json.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("smile.json"));
            out.write("[{\"code\":\"{:smile_1:}\",\"imageName\":\"smile_1.png\"}]".getBytes("UTF-8"));
        }
        final byte[] zipBytes = zip.toByteArray();
        // The route answers with the raw zip bytes as the body.
        server.route("/emoji/smile.zip", new StubServer.Handler() {
            @Override
            public String handle(StubServer.Request request) {
                request.rawAnswer = zipBytes;
                return "";
            }
        });
        openPage();
        // Passes the real MD5 of the served bytes, so the SDK's check of the downloaded zip
        // matches.
        call("{\"funcname\":\"downloadKeyboardEmojiData\",\"data\":{\"zipInfo\":[{\"version\":2,\"zipName\":\"smile\","
                + "\"zipFileMD5\":\"" + md5Hex(zipBytes) + "\",\"url\":\"" + server.url() + "emoji/smile.zip\"}]}}");
        // The unzipped entry is expected under the app's external files directory, in emoji/smile.
        final File json = new File(activity.getExternalFilesDir(null), "emoji/smile/smile.json");
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return json.exists();
            }
        }, 5));

        // Keeps the callback id, because the keyboard's reply is matched to this call by that id.
        String id = call("{\"funcname\":\"keyboardInputText\"}");
        idle();
        // The keyboard is a DialogFragment found by its tag. It only exists after the looper has
        // run the call.
        DialogFragment keyboard = (DialogFragment) activity.getFragmentManager().findFragmentByTag("emotion-keyboard");
        assertNotNull("keyboard not shown", keyboard);
        View root = keyboard.getDialog().getWindow().getDecorView();
        ((EditText) root.findViewById(ResourceUtils.getViewId(activity, "wp_act_panel_edit_text"))).setText("hello");
        root.findViewById(ResourceUtils.getViewId(activity, "wp_act_panel_send")).performClick();
        // Waits up to 3 seconds for a script that mentions this callback id.
        String reply = sent(id, 3);
        assertTrue(reply, reply != null && reply.contains("\"text\":\"hello\""));
    }

    /**
     * BigInteger with signum 1 reads the digest as a positive number, and %032x pads it to 32 hex
     * digits. For example, a digest that starts with byte 0x0f keeps its leading "0f".
     */
    private static String md5Hex(byte[] bytes) throws Exception {
        return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(bytes)));
    }
}
