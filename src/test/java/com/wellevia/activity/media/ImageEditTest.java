/*
 * Tests the image editor from the game's side, with image bytes and with an image file. Both tests
 * go through edit(). It opens the editor with a listener, waits for the crop page's intent, builds
 * that page by hand, presses done and then expects the game to get bytes of a square image.
 */
package com.wellevia.activity.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.open.AlbumEditorInfo;
import com.wellevia.activity.media.crop.CropImageActivity;
import com.wellevia.activity.utils.ResourceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** The game hands image bytes or its image file to the editor; the crop page cuts them (1:1 first) and the game gets the cropped bytes. */
public class ImageEditTest extends MediaTestBase {
    /**
     * Slot 0 holds the edited bytes and slot 1 holds the failure text.
     */
    private final Object[] result = new Object[2];

    @Test
    public void editImageBytesInTheCropPage() throws Exception {
        AlbumEditorInfo info = new AlbumEditorInfo();
        // A 60 x 30 image is not square, so a square result shows that the 1:1 crop was applied.
        info.imageData = png();
        edit(info);
    }

    @Test
    public void editingTheGamesImageFileKeepsTheFile() throws Exception {
        // Writes the game's image into the cache directory, then hands only its path to the
        // editor.
        File image = new File(activity.getCacheDir(), "game.png");
        Files.write(image.toPath(), png());
        AlbumEditorInfo info = new AlbumEditorInfo();
        info.imagePath = image.getPath();
        edit(info);
        // The game's own file must still exist after editing.
        assertTrue(image.exists());
    }

    /**
     * Encodes an empty 60 x 30 ARGB bitmap as PNG bytes.
     */
    private static byte[] png() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** Opens the editor, crops in the crop page and checks the game gets square bytes. */
    private void edit(AlbumEditorInfo info) throws Exception {
        // Media permissions are granted before opening, so the editor is not stopped by a
        // permission check.
        grantMedia();
        ActivitySDK.getInstance().openImageEditWithImageData(activity, info, new ActivitySDK.IImageEditorListener() {
            @Override
            public void onSuccess(byte[] data) {
                result[0] = data;
            }

            @Override
            public void onFail(int code, String msg) {
                result[1] = code + " " + msg;
            }
        });
        // One-element array so the anonymous condition can hand the started intent back to the
        // test.
        final Intent[] crop = new Intent[1];
        // Polls for the next started activity and stops early if the editor fails. The assertion
        // still requires a crop intent.
        assertTrue(String.valueOf(result[1]), waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                crop[0] = shadowOf(activity).getNextStartedActivity();
                return crop[0] != null || result[1] != null;
            }
        }, 5) && crop[0] != null);
        // The started activity must be the crop page.
        assertEquals(CropImageActivity.class.getName(), crop[0].getComponent().getClassName());
        // Robolectric does not launch started activities, so the crop page is built from the
        // captured intent.
        ActivityController<CropImageActivity> page = Robolectric.buildActivity(CropImageActivity.class, crop[0]).setup();
        page.get().findViewById(ResourceUtils.getViewId(page.get(), "wp_crop_done")).performClick();
        // Takes the page through the rest of its lifecycle, as finishing it would.
        page.pause().stop().destroy();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null || result[1] != null;
            }
        }, 5);
        assertNotNull(String.valueOf(result[1]), result[0]);
        Bitmap cropped = BitmapFactory.decodeByteArray((byte[]) result[0], 0, ((byte[]) result[0]).length);
        // Equal sides show the crop was square.
        assertEquals(cropped.getWidth(), cropped.getHeight());
    }
}
