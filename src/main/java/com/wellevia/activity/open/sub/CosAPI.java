/*
 * Exposes a single object-storage transfer entry point that forwards each request to
 * CosTransferManager only after init has set mIsInit. When not initialized, every transfer method
 * reports -500. Signed variants report -501 for a missing signature or uuid, and the content
 * methods do the same for missing data or path. init probes for CosManager, configures it with an
 * AppConfig, applies optional domain and size limits, and may turn on debug logging. clearCache
 * touches only ImageCache and works regardless of initialization.
 */
package com.wellevia.activity.open.sub;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadSignatureBean;
import com.wellevia.activity.cache.ImageCache;
import com.wellevia.activity.cos.CosTransferManager;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.cos.callback.ICosGetEncryptContentWithDataCallback;
import com.wellevia.activity.cos.callback.ICosGetEncryptContentWithFilePathCallback;
import com.wellevia.activity.cos.callback.ICosGetUploadUrlCallback;
import com.wellevia.activity.cos.callback.ICosSelectImgUploadParamCallback;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoParamCallback;
import com.wellevia.activity.manager.DebugManager;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosManager;
import com.wellevia.cos.config.AppConfig;

public class CosAPI {

    /**
     * Written only by init; stays false until initAppConfig succeeds or CosManager reports its SDK
     * already initialized.
     */
    private boolean mIsInit = false;

    private CosAPI() {
    }

    /**
     * Lazy holder idiom: the instance is created on the first getInstance call, and class
     * initialization guarantees exactly one.
     */
    public static CosAPI getInstance() {
        return CosApiHolder.INSTANCE;
    }

    private static class CosApiHolder {
        public static final CosAPI INSTANCE = new CosAPI();
    }

    /**
     * Only ever enables debug logging, never disables it, and does nothing unless mIsInit is
     * already true; init therefore calls it last.
     */
    private void setLogDebug(Context context) {
        if (mIsInit) {
            if (DebugManager.getInstance().hasDebugTag(context)) {
                CosManager.getInstance().setLogDebug(true);
            }
        }
    }

    /**
     * Failure callbacks here and in most methods take a leading string argument, passed as empty,
     * before the code and message.
     */
    public void chooseAvatarUpload(Activity activity, ICosUploadParamCallback callback) {
        if (mIsInit) {
            CosTransferManager.getInstance().chooseAvatarUpload(activity, callback);
        } else {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    /**
     * ICosSelectImgUploadParamCallback takes only a code and message on failure, unlike the avatar
     * callback.
     */
    public void chooseImageUpload(Activity activity, ICosSelectImgUploadParamCallback callback) {
        if (mIsInit) {
            CosTransferManager.getInstance().pickImageUpload(activity, callback);
        } else {
            if (callback != null) {
                callback.onFail(-500, "CosAPI CosManager initialized failed");
            }
        }
    }

    public void chooseVideoUpload(Activity activity, ICosUploadVideoParamCallback callback) {
        if (mIsInit) {
            CosTransferManager.getInstance().pickVideoUpload(activity, callback);
        } else {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    /**
     * Clears the local image cache; it does not check mIsInit, so it works before init.
     */
    public void clearCache() {
        ImageCache.getInstance().clear();
    }

    /**
     * Forwards to the bucket-based download with a fixed 0 as its third argument.
     */
    public void downloadFile(Context context, CosDownloadBean bean, ICosDownloadCallback callback) {
        if (mIsInit) {
            CosTransferManager.getInstance().downloadImageWithBucket(context, bean, 0, callback);
        } else {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    public void downloadImage(Context context, CosDownloadBean bean, ICosDownloadCallback callback) {
        if (mIsInit) {
            CosTransferManager.getInstance().downloadImage(context, bean, callback);
        } else {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    /**
     * Only uuid is checked; an empty uuid gives -501, and signature is forwarded as given.
     */
    public void downloadSignatureFile(Context context, String signature, String uuid, CosDownloadBean bean, ICosDownloadCallback callback) {
        if (mIsInit) {
            if (TextUtils.isEmpty(uuid)) {
                if (callback != null) {
                    callback.onFail("", -501, "CosAPI CosManager : signature is empty.");
                }
            } else {
                CosTransferManager.getInstance().downloadImageWithUuid(context, signature, uuid, bean, 0, callback);
            }
        } else {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    /**
     * Same uuid check as downloadSignatureFile, but routed to the prefix-based image download.
     */
    public void downloadSignatureImage(Context context, String signature, String uuid, CosDownloadBean bean, ICosDownloadCallback callback) {
        if (mIsInit) {
            if (TextUtils.isEmpty(uuid)) {
                if (callback != null) {
                    callback.onFail("", -501, "CosAPI CosManager : signature is empty.");
                }
            } else {
                CosTransferManager.getInstance().downloadImageWithPrefix(context, signature, uuid, bean, callback);
            }
        } else {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    /**
     * Routes to the default-bucket download keyed by uuid, after the same uuid check.
     */
    public void downloadSignatureVideo(Context context, String signature, String uuid, CosDownloadBean bean, ICosDownloadCallback callback) {
        if (mIsInit) {
            if (TextUtils.isEmpty(uuid)) {
                if (callback != null) {
                    callback.onFail("", -501, "CosAPI CosManager : signature is empty.");
                }
            } else {
                CosTransferManager.getInstance().downloadImageDefaultBucketWithUuid(context, signature, uuid, bean, callback);
            }
        } else {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    /**
     * Uses the default-bucket download without a uuid or signature.
     */
    public void downloadVideo(Context context, CosDownloadBean bean, ICosDownloadCallback callback) {
        if (mIsInit) {
            CosTransferManager.getInstance().downloadImageDefaultBucket(context, bean, callback);
        } else {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    /**
     * 获取加密后的内容
     */
    public void getContentWithData(Context context, byte[] data, String dir, boolean isVideo, ICosGetEncryptContentWithDataCallback callback) {
        // With a callback present, null or empty data ends with -501 before any transfer starts.
        if (mIsInit) {
            if ((data == null || data.length == 0) && callback != null) {
                callback.onFail(-501, "getEncryptContentWithData : data is empty.");
                return;
            }
            CosTransferManager.getInstance().getEncryptContentWithData(context, data, dir, isVideo, callback);
        } else {
            if (callback != null) {
                callback.onFail(-500, "CosAPI CosManager initialized failed");
            }
        }
    }

    /**
     * With a callback present, a null or empty filePath ends with -501.
     */
    public void getContentWithFilePath(Context context, String filePath, String dir, boolean isVideo, ICosGetEncryptContentWithFilePathCallback callback) {
        if (mIsInit) {
            if (TextUtils.isEmpty(filePath) && callback != null) {
                callback.onFail(-501, "getContentWithFilePath : filePath is empty.");
                return;
            }
            CosTransferManager.getInstance().getEncryptContentWithFilePath(context, filePath, dir, isVideo, callback);
        } else {
            if (callback != null) {
                callback.onFail(-500, "CosAPI CosManager initialized failed");
            }
        }
    }


    /**
     * Asks CosTransferManager for an upload URL for the given directory; the result arrives
     * through the callback.
     */
    public void getCosUploadUrl(Context context, String dir, ICosGetUploadUrlCallback callback) {
        if (mIsInit) {
            CosTransferManager.getInstance().getUploadUrl(context, dir, callback);
        } else {
            if (callback != null) {
                callback.onFail(-500, "CosAPI CosManager initialized failed");
            }
        }
    }

    /**
     * A missing CosManager class makes init return silently with mIsInit unchanged. A repeated
     * call recomputes mIsInit: if initAppConfig returns false but isInitSDK returns true, mIsInit
     * is still true. The domain and size settings are applied whether or not initialization
     * succeeded.
     */
    public void init(Context context, String appId, String appKey, int region, String domain, int image_max_size, int video_max_size, int file_max_size) {
        try {
            Class.forName("com.wellevia.cos.api.CosManager");
        } catch (Exception e) {
            return;
        }

        AppConfig appConfig = new AppConfig(appId, appKey, region);
        Logger.d(" CosAPI AppConfig appId = " + appId);
        // 初始化 CosManager
        mIsInit = CosManager.getInstance().initAppConfig(context, appConfig) || CosManager.getInstance().isInitSDK();
        Logger.d(" CosAPI init mIsInit = " + mIsInit);

        if (!TextUtils.isEmpty(domain)) {
            CosManager.getInstance().setDomain(domain);
        }
        // Zero or negative limits are skipped, so CosManager keeps whatever limit it already had;
        // the same rule applies to video and file sizes.
        if (image_max_size > 0) {
            CosManager.getInstance().setImageMaxSize(image_max_size);
        }
        if (video_max_size > 0) {
            CosManager.getInstance().setVideoMaxSize(video_max_size);
        }
        if (file_max_size > 0) {
            CosManager.getInstance().setFileMaxSize(file_max_size);
        }
        setLogDebug(context);
    }

    /**
     * 上传文件
     */
    public void uploadFile(Context context, CosUploadBean bean, ICosUploadCallback callback) {
        if (mIsInit) {
            // The empty string takes the place of a signature for unsigned uploads;
            // uploadSignatureFile calls the same method with a real signature.
            CosTransferManager.getInstance().uploadFileByBean(context, "", bean, callback);
        } else {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    public void uploadImage(Context context, CosUploadBean bean, ICosUploadParamCallback callback) {
        if (mIsInit) {
            CosTransferManager.getInstance().uploadImageByBean(context, "", bean, callback);
        } else {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    /**
     * Signed uploads reject an empty signature with -501 before any transfer.
     */
    public void uploadSignatureFile(Context context, String signature, CosUploadSignatureBean bean, ICosUploadCallback callback) {
        if (mIsInit) {
            if (TextUtils.isEmpty(signature)) {
                if (callback != null) {
                    callback.onFail("", -501, "CosAPI CosManager : signature is empty.");
                }
            } else {
                CosTransferManager.getInstance().uploadFileByBean(context, signature, bean, callback);
            }
        } else {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    /**
     * Signed image uploads go through uploadBySignature rather than uploadImageByBean.
     */
    public void uploadSignatureImage(Context context, String signature, CosUploadSignatureBean bean, ICosUploadCallback callback) {
        if (mIsInit) {
            if (TextUtils.isEmpty(signature)) {
                if (callback != null) {
                    callback.onFail("", -501, "CosAPI CosManager : signature is empty.");
                }
            } else {
                CosTransferManager.getInstance().uploadBySignature(context, signature, bean, callback);
            }
        } else {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    /**
     * Same signature rule, with the result reported through ICosUploadVideoCallback.
     */
    public void uploadSignatureVideo(Context context, String signature, CosUploadSignatureBean bean, ICosUploadVideoCallback callback) {
        if (mIsInit) {
            if (TextUtils.isEmpty(signature)) {
                if (callback != null) {
                    callback.onFail("", -501, "CosAPI CosManager : signature is empty.");
                }
            } else {
                CosTransferManager.getInstance().uploadVideoBySignature(context, signature, bean, callback);
            }
        } else {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    public void uploadVideo(Context context, CosUploadBean bean, ICosUploadVideoParamCallback callback) {
        if (mIsInit) {
            CosTransferManager.getInstance().uploadVideoByBean(context, "", bean, callback);
        } else {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    /**
     * The path is not checked here; it goes straight to uploadVideo2.
     */
    public void videoUploadFromPath(Context context, String path, ICosUploadVideoParamCallback callback) {
        if (mIsInit) {
            CosTransferManager.getInstance().uploadVideo2(context, path, callback);
        } else {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }
}
