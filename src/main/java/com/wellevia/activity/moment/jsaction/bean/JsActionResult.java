/*
 * Builds the code/message/result objects sent back to the page, plus the typed native events that
 * wrap them. Each factory fills an AlbumUploadBean or UploadFilesBean, or passes media results
 * through, then uses action to pair it with one of the event type constants. Success always uses
 * code 0 and the message success; failures and cancels carry the given code or a fixed negative
 * one. Only the login-data reply comes back bare, with no event wrapper.
 */
package com.wellevia.activity.moment.jsaction.bean;

import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.moment.AppGameInfo;
import com.wellevia.album.bean.MediaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 回给页面的结果 {"code":0,"message":"success","result":...}，以及包装它们的 native 事件
 */
public class JsActionResult<T> {
    /**
     * Event type names the page listens for; each factory below picks one.
     */
    public static final String TYPE_ALBUM_START_UPLOADING = "albumStartUploading";
    public static final String TYPE_ALBUM_RESULT = "albumResult";
    public static final String TYPE_UPLOADING_FILES_FINISHED = "uploadingFilesFinished";
    public static final String TYPE_CANCEL_UPLOADING_FILES = "cancelUploadingFiles";
    public static final String TYPE_UPLOAD_ALL_FINISHED = "uploadAllFinished";
    public static final String TYPE_UPLOAD_FILE_FAIL = "uploadFileOnFail";
    public static final String TYPE_CROP_RESULT = "cropResult";

    /**
     * Zero means success; the fixed failure codes here are negative (-5 for cancel, -2 for missing
     * login data).
     */
    private int code;
    private String message;
    private T result;

    public JsActionResult(int code, String message, T result) {
        this.code = code;
        this.message = message;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }

    /**
     * Shared helper, so every event has the same shape: JsAction(type, JsActionResult(code,
     * message, result)).
     */
    private static <R> JsAction<JsActionResult<R>> action(String type, int code, String message, R result) {
        return new JsAction<JsActionResult<R>>(type, new JsActionResult<R>(code, message, result));
    }

    public static JsAction<JsActionResult<AlbumUploadBean>> createAlbumStartUploading(String id, int mediaType, int uploadType) {
        return action(TYPE_ALBUM_START_UPLOADING, 0, "success", new AlbumUploadBean(id, mediaType, uploadType));
    }

    /**
     * Uses the same event type as a start, but with the caller's code and message, which are all
     * that tell the two apart.
     */
    public static JsAction<JsActionResult<AlbumUploadBean>> cancelAlbumStartUploading(String id, int mediaType, int uploadType,
                                                                                      int code, String message) {
        return action(TYPE_ALBUM_START_UPLOADING, code, message, new AlbumUploadBean(id, mediaType, uploadType));
    }

    public static JsAction<JsActionResult<AlbumUploadBean>> createAlbumResult(String id, int mediaType, int uploadType, int resultType,
                                                                              MediaInfo info, String url, String localPath, String base64) {
        // This overload passes an empty string as the cover.
        return createAlbumResult(id, mediaType, uploadType, resultType, info, url, localPath, base64, "");
    }

    /**
     * resultType 1 图片 / 2 视频；url、localPath、base64 按 uploadType 只填其一，cover 为视频封面
     */
    public static JsAction<JsActionResult<AlbumUploadBean>> createAlbumResult(String id, int mediaType, int uploadType, int resultType,
                                                                              MediaInfo info, String url, String localPath, String base64,
                                                                              String cover) {
        AlbumUploadBean bean = new AlbumUploadBean(id, mediaType, uploadType);
        bean.resultType = resultType;
        bean.url = url;
        bean.localPath = localPath;
        bean.base64 = base64;
        bean.cover = cover;
        // Width and height stay 0 when no MediaInfo is given.
        if (info != null) {
            bean.width = info.width;
            bean.height = info.height;
        }
        return action(TYPE_ALBUM_RESULT, 0, "success", bean);
    }

    /**
     * Avatar and video results send the item's media result object as it is; the two methods
     * differ only in name.
     */
    public static JsAction<JsActionResult<Object>> createAvatarResult(MediasInfo info) {
        return action(TYPE_UPLOADING_FILES_FINISHED, 0, "success", (Object) info.getMediaResult());
    }

    public static JsAction<JsActionResult<Object>> createVideoResult(MediasInfo info) {
        return action(TYPE_UPLOADING_FILES_FINISHED, 0, "success", (Object) info.getMediaResult());
    }

    public static JsAction<JsActionResult<List<Object>>> createImagesResult(List<MediasInfo> infos) {
        // Keeps input order, so result i belongs to infos item i.
        List<Object> results = new ArrayList<>();
        for (MediasInfo info : infos) {
            results.add(info.getMediaResult());
        }
        return action(TYPE_UPLOADING_FILES_FINISHED, 0, "success", results);
    }

    public static JsAction<JsActionResult<Object>> createFailFinishResult(int code, String message) {
        // A failed finish uses the same event type as a success, with a null result.
        return action(TYPE_UPLOADING_FILES_FINISHED, code, message, null);
    }

    public static JsAction<JsActionResult<Object>> cancelUploadingFiles() {
        // A cancel carries the fixed code -5 and the message cancel, with no result.
        return action(TYPE_CANCEL_UPLOADING_FILES, -5, "cancel", null);
    }

    public static JsAction<JsActionResult<UploadFilesBean>> createUploadAllFinishedResult(List<String> urls, String id, String cover) {
        // index stays 0 and path stays null in this event.
        UploadFilesBean bean = new UploadFilesBean();
        bean.identifier = id;
        bean.urls = urls;
        bean.cover = cover;
        return action(TYPE_UPLOAD_ALL_FINISHED, 0, "success", bean);
    }

    public static JsAction<JsActionResult<UploadFilesBean>> uploadFileOnFail(int index, String id, String path, String cover,
                                                                           int code, String message) {
        // urls stays null here; index and path identify the file that failed.
        UploadFilesBean bean = new UploadFilesBean();
        bean.identifier = id;
        bean.index = index;
        bean.path = path;
        bean.cover = cover;
        return action(TYPE_UPLOAD_FILE_FAIL, code, message, bean);
    }

    public static JsAction<JsActionResult<AlbumUploadBean>> createCropResult(String path, int width, int height) {
        // Crop results always use mediaType 1, uploadType 2 and resultType 1 with no identifier;
        // only localPath and size change.
        AlbumUploadBean bean = new AlbumUploadBean(null, 1, 2);
        bean.resultType = 1;
        bean.localPath = path;
        bean.width = width;
        bean.height = height;
        return action(TYPE_CROP_RESULT, 0, "success", bean);
    }

    /**
     * getLoginData 的直接回复（不是事件）
     */
    public static JsActionResult<AppGameInfo> createGetLoginDataResult(AppGameInfo info) {
        // A null info gives code -2, the message "no login data" and a null result; otherwise code
        // 0 and success.
        return new JsActionResult<>(info == null ? -2 : 0, info == null ? "no login data" : "success", info);
    }

    /**
     * The public field names become the JSON keys the page reads; each factory sets only the
     * fields that apply.
     */
    public static class AlbumUploadBean {
        public String identifier;
        public int mediaType;
        public int uploadType;
        public int resultType;
        public String url;
        public String localPath;
        public String base64;
        public String cover;
        public int width;
        public int height;

        public AlbumUploadBean(String identifier, int mediaType, int uploadType) {
            this.identifier = identifier;
            this.mediaType = mediaType;
            this.uploadType = uploadType;
        }
    }

    /**
     * Payload for the upload-all-finished and per-file failure events; each factory fills only its
     * own fields.
     */
    public static class UploadFilesBean {
        public String identifier;
        public int index;
        public String path;
        public String cover;
        public List<String> urls;
    }
}
