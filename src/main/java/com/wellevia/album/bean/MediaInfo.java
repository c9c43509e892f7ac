/*
 * Plain result record shared by all album actions; each action fills only the paths it produced
 * and leaves the others null.
 */
package com.wellevia.album.bean;

import android.text.TextUtils;

/**
 * 相册结果：原路径，裁剪结果 cropPath，压缩结果 compressPath，视频封面 coverPath
 */
public class MediaInfo {
    public String path;
    public int mediaType;
    public String cropPath;
    public String compressPath;
    public String coverPath;
    public int width;
    public int height;

    /** 裁剪过时为裁剪结果，否则为原路径 */
    public String getShowPath() {
        // An empty crop path also counts as uncropped.
        return TextUtils.isEmpty(cropPath) ? path : cropPath;
    }

    public boolean isImage() {
        // Both the ALL and VIDEO values count as non-image.
        return mediaType == MediaType.IMAGE.mediaType;
    }

    @Override
    public String toString() {
        return "MediaInfo{path='" + path + "', mediaType=" + mediaType + ", cropPath='" + cropPath
                + "', compressPath='" + compressPath + "', coverPath='" + coverPath + "', " + width + "x" + height + "}";
    }
}
