/*
 * Lets a web page pick or photograph an image, then either return it encoded in a JSON reply or
 * upload it to a URL from the request. chooseImage and uploadImage store the request and responder
 * in fields. They then show a camera-or-files dialog that asks for permissions through
 * ServiceInitializer and starts the picker through the ActivityDialog. onActivityResult routes
 * request code 10000 to encoding and 10001 to compressing and posting the file. Image work runs on
 * a background executor and replies are posted back on the activity's UI thread. handleEvent
 * separately runs one runtime permission request with default prompt texts.
 */
package com.wellevia.global.core.web.imagechooser;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.wellevia.global.base.util.Logger2;
import com.wellevia.global.base.util.UrlParams;
import com.wellevia.global.core.moudle.permission.PermissionRequester2;
import com.wellevia.global.core.web.common.ErrorCodeFactory;
import com.wellevia.global.core.web.common.ServiceInitializer;
import com.wellevia.global.core.web.common.UiResources;
import com.wellevia.global.core.web.fragment.ActivityDialog;
import com.wellevia.global.core.web.fragment.PermissionDialog;
import com.wellevia.global.core.web.innerbridge.JsResponder;
import com.wellevia.global.core.web.models.ActionInfo;
import com.wellevia.global.core.web.models.DeviceInfo;
import com.wellevia.global.core.web.models.EventInfo;
import com.wellevia.global.core.web.models.UploadImgInfo;
import com.wellevia.global.core.web.net.FairyHttpEngine;
import com.wellevia.global.core.web.net.HttpCallback;
import com.wellevia.global.core.web.utils.HashUtils;
import com.wellevia.global.core.web.utils.ImageFileUtils;
import com.wellevia.global.core.web.utils.JsonUtils;
import com.wellevia.global.core.web.utils.UriPathUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one pending request at a time, so a second chooseImage or uploadImage before the activity
 * result arrives overwrites the stored request, responders and camera URI.
 */
final class ImageChooserHandler extends BaseJsImpl {
    /**
     * Supplies size limits, quality and upload settings; set by openChooser and
     * handleUploadRequest, read on background threads, and cleared only by onUploadFinished.
     */
    private UploadImgInfo mRequest;
    /**
     * Responder for the upload flow; onUploadFinished nulls it after replying, so a late reply
     * after that is dropped.
     */
    private JsResponder mCallback;
    /**
     * Responder for the choose flow (code 10000); onUploadFinished does not reset it.
     */
    private JsResponder mResultCallback;
    /**
     * Static, so it is shared by every instance; set only on the pre-N camera path and read as the
     * fallback path when the activity result yields none.
     */
    private static String mCameraPhotoPath;

    /**
     * The URI that compression and encoding actually read: launchCamera sets it to the capture
     * target, and onActivityResult overwrites it with the returned data URI when one exists.
     */
    private Uri mCameraUri;

    /**
     * Host that provides the activity, permission dialogs and config; release sets it to null,
     * which is why most methods check it first.
     */
    private ActivityDialog mDialog;

    ImageChooserHandler(ActivityDialog dialog) {
        this.mDialog = dialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.debug("onActivityResult resultCode = " + resultCode + ", requestCode = " + requestCode
                + ", data = " + (data != null ? data.getDataString() : "null"));
        String imgPath = "";
        if (data != null && !TextUtils.isEmpty(data.getDataString()) && null != mDialog) {
            imgPath = UriPathUtils.getPath(mDialog.getActivity(), Uri.parse(data.getDataString()));
            mCameraUri = Uri.parse(data.getDataString());
        }
        Logger2.info("onActivityResult imgPath = " + imgPath);
        Logger2.info("onActivityResult uri = " + mCameraUri);

        // With no data URI, the path is resolved from the camera URI on Android Q and later, which
        // is the case for a capture written to a MediaStore content URI.
        if (TextUtils.isEmpty(imgPath) && ImageFileUtils.isAndroidQ() && null != mCameraUri) {
            imgPath = UriPathUtils.getPath(mDialog.getActivity(), mCameraUri);
            Logger2.info("onActivityResult AndroidQ imgPath = " + imgPath);
        }

        // 10000: image chosen for the page, 10001: image chosen for upload
        if (requestCode == 10000) {
            // Only a boolean of the result code is passed on; any code other than RESULT_OK takes
            // the same failure path.
            processImageAsync(imgPath, resultCode == Activity.RESULT_OK);
        } else if (requestCode == 10001) {
            handlePickResult(imgPath, resultCode == Activity.RESULT_OK);
        }
    }

    @Override
    public void release() {
        if (null != mDialog) {
            if (mDialog.isDialogShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }

    @Override
    public void onReset() {
        if (mDialog != null) {
            mDialog.reset();
        }
    }

    @Override
    public void chooseImage(Context context, final UploadImgInfo request, final JsResponder callback) {
        Logger2.info("mActivityDialog " + ((null == mDialog) ? "= null" : "!= null"));
        openChooser(request, callback);
    }

    @Override
    public void uploadImage(Context context, final UploadImgInfo request, final JsResponder callback) {
        Logger2.info("uploadImg mActivityDialog " + ((null == mDialog) ? "= null" : "!= null"));
        handleUploadRequest(request, callback);
    }

    /**
     * A non-OK result goes through onUploadFinished, so the JS side gets the -5 error and the
     * pending request and temp files are cleared just as after an upload.
     */
    private void handlePickResult(String path, boolean isResultOk) {
        Logger2.debug("uploadImg begin uploadImg path = " + mCameraPhotoPath);
        if (!isResultOk) {
            onUploadFinished(ErrorCodeFactory.getInstance().getError(-5), null);
            return;
        }
        if (TextUtils.isEmpty(path)) {
            path = mCameraPhotoPath;
        }
        Logger2.debug("path = " + path);
        final String imagePath = path;
        runInBackground(new Runnable() {
            @Override
            public void run() {
                Logger2.debug("uploadImg begin compress path = " + imagePath);
                // Missing or unparsable limits become -1 through parseIntOrDefault;
                // compressImageFile receives mCameraUri, and the resolved path here is only
                // logged.
                final int minWidth = null == mRequest ? -1 : parseIntOrDefault(mRequest.getMinWidth());
                final int minHeight = null == mRequest ? -1 : parseIntOrDefault(mRequest.getMinHeight());
                final int quality = null == mRequest ? -1 : parseIntOrDefault(mRequest.getQuality());
                // Checked on the worker thread because release may have run since the result
                // arrived.
                if (null == mDialog) {
                    Logger2.error("activity dialog is null, can't create temp picture");
                    return;
                }
                final File file = ImageFileUtils.compressImageFile(mDialog.getActivity(), mCameraUri,
                        minWidth, minHeight, quality);

                Logger2.info("uploadImg compressImgPath: " + ((null == file) ? "null" : file.getAbsolutePath()));
                Logger2.debug("uploadImg end compress path = " + imagePath);
                // The upload itself starts from the UI thread; a null compressed file is answered
                // with a plain text message instead.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (file != null) {
                            uploadFile(file);
                        } else if (null != mCallback) {
                            sendResponse(mCallback, "img is null");
                        }
                    }
                });
            }
        });
    }

    /**
     * Stores only mRequest and mResultCallback; mCallback keeps whatever an earlier upload request
     * left there.
     */
    private void openChooser(UploadImgInfo request, JsResponder callback) {
        mRequest = request;
        mResultCallback = callback;
        showChooseDialog(10000, callback);
    }

    /**
     * The request code is carried through both permission callbacks to launchCamera or launchAlbum
     * so onActivityResult can route the result. Without a host activity it returns and no reply is
     * sent.
     */
    private void showChooseDialog(final int requestCode, final JsResponder callback) {
        if (null == mDialog || null == mDialog.getActivity()) {
            Logger2.error("activityDialog is null!!!");
            return;
        }
        // Item order matters: index 0 is treated as the camera in onClick and any other index as
        // the file picker.
        String[] items = new String[]{
                getStringResource("global_lib_wp_act_tip_open_camera"),
                getStringResource("global_lib_wp_act_tip_open_files")};
        new AlertDialog.Builder(mDialog.getActivity())
                .setTitle(getStringResource("global_lib_wp_act_img_select"))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            ServiceInitializer.getInstance().requestCameraPermission(mDialog,
                                    new PermissionDialog.PermissionDialogListener() {
                                @Override
                                public void onResult(List<String> granted, List<String> denied,
                                              List<String> shouldShowRationale) {
                                    // The camera needs both the camera and write-storage grants,
                                    // while the file picker below needs only write storage; a
                                    // denial answers -6 on the given responder and leaves the
                                    // stored request in place.
                                    if (granted.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            && granted.contains(Manifest.permission.CAMERA)) {
                                        launchCamera(requestCode);
                                    } else {
                                        callback.respond(ErrorCodeFactory.getInstance().getError(-6));
                                    }
                                }
                            });
                        } else {
                            ServiceInitializer.getInstance().requestStoragePermission(mDialog,
                                    new PermissionDialog.PermissionDialogListener() {
                                @Override
                                public void onResult(List<String> granted, List<String> denied,
                                              List<String> shouldShowRationale) {
                                    if (granted.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                        launchAlbum(requestCode);
                                    } else {
                                        callback.respond(ErrorCodeFactory.getInstance().getError(-6));
                                    }
                                }
                            });
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Logger2.info("chooseImg onCancel");
                        if (null != callback) {
                            callback.respond(ErrorCodeFactory.getInstance().getError(-5));
                        }
                    }
                })
                .create().show();
    }

    private void launchCamera(int requestCode) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mCameraUri = createImageUri(mDialog.getActivity()
                    .getApplicationContext());
            Logger2.info("chooseCamera mCameraPhotoPath uri= " + mCameraUri.toString());
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            File photoFile = ImageFileUtils.createImageFile(mDialog.getActivity()
                    .getApplicationContext());
            takePictureIntent.putExtra("PhotoPath",mCameraPhotoPath);
            if (photoFile != null) {
                // Saving the path makes it the fallback in handlePickResult and buildResultJson
                // and lets deleteTempFiles remove the capture afterwards.
                mCameraPhotoPath = photoFile.getAbsolutePath();
                Logger2.info("chooseCamera mCameraPhotoPath = " + mCameraPhotoPath);
                mCameraUri = Uri.fromFile(photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
            } else {
                takePictureIntent = null;
            }
        }
        Logger2.warn("takePictureIntent " + ((null == takePictureIntent) ? "= null" : "!= null"));
        if (null != mDialog) {
            mDialog.startActivityForResult(takePictureIntent, requestCode);
        }
    }

    private void launchAlbum(int requestCode) {
        Logger2.warn("chooseAlbum requestCode=" + requestCode);
        // GET_CONTENT with the openable category limits choices to content that can be opened as a
        // stream, as the later path and URI reads need.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        if (null != mDialog) {
            try {
                // A failure to start, for example when no picker activity exists, is caught and
                // logged, and no reply reaches the page.
                mDialog.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                Logger2.error("ActivityJsImpl chooseImg" + e.getMessage());
            }
        }
    }

    /**
     * Inserts an image row named "JPEG_" plus the current time in milliseconds into external media
     * when storage is mounted, otherwise into internal media, and returns the resolver's URI for
     * the camera to write into.
     */
    private Uri createImageUri(Context context) {
        String status= Environment.getExternalStorageState();

        ContentValues value = new ContentValues();
        value.put(MediaStore.Images.Media.DISPLAY_NAME, "JPEG_" + System.currentTimeMillis() + ".jpg");
        value.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
        // 判断是否有SD卡，优先使用SD卡存储，当没有SD卡时使用手机存储
        if(status.equals(Environment.MEDIA_MOUNTED)) {
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, value);
        } else {
            return context.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI,value);
        }
    }

    /**
     * Any failure, including a null host, yields an empty string, so dialog texts can be blank
     * instead of crashing the flow.
     */
    private String getStringResource(String key) {
        String string = "";
        try {
            string = UiResources.getString(mDialog.getActivity()
                    .getApplicationContext(), key);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(e.toString());
        }
        return string;
    }

    private void handleUploadRequest(final UploadImgInfo request, final JsResponder callback) {
        // Accepted only with a valid URL and a non-empty file key. A request without image data is
        // rejected with -2 when its function name is "uploadImg" and otherwise goes to the chooser
        // with code 10001.
        if (UrlParams.isValidUrl(request.getUrl()) && !TextUtils.isEmpty(request.getFileKey())
                && !(TextUtils.isEmpty(request.getImage()) && "uploadImg".equals(request.getFuncname()))) {
            if (null == mDialog) {
                Logger2.error("activity dialog is null, can't create temp picture");
                return;
            }
            mCallback = callback;
            mRequest = request;
            // Empty image data means the image still has to be picked; non-empty data skips the
            // activity and is saved to a file here after the storage grant.
            if (TextUtils.isEmpty(request.getImage())) {
                showChooseDialog(10001, callback);
            } else {
                ServiceInitializer.getInstance().requestStoragePermission(mDialog,
                        new PermissionDialog.PermissionDialogListener() {
                    @Override
                    public void onResult(List<String> granted, List<String> denied,
                                  List<String> shouldShowRationale) {
                        if (granted.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            File image = null;
                            // Parsed on each grant from the request argument rather than mRequest;
                            // unparsable values become -1.
                            final int minWidth = parseIntOrDefault(request.getMinWidth());
                            final int minHeight = parseIntOrDefault(request.getMinHeight());
                            final int quality = parseIntOrDefault(request.getQuality());
                            try {
                                image = ImageFileUtils.saveImageFile(mDialog.getActivity(),
                                        request.getImage(), minWidth, minHeight, quality);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger2.error(e.toString());
                                sendResponse(callback, e.toString());
                            }

                            Logger2.error("image = "
                                    + ((null == image) ? "null" : image.getAbsolutePath()));
                            if (null != image) {
                                // uploadFile reads mRequest and mCallback, which were set above to
                                // this same request and responder.
                                uploadFile(image);
                            } else {
                                sendResponse(callback, "image is null");
                            }
                        } else {
                            sendResponse(callback, ErrorCodeFactory.getInstance()
                                    .getError(-6));
                        }
                    }
                });
            }
        } else {
            callback.respond(ErrorCodeFactory.getInstance().getError(-2));
        }
    }

    /**
     * Returns -1 for null, empty, non-numeric or out-of-range input, for example "80" gives 80
     * while "abc" and "3000000000" both give -1.
     */
    private int parseIntOrDefault(String string) {
        int ret = -1;
        try {
            ret = Integer.parseInt(string);
        } catch (Exception e) {
            Logger2.error(e.toString());
        }
        return ret;
    }

    private void uploadFile(final File file) {
        String path = "";
        if (file != null) {
            path = file.getAbsolutePath();
        }
        Logger2.debug("path = " + path);
        // Network availability is checked first, so an offline device answers -3 before any path
        // or request validation.
        if (!UrlParams.isNetworkAvailable(mDialog.getActivity())) {
            if (null != mCallback) {
                sendResponse(mCallback, ErrorCodeFactory.getInstance().getError(-3));
            }
            return;
        }
        // A null file leaves the path empty, and the last camera path is used instead.
        if (TextUtils.isEmpty(path)) {
            path = mCameraPhotoPath;
        }
        Logger2.info("path = " + path);

        // Rechecks the stored request because this also runs from the activity-result path, long
        // after handleUploadRequest validated it.
        if (TextUtils.isEmpty(path) || null == mRequest
                || !UrlParams.isValidUrl(mRequest.getUrl()) || TextUtils.isEmpty(mRequest.getFileKey())) {
            if (null != mCallback) {
                mCallback.respond(ErrorCodeFactory.getInstance().getError(-2));
            }
            return;
        }
        Logger2.debug("uploadImg begin requestImageNet path = " + path);
        final HashMap<String, String> params = JsonUtils.toMap(mRequest.getParams());
        String key = "";
        String sign = "";
        if (null != mDialog && null != mDialog.getConfig()) {
            // The request names which entry of the config's signature map to use; with no config
            // the key stays empty and nothing is signed.
            key = mDialog.getConfig().mSignatureInfo.get(mRequest.getSignatureKey());
        }
        Logger2.info("key is empty = " + TextUtils.isEmpty(key));
        // Signing adds appId only when params lack it and always sets a fresh millisecond "t", so
        // each upload's signature differs; "sign" is added after hashing and so is not part of the
        // signed values.
        if (!TextUtils.isEmpty(key)) {
            if (!params.containsKey("appId")) {
                params.put("appId", mRequest.getAppId());
            }
            params.put("t", String.valueOf(System.currentTimeMillis()));
            sign = HashUtils.sign(params, key);
        }

        final FairyHttpEngine request = new FairyHttpEngine(mRequest.getUrl(),
                FairyHttpEngine.HttpMethod.POST);
        if (null != params) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                request.addParam(entry.getKey(), entry.getValue());
            }
        }
        if (!TextUtils.isEmpty(sign)) {
            request.addParam("sign", sign);
        }

        // The request's file key becomes the form field name of the uploaded file.
        request.addFile(mRequest.getFileKey(), path);
        if (null != mDialog && null != mDialog.getConfig() && null != mDialog.getConfig().mHeaderInfo
                && mDialog.getConfig().mHeaderInfo.size() > 0) {
            for (Map.Entry<String, String> entry : mDialog.getConfig().mHeaderInfo.entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // Only the string "1" turns this on; it attaches device info, with the config's channel
        // and media ids, as a JSON header.
        if ("1".equals(mRequest.getNeedClientData())) {
            String channelId = null;
            String mediaId = null;
            if (null != mDialog && null != mDialog.getConfig()) {
                channelId = mDialog.getConfig().mChannelId;
                mediaId = mDialog.getConfig().mMediaId;
            }
            if (null != mDialog) {
                JSONObject jsonObject = DeviceInfo.getInstance().getDeviceInfo(mDialog.getActivity()
                        .getApplicationContext(), channelId, mediaId);
                String header = jsonObject.toString();
                Logger2.info("uploadImg Header=" + header);
                request.addHeader("X-Client-Data", header);
            }

        }
        // Both outcomes go through onUploadFinished: success passes the server body to the page
        // unchanged, failure sends -3.
        request.execute(new HttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Logger2.debug("uploadImg onResponse end uploadImg success! path = " + s);
                onUploadFinished(s, file);
            }

            @Override
            public void onError(Throwable throwable) {
                Logger2.debug("uploadImg onError end uploadImg error! throwable = " + throwable.toString());
                onUploadFinished(ErrorCodeFactory.getInstance().getError(-3), file);
            }
        });
    }

    /**
     * Replies first, then deletes the upload file and the camera file, and finally clears the
     * stored request and responder so the next request starts empty.
     */
    private void onUploadFinished(String s, final File file) {
        Logger2.warn("mUploadCallback " + ((null == mCallback) ? "= null" : "!= null"));
        if (null != mCallback) {
            sendResponse(mCallback, s);
        }
        Logger2.error(s);
        deleteTempFiles(file);
        mRequest = null;
        mCallback = null;
    }

    /**
     * Deletes the given file, if any, and the file named by the static camera path; delete results
     * are only logged.
     */
    private void deleteTempFiles(File file) {
        if (null != file) {
            Logger2.info("deleteTempImageFile imgFile = " + file.getAbsolutePath());
            Logger2.debug("delete = " + file.delete());
        }

        if (!TextUtils.isEmpty(mCameraPhotoPath)) {
            Logger2.info("deleteTempImageFile mCameraPhotoPath = " + mCameraPhotoPath);
            Logger2.debug("delete = " + new File(mCameraPhotoPath).delete());
        }
    }

    /**
     * The reply is posted to the UI thread, so when the host is gone it is never delivered.
     */
    private void sendResponse(final JsResponder callback, final String string) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.respond(string);
            }
        });
    }

    /**
     * Uses the host activity to reach the UI thread and drops the runnable when mDialog is null.
     */
    private void runOnMainThread(Runnable runnable) {
        if (mDialog != null) {
            mDialog.getActivity().runOnUiThread(runnable);
        }
    }

    /**
     * Each call creates its own single-thread executor, so two jobs started close together can run
     * in parallel.
     */
    private void runInBackground(Runnable runnable) {
        Executors.newSingleThreadExecutor().execute(runnable);
    }

    private void processImageAsync(final String imagePath, final boolean isResultOk) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                // Builds the reply off the UI thread because encoding reads and compresses the
                // image.
                final String result = buildResultJson(imagePath, isResultOk);
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked at delivery time since it is read when the UI thread runs this,
                        // not when the job was queued.
                        if (mResultCallback != null) {
                            mResultCallback.respond(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Encodes the image behind mCameraUri within the request's size and quality limits. The path
     * is only used to decide whether the camera temp file should be deleted.
     */
    private String buildResultJson(final String imagePath, boolean isResultOk) {
        String result = "";
        if (null == mDialog) {
            Logger2.error("activity dialog is null, can't create temp picture");
            // Without a host nothing can be read, so the same -5 error as a cancelled pick is
            // returned.
            return ErrorCodeFactory.getInstance().getError(-5);
        }

        String path = imagePath;
        if (isResultOk) {
            if (TextUtils.isEmpty(path)) {
                path = mCameraPhotoPath;
            }

            String error = "";
            final int minWidth = null == mRequest ? -1 : parseIntOrDefault(mRequest.getMinWidth());
            final int minHeight = null == mRequest ? -1 : parseIntOrDefault(mRequest.getMinHeight());
            final int quality = null == mRequest ? -1 : parseIntOrDefault(mRequest.getQuality());
            String image = "";
            try {
                image = ImageFileUtils.encodeImage(mDialog.getActivity(),
                        mCameraUri, minWidth, minHeight, quality);
                Logger2.error("img = " + image);
            } catch (Exception e)  {
                Logger2.error(e.toString());
                error = e.toString();
            }
            // An encoding exception leaves the image empty and puts the exception text into the
            // reply.
            result = buildResult(image, error).toString();
        } else {
            result = ErrorCodeFactory.getInstance().getError(-5);
        }

        if (!TextUtils.isEmpty(path)) {
            // Passes null so only the camera file is deleted; a picked file belongs to its
            // provider.
            deleteTempFiles(null);
        }
        Logger2.info("result = " + result);
        return result;
    }

    /**
     * Empty image data gives code -1, the failure text and the error as "img", for example ("",
     * "X") gives code -1 with img "X"; otherwise code 0, the success text and the encoded image.
     */
    private JSONObject buildResult(String imagePath, String error) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", TextUtils.isEmpty(imagePath) ? -1 : 0);
            jsonObject.put("message", getStringResource(TextUtils.isEmpty(imagePath)
                    ? "global_lib_wp_act_img_js_failed" : "global_lib_wp_act_img_js_success"));

            JSONObject resultObject = new JSONObject();
            resultObject.put("img", TextUtils.isEmpty(imagePath) ? error : imagePath);
            jsonObject.putOpt("result", resultObject);
        } catch (JSONException e) {
            Logger2.error(e.toString());
        }
        return jsonObject;
    }

    /**
     * canPlay is true only when the API level is 21 or higher and the player class named below can
     * be loaded; the reply code is 0 in every case.
     */
    @Override
    public void getAppInfo(JsResponder callback) {
        if (callback != null) {
            JSONObject json = new JSONObject();
            boolean canPlay = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
            try {
                JSONObject result = new JSONObject();
                try {
                    Class.forName("com.tortatix.player.widget.WMVodPlayer");
                } catch (ClassNotFoundException e) {
                    canPlay = false;
                }
                result.put("canPlay", canPlay);
                json.put("code",0);
                json.put("message","成功");
                json.put("result",result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendResponse(callback,json.toString());
        }
    }

    @Override
    public void handleEvent(EventInfo req, final JsResponder callback) {
        if (mDialog == null || req == null) {
            return;
        }

        Activity activity = mDialog.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Stays empty unless one of the four types matched, which is what skips the request below.
        String PERMISSION = "";
        if (TextUtils.equals("camera", req.type)) {
            if (TextUtils.isEmpty(req.name)) {
                req.name = "\u6444\u50cf\u5934";
            }
            if (TextUtils.isEmpty(req.message)) {
                req.message = "\u4e3a\u786e\u4fdd\u529f\u80fd\u4f7f\u7528\u6b63\u5e38\uff0c\u8bf7\u5141\u8bb8\u6211\u4eec\u8bbf\u95ee\u60a8\u7684\u5982\u4e0b\u6743\u9650";
            }
            if (TextUtils.isEmpty(req.retryMessage)) {
                req.retryMessage = "\u662f\u5426\u91cd\u8bd5\u5982\u4e0b\u6743\u9650\u7684\u7533\u8bf7";
            }
            if (TextUtils.isEmpty(req.settingsMessage)) {
                req.settingsMessage = "\u8bf7\u5230\u8bbe\u7f6e\u754c\u9762\u624b\u52a8\u6253\u5f00\u76f8\u673a\u6743\u9650";
            }
            PERMISSION = Manifest.permission.CAMERA;
        } else if (TextUtils.equals("readExternalStorage", req.type)) {
            if (TextUtils.isEmpty(req.name)) {
                req.name = "\u8bfb\u5916\u90e8\u5b58\u50a8";
            }
            if (TextUtils.isEmpty(req.message)) {
                req.message = "\u4e3a\u65b9\u4fbf\u60a8\u4fdd\u5b58\u3001\u5206\u4eab\u6216\u4e0a\u4f20\u56fe\u7247\uff0c\u8bf7\u5141\u8bb8\u6211\u4eec\u8bbf\u95ee\u60a8\u7684\u5982\u4e0b\u6743\u9650";
            }
            if (TextUtils.isEmpty(req.retryMessage)) {
                req.retryMessage = "\u662f\u5426\u91cd\u8bd5\u5982\u4e0b\u6743\u9650\u7684\u7533\u8bf7";
            }
            if (TextUtils.isEmpty(req.settingsMessage)) {
                req.settingsMessage = "\u8bf7\u5230\u8bbe\u7f6e\u754c\u9762\u624b\u52a8\u6253\u5f00\u8bfb\u53d6\u5916\u90e8\u5b58\u50a8\u6743\u9650";
            }
            PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;
        } else if (TextUtils.equals("recordAudio", req.type)) {
            if (TextUtils.isEmpty(req.name)) {
                req.name = "\u9ea6\u514b\u98ce";
            }
            if (TextUtils.isEmpty(req.message)) {
                req.message = "\u9700\u8981\u83b7\u53d6\u5f55\u97f3\u6743\u9650\uff0c\u4ee5\u6b63\u5e38\u4f7f\u7528\u9ea6\u514b\u98ce\u529f\u80fd\u3002";
            }
            if (TextUtils.isEmpty(req.retryMessage)) {
                req.retryMessage = "\u62d2\u7edd\u4f7f\u7528\u5f55\u97f3\u6743\u9650\u5c06\u65e0\u6cd5\u4f7f\u7528\u6b64\u529f\u80fd\u3002";
            }
            if (TextUtils.isEmpty(req.settingsMessage)) {
                req.settingsMessage = "\u8bf7\u5230\u8bbe\u7f6e\u754c\u9762\u624b\u52a8\u6253\u5f00\u5f55\u97f3\u6743\u9650\u3002";
            }
            PERMISSION = Manifest.permission.RECORD_AUDIO;
        } else if (TextUtils.equals("writeExternalStorage", req.type)) {
            if (TextUtils.isEmpty(req.name)) {
                req.name = "\u5199\u5916\u90e8\u5b58\u50a8";
            }
            if (TextUtils.isEmpty(req.message)) {
                req.message = "\u4e3a\u786e\u4fdd\u529f\u80fd\u4f7f\u7528\u6b63\u5e38\uff0c\u8bf7\u5141\u8bb8\u6211\u4eec\u8bbf\u95ee\u60a8\u7684\u5982\u4e0b\u6743\u9650";
            }
            if (TextUtils.isEmpty(req.retryMessage)) {
                req.retryMessage = "\u662f\u5426\u91cd\u8bd5\u5982\u4e0b\u6743\u9650\u7684\u7533\u8bf7";
            }
            if (TextUtils.isEmpty(req.settingsMessage)) {
                req.settingsMessage = "\u8bf7\u5230\u8bbe\u7f6e\u754c\u9762\u624b\u52a8\u6253\u5f00\u5199\u5916\u90e8\u5b58\u50a8\u6743\u9650";
            }
            PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }

        Logger2.info("PERMISSION = " + PERMISSION);
        if (!TextUtils.isEmpty(PERMISSION)) {
            // Maps the permission to the display name the requester shows; one entry per call.
            LinkedHashMap<String, String> permissionNameMap = new LinkedHashMap<>();
            permissionNameMap.put(PERMISSION, req.name);
            // The three texts are passed in the order initial prompt, retry prompt, settings
            // prompt.
            PermissionRequester2.requestPermissions(activity, true,
                    new String[]{req.message, req.retryMessage, req.settingsMessage}, permissionNameMap,
                    new PermissionRequester2.PermissionResultListener() {
                        @Override
                        public void onPermissionResult(List<String> granted, List<String> denied, List<String> forbidden) {
                            Logger2.info("requestPermission onPermissionResult.");
                            JSONObject jsonObject = new JSONObject();
                            // Only one permission is requested, so a non-empty granted list means
                            // it was granted; anything else replies -7.
                            if (granted != null && granted.size() > 0) {
                                try {
                                    jsonObject.put("code", 0);
                                    jsonObject.put("message", "成功");
                                } catch (Exception e) {
                                    Logger2.error("onPermissionResult list catch :" + e.getMessage());
                                }
                            } else {
                                try {
                                    jsonObject.put("code", -7);
                                    jsonObject.put("message", "失败");
                                } catch (Exception e) {
                                    Logger2.error("onPermissionResult catch :" + e.getMessage());
                                }
                            }
                            if (null != callback) {
                                callback.respond(jsonObject.toString());
                            }
                        }
                    });
        }
    }

    @Override
    public void handleCustomAction(ActionInfo info, JsResponder callback) {

    }

}
