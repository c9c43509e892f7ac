/*
 * Opens the crop screen for one image file and reports the cropped result. start checks the file,
 * fixes the aspect ratio from the first configured ratio, and then hands control to the crop
 * screen. The screen's listener calls onCropped, which reads the cropped size and can compress the
 * file on a background thread before calling back on the main thread. Failures are -2 for a
 * missing file, -1 for cancel and -3 for compression errors.
 */
package com.wellevia.album.action;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.wellevia.activity.media.crop.CropImage;
import com.wellevia.activity.media.crop.CropImageView;
import com.wellevia.album.AlbumManager;
import com.wellevia.album.CropRatio;
import com.wellevia.album.OnCropCallback;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.album.bean.MediaType;

import java.io.File;

/**
 * 裁剪图片：按第一个比例裁剪（RATIO_0_0 按原图比例），取消回调 -1
 */
public class CropAction {
    private String cropPath;
    /**
     * Defaults to square; only the first element is ever read.
     */
    private CropRatio[] cropRatios = new CropRatio[]{CropRatio.RATIO_1_1};
    private boolean useCompress;
    private OnCropCallback callback;

    public CropAction useScreenOrientationLandscape() {
        return this;
    }

    public CropAction setCropPath(String cropPath) {
        this.cropPath = cropPath;
        return this;
    }

    public CropAction setCropRatio(CropRatio... cropRatios) {
        // Null or empty input keeps the current ratios, so passing nothing leaves the 1:1 default
        // in place.
        if (cropRatios != null && cropRatios.length > 0) {
            this.cropRatios = cropRatios;
        }
        return this;
    }

    public CropAction setUseCompress(boolean useCompress) {
        this.useCompress = useCompress;
        return this;
    }

    public CropAction setOnCropCallback(OnCropCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start(Activity activity) {
        // The path must name an existing regular file; otherwise -2 is reported synchronously.
        if (cropPath == null || !new File(cropPath).isFile()) {
            if (callback != null) {
                callback.onFail(-2, "crop path not found: " + cropPath);
            }
            return;
        }
        int x = cropRatios[0].x;
        int y = cropRatios[0].y;
        // A zero part means a free ratio, and only the bounds are decoded: a 4000x3000 photo gives
        // setAspectRatio(4000, 3000). If decoding fails, the reported sizes are below 1 and max
        // raises them to 1, which gives 1:1.
        if (x == 0 || y == 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(cropPath, options);
            x = Math.max(1, options.outWidth);
            y = Math.max(1, options.outHeight);
        }
        CropImage.activity(Uri.fromFile(new File(cropPath))).setAspectRatio(x, y)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(activity, new CropImage.OnCropListener() {
                    @Override
                    public void onCropResult(Uri uri) {
                        onCropped(uri);
                    }
                });
    }

    private void onCropped(Uri uri) {
        // A null uri is treated as cancel and ends with -1.
        if (uri == null) {
            if (callback != null) {
                callback.onFail(-1, "crop cancelled.");
            }
            return;
        }
        final MediaInfo info = new MediaInfo();
        info.path = cropPath;
        // path keeps the source file and cropPath holds the cropper's output, so getShowPath
        // returns the cropped file.
        info.cropPath = uri.getPath();
        info.mediaType = MediaType.IMAGE.mediaType;
        final String[] error = new String[1];
        AlbumManager.runAsync(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(info.cropPath, options);
                // Sizes come from bounds-only decoding of the cropped file, which does not load
                // its pixels.
                info.width = options.outWidth;
                info.height = options.outHeight;
                try {
                    if (useCompress) {
                        info.compressPath = AlbumManager.compress(info.cropPath);
                    }
                } catch (Exception e) {
                    error[0] = e.getMessage();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (error[0] != null) {
                    callback.onFail(-3, error[0]);
                } else {
                    callback.onSuccess(info);
                }
            }
        });
    }
}
