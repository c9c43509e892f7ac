/*
 * Runs one upload and then one download through the storage API against the test server, with the
 * outcomes held in the result array. The upload's url is checked against the single object the
 * storage holds and against the asset registered under the uuid. The download by uuid must then
 * return the same bytes.
 */
package com.wellevia.activity.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.cos.callback.ICosUploadParamCallback;

import org.junit.Test;

import java.util.concurrent.Callable;

/** A game uploads an image's bytes to the storage, it is registered as an asset, and downloads it back by uuid. */
public class CosUploadTest extends MediaTestBase {
    /**
     * Slot 0 holds the success value (first the url, later the uuid) and slot 1 holds the failure
     * text, so done() can see either outcome.
     */
    private final String[] result = new String[3];
    private byte[] downloaded;

    @Test
    public void uploadImageThenDownloadByUuid() throws Exception {
        CosUploadBean bean = new CosUploadBean();
        bean.uuid = "img-1";
        bean.businessType = "albumPicture";
        bean.data = new byte[]{1, 2, 3, 4};
        ActivitySDK.getInstance().cosAPI().uploadImage(activity, bean, new ICosUploadParamCallback() {
            @Override
            public void onSuccess(String uuid, String url, String json) {
                result[0] = url;
            }

            @Override
            public void onFail(String uuid, int code, String msg) {
                result[1] = code + " " + msg;
            }
        });
        // waitFor returns false on timeout, and the failure text, if there is one, becomes the
        // assertion message.
        assertTrue(result[1], waitFor(done(), 5));
        assertNotNull(result[1], result[0]);
        assertEquals(1, storage.objects.size());
        // The storage holds exactly one object, so the first key is the path of this upload.
        String path = storage.objects.keySet().iterator().next();
        assertArrayEquals(bean.data, storage.objects.get(path));
        // The url handed to the game ends with the storage path of the object.
        assertTrue(result[0], result[0].endsWith(path));
        // The asset is registered separately after the upload succeeds, so the test waits for it
        // on its own.
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return storage.assets.containsKey("img-1");
            }
        }, 5));
        assertEquals(result[0], storage.assets.get("img-1"));

        CosDownloadBean download = new CosDownloadBean();
        download.uuid = "img-1";
        download.businessType = "albumPicture";
        // Cleared so that done() waits for the download's outcome instead of returning at once on
        // the upload's url.
        result[0] = null;
        ActivitySDK.getInstance().cosAPI().downloadImage(activity, download, new ICosDownloadCallback() {
            @Override
            public void onSuccess(String uuid, String path, byte[] bytes) {
                downloaded = bytes;
                result[0] = uuid;
            }

            @Override
            public void onFail(String uuid, int code, String msg) {
                result[1] = code + " " + msg;
            }
        });
        assertTrue(result[1], waitFor(done(), 5));
        assertArrayEquals(result[1], bean.data, downloaded);
    }

    /**
     * Builds the condition that is true once either slot is set, meaning success or failure
     * arrived.
     */
    private Callable<Boolean> done() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null || result[1] != null;
            }
        };
    }
}
