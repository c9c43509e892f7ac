/*
 * Wraps CosTransferManager uploads for picker and page files, choosing a business type for each
 * kind and turning the storage callbacks into simpler success/fail interfaces. Image, avatar and
 * file uploads build a CosUploadBean with a fresh random uuid, while videos go through the
 * path-based call that also returns a cover URL. The MediasInfo variants write each outcome into
 * the item's media result before they notify the caller. uploadImages starts one upload per item
 * and joins them through shared one-element counter and failure arrays, so the caller hears once,
 * when the last upload ends.
 */
package com.wellevia.activity.media.upload;

import android.app.Activity;
import android.content.Context;

import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.cos.CosTransferManager;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoParamCallback;
import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.utils.Logger;

import java.util.List;
import java.util.UUID;

/**
 * 选择器/页面文件的上传：图片走 uploadImageByBean，其它文件走 uploadFileByBean，视频走 uploadVideoFromPath（带封面）。
 * 每次上传用新的 uuid（对象名由存储生成，资源按该 uuid 登记）。
 */
public class MediaUploader {
    /**
     * Business type strings sent to storage: album images, avatars and videos.
     */
    private static final String TYPE_IMAGE = "albumPicture";
    private static final String TYPE_AVATAR = "headPicture";
    private static final String TYPE_VIDEO = "video";

    /**
     * Completion with no URL, used when the outcome is already stored in the item's media result.
     */
    public interface UploadCallback {
        void onSuccess();

        void onFail(int code, String msg);
    }

    public interface UploadCallback2 {
        void onSuccess(String url);

        void onFail(int code, String msg);
    }

    /**
     * A video result carries both the uploaded file URL and its cover URL.
     */
    public interface UploadWithCoverCallback {
        void onSuccess(String url, String coverUrl);

        void onFail(int code, String msg);
    }

    /**
     * 按业务类型上传第 idx 个图片
     */
    public static void upload(Context context, final int idx, String businessType, String path,
            final UploadCallback2 callback) {
        CosUploadBean bean = new CosUploadBean();
        bean.uuid = UUID.randomUUID().toString(); // an upload needs uuid or customFileName
        bean.businessType = businessType;
        bean.filePath = path;
        CosTransferManager.getInstance().uploadImageByBean(context, "", bean, new ICosUploadParamCallback() {
            @Override
            public void onSuccess(String uuid, String url, String json) {
                // idx only appears in these log lines; it has no effect on what is uploaded.
                Logger.d("MediaUploader upload " + idx + " success url = " + url);
                // Only the URL is forwarded; the uuid and json from storage are dropped.
                callback.onSuccess(url);
            }

            @Override
            public void onFail(String uuid, int code, String msg) {
                Logger.e("MediaUploader upload " + idx + " fail code = " + code + ", msg = " + msg);
                callback.onFail(code, msg);
            }
        });
    }

    /**
     * 上传视频及其封面
     */
    public static void upload(Context context, String path, final UploadWithCoverCallback callback) {
        // Empty strings fill the optional arguments. Storage reports cover before url, so the two
        // are swapped below to match UploadWithCoverCallback(url, cover).
        CosTransferManager.getInstance().uploadVideoFromPath(context, path, "", "", TYPE_VIDEO, "",
                new ICosUploadVideoParamCallback() {
                    @Override
                    public void onSuccess(String uuid, String cover, String url, String json) {
                        callback.onSuccess(url, cover);
                    }

                    @Override
                    public void onFail(String uuid, int code, String msg) {
                        callback.onFail(code, msg);
                    }
                });
    }

    /**
     * 按业务类型上传文件
     */
    public static void upload(Context context, String businessType, String path, final UploadCallback2 callback) {
        CosUploadBean bean = new CosUploadBean();
        bean.uuid = UUID.randomUUID().toString(); // an upload needs uuid or customFileName
        bean.businessType = businessType;
        bean.filePath = path;
        // Same bean setup as the image upload, but through the generic file call, whose success
        // carries no json.
        CosTransferManager.getInstance().uploadFileByBean(context, "", bean, new ICosUploadCallback() {
            @Override
            public void onSuccess(String uuid, String url) {
                callback.onSuccess(url);
            }

            @Override
            public void onFail(String uuid, int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    /**
     * Album images and avatars differ only by business type; avatar uploads always log index 0.
     */
    public static void uploadImage(Activity activity, int idx, String path, UploadCallback2 callback) {
        upload(activity, idx, TYPE_IMAGE, path, callback);
    }

    public static void uploadSingleImage(Activity activity, String path, UploadCallback2 callback) {
        upload(activity, 0, TYPE_AVATAR, path, callback);
    }

    public static void uploadVideo(Activity activity, String path, UploadWithCoverCallback callback) {
        upload(activity, path, callback);
    }

    public static void uploadVideo(Activity activity, final MediasInfo info, final UploadCallback callback) {
        upload(activity, info.getPath(), new UploadWithCoverCallback() {
            @Override
            public void onSuccess(String url, String coverUrl) {
                // On success the url and cover go into the item's media result, and on failure an
                // UploadException with a null cause goes there; the caller is told only after
                // that.
                info.getMediaResult().setSuccess(info, url, coverUrl);
                callback.onSuccess();
            }

            @Override
            public void onFail(int code, String msg) {
                info.getMediaResult().setException(new UploadException(code, msg, null));
                callback.onFail(code, msg);
            }
        });
    }

    public static void uploadAvatar(Activity activity, final MediasInfo info, final UploadCallback callback) {
        // Uploads the show path and reuses the batch joiner with a count of one, so the caller
        // gets onSuccess or onFail exactly once for this single upload.
        upload(activity, 0, TYPE_AVATAR, info.getShowPath(), itemCallback(info, new int[]{1}, new UploadException[1], callback));
    }

    /**
     * 逐个上传；全部结束后全部成功回调 onSuccess，否则以最后一个失败回调 onFail（各项结果在 getMediaResult）
     */
    public static void uploadImages(Activity activity, List<MediasInfo> infos, UploadCallback callback) {
        // left counts the uploads still running and failed holds the latest failure; every item
        // callback shares both. With an empty list no upload starts and the callback is never
        // called.
        int[] left = new int[]{infos.size()};
        UploadException[] failed = new UploadException[1];
        for (int i = 0; i < infos.size(); i++) {
            // All uploads start at once; item i is uploaded from its show path and logged with
            // index i.
            upload(activity, i, TYPE_IMAGE, infos.get(i).getShowPath(), itemCallback(infos.get(i), left, failed, callback));
        }
    }

    private static UploadCallback2 itemCallback(final MediasInfo info, final int[] left, final UploadException[] failed,
            final UploadCallback callback) {
        return new UploadCallback2() {
            private void done() {
                // Decrements first and returns until the count reaches zero; e.g. with 3 items the
                // first two completions leave 2 and 1 and return, and the third reaches 0 and
                // reports.
                if (--left[0] > 0) {
                    return;
                }
                // One failure makes the whole batch fail, with the code and message of the last
                // failure recorded, even when other items succeeded.
                if (failed[0] == null) {
                    callback.onSuccess();
                } else {
                    callback.onFail(failed[0].getCode(), failed[0].getErrorMsg());
                }
            }

            @Override
            public void onSuccess(String url) {
                // Image results get an empty cover.
                info.getMediaResult().setSuccess(info, url, "");
                done();
            }

            @Override
            public void onFail(int code, String msg) {
                // Replaces any earlier failure, so only the latest one reaches the caller.
                failed[0] = new UploadException(code, msg, null);
                info.getMediaResult().setException(failed[0]);
                done();
            }
        };
    }
}
