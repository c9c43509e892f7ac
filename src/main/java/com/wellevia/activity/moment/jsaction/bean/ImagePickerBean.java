/*
 * Holds the openImagePicker options parsed from page data and turns them into a configured
 * MediaPicker.
 */
package com.wellevia.activity.moment.jsaction.bean;

import com.wellevia.activity.media.MediaPicker;
import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.media.scanner.MediaType;

/**
 * custom 动作 openImagePicker 的参数（Gson 解析 data）：
 * {"mediaType":1 图片 / 2 视频 / 其他 全部, "maxCount":9, "isAvatar":false}
 */
public class ImagePickerBean {
    private int mediaType;
    /**
     * Defaults to 9 when the data has no maxCount.
     */
    private int maxCount = 9;
    private boolean isAvatar;

    /**
     * 头像只选一张并裁剪
     */
    public MediaPicker toImagePicker() {
        // Avatar mode forces one pick and turns on cropping, whatever maxCount says; e.g. isAvatar
        // true with maxCount 5 still gives 1.
        return MediaPicker.create()
                .setMaxPickedNum(isAvatar ? 1 : maxCount)
                .crop(isAvatar);
    }

    public int getShowMediaType() {
        return mediaType;
    }

    public boolean isAvatar() {
        return isAvatar;
    }

    public boolean isVideo(MediasInfo info) {
        return info != null && info.getMediaType() == MediaType.VIDEO;
    }
}
