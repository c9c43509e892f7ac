/*
 * Runs the avatar flow from the game's side. chooseAvatarUpload opens the picker and the first
 * image is picked. The crop activity, started for a result, is built from its intent and its
 * result is handed back to the selector by hand. The test then waits for the upload callback. An
 * 80 by 40 source makes a square crop visible in the uploaded bytes.
 */
package com.wellevia.activity.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.media.crop.CropImageActivity;
import com.wellevia.activity.utils.ResourceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/**
 * chooseAvatarUpload: the picker lists the media store's image, the player picks it, the crop page
 * cuts it square and the crop is uploaded under "headPicture" with the role id as uuid.
 */
public class AvatarPickCropTest extends MediaTestBase {
    /**
     * On success slot 0 receives "uuid url"; on failure slot 1 receives "code msg". The wait ends
     * as soon as either is set.
     */
    private final String[] result = new String[2];

    @Test
    public void pickCropAndUploadAvatar() throws Exception {
        grantMedia();
        insertImage("photo.png", 80, 40);
        ActivitySDK.getInstance().cosAPI().chooseAvatarUpload(activity, new ICosUploadParamCallback() {
            @Override
            public void onSuccess(String uuid, String url, String json) {
                result[0] = uuid + " " + url;
            }

            @Override
            public void onFail(String uuid, int code, String msg) {
                result[1] = code + " " + msg;
            }
        });
        idle();
        Activity selector = pickFirst(activity);

        // The crop page must be started for a result by the selector, not by the game's activity.
        Intent cropIntent = shadowOf(selector).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), cropIntent.getComponent().getClassName());
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        crop.findViewById(ResourceUtils.getViewId(crop, "wp_crop_done")).performClick();
        assertTrue(crop.isFinishing());
        // The crop's result intent is passed back to the selector by hand with RESULT_OK.
        shadowOf(selector).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null || result[1] != null;
            }
        }, 5);
        // The failure text becomes the assertion message, and the success must name uuid r1.
        assertTrue(result[1], result[0] != null && result[0].startsWith("r1 "));
        String path = storage.objects.keySet().iterator().next();
        // The stored path must sit under headPicture.
        assertTrue(path, path.contains("/headPicture/"));
        Bitmap uploaded = BitmapFactory.decodeByteArray(storage.objects.get(path), 0, storage.objects.get(path).length);
        // Equal width and height from an 80 by 40 source show the crop made the image square.
        assertEquals(uploaded.getWidth(), uploaded.getHeight());
    }
}
