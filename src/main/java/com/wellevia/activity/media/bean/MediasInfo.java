/*
 * Describes one media file in the picker and carries its upload result. Identity is the original
 * path alone, so two instances for the same file are equal even if only one has a cropPath. It is
 * Serializable so it can travel in Intents. The nested MediaResult is filled through setSuccess or
 * setException.
 */
package com.wellevia.activity.media.bean;

import android.text.TextUtils;

import com.wellevia.activity.media.scanner.MediaType;
import com.wellevia.activity.media.upload.UploadException;

import java.io.Serializable;

/**
 * 选择器中的一个媒体文件；相等按路径判断。上传后结果在 getMediaResult()（以 JSON 发给页面）。
 */
public class MediasInfo implements Serializable {
    /**
     * The basis of equals and hashCode; being final, an item's identity can't change while it sits
     * in a list.
     */
    private final String path;
    private final int duration;
    private final MediaType mediaType;
    private final int width;
    private final int height;
    private long fileSize;
    private String cropPath;
    private boolean checked;
    private final MediaResult mediaResult = new MediaResult();

    public MediasInfo(String path, int duration, MediaType mediaType, int width, int height) {
        this.path = path;
        this.duration = duration;
        this.mediaType = mediaType;
        this.width = width;
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    /** 裁剪过时为裁剪结果，否则为原文件 */
    public String getShowPath() {
        // An empty string counts as no crop, the same as null.
        return TextUtils.isEmpty(cropPath) ? path : cropPath;
    }

    public String getCropPath() {
        return cropPath;
    }

    public void setCropPath(String cropPath) {
        this.cropPath = cropPath;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public int getDuration() {
        return duration;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public MediaResult getMediaResult() {
        return mediaResult;
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null paths as equal, which matches hashCode returning 0 for
        // null.
        return o instanceof MediasInfo && TextUtils.equals(path, ((MediasInfo) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public String toString() {
        return "MediasInfo{path='" + path + "', type=" + mediaType + ", cropPath='" + cropPath + "'}";
    }

    /**
     * 上传结果：url（视频另有封面 coverUrl），失败时 code/msg
     */
    public static class MediaResult implements Serializable {
        private boolean success;
        private String url;
        private String coverUrl;
        private int width;
        private int height;
        private int code;
        private String msg;
        /**
         * transient: the exception is not serialized, so after serialization only code and msg
         * remain.
         */
        private transient UploadException exception;

        public boolean isSuccess() {
            return success;
        }

        public UploadException getException() {
            return exception;
        }

        /**
         * Width and height are copied from the source item, not measured from the uploaded file.
         */
        public void setSuccess(MediasInfo info, String url, String coverUrl) {
            this.success = true;
            this.url = url;
            this.coverUrl = coverUrl;
            this.width = info.width;
            this.height = info.height;
        }

        /**
         * Sets success to false but leaves url and coverUrl from any earlier setSuccess as they
         * were; the exception must be non-null.
         */
        public void setException(UploadException exception) {
            this.success = false;
            this.code = exception.getCode();
            this.msg = exception.getErrorMsg();
            this.exception = exception;
        }
    }
}
