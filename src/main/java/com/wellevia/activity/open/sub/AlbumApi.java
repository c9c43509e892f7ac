/*
 * Wraps an album/crop library so the SDK can open an image editor and return the edited image as
 * bytes. The public openImageEditWithImageData checks its input and asks for write-storage
 * permission. It then prepares the source file on a background thread, switches to the main thread
 * to call init and the private overload that launches the crop screen, and on success optionally
 * saves to the album in the background before delivering bytes on the main thread. Both init and
 * initLicence set mIsInit, which the private overload requires before it will crop.
 */
package com.wellevia.activity.open.sub;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.widget.ImageView;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.bean.open.AlbumEditorInfo;
import com.wellevia.activity.bean.open.AlbumLicenseResult;
import com.wellevia.activity.callback.ImageEditCallback;
import com.wellevia.activity.cos.CosApi;
import com.wellevia.activity.manager.AsyncExecutor;
import com.wellevia.activity.manager.PermissionManager;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.net.HttpCallback;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.GsonUtils;
import com.wellevia.activity.utils.ImageFileUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.album.AlbumManager;
import com.wellevia.album.CropRatio;
import com.wellevia.album.ImageLoaderInterface;
import com.wellevia.album.OnCropCallback;
import com.wellevia.album.action.CropAction;
import com.wellevia.album.bean.MediaInfo;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.wellevia.permission.newapi.PermissionUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class AlbumApi {

    /**
     * Set to true by init or by a successful license response; the private crop overload fails
     * with -505 while it is false.
     */
    private boolean mIsInit = false;
    /**
     * Becomes true only after initLicence gets a code-0 response with a non-null result and
     * AlbumManager.init does not throw; nothing shown here resets it.
     */
    private boolean mHasLicense = false;

    private AlbumApi() {
    }

    /**
     * Lazy holder idiom: INSTANCE is built when AlbumApiHolder is first loaded, on the first
     * getInstance call, and class initialization yields one instance even under concurrent first
     * calls.
     */
    public static AlbumApi getInstance() {
        return AlbumApiHolder.INSTANCE;
    }

    private static class AlbumApiHolder {
        public static final AlbumApi INSTANCE = new AlbumApi();
    }

    /**
     * Expects an existing file and an activity; fails with -505 when mIsInit is false, otherwise
     * configures a CropAction and starts it, with results arriving later through OnCropCallback.
     */
    private void openImageEditWithImageData(Activity activity, File file, ImageEditCallback callback) {
        if (mIsInit) {
            Logger.d("openImageEditWithImageData");
            CropAction cropAction = AlbumManager.doCrop();
            // Only landscape switches the crop screen's orientation; any other configuration value
            // keeps the library's default.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                cropAction.useScreenOrientationLandscape();
            }
            cropAction.setCropPath(file.getAbsolutePath());
            // The four ratios passed here are the choices the crop screen offers.
            cropAction.setCropRatio(CropRatio.RATIO_1_1, CropRatio.RATIO_4_3, CropRatio.RATIO_3_4, CropRatio.RATIO_0_0);
            cropAction.setUseCompress(false);
            cropAction.setOnCropCallback(new OnCropCallback() {
                @Override
                public void onSuccess(MediaInfo mediaInfo) {
                    Logger.d("openImageEditWithImageData onSuccess. mediaInfo = " + mediaInfo);
                    // A success with a null MediaInfo is turned into a -502 failure so the caller
                    // always gets either a path or an error code.
                    if (mediaInfo != null) {
                        if (callback != null) {
                            // The show path becomes the filePath that the public overload later
                            // reads into bytes and may save to the album.
                            callback.onSuccess(mediaInfo.getShowPath());
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail(-502, "album data error.");
                        }
                    }
                }

                @Override
                public void onFail(int code, String message) {
                    if (callback != null) {
                        callback.onFail(code, message);
                    }
                }
            });
            cropAction.start(activity);
        } else {
            if (callback != null) {
                callback.onFail(-505, "can't find AlbumManager.");
            }
        }
    }

    /**
     * Idempotent: once mIsInit is true it skips straight to returning true. It returns false only
     * when one of the class probes throws, leaving mIsInit false.
     */
    public boolean init(Context context) {
        if (!mIsInit) {
            try {
                // Probing by name lets the method report absence of the album library or Glide as
                // false instead of failing at the first direct use.
                Class.forName("com.wellevia.album.AlbumManager");
                Class.forName("com.bumptech.glide.Glide");
            } catch (Exception e) {
                Logger.e("AlbumApi init exception. e = " + e.getMessage());
                return false;
            }
            // Initializes with empty license and key strings and a Glide-backed loader;
            // initLicence later calls AlbumManager.init again with real values.
            AlbumManager.init(context, "", "", new ImageLoaderInterface() {
                @Override
                public void loadImage(ImageView imageView, String url) {
                    if (imageView != null) {
                        Glide.with(imageView.getContext()).load(url).into(imageView);
                    }
                }
            });
            mIsInit = true;
        }
        Logger.d("AlbumManager init.");
        return true;
    }

    /**
     * Asynchronous: returns as soon as the request is queued. Only a non-empty body that parses to
     * code 0 with a non-null result triggers re-initialization; every other outcome is only
     * logged.
     */
    public void initLicence() {
        Logger.e("AlbumManager init.");
        try {
            Class.forName("com.wellevia.album.AlbumManager");
            Class.forName("com.bumptech.glide.Glide");

            CosApi.getLicenseRequest().execute(new HttpCallback<String>() {
                @Override
                public void onError(Throwable throwable) {
                    Logger.e("ActivityAlbumManager onError. throwable = " + throwable.getMessage());
                }

                @Override
                public void onResponse(String result) {
                    Logger.e("ActivityAlbumManager onResponse.");
                    if (!TextUtils.isEmpty(result)) {
                        // The TypeToken keeps the generic BaseHttpResponse<AlbumLicenseResult>
                        // type so Gson can build the nested result object.
                        BaseHttpResponse<AlbumLicenseResult> response = GsonUtils.fromJson2(result, new TypeToken<BaseHttpResponse<AlbumLicenseResult>>() {
                        }.getType());
                        Logger.e("ActivityAlbumManager onResponse. response = " + response);
                        if (response != null && response.getCode() == 0) {
                            Logger.e("ActivityAlbumManager onResponse. response.getResult() = " + response.getResult());
                            if (response.getResult() != null) {
                                Logger.e("ActivityAlbumManager onResponse. license received.");
                                try {
                                    // Uses the application context from SdkConfig, not an
                                    // Activity, and runs even if init already succeeded, replacing
                                    // the empty license values.
                                    AlbumManager.init(SdkConfig.getInstance().getAppContext(), response.getResult().getLicense(), response.getResult().getLicenseKey(), new ImageLoaderInterface() {
                                        @Override
                                        public void loadImage(ImageView imageView, String url) {
                                            if (imageView != null) {
                                                Glide.with(imageView.getContext()).load(url).into(imageView);
                                            }
                                        }
                                    });
                                    mIsInit = true;
                                    mHasLicense = true;
                                } catch (Exception e) {
                                    Logger.e("AlbumApi initLicence AlbumManager.init exception. e = " + e.getMessage());
                                }
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            Logger.e("AlbumApi initLicence exception. e = " + e.getMessage());
        }
    }

    public boolean ismHasLicense() {
        return mHasLicense;
    }

    /**
     * Checks run in order: null activity, null info, then the data source; each failure calls
     * onFail(-502) synchronously on the calling thread and returns.
     */
    public void openImageEditWithImageData(final Activity activity, final AlbumEditorInfo albumEditorInfo, final ActivitySDK.IImageEditorListener imageEditorListener) {
        if (activity == null) {
            if (imageEditorListener != null) {
                imageEditorListener.onFail(-502, "activity is null.");
            }
            return;
        }
        if (albumEditorInfo == null) {
            if (imageEditorListener != null) {
                imageEditorListener.onFail(-502, "albumEditorInfo is empty.");
            }
            return;
        }
        final boolean isByteData;
        // Non-empty imageData wins over imagePath. Example: imageData of length 0 with imagePath
        // "a.jpg" gives isByteData false, so the path is used.
        if (albumEditorInfo.imageData != null && albumEditorInfo.imageData.length > 0) {
            isByteData = true;
        } else if (!TextUtils.isEmpty(albumEditorInfo.imagePath)) {
            isByteData = false;
        } else {
            if (imageEditorListener != null) {
                imageEditorListener.onFail(-502, "albumEditorInfo: imageData or imagePath is empty.");
            }
            return;
        }
        Logger.d("wp_log_console_wellevia", "openImageEditWithImageData. isByteData = " + isByteData);

        // Continues if at least one permission is granted; an empty or null granted list ends with
        // -504.
        PermissionManager.getInstance().requestWriteExternalStoragePermission(activity, new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionResult(List<String> permissionGrantedList, List<String> permissionDeniedList, List<String> neverAllowHintList) {
                Logger.d("openImageEditWithImageData onPermissionResult list = " + permissionGrantedList);
                if (permissionGrantedList != null && permissionGrantedList.size() > 0) {
                    // The byte array is written to a temp file off the main thread.
                    AsyncExecutor.executeInBackground(new Runnable() {
                        @Override
                        public void run() {
                            final File file;
                            if (isByteData) {
                                file = ImageFileUtils.writeBytesToImageFile(activity, albumEditorInfo.imageData);
                            } else {
                                file = new File(albumEditorInfo.imagePath);
                            }
                            // This failure is reported on the background thread, unlike the later
                            // success callback, which is posted to the main thread.
                            if (file == null || !file.exists()) {
                                if (imageEditorListener != null) {
                                    imageEditorListener.onFail(-502, "can't create a new file.");
                                }
                                return;
                            }
                            // Cropping must start on the main thread; init runs first so mIsInit
                            // is true when the libraries exist, and otherwise the private overload
                            // answers -505.
                            SdkConfig.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlbumApi.getInstance().init(activity);
                                    AlbumApi.getInstance().openImageEditWithImageData(activity, file, new ImageEditCallback() {
                                        @Override
                                        public void onFail(int code, String message) {
                                            if (imageEditorListener != null) {
                                                imageEditorListener.onFail(code, message);
                                            }
                                        }

                                        @Override
                                        public void onSuccess(final String filePath) {
                                            // Saving to the album is file I/O, so it runs in the
                                            // background before hopping back to the main thread to
                                            // deliver the result.
                                            AsyncExecutor.executeInBackground(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (albumEditorInfo.saveAlbum) {
                                                        //保存裁剪后的文件到相册
                                                        ImageFileUtils.saveFileToAlbum(activity, new File(filePath));
                                                    }
                                                    SdkConfig.getInstance().runOnMainThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (imageEditorListener != null) {
                                                                try {
                                                                    Logger.d("openImageEditWithImageData onSuccess.");
                                                                    // The listener receives the edited file's bytes, not
                                                                    // a path.
                                                                    imageEditorListener.onSuccess(FileUtils2.readFileBytes(filePath));
                                                                    // file is the edit source: either the temporary file
                                                                    // written from imageData, or the caller's imagePath
                                                                    // file. Only the temporary file is deleted, and only
                                                                    // after the bytes have been handed over. If an
                                                                    // IOException occurs, the listener gets no callback
                                                                    // and the file stays.
                                                                    if (isByteData) {
                                                                        FileUtils2.deleteFile(file);
                                                                    }
                                                                } catch (IOException e) {
                                                                    Logger.e("wp_log_console_wellevia", "ActivitySDKImpl openImageEditWithImageData.");
                                                                }
                                                            }
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                        }
                    });
                } else {
                    if (imageEditorListener != null) {
                        imageEditorListener.onFail(-504, "permission denied.");
                    }
                }
            }
        });
    }
}
