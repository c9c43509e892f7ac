/*
 * Extracts a video's first frame as a cover on a background thread, can recompress it, and reports
 * through the callback on the main thread. The caller's MediaInfo is filled in place with width,
 * height and coverPath, and that same object is passed to onSuccess.
 */
package com.wellevia.album.action;

import android.app.Activity;

import com.wellevia.album.AlbumManager;
import com.wellevia.album.OnCoverCallback;
import com.wellevia.album.bean.MediaInfo;

/**
 * 取视频第一帧作封面（MediaInfo.coverPath）
 */
public class CoverAction {
    private MediaInfo mediaInfo;
    private boolean useCompress;
    private OnCoverCallback callback;

    public CoverAction setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
        return this;
    }

    public CoverAction setUseCompress(boolean useCompress) {
        this.useCompress = useCompress;
        return this;
    }

    public CoverAction setOnCoverCallback(OnCoverCallback callback) {
        this.callback = callback;
        return this;
    }

    public CoverAction useScreenOrientationLandscape() {
        return this;
    }

    public void start(Activity activity) {
        // A null info or path fails at once with -2, synchronously, and no thread is started.
        if (mediaInfo == null || mediaInfo.path == null) {
            if (callback != null) {
                callback.onFail(-2, "mediaInfo is empty.");
            }
            return;
        }
        // A one-slot array lets the background step hand its error message to the main-thread
        // step.
        final String[] error = new String[1];
        AlbumManager.runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    AlbumManager.extractCover(mediaInfo);
                    if (useCompress) {
                        // Compression writes a second cache file at quality 80 and replaces
                        // coverPath; the quality-90 cover file stays on disk.
                        mediaInfo.coverPath = AlbumManager.compress(mediaInfo.coverPath);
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
                    callback.onSuccess(mediaInfo);
                }
            }
        });
    }
}
