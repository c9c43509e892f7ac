/*
 * Names the media kinds a picker scan can target, and maps a mime type to one of them by its
 * prefix.
 */
package com.wellevia.activity.media.scanner;

/**
 * 选择器扫描的媒体类型
 */
public enum MediaType {
    ALL, IMAGE, VIDEO, AUDIO;

    /**
     * 按 mime 类型判断媒体类型，无法识别时返回 ALL
     */
    public MediaType isPictureType(String mimeType) {
        // A null type, or any other prefix, falls back to ALL; e.g. "application/pdf" gives ALL.
        if (mimeType == null) {
            return ALL;
        }
        if (mimeType.startsWith("image")) {
            return IMAGE;
        }
        if (mimeType.startsWith("video")) {
            return VIDEO;
        }
        if (mimeType.startsWith("audio")) {
            return AUDIO;
        }
        return ALL;
    }
}
