/*
 * Wraps CoverAction to answer a video edit request without changing the video. start builds a
 * video MediaInfo from the configured path and lets CoverAction extract the cover and, if asked,
 * compress it. Success and failure are forwarded unchanged to the OnCropCallback, so the caller
 * gets the original path plus coverPath, width and height.
 */
package com.wellevia.album.action;

import android.app.Activity;

import com.wellevia.album.AlbumManager;
import com.wellevia.album.OnCoverCallback;
import com.wellevia.album.OnCropCallback;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.album.bean.MediaType;

/**
 * 视频编辑：不做剪辑，直接返回原视频并生成封面（useCompress 时压缩封面；imageLimitSize 只记录）
 */
public class VideoEditAction {
    private String videoPath;
    private boolean useCompress;
    private long imageLimitSize;
    private OnCropCallback callback;

    public VideoEditAction useScreenOrientationLandscape() {
        return this;
    }

    public VideoEditAction setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        return this;
    }

    public VideoEditAction setUseCompress(boolean useCompress) {
        this.useCompress = useCompress;
        return this;
    }

    public VideoEditAction setImageLimitSize(long imageLimitSize) {
        this.imageLimitSize = imageLimitSize;
        return this;
    }

    public VideoEditAction setOnCropCallback(OnCropCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start(Activity activity) {
        // A fresh MediaInfo is built on every start, so results from earlier calls are never
        // reused.
        final MediaInfo info = new MediaInfo();
        info.path = videoPath;
        info.mediaType = MediaType.VIDEO.mediaType;
        new CoverAction().setMediaInfo(info)
                .setUseCompress(useCompress)
                .setOnCoverCallback(new OnCoverCallback() {
                    @Override
                    public void onSuccess(MediaInfo mediaInfo) {
                        if (callback != null) {
                            callback.onSuccess(mediaInfo);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // Codes come straight from CoverAction: -2 when no path was set, and -3
                        // when extraction or compression fails.
                        if (callback != null) {
                            callback.onFail(code, msg);
                        }
                    }
                }).start(activity);
    }
}
