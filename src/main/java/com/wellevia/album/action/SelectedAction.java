/*
 * Runs a media pick and turns the picked items into MediaInfo results. start maps the requested
 * type onto the picker and registers onPicked as its listener. onPicked may first detour through
 * CropAction for a single image and then re-enter itself with the crop path set. After that it
 * builds results in pick order. On a background thread it extracts covers for videos, or measures,
 * compresses and size-checks images, and then calls back on the main thread.
 */
package com.wellevia.album.action;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.wellevia.activity.media.MediaPicker;
import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.album.AlbumManager;
import com.wellevia.album.CropRatio;
import com.wellevia.album.OnCropCallback;
import com.wellevia.album.OnSelectedCallback;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.album.bean.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选图/选视频（界面为 MediaPicker）：单选图片可按页面的比例裁剪（CropAction）与压缩，超过 imageLimitSize 的图片失败 -2；
 * 视频生成封面。取消回调 -1。
 */
public class SelectedAction {
    private MediaType mediaType = MediaType.IMAGE;
    /**
     * Passed to the picker as its maximum; cropping is offered only when this is exactly 1.
     */
    private int maxSelectImageCount = 9;
    private boolean useCrop;
    /**
     * May stay null; CropAction then keeps its 1:1 default.
     */
    private CropRatio[] cropRatios;
    private boolean useCompress;
    /**
     * Byte limit on each image's final file; 0 or less turns the check off.
     */
    private long imageLimitSize;
    private int videoLimitDuration;
    private int videoLimitSize;
    private OnSelectedCallback callback;

    public SelectedAction setShowGif(boolean showGif) {
        return this;
    }

    public SelectedAction setShowCamera(boolean showCamera) {
        return this;
    }

    public SelectedAction setUseCrop(boolean useCrop) {
        this.useCrop = useCrop;
        return this;
    }

    public SelectedAction useScreenOrientationLandscape() {
        return this;
    }

    public SelectedAction setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public SelectedAction setMaxSelectImageCount(int count) {
        this.maxSelectImageCount = count;
        return this;
    }

    public SelectedAction setUseCompress(boolean useCompress) {
        this.useCompress = useCompress;
        return this;
    }

    public SelectedAction setImageLimitSize(long imageLimitSize) {
        this.imageLimitSize = imageLimitSize;
        return this;
    }

    public SelectedAction setCropRatio(CropRatio[] cropRatios) {
        this.cropRatios = cropRatios;
        return this;
    }

    /** 秒 */
    public SelectedAction setVideoLimitDuration(int videoLimitDuration) {
        this.videoLimitDuration = videoLimitDuration;
        return this;
    }

    /** 字节 */
    public SelectedAction setVideoLimitSize(int videoLimitSize) {
        this.videoLimitSize = videoLimitSize;
        return this;
    }

    public SelectedAction setOnSelectedCallback(OnSelectedCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start(final Activity activity) {
        // The page's helpers (AlbumJsActions.select*) set the callback only when the parameters
        // pass; their caller starts the action either way, so without one nothing is opened.
        if (callback == null) {
            return;
        }
        // Anything other than VIDEO or IMAGE, including null, opens the picker for all media.
        com.wellevia.activity.media.scanner.MediaType type = mediaType == MediaType.VIDEO
                ? com.wellevia.activity.media.scanner.MediaType.VIDEO
                : mediaType == MediaType.IMAGE ? com.wellevia.activity.media.scanner.MediaType.IMAGE
                : com.wellevia.activity.media.scanner.MediaType.ALL;
        MediaPicker.create().setMediaType(type)
                .setMaxPickedNum(maxSelectImageCount)
                .setVideoLimitDuration(videoLimitDuration * 1000L)
                .setVideoLimitSize(videoLimitSize)
                .addSelectorListener(new MediaPicker.OnSelectorListener() {
                    @Override
                    public void onResult(List<MediasInfo> medias) {
                        onPicked(activity, medias);
                    }
                }).start(activity);
    }

    private void onPicked(final Activity activity, final List<MediasInfo> medias) {
        // A null or empty pick list is the cancel case and fails with -1.
        if (medias == null || medias.isEmpty()) {
            if (callback != null) {
                callback.onFail(-1, "select cancelled.");
            }
            return;
        }
        final MediasInfo first = medias.get(0);
        // Crop runs only for a single pick that is not a video and has no crop path yet. A
        // successful crop sets the crop path and re-enters onPicked, so on the second pass this
        // check is false and the method goes on to build results.
        if (useCrop && maxSelectImageCount == 1 && first.getCropPath() == null
                && first.getMediaType() != com.wellevia.activity.media.scanner.MediaType.VIDEO) {
            // This nested CropAction never compresses; compression is left to the loop below so
            // that it applies to the cropped file.
            new CropAction().setCropPath(first.getPath()).setCropRatio(cropRatios)
                    .setOnCropCallback(new OnCropCallback() {
                        @Override
                        public void onSuccess(MediaInfo mediaInfo) {
                            first.setCropPath(mediaInfo.cropPath);
                            onPicked(activity, medias);
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            // Crop cancel and crop errors reach the caller with CropAction's own
                            // code: -1, -2 or -3.
                            callback.onFail(code, msg);
                        }
                    }).start(activity);
            return;
        }
        final List<MediaInfo> result = new ArrayList<>();
        for (MediasInfo picked : medias) {
            MediaInfo info = new MediaInfo();
            info.path = picked.getPath();
            info.cropPath = picked.getCropPath();
            // Only the picker's VIDEO type counts as video; every other pick is recorded as an
            // image.
            info.mediaType = picked.getMediaType() == com.wellevia.activity.media.scanner.MediaType.VIDEO
                    ? MediaType.VIDEO.mediaType : MediaType.IMAGE.mediaType;
            result.add(info);
        }
        final String[] error = new String[1];
        AlbumManager.runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    for (MediaInfo info : result) {
                        // Non-images get a cover, which also sets width and height from the first
                        // frame; an extraction error ends the loop.
                        if (!info.isImage()) {
                            AlbumManager.extractCover(info);
                            continue;
                        }
                        BitmapFactory.Options bounds = new BitmapFactory.Options();
                        bounds.inJustDecodeBounds = true;
                        // Bounds-only decoding of the cropped file if there is one, otherwise of
                        // the original.
                        BitmapFactory.decodeFile(info.getShowPath(), bounds);
                        info.width = bounds.outWidth;
                        info.height = bounds.outHeight;
                        if (useCompress) {
                            info.compressPath = AlbumManager.compress(info.getShowPath());
                        }
                        // The limit applies to the file the caller will use, which is the
                        // compressed one when compressing. With a 2000000 limit, a 2500000-byte
                        // file fails.
                        String finalPath = useCompress ? info.compressPath : info.getShowPath();
                        if (imageLimitSize > 0 && new File(finalPath).length() > imageLimitSize) {
                            error[0] = "image over limit: " + finalPath;
                            // Returning here stops at the first image over the limit; later items
                            // are left unprocessed and the whole pick fails.
                            return;
                        }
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
                    // Every failure from the background stage, including cover and compression
                    // errors, is reported as -2.
                    callback.onFail(-2, error[0]);
                } else {
                    callback.onSuccess(result);
                }
            }
        });
    }
}
