/*
 * A fluent builder that fills one MediaOptions and opens ImageSelectorActivity with it. The
 * listener is not put in the Intent. start passes it to ImageSelectorActivity through a static
 * setter, so addSelectorListener must be called before start.
 */
package com.wellevia.activity.media;

import android.app.Activity;
import android.content.Intent;

import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.media.scanner.MediaType;
import com.wellevia.activity.media.ui.ImageSelectorActivity;

import java.util.List;

/**
 * 图片/视频选择器入口：配置参数后 start 打开 ImageSelectorActivity，结果经 OnSelectorListener 返回（取消为 null）
 */
public class MediaPicker {
    /**
     * Every setter writes into this one object, which start then serializes into the Intent.
     */
    private final MediaOptions options = new MediaOptions();
    private OnSelectorListener listener;

    public static MediaPicker create() {
        return new MediaPicker();
    }

    public MediaPicker setMaxPickedNum(int maxPickedNum) {
        options.maxPickedNum = maxPickedNum;
        return this;
    }

    public MediaPicker setMediaType(MediaType mediaType) {
        options.mMediaType = mediaType;
        return this;
    }

    public MediaPicker crop(boolean crop) {
        options.isCrop = crop;
        return this;
    }

    public MediaPicker setVideoLimitSize(long videoLimitSize) {
        options.videoLimitSize = videoLimitSize;
        return this;
    }

    public MediaPicker setVideoLimitDuration(long videoLimitDuration) {
        options.videoLimitDuration = videoLimitDuration;
        return this;
    }

    public MediaPicker addSelectorListener(OnSelectorListener listener) {
        this.listener = listener;
        return this;
    }

    public void start(Activity activity) {
        // Set before launching, so the listener is in place by the time the selector needs it.
        ImageSelectorActivity.setSelectorListener(listener);
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra("imagePicker_options", options);
        activity.startActivity(intent);
    }

    public interface OnSelectorListener {
        void onResult(List<MediasInfo> medias);
    }
}
