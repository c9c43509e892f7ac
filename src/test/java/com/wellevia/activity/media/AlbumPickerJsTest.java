/*
 * Drives the album picker a page opens with showAlbumPicker. Images and a video are put in the
 * media store, and the picker's selector activity is built from the intent the SDK started.
 * Results are checked in what the uploads stored and what was sent back to the page. grantMedia,
 * insertImage, openPage, pickFirst, sent and storage come from MediaTestBase, and storage.objects
 * maps each uploaded path to its bytes.
 */
package com.wellevia.activity.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.widget.GridView;

import com.wellevia.activity.media.crop.CropImageActivity;
import com.wellevia.activity.media.ui.ImageSelectorActivity;
import com.wellevia.activity.utils.ResourceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import server.StorageRoutes;

/**
 * A page's album picker: the album licence was refused at init, so the page is told video crop is
 * not supported; the picked image is uploaded and its url sent to the page. A crop type cuts the
 * picked image to its ratio; a video limit in seconds lists the shorter videos.
 */
public class AlbumPickerJsTest extends MediaTestBase {

    @Test
    public void pickImageUploadsAndSendsUrl() throws Exception {
        // The license request must reach the server before the page is opened; the assertion fails
        // if it does not arrive within five seconds.
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.requests(StorageRoutes.LICENSE).isEmpty();
            }
        }, 5));
        grantMedia();
        insertImage("shot.png", 30, 20);
        openPage();
        call("{\"funcname\":\"showAlbumPicker\",\"data\":{\"mediaType\":1,\"maxImageCount\":2,\"uploadType\":1}}");
        String support = sent("onSupportCropVideo", 3);
        // The page must have been sent onSupportCropVideo with status "0" after the picker call.
        assertTrue(support, support != null && support.contains("\"status\":\"0\""));

        pickFirst(activity);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return storage.objects.size() == 1;
            }
        }, 5));
        // There is exactly one stored object, and the result sent to the page is looked up by its
        // path.
        String path = storage.objects.keySet().iterator().next();
        String result = sent(path, 5);
        assertNotNull(result);
        // That result must carry a url and resultType 1.
        assertTrue(result, result.contains("\"url\":\"") && result.contains("\"resultType\":1"));
        // The uploaded object must be exactly as long as shot.png in the activity's files
        // directory, so an image that was changed on the way would fail here.
        assertEquals(new java.io.File(activity.getFilesDir(), "shot.png").length(), storage.objects.get(path).length);
    }

    @Test
    public void aSingleImageWithACropTypeIsCutToItsRatio() throws Exception {
        grantMedia();
        insertImage("square.png", 40, 40);
        openPage();
        // A cutType of "2" with a maximum of one image makes the SDK start the crop page for the
        // picked image.
        call("{\"funcname\":\"showAlbumPicker\",\"data\":{\"mediaType\":1,\"maxImageCount\":1,\"uploadType\":1,\"cutType\":[\"2\"]}}");
        pickFirst(activity);

        // The crop activity is built from the intent the SDK started, its done button is pressed
        // by hand, and it is then taken through pause, stop and destroy.
        ActivityController<CropImageActivity> crop = Robolectric.buildActivity(CropImageActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        crop.get().findViewById(ResourceUtils.getViewId(crop.get(), "wp_crop_done")).performClick();
        crop.pause().stop().destroy();
        assertTrue(waitFor(() -> storage.objects.size() == 1, 5));
        byte[] uploaded = storage.objects.values().iterator().next();
        Bitmap image = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        // The upload must be 4:3 in width to height, compared in integers to avoid rounding. For
        // example, 40 by 30 passes because 4*30 = 3*40 = 120.
        assertEquals(4 * image.getHeight(), 3 * image.getWidth());
    }

    @Test
    public void aVideoLimitInSecondsListsAShorterVideo() throws Exception {
        grantMedia();
        File clip = new File(activity.getFilesDir(), "clip.mp4");
        // The clip's file is 1024 zero bytes. Its media store row carries a 5000 ms duration,
        // under the 60 seconds given as videoLimitDuration.
        Files.write(clip.toPath(), new byte[1024]);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Files.FileColumns.DATA, clip.getAbsolutePath());
        row.put(MediaStore.Files.FileColumns.MIME_TYPE, "video/mp4");
        row.put(MediaStore.Video.VideoColumns.DURATION, 5000);
        row.put(MediaStore.Files.FileColumns.SIZE, clip.length());
        row.put(MediaStore.Files.FileColumns.BUCKET_ID, "1");
        row.put(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME, "Camera");
        row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        activity.getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
        openPage();
        call("{\"funcname\":\"showAlbumPicker\",\"data\":{\"mediaType\":2,\"videoLimitDuration\":60,\"uploadType\":1}}");

        Activity selector = Robolectric.buildActivity(ImageSelectorActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        final GridView grid = selector.findViewById(ResourceUtils.getViewId(selector, "wp_img_selector_grid"));
        // The grid is polled for up to five seconds until it holds exactly one entry, the clip.
        assertTrue(waitFor(() -> grid.getAdapter().getCount() == 1, 5));
    }
}
