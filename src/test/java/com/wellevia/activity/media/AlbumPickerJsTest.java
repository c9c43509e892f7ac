package com.wellevia.activity.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.Callable;

import server.StorageRoutes;

/**
 * A page's album picker: the album licence was refused at init, so the page is told video crop is
 * not supported; the picked image is uploaded and its url sent to the page.
 */
public class AlbumPickerJsTest extends MediaTestBase {

    @Test
    public void pickImageUploadsAndSendsUrl() throws Exception {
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
        assertTrue(support, support != null && support.contains("\"status\":\"0\""));

        pickFirst(activity);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return storage.objects.size() == 1;
            }
        }, 5));
        String path = storage.objects.keySet().iterator().next();
        String result = sent(path, 5);
        assertNotNull(result);
        assertTrue(result, result.contains("\"url\":\"") && result.contains("\"resultType\":1"));
        assertEquals(new java.io.File(activity.getFilesDir(), "shot.png").length(), storage.objects.get(path).length);
    }
}
