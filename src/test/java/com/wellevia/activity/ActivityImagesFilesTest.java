/*
 * Exercises the page's image and file actions against the stub server. A small PNG made before
 * each test is served at a page path, and each test sends a bridge call, then checks either the
 * Android intent it started or the code in the reply. Storage permissions are granted before the
 * page opens, so no test meets a permission prompt.
 */
package com.wellevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;

import server.ActivityRoutes;
import server.StubServer;

/**
 * Images and files: picker, upload, save, image browser, system share. (No screenshot: Robolectric's
 * web view measures 0 x 0, so the capture has no bitmap to take.)
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityImagesFilesTest extends ActivityTestBase {
    /**
     * Server path of the test image; pageUrl turns it into a full URL on the server's port for
     * savePhoto and the image browser.
     */
    private static final String IMAGE = "/activity/page/photo.png";
    private byte[] png;

    @Before
    public void openPage() throws Exception {
        // An 8 x 8 red bitmap gives real PNG bytes to serve and to upload; PNG is lossless, so the
        // quality of 100 has no effect on the bytes.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        png = out.toByteArray();
        server.route(IMAGE, new StubServer.Handler() {
            @Override
            public String handle(StubServer.Request request) {
                // Every request to this route gets the same PNG bytes through rawAnswer.
                request.rawAnswer = png;
                return null;
            }
        });
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(ActivityRoutes.PAGE);
    }

    @Test
    public void pickerOffersCameraOrFilesOpensTheFilePickerAndACancelAnswersCancelled() throws Exception {
        call("{\"funcname\":\"imgPicker\",\"url\":\"\"}", 1);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is the chooser's second entry, and it must lead to an ACTION_GET_CONTENT started
        // for a result.
        shadowOf(chooser).clickOnItem(1);
        idle();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());

        // send returns the callback id without waiting, so idle can show the dialog and the test
        // can cancel it before the reply is read.
        String second = send("{\"funcname\":\"imgPicker\",\"url\":\"\"}");
        idle();
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        // The cancel must answer -5 within five seconds.
        assertEquals(-5, code(reply(second, 5)));
    }

    @Test
    public void uploadSendsThePageImageAsMultipartAndAnswersTheServersUrl() throws Exception {
        String upload = ActivityRoutes.pageUrl(server, ActivityRoutes.UPLOAD);
        // NO_WRAP keeps the Base64 text free of line breaks, which would otherwise end up inside
        // the JSON string.
        JSONObject reply = new JSONObject(call("{\"funcname\":\"uploadImg\",\"url\":\"" + upload + "\",\"data\":{\"imgKey\":\"file\",\"img\":\""
                + Base64.encodeToString(png, Base64.NO_WRAP) + "\"}}"));

        assertEquals(0, reply.getInt("code"));
        assertTrue(reply.toString(), reply.getJSONObject("result").getString("url").endsWith(".jpg"));
        // Without imgKey the upload answers -2.
        assertEquals(-2, code(call("{\"funcname\":\"uploadImg\",\"url\":\"" + upload + "\",\"data\":{\"img\":\"x\"}}")));
    }

    @Test
    public void savePhotoDownloadsTheImageIntoTheAlbum() throws Exception {
        assertEquals(0, code(call("{\"funcname\":\"savePhoto\",\"data\":{\"url\":\""
                + ActivityRoutes.pageUrl(server, IMAGE) + "\"}}")));
    }

    @Test
    public void imageBrowserOpensOnceAndNeedsImages() throws Exception {
        String open = "{\"funcname\":\"openImageBrowser\",\"data\":{\"imageUrls\":[\"" + ActivityRoutes.pageUrl(server, IMAGE) + "\"]}}";
        // The first call opens the browser; its reply is not checked.
        call(open, 1);

        // While the browser is still open, the same call answers -9, and an empty imageUrls list
        // answers -7.
        assertEquals(-9, code(call(open)));
        assertEquals(-7, code(call("{\"funcname\":\"openImageBrowser\",\"data\":{\"imageUrls\":[]}}")));
    }

    @Test
    public void systemShareOfTextStartsTheChooserAndAnUnknownTypeIsAParameterError() throws Exception {
        call("{\"funcname\":\"actSDKShare\",\"data\":{\"shareType\":1,\"title\":\"t\",\"content\":\"hello\"}}", 1);
        // The share goes through a chooser whose EXTRA_INTENT holds the text intent carrying the
        // page's content.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("hello", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // A shareType of 9 answers -2.
        assertEquals(-2, code(call("{\"funcname\":\"actSDKShare\",\"data\":{\"shareType\":9}}")));
    }
}
