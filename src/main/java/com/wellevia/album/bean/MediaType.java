/*
 * Kinds of media an album request can ask for; IMAGE and VIDEO also tag results.
 */
package com.wellevia.album.bean;

/**
 * 相册媒体类型，mediaType 为 MediaInfo.mediaType 的取值
 */
public enum MediaType {
    IMAGE(1), VIDEO(2), ALL(0);

    public final int mediaType;

    MediaType(int mediaType) {
        this.mediaType = mediaType;
    }
}
