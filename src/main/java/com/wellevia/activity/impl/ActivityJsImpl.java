/*
 * Bridges calls from a web page shown in ActivityDialog2 to native features. These include taking
 * or picking a photo and returning it as an encoded string or uploading it, saving and sharing
 * network images, capturing the WebView, album and media pickers, permission requests, an emoji
 * input panel, live and on-demand players, and a crop step for pending shares. The image flows
 * share instance state: uploadInfo, uploadCallback, cameraCallback and photoUri, plus the static
 * cameraPhotoPath. A flow sets this state when it starts, onActivityResult2 reads it when the
 * camera or album returns with request code 10000 or 10001, and onUploadResult clears part of it.
 * Slow work runs on background threads, and results are posted back through runOnUiThread2, which
 * drops them once the dialog or its activity is gone.
 */
package com.wellevia.activity.impl;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.config.ShareCommunityManager;
import com.wellevia.activity.dialog.ActivityDialog2;
import com.wellevia.activity.dialog.PermissionDialogFragment;
import com.wellevia.activity.emoji.EmojiDataManager;
import com.wellevia.activity.manager.AsyncExecutor;
import com.wellevia.activity.manager.ErrorMessages;
import com.wellevia.activity.manager.PermissionManager;
import com.wellevia.activity.manager.ScreenMetrics;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.manager.UiResources;
import com.wellevia.activity.media.MediaPicker;
import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.media.scanner.MediaType;
import com.wellevia.activity.media.upload.MediaUploader;
import com.wellevia.activity.media.upload.UploadException;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.DeviceInfoManager;
import com.wellevia.activity.models.EditNativeFileInfo;
import com.wellevia.activity.models.ImageBrowserInfo;
import com.wellevia.activity.models.MediaPickInfo;
import com.wellevia.activity.models.OpenStateInfo;
import com.wellevia.activity.models.PermissionRequestInfo;
import com.wellevia.activity.models.PlayerPositionInfo;
import com.wellevia.activity.models.ShareDataInfo;
import com.wellevia.activity.models.UploadImgInfo;
import com.wellevia.activity.models.UploadNativeFileInfo;
import com.wellevia.activity.models.VideoInfo2;
import com.wellevia.activity.models.VideoSourceInfo;
import com.wellevia.activity.models.WebViewCaptureInfo;
import com.wellevia.activity.models.WebViewPropertyInfo;
import com.wellevia.activity.models.EmojiDataInfo;
import com.wellevia.activity.moment.jsaction.bean.ImagePickerBean;
import com.wellevia.activity.moment.jsaction.bean.JsAction;
import com.wellevia.activity.moment.jsaction.bean.JsActionResult;
import com.wellevia.activity.moment.session.MomentSession;
import com.wellevia.activity.net.HttpCallback;
import com.wellevia.activity.net.HttpRequest;
import com.wellevia.activity.open.sub.AlbumApi;
import com.wellevia.activity.panel.view.panel.EmotionKeyBoardManager;
import com.wellevia.activity.panel.view.panel.EmotionKeyboardDialog;
import com.wellevia.activity.panel.view.panel.emotionview.EmotionViewBase;
import com.wellevia.activity.panel.view.panel.emotionview.EmotionViewImpl;
import com.wellevia.activity.panel.view.panel.emotion.EmojiZipItem;
import com.wellevia.activity.utils.AlbumJsActions;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.FilePathUtil;
import com.wellevia.activity.utils.GsonUtils;
import com.wellevia.activity.utils.HashUtils;
import com.wellevia.activity.utils.ImageFileUtils;
import com.wellevia.activity.utils.JsonMessageUtil;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.NativeFileUploadHelper;
import com.wellevia.activity.utils.ResourceUtils;
import com.wellevia.activity.utils.ShareUtil;
import com.wellevia.activity.utils.UrlParamUtils;
import com.wellevia.activity.video.live.LiveBridge;
import com.wellevia.activity.video.live.LiveBridgeImpl;
import com.wellevia.activity.video.live.LivePlayerManager;
import com.wellevia.activity.video.vod.VodPlayerManager;
import com.wellevia.album.AlbumManager;
import com.wellevia.album.CropRatio;
import com.wellevia.album.OnCropCallback;
import com.wellevia.album.action.CropAction;
import com.wellevia.album.action.SelectedAction;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.jsbridge.JsCallback;
import com.wellevia.permission.newapi.PermissionUtil;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each bridge entry point checks that activityDialog and its activity are still alive before
 * acting, because onDestroy nulls the dialog while callbacks from permissions, downloads and
 * pickers may still be pending. Most replies are JSON strings of the form {"code", "message",
 * "result"}, where code 0 means success. Some paths return without invoking the callback at all,
 * so callers cannot rely on every request getting an answer.
 */
final class ActivityJsImpl extends BaseJsImpl {
    /**
     * Parameters of the image request in progress. They supply the clip width, clip height and max
     * size used for compression, and the url, image key, signature name and extra data used for
     * upload. Set by chooseFromCamera or uploadImageWithCallback and cleared in onUploadResult.
     */
    private UploadImgInfo uploadInfo;
    /**
     * Receives the outcome of an upload. Only uploadImageWithCallback assigns it, and
     * onUploadResult resets it to null after delivering a result, so a later upload must set it
     * again.
     */
    private JsCallback uploadCallback;
    /**
     * Receives the encoded image when the picker was opened with request code 10000.
     * compressAndReturn reads it on the UI thread after compression finishes.
     */
    private JsCallback cameraCallback;
    /**
     * This field, not the resolved file path, is what all compression reads. launchCamera sets it
     * to a new MediaStore row (API 24+) or to a file Uri. onActivityResult2 replaces it with the
     * returned data Uri whenever the result intent carries one.
     */
    private Uri photoUri; // Uri of the image taken by the camera or picked from the album
    /**
     * Owner of the page, the activity, the config and the browser. onDestroy nulls it, which is
     * why nearly every method and callback guards against null.
     */
    private ActivityDialog2 activityDialog;
    LiveBridge liveHelper;
    /**
     * Static, so it is shared by every instance. It holds the absolute path of the temp file
     * created for the camera before API 24. It serves as a fallback path when no path comes back
     * from onActivityResult2, and deleteTempFiles removes the file it names.
     */
    private static String cameraPhotoPath;

    /**
     * 构造方法
     *
     * @param activityDialog ActivityDialog
     */
    ActivityJsImpl(ActivityDialog2 activityDialog) {
        this.activityDialog = activityDialog;
        // Each bridge instance gets its own LiveBridgeImpl. It is package-visible rather than
        // private.
        this.liveHelper = new LiveBridgeImpl();
        Logger.d("ActivityJsImpl this = " + this + ", mActivityDialog = " + activityDialog);
    }

    /**
     * 在媒体库中新建一条图片记录并返回其uri
     * 兼容AndroidQ
     *
     * @param context Context
     * @return uri
     */
    private Uri insertImageUri(Context context) {
        // The returned Uri is handed to the camera app as EXTRA_OUTPUT, so the photo is written
        // straight into the media store rather than to a file path.
        Uri uri;
        ContentValues values;
        String state = Environment.getExternalStorageState();
        values = new ContentValues();
        // The display name is JPEG_ followed by the current millisecond count and .jpg, so two
        // calls within the same millisecond would share a name.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "JPEG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
        // Chooses the external images collection when external storage is mounted, and the
        // internal collection otherwise.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else {
            uri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        }
        return context.getContentResolver().insert(uri, values);
    }

    /**
     * 获取资源
     *
     * @param resName 资源名
     * @return 资源
     */
    private String getLocalString(String resName) {
        // Starts as the empty string, so any failure to look up the resource yields "" instead of
        // an exception reaching the dialog or JSON builders.
        String str = "";
        try {
            // Resolves the resource through the application context of the dialog's activity,
            // which throws if the dialog or activity is already gone. That exception is caught
            // below.
            str = UiResources.getString(this.activityDialog.getActivity().getApplicationContext(), resName);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.toString());
        }
        return str;
    }

    /**
     * 获取消息对应的JSONObject
     *
     * @param stringMsg   图片数据，为空表示失败
     * @param languageKey 失败时返回的信息
     * @return JSONObject
     */
    private JSONObject getStringMessage(String stringMsg, String languageKey) {
        // Builds the reply for a picked image. A non-empty stringMsg gives code 0, the success
        // text, and the image data in result.img. An empty one gives code -1, the failure text,
        // and languageKey in result.img. For example, getStringMessage("", "java.io.IOException:
        // x") yields {"code":-1,"message":<failed text>,"result":{"img":"java.io.IOException:
        // x"}}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", TextUtils.isEmpty(stringMsg) ? -1 : 0);
            jsonObject.put("message", TextUtils.isEmpty(stringMsg) ? getLocalString("wp_act_img_js_failed") :
                    getLocalString("wp_act_img_js_success"));
            JSONObject imgDataJsonObj = new JSONObject();
            imgDataJsonObj.put("img", TextUtils.isEmpty(stringMsg) ? languageKey : stringMsg);
            jsonObject.putOpt("result", imgDataJsonObj);
        } catch (JSONException e) {
            Logger.e(e.toString());
        }

        return jsonObject;
    }

    /**
     * 选择图片时调用android相机    thread  UI
     */
    private void launchCamera(int requestCode) {
        // Must run on the UI thread because it starts an activity. The photo's destination is
        // fixed here through EXTRA_OUTPUT, and the result arrives later in onActivityResult2 under
        // the given requestCode.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile;
        // From API 24 a media store row is used with a write grant, so cameraPhotoPath is not
        // touched on this branch and photoUri alone locates the image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = insertImageUri(this.activityDialog.getActivity().getApplicationContext());
            Logger.d("chooseCamera mCameraPhotoPath uri= " + photoUri.toString());
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            // Before API 24 a temp image file is created, and its path becomes cameraPhotoPath so
            // later steps can fall back to it and delete it.
            photoFile = ImageFileUtils.createTempImageFile(this.activityDialog.getActivity().getApplicationContext());
            takePictureIntent.putExtra("PhotoPath", cameraPhotoPath);
            if (photoFile != null) {
                cameraPhotoPath = photoFile.getAbsolutePath();
                Logger.d("chooseCamera mCameraPhotoPath = " + cameraPhotoPath);
                photoUri = Uri.fromFile(photoFile); // 将File转化为Uri
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            } else {
                takePictureIntent = null;
            }
        }
        Logger.w("takePictureIntent " + (takePictureIntent == null ? "= null" : "!= null"));
        // The request code travels through the dialog so onActivityResult2 can tell a direct
        // return (10000) from an upload (10001).
        if (activityDialog != null) {
            activityDialog.startActivityForResult(takePictureIntent, requestCode);
        }
    }

    /**
     * 选择图片dialog CreateDialog 调起权限dialog
     */
    private void showChooseDialog(int requestCode, JsCallback callback) {
        // With no dialog or activity there is nowhere to show the chooser, so the method returns
        // without telling the callback.
        if (activityDialog == null || activityDialog.getActivity() == null) {
            Logger.e("activityDialog is null!!!");
            return;
        }
        // The order of these two items is relied on below: index 0 opens the camera and any other
        // index opens the album.
        String[] items = new String[]{getLocalString("wp_act_tip_open_type_camera"),
                getLocalString("wp_act_tip_open_files")};
        new AlertDialog.Builder(this.activityDialog.getActivity())
                .setTitle(getLocalString("wp_act_img_select"))
                .setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionManager permissionManager = PermissionManager.getInstance();
                        // Permissions are requested only after the user chooses, and each branch
                        // asks only for what it needs.
                        if (which == 0) {// camera choose
                            permissionManager.requestCameraAndStoragePermissions(
                                    activityDialog, new PermissionDialogFragment.PermissionResultListener() {
                                        @Override
                                        public void onResult(List<String> granted, List<String> normalDenied, List<String> foreverDenied) {
                                            // The camera branch needs both storage write and
                                            // camera granted. If either is missing, error response
                                            // -6 goes to the callback and the camera is not
                                            // started.
                                            if (granted.contains(
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                                                    granted.contains(Manifest.permission.CAMERA)) {
                                                launchCamera(requestCode);
                                            } else {
                                                // The callback is invoked directly here instead of
                                                // through sendResult, so it runs on whatever thread
                                                // delivers the permission result.
                                                callback.onCallBack(ErrorMessages.getInstance().getErrorResponse(-6));
                                            }
                                        }
                                    });
                        } else {// album choose
                            permissionManager.requestStoragePermissions(activityDialog,
                                    new PermissionDialogFragment.PermissionResultListener() {
                                        @Override
                                        public void onResult(List<String> granted, List<String> normalDenied, List<String> foreverDenied) {
                                            // The album branch only checks storage write. Reading
                                            // the picked image later goes through photoUri.
                                            if (granted.contains(
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                                launchAlbum(requestCode);
                                            } else {
                                                callback.onCallBack(ErrorMessages.getInstance().getErrorResponse(-6));
                                            }
                                        }
                                    });
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Dismissing the chooser without a choice reports error response -5, so the
                    // page is not left waiting.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Logger.d("chooseImg onCancel");
                        if (callback != null) {
                            callback.onCallBack(ErrorMessages.getInstance().getErrorResponse(-5));
                        }
                    }
                }).create().show();
    }

    /**
     * 选择图片（拍照或相册），结果通过 cameraCallback 回传
     */
    private void chooseFromCamera(UploadImgInfo info, JsCallback callback) {
        // Stores the request before the chooser opens, because the result comes back
        // asynchronously through onActivityResult2 and is compressed using uploadInfo's clip
        // settings.
        uploadInfo = info;
        cameraCallback = callback;
        // Request code 10000 makes onActivityResult2 call compressAndReturn, which returns the
        // image string instead of uploading it.
        showChooseDialog(10000, callback);
    }

    /**
     * 将图片回传给js     thread UI
     */
    private void sendResult(JsCallback callback, String result) {
        // Posting to the UI thread keeps callbacks on one thread. If the activity is gone the
        // runnable is dropped, and the callback never fires.
        runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                callback.onCallBack(result);
            }
        });
    }

    /**
     * 上传图片    thread 主线程
     */
    private void uploadImageFile(File file) {
        // An empty path here means no file was passed, and triggers the fallback to
        // cameraPhotoPath below.
        String path = "";
        if (file != null) {
            path = file.getAbsolutePath();
        }
        Logger.v("path = " + path);
        // Network availability is checked first, so an offline device gets error response -3 even
        // when the request parameters are also invalid.
        if (!UrlParamUtils.isNetworkAvailable(activityDialog.getActivity())) {
            if (uploadCallback != null) {
                sendResult(uploadCallback, ErrorMessages.getInstance().getErrorResponse(-3));
            }
            return;
        }
        // Falls back to the camera temp file when the caller passed no file.
        if (TextUtils.isEmpty(path)) {
            path = cameraPhotoPath;
        }
        Logger.d("path = " + path);
        // Rejects the upload with error response -2 when there is nothing to send, no request
        // info, an invalid url or no image key. This reply is sent directly, without sendResult.
        if (TextUtils.isEmpty(path) || uploadInfo == null || !UrlParamUtils.isValidUrl(uploadInfo.getUrl())
            || TextUtils.isEmpty(uploadInfo.getImgKey())) {
            if (uploadCallback != null) {
                uploadCallback.onCallBack(ErrorMessages.getInstance().getErrorResponse(-2));
            }
            return;
        }
        Logger.v("uploadImg begin requestImageNet path = " + path);

        // 拼接上传参数
        HashMap<String, String> params;
        // Request parameters come from the data object the page supplied in uploadInfo, converted
        // into a string map.
        params = JsonMessageUtil.toMap(uploadInfo.getData());
        String key = "";
        if (activityDialog != null && activityDialog.getConfig() != null) {
            // The signing key is looked up by the signature name the page passed, in the config's
            // mSignatureInfo map. An unknown name gives no key and an unsigned request.
            key = activityDialog.getConfig().mSignatureInfo.get(uploadInfo.getSignature());
        }
        Logger.d("key is empty = " + TextUtils.isEmpty(key));
        String sign = "";
        // Only signed requests get appId (if absent) and the timestamp t. Both are added before
        // signing so they are covered by the signature. For example, data {"a":"1"} with a known
        // key becomes {a, appId, t}, and HashUtils.sign of that map is sent as the extra "sign"
        // parameter.
        if (!TextUtils.isEmpty(key)) {
            // 添加appId字段
            if (!params.containsKey("appId")) {
                params.put("appId", uploadInfo.getAppId());
            }
            // 添加时间戳字段t
            params.put("t", String.valueOf(System.currentTimeMillis()));
            sign = HashUtils.sign(params, key);
        }
        HttpRequest httpRequest = new HttpRequest(uploadInfo.getUrl(), HttpRequest.HttpMethod.POST);
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                httpRequest.addParam(param.getKey(), param.getValue());
            }
        }
        if (!TextUtils.isEmpty(sign)) {
            httpRequest.addParam("sign", sign);
        }
        // The image file travels as a multipart file part whose field name is the page-supplied
        // image key.
        httpRequest.addFile(uploadInfo.getImgKey(), path);

        // 添加用户可能需要的http header
        if (activityDialog != null && activityDialog.getConfig() != null) {
            if (activityDialog.getConfig().mHeaderInfo != null && activityDialog.getConfig().mHeaderInfo.size() > 0) {
                for (Map.Entry<String, String> header : activityDialog.getConfig().mHeaderInfo.entrySet()) {
                    httpRequest.addHeader(header.getKey(), header.getValue());
                }
            }
        }

        // 上传图片时，是否添加设备的信息
        if ("1".equals(uploadInfo.getAddDeviceInfo())) {
            String deviceId = null;
            String mediaId = null;
            if (activityDialog != null && activityDialog.getConfig() != null) {
                deviceId = activityDialog.getConfig().mChannelId;
                mediaId = activityDialog.getConfig().mMediaId;
            }
            if (activityDialog != null) {
                String deviceStr = DeviceInfoManager.getInstance()
                        .getDeviceInfo(activityDialog.getActivity().getApplicationContext(), deviceId, mediaId).toString();
                Logger.d("uploadImg Header=" + deviceStr);
                httpRequest.addHeader("X-Client-Data", deviceStr);
            }
        }
        // Both outcomes go through onUploadResult, so the compressed file is always deleted and
        // the upload state cleared. A successful response is passed to the page as the raw server
        // string.
        httpRequest.execute(new HttpCallback() {
            @Override
            public void onResponse(Object result) {
                Logger.v("uploadImg onResponse end uploadImg success! path = " + result);
                onUploadResult((String) result, file);
            }

            @Override
            public void onError(Throwable t) {
                Logger.v("uploadImg onError end uploadImg error! throwable = " + t.toString());
                onUploadResult(ErrorMessages.getInstance().getErrorResponse(-3), file);
            }
        });
    }

    /**
     * 裁剪、编码并传递图片
     */
    private void cropAndSaveBitmap(final Boolean needCut, final Bitmap bp, final WebViewCaptureInfo info, final JSONObject jsonObject,
                                   final JsCallback callback) {
        // tmpBitmap stays the full capture unless cropping succeeds, so the save below always has
        // a bitmap to write.
        Bitmap tmpBitmap = bp;
        if (needCut) {
            // The page gives the crop rectangle in dp, so each value is converted to pixels for
            // the current screen before being compared with the bitmap size.
            int x = ScreenMetrics.getInstance().dpToPx(this.activityDialog.getActivity(), info.x);
            int y = ScreenMetrics.getInstance().dpToPx(this.activityDialog.getActivity(), info.y);
            int height = ScreenMetrics.getInstance().dpToPx(this.activityDialog.getActivity(), info.height);
            int width = ScreenMetrics.getInstance().dpToPx(this.activityDialog.getActivity(), info.width);
            int tw = bp.getWidth();
            int th = bp.getHeight();
            // Width is clamped to the bitmap. It becomes 0 when x starts at or past the right
            // edge, and is trimmed to tw - x when the rectangle overruns. Example: tw = 1080, x =
            // 900, width = 300 gives 180.
            width = x >= tw ? 0 : x + width > tw ? tw - x : width;
            // Height is clamped the same way against th. Example: th = 1920, y = 1800, height =
            // 400 gives 120, and y = 1920 gives 0.
            height = y >= th ? 0 : y + height > th ? th - y : height;
            try {
                // createBitmap throws on a zero-sized or out-of-range rectangle. In that case code
                // -7 is recorded, tmpBitmap remains the uncropped bitmap, and the save step below
                // sets code again.
                tmpBitmap = Bitmap.createBitmap(bp, x, y, width, height);
            } catch (Exception e) {
                try {
                    jsonObject.put("code", -7);
                    jsonObject.put("message", "失败");
                } catch (JSONException e2) {
                    Logger.e("json catch exception :" + e2.getMessage());
                }
            }
        }
        Logger.d("webViewCapture save image. needCut = " + needCut + ", tmpBitmap = " + tmpBitmap);
        // The file name is JPEG_ plus the millisecond timestamp, placed in a "capture" folder
        // inside the app's files area.
        String name = "JPEG_" + System.currentTimeMillis() + ".jpg";
        File downloadFile = ImageFileUtils.getFilesFile(activityDialog.getActivity(), "capture", name);
        // Prepares the target file before the bitmap is written to it.
        FileUtils2.prepareFile(downloadFile);
        Logger.d("webViewCapture downloadFile = " + downloadFile.getAbsolutePath());
        try {
            Bitmap.CompressFormat fmt = Bitmap.CompressFormat.JPEG;
            // The save result decides the reply: code 0 with 成功 on success, code -7 with 失败
            // otherwise.
            if (ImageFileUtils.saveBitmapToAlbum(activityDialog.getActivity(),
                    tmpBitmap, fmt, downloadFile, false)) {
                jsonObject.put("code", 0);
                jsonObject.put("message", "成功");
            } else {
                jsonObject.put("code", -7);
                jsonObject.put("message", "失败");
            }
        } catch (JSONException e) {
        }
        // Callers run this method on background threads, so the reply is moved to the UI thread
        // before reaching the page.
        runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCallBack(jsonObject.toString());
                }
            }
        });
    }

    /**
     * 在UI线程执行
     */
    private void runOnUiThread2(Runnable runnable) {
        // Without a live dialog and activity the runnable is silently dropped. Every result
        // delivered through this method is lost after onDestroy.
        if (activityDialog != null && activityDialog.getActivity() != null) {
            activityDialog.getActivity().runOnUiThread(runnable);
        }
    }

    /**
     * 内部方法，当图片上传完成后需要调用的方法，包括删除临时文件，调用js
     */
    private void onUploadResult(String result, File file) {
        // Called from both upload outcomes and from the cancel path in processCapturedImage, so it
        // is the single point where an upload flow ends.
        Logger.w("mUploadCallback " + (uploadCallback == null ? "= null" : "!= null"));
        // 传递回js
        if (uploadCallback != null) {
            sendResult(uploadCallback, result);
        }
        Logger.e(result);

        // 清除文件
        deleteTempFiles(file);
        // Resetting the state here means a late second result for the same flow finds no callback
        // and sends nothing.
        uploadInfo = null;
        uploadCallback = null;
    }

    /**
     * 压缩拍照或相册返回的图片并上传
     */
    private void processCapturedImage(String imgPath, boolean isOk) {
        Logger.v("uploadImg begin uploadImg path = " + cameraPhotoPath);
        // A cancelled or failed pick (result not OK) ends the upload flow with error response -5
        // and clears its state.
        if (!isOk) {
            onUploadResult(ErrorMessages.getInstance().getErrorResponse(-5), null);
            return;
        }
        // The resolved path is used only for logging. Compression below reads photoUri.
        final String path = TextUtils.isEmpty(imgPath) ? cameraPhotoPath : imgPath;
        Logger.v("path = " + path);
        // Decoding and compressing the image runs off the UI thread on a fresh executor.
        runInBackground(new Runnable() {
            @Override
            public void run() {
                Logger.v("uploadImg begin compress path = " + path);
                // parseIntSafe yields -1 for missing or non-numeric values, and -1 is also used
                // when no request info is present. These limits go to the compressor unchanged.
                int width = uploadInfo == null ? -1 : parseIntSafe(uploadInfo.getClipWidth());
                int height = uploadInfo == null ? -1 : parseIntSafe(uploadInfo.getClipHeight());
                int maxSize = uploadInfo == null ? -1 : parseIntSafe(uploadInfo.getMaxSize());

                if (activityDialog == null) {
                    Logger.e("activity dialog is null, can't create temp picture");
                    return;
                }
                // Compresses the image behind photoUri, whether it came from the camera or the
                // album, into a new file.
                final File compressFile = ImageFileUtils.uriToCompressedFile(activityDialog.getActivity(),
                        photoUri, width, height, maxSize);
                Logger.d("uploadImg compressImgPath: " +
                        (compressFile == null ? "null" : compressFile.getAbsolutePath()));
                Logger.v("uploadImg end compress path = " + path);
                // The upload is started back on the UI thread.
                runOnUiThread2(new Runnable() {
                    @Override
                    public void run() {
                        if (compressFile != null) {
                            uploadImageFile(compressFile);
                        } else if (uploadCallback != null) {
                            // When compression produced no file the page receives the plain text
                            // "img is null" rather than a JSON reply, and the upload state is not
                            // cleared here.
                            sendResult(uploadCallback, "img is null");
                        }
                    }
                });
            }
        });
    }

    /**
     * 尝试对一个 String 类型转为 int。一般用于解析数据,该函数不会抛出异常
     *
     * @param integer 要转化的字符串
     *
     * @return 正常转化则为int类型, 异常退出时为 -1
     */
    private int parseIntSafe(String integer) {
        // Example: "720" gives 720, while null, "" or "abc" throw inside parseInt and give -1. An
        // input of "-1" also gives -1, so callers cannot tell it apart from a failure.
        try {
            return Integer.parseInt(integer);
        } catch (Exception e) {
            Logger.e(e.toString());
            return -1;
        }
    }

    /**
     * 选择图片时调用android相册
     * 在UI线程中调用
     */
    private void launchAlbum(int requestCode) {
        Logger.w("chooseAlbum requestCode=" + requestCode);
        Intent intent;
        intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        if (activityDialog != null) {
            try {
                // If no activity can handle the intent, the exception is only logged and the
                // callback is not told.
                activityDialog.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                Logger.e("ActivityJsImpl chooseImg" + e.getMessage());
            }
        }
    }

    /**
     * 请求上传图片,成功后返回JS
     */
    private void uploadImageWithCallback(final UploadImgInfo info, final JsCallback callback) {
        // Validates before any state is stored. The url must be valid and the image key non-empty,
        // and when funcname is "uploadImg" an inline image is also required. With any other
        // funcname an empty image falls through to the chooser.
        if (!UrlParamUtils.isValidUrl(info.getUrl()) || TextUtils.isEmpty(info.getImgKey()) ||
                (TextUtils.isEmpty(info.getImg()) && "uploadImg".equals(info.getFuncname()))) {
            callback.onCallBack(ErrorMessages.getInstance().getErrorResponse(-2));
            return;
        }
        // With no dialog the request ends silently, leaving the callback unanswered.
        if (activityDialog == null) {
            Logger.e("activity dialog is null, can't create temp picture");
            return;
        }
        // The callback and info are stored before branching, because both the chooser path
        // (through onActivityResult2) and the inline path end in uploadImageFile, which reads
        // them.
        uploadCallback = callback;
        uploadInfo = info;
        // No inline image means the user picks one. Request code 10001 makes onActivityResult2
        // call processCapturedImage, which uploads it.
        if (TextUtils.isEmpty(info.getImg())) {
            showChooseDialog(10001, callback);
        } else {
            // The inline image path needs storage write permission because the decoded image is
            // written to a file before upload.
            PermissionManager.getInstance().requestStoragePermissions(
                    activityDialog, new PermissionDialogFragment.PermissionResultListener() {
                        @Override
                        public void onResult(List<String> granted, List<String> normalDenied, List<String> foreverDenied) {
                            if (granted.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                int width = parseIntSafe(info.getClipWidth());
                                int height = parseIntSafe(info.getClipHeight());
                                int maxSize = parseIntSafe(info.getMaxSize());
                                File image = null;
                                try {
                                    // Decodes the inline base64 image and compresses it to a file
                                    // with the page's clip size and max size, where -1 is used for
                                    // any missing value.
                                    image = ImageFileUtils.base64ToCompressedFile(
                                            activityDialog.getActivity(), info.getImg(), width, height, maxSize);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Logger.e(e.toString());
                                    sendResult(callback, e.toString());
                                }
                                Logger.e("image = " + (image == null ? "null" : image.getAbsolutePath()));
                                if (image != null) {
                                    uploadImageFile(image);
                                } else {
                                    sendResult(callback, "image is null");
                                }
                            } else {
                                // Denied storage permission is answered with error response -6.
                                sendResult(callback, ErrorMessages.getInstance().getErrorResponse(-6));
                            }
                        }
                    });
        }
    }

    /**
     * 删除临时生成的图片文件
     */
    private void deleteTempFiles(File file) {
        // A null file is allowed and skips straight to the camera temp file.
        if (file != null) {
            Logger.d("deleteTempImageFile imgFile = " + file.getAbsolutePath());
            Logger.v("delete = " + file.delete());
        }
        // The camera temp file is removed whenever cameraPhotoPath is set, including from the
        // base64 and album flows.
        if (!TextUtils.isEmpty(cameraPhotoPath)) {
            Logger.d("deleteTempImageFile mCameraPhotoPath = " + cameraPhotoPath);
            Logger.v("delete = " + new File(cameraPhotoPath).delete());
        }
    }

    /**
     * 在新的后台线程执行
     */
    private void runInBackground(Runnable runnable) {
        // Every call builds a new single-thread executor, so tasks never queue behind each other.
        Executors.newSingleThreadExecutor().execute(runnable);
    }

    /**
     * 在后台线程压缩图片，完成后在UI线程通过 cameraCallback 回传给js
     */
    private void compressAndReturn(final String imgPath, final boolean isOk) {
        // Compression runs in the background. The finished JSON is then posted to the UI thread
        // for cameraCallback, and is dropped when cameraCallback is null.
        runInBackground(new Runnable() {
            @Override
            public void run() {
                final String result = buildImageResult(imgPath, isOk);
                runOnUiThread2(new Runnable() {
                    @Override
                    public void run() {
                        if (cameraCallback != null) {
                            cameraCallback.onCallBack(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * @param targetType int    1图片  2视频  其他全部
     * @return MediaType
     */
    private MediaType toMediaType(int targetType) {
        // Maps the page's numeric type: 1 gives IMAGE and 2 gives VIDEO. Any other value, such as
        // 0 or 3, gives ALL.
        if (targetType == 1) {
            return MediaType.IMAGE;
        } else if (targetType == 2) {
            return MediaType.VIDEO;
        }

        return MediaType.ALL;
    }

    /**
     * 压缩图片并生成回传给js的结果，之后清除临时文件
     */
    private String buildImageResult(String imgPath, boolean isOk) {
        String errorMsg = "";
        // Without a dialog there is no context to read the image, so the page gets error response
        // -5.
        if (activityDialog == null) {
            Logger.e("activity dialog is null, can't create temp picture");
            return ErrorMessages.getInstance().getErrorResponse(-5);
        }
        String result;
        if (isOk) {
            // Falls back to the camera temp file path. Compression still reads photoUri, and the
            // path mainly decides whether cleanup runs below.
            if (TextUtils.isEmpty(imgPath)) {
                imgPath = cameraPhotoPath;
            }
            int width = uploadInfo == null ? -1 : parseIntSafe(uploadInfo.getClipWidth());
            int height = uploadInfo == null ? -1 : parseIntSafe(uploadInfo.getClipHeight());
            // Each limit is -1 when no request info is stored or when its value does not parse.
            int maxSize = uploadInfo != null ? parseIntSafe(uploadInfo.getMaxSize()) : -1;
            String img = "";
            try {
                // Reads and compresses the image behind photoUri into a string that becomes
                // result.img. If this throws, img stays empty and the exception text becomes the
                // failure detail.
                img = ImageFileUtils.compressUriToString(activityDialog.getActivity(), photoUri, width, height, maxSize);
                Logger.e("img = " + img);
            } catch (Exception e) {
                Logger.e(e.toString());
                errorMsg = e.toString();
            }
            // An empty img produces code -1 through getStringMessage. Otherwise the reply carries
            // code 0 and the image string.
            result = getStringMessage(img, errorMsg).toString();
        } else {
            result = ErrorMessages.getInstance().getErrorResponse(-5);
        }
        // deleteTempFiles(null) only removes the camera temp file, and only when a path was found
        // or filled in from cameraPhotoPath above.
        if (!TextUtils.isEmpty(imgPath)) {
            deleteTempFiles(null);
        }
        Logger.d("result = " + result);
        return result;
    }

    @Override
    public void onDestroy() {
        Logger.d("release this = " + this + ", mActivityDialog = " + activityDialog);
        // The dialog is dismissed if still visible, then the reference is dropped. Callbacks still
        // in flight then find it null and return early.
        if (activityDialog != null) {
            if (activityDialog.isDialogShowing()) {
                activityDialog.dismissDialog();
            }
            activityDialog = null;
        }
    }

    /**
     * 在新的WebView中打开 data.url
     */
    @Override
    public void refreshInfo(BaseInfo baseInfo, JsCallback callback) {
        Logger.d("innerOpenWebView ActivityJsImpl this = " + this);
        // Gives no reply on any path, including success.
        if (activityDialog == null || (baseInfo == null)) {
            return;
        }
        Activity activity = activityDialog.getActivity();
        if (activity == null || activity.isFinishing() || baseInfo.getJsonObject() == null) {
            return;
        }
        // Reads data.url from the raw request JSON. An empty url means nothing is opened.
        String url = baseInfo.getJsonObject().optJSONObject("data").optString("url");
        Logger.d("innerOpenWebView url = " + url);
        if (!TextUtils.isEmpty(url)) {
            // The url is opened in a new WebView through the SDK instead of in the current page.
            ActivitySDK.getInstance().showWebViewWithUrl(activity, url);
        }
    }

    @Override
    public void onStop() {
        if (activityDialog != null) {
            Logger.d("cancelClosingNotice setClosingNotice.");
            // Clears the dialog's closing-soon flag whenever the page stops.
            activityDialog.setClosingSoon(false);
        }
    }

    /**
     * 收到onActivityResult接口，打开系统相册，系统相机等各类跳转，会走到onActivityResult该方法
     * @param requestCode int
     * @param resultCode int
     * @param data Intent
     */
    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
        Logger.v("onActivityResult resultCode = " + resultCode + ", requestCode = " + requestCode +
                ", data = " + (data != null ? data.getDataString() : "null"));
        String path = "";
        // A result carrying a data Uri, as the album returns, is resolved to a file path and also
        // becomes photoUri. When there is no data, as with a camera given EXTRA_OUTPUT, photoUri
        // keeps the Uri set in launchCamera.
        if (data != null && !TextUtils.isEmpty(data.getDataString())) {// 相册回来的路经 转file
            if (activityDialog != null) {
                path = FilePathUtil.getPath(activityDialog.getActivity(), Uri.parse(data.getDataString()));
                photoUri = Uri.parse(data.getDataString());
            }
        }
        Logger.d("onActivityResult imgPath = " + path);
        Logger.d("onActivityResult uri = " + photoUri);
        // Under scoped storage, with a known photoUri, the path is resolved from that Uri when the
        // data string gave none.
        if (TextUtils.isEmpty(path)) {
            if(ImageFileUtils.isScopedStorage() && photoUri != null){//适配AndroidQ作用域存储
                path = FilePathUtil.getPath(activityDialog.getActivity(), photoUri);
                Logger.d("onActivityResult AndroidQ imgPath = " + path);
            }
        }
        // 用来判断是否是拍照或者打开相册
        if (requestCode == 10000) { // 选择图片后直接回传
            compressAndReturn(path, resultCode == Activity.RESULT_OK);
        } else if (requestCode == 10001) { // 请求上传照片
            processCapturedImage(path, resultCode == Activity.RESULT_OK);
        } // 到此逻辑， 照相，打开相册上传图片结束
        // Every result, whatever its request code, is also forwarded to the browser through both
        // of its result methods, so pickers started by the web page itself can complete.
        if (activityDialog != null && activityDialog.getBrowser() != null) {
            activityDialog.getBrowser().onActivityResult(requestCode, resultCode, data);
            activityDialog.getBrowser().onActivityResultInternal(resultCode, data);
        }
    }

    /**
     * 拍照或选择图片，并将图片回传给js
     * @param context Context
     * @param baseInfo  BaseInfo 启动当前交互参数
     * @param callback  JsCallback 拍照、选择照片结果回调
     */
    @Override
    public void openUrl(Context context, UploadImgInfo baseInfo, JsCallback callback) {
        Logger.d("mActivityDialog " + (activityDialog == null ? "= null" : "!= null"));
        // The image is returned to the page as a compressed string, not uploaded.
        chooseFromCamera(baseInfo, callback);
    }

    /**
     * 拍照、选择图片或使用传入的图片并上传
     * @param context Context
     * @param baseInfo  BaseInfo 启动当前交互参数
     * @param callback  JsCallback 上传结果回调
     */
    @Override
    public void openUrlInNewTab(Context context, UploadImgInfo baseInfo, JsCallback callback) {
        Logger.d("uploadImg mActivityDialog " + (activityDialog == null ? "= null" : "!= null"));
        // Validation, the choice between inline image and chooser, and the upload all happen in
        // uploadImageWithCallback.
        uploadImageWithCallback(baseInfo, callback);
    }

    /**
     * 下载网络图片并保存到相册
     */
    @Override
    public void handleInfo(BaseInfo info, JsCallback callback) {
        Logger.d("savePhoto start.");
        // Storage write permission is requested first. The page is answered only when the image is
        // saved; denial, download errors and save failures produce no callback.
        PermissionManager.getInstance().requestWriteExternalStoragePermission(activityDialog.getActivity(),
                new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onPermissionResult(List<String> granted,
                                                   List<String> temporaryDenied, List<String> permanentDenied) {
                        if (activityDialog == null || info == null) {
                            return;
                        }
                        if (granted != null && granted.size() > 0) {

                            Activity activity = activityDialog.getActivity();
                            if (activity == null || activity.isFinishing()) {
                                return;
                            }
                            JSONObject jsonObject = info.getJsonObject();
                            if (jsonObject == null) {
                                return;
                            }
                            JSONObject json = jsonObject.optJSONObject("data");
                            // The image url comes from data.url in the raw request JSON.
                            String url = json.optString("url");
                            if (!TextUtils.isEmpty(url)) {
                                Logger.d("savePhoto url = " + url);
                                // The download and decode run in the background through
                                // AsyncExecutor. The save also happens on the thread that delivers
                                // the bitmap.
                                AsyncExecutor.executeInBackground(new Runnable() {
                                    @Override
                                    public void run() {
                                        HttpRequest.loadBitmap(url, new HttpCallback() {
                                            public void handleBitmap(Bitmap resource) {
                                                if (resource != null) {
                                                    // The file name is derived from the url: anything
                                                    // after the last "?" is cut off, then the text after
                                                    // the last "/" is kept. For example,
                                                    // "a/b/pic.PNG?x=1" gives "pic.PNG".
                                                    String name = url;
                                                    if (name.contains("?")) {
                                                        name = name.substring(0, name.lastIndexOf("?"));
                                                    }
                                                    name = name.substring(name.lastIndexOf("/") + 1);
                                                    Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                                                    // Only a .png suffix, in any case, switches the
                                                    // compression format to PNG. All other names are
                                                    // saved as JPEG.
                                                    if (!TextUtils.isEmpty(name) && name.toLowerCase().endsWith(".png")) {
                                                        format = Bitmap.CompressFormat.PNG;
                                                    }
                                                    // Names ending in .png or .jpg keep their name,
                                                    // prefixed with the millisecond timestamp. Any other
                                                    // name, such as "pic.webp" or an empty one, is
                                                    // replaced by JPEG_<millis>.jpg.
                                                    if (!TextUtils.isEmpty(name) &&
                                                            (name.toLowerCase().endsWith(".png")
                                                                    || name.toLowerCase().endsWith(".jpg"))) {
                                                        name = System.currentTimeMillis() + name;
                                                    } else {
                                                        name = "JPEG_" + System.currentTimeMillis() + ".jpg";
                                                    }

                                                    // The file goes in a "savePhoto" folder inside the
                                                    // app's files area and is prepared before the bitmap
                                                    // is written.
                                                    File downloadFile = ImageFileUtils.getFilesFile(activityDialog.getActivity(), "savePhoto", name);
                                                    FileUtils2.prepareFile(downloadFile);
                                                    if (ImageFileUtils.saveBitmapToAlbum(
                                                            activityDialog.getActivity(),
                                                            resource, format, downloadFile, true)) {
                                                        JSONObject jsonObject = new JSONObject();
                                                        try {
                                                            jsonObject.put("code", 0);
                                                            jsonObject.put("message", "成功");
                                                        } catch (Exception e) {
                                                            Logger.e("json catch :" + e.getMessage());
                                                        }
                                                        // The success reply is posted to the UI thread, and
                                                        // only when the save returned true.
                                                        runOnUiThread2(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (callback != null) {
                                                                    callback.onCallBack(jsonObject.toString());
                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable t) {
                                                Logger.e("savePhoto onError.");
                                            }

                                            @Override
                                            public void onResponse(Object result) {
                                                // The loaded result is cast to Bitmap and handled by
                                                // handleBitmap above.
                                                handleBitmap((Bitmap) result);
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * 分享文字、图文或链接
     * @param baseInfo ShareDataInfo 分享参数
     * @param callback JsCallback
     */
    @Override
    public void handlePayInfo(ShareDataInfo baseInfo, JsCallback callback) {
        Logger.d("actSDKShare.");
        // A missing dialog or activity, or no share data, is answered with code -7.
        if (activityDialog == null) {
            Logger.d("actSDKShare ERROR_INNER.");
            NativeFileUploadHelper.sendFailResult(-7, "share inner error.", callback);
            return;
        }
        Activity activity = activityDialog.getActivity();
        if (activity == null || activity.isFinishing() || baseInfo == null) {
            Logger.d("actSDKShare ERROR_INNER.");
            NativeFileUploadHelper.sendFailResult(-7, "share inner error.", callback);
            return;
        }
        // shareType selects the mode: 1 shares text, 3 shares an image with text and link, 2
        // shares a link, and any other value gets code -2. The successful modes send no reply to
        // the page.
        if (baseInfo.shareType == 1) { // shareType 1 文字
            ShareUtil.shareText(activity, baseInfo.title, baseInfo.content);
        } else if (baseInfo.shareType == 3) { // shareType 3 图文
            // Image sharing first needs storage permission, because the image is downloaded and
            // saved to the album before it can be shared.
            PermissionManager.getInstance().requestWriteExternalStoragePermission(activityDialog.getActivity(), new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionResult(List<String> granted,
                                               List<String> temporaryDenied, List<String> permanentDenied) {
                    if (activityDialog == null || baseInfo == null) {
                        return;
                    }
                    if (granted != null && granted.size() > 0) {
                        // With no image url nothing is shared, and the page is not answered.
                        if (TextUtils.isEmpty(baseInfo.imageUrl)) {
                            return;
                        }
                        Logger.d("actSDKShare baseInfo.imageUrl = " + baseInfo.imageUrl);
                        AsyncExecutor.executeInBackground(new Runnable() {
                            @Override
                            public void run() {
                                HttpRequest.loadBitmap(baseInfo.imageUrl, new HttpCallback() {
                                    public void handleBitmap(Bitmap resource) {
                                        if (resource != null) {
                                            // The file name is derived as in handleInfo: the query
                                            // is stripped and the last path segment kept. Here it
                                            // is always prefixed with "<millis>_" and never
                                            // replaced, so "img/share.png?v=2" becomes
                                            // "<millis>_share.png".
                                            String name = baseInfo.imageUrl;
                                            if (name.contains("?")) {
                                                name = name.substring(0, name.lastIndexOf("?"));
                                            }
                                            name = name.substring(name.lastIndexOf("/") + 1);
                                            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                                            if (!TextUtils.isEmpty(name) && name.toLowerCase().endsWith(".png")) {
                                                format = Bitmap.CompressFormat.PNG;
                                            }
                                            Logger.d("actSDKShare onResponse name = " + name);
                                            name = System.currentTimeMillis() + "_" + name;
                                            File downloadFile =
                                                    ImageFileUtils.getFilesFile(activityDialog.getActivity(), "savePhoto", name);
                                            FileUtils2.prepareFile(downloadFile);
                                            Logger.d("actSDKShare onResponse downloadFile = " + downloadFile);
                                            // This overload reports the saved item's Uri through
                                            // onSaved. The share sheet then opens on the UI thread
                                            // with that Uri and the page's title, content and
                                            // link.
                                            ImageFileUtils.saveBitmapToAlbum(
                                                    activityDialog.getActivity(),
                                                    resource, format, downloadFile, true,
                                                    new ImageFileUtils.ImageSaveCallback() {
                                                        @Override
                                                        public void onSaved(final Uri uri) {
                                                            runOnUiThread2(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    Logger.d("actSDKShare onResponse uri = " + uri);
                                                                    // The activity captured before the permission
                                                                    // request is used, so sharing targets the activity
                                                                    // that was current when the call arrived.
                                                                    ShareUtil.shareImage(activity, baseInfo.title, uri, baseInfo.content, baseInfo.link);
                                                                }
                                                            });
                                                        }
                                                    });
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable t) {
                                        Logger.e("actSDKShare savePhoto onError.");
                                    }

                                    @Override
                                    public void onResponse(Object result) {
                                        handleBitmap((Bitmap) result);
                                    }
                                });
                            }
                        });
                    }
                }
            });
        } else if (baseInfo.shareType == 2) { // shareType 2 链接
            ShareUtil.shareLink(activity, baseInfo.title, baseInfo.content, baseInfo.link);
        } else {
            NativeFileUploadHelper.sendFailResult(-2, "baseInfo.shareType is illegal.", callback);
        }
    }

    /**
     * 设置页面是否允许旋转
     * @param openstateInfo OpenStateInfo
     * @param callback JsCallback
     */
    @Override
    public void handleProfile(final OpenStateInfo openstateInfo, final JsCallback callback) {
        Logger.d("webViewRotate start.");
        if (activityDialog == null || openstateInfo == null) {
            return;
        }
        Activity activity = activityDialog.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // An open value of exactly 1 enables rotation, and any other value disables it. The
        // callback is not answered.
        activityDialog.setOrientationEnabled(openstateInfo.open == 1);
    }

    /**
     * 打开相册选择媒体文件
     * @param baseInfo MediaPickInfo
     * @param callback JsCallback
     */
    @Override
    public void handleMedia(final MediaPickInfo baseInfo, final JsCallback callback) {
        Logger.d("showAlbumPicker.");
        // 通知js是否支持视频裁剪
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            json.put("type", "onSupportCropVideo");
            data.put("status", (AlbumApi.getInstance().ismHasLicense() ? "1" : "0"));
            json.put("data", data);
        } catch (JSONException e) {
        }
        ActivitySDK.getInstance().nativeToJs(json.toString());

        // If the album module cannot be initialised the picker is not opened and the page gets no
        // further message.
        if (activityDialog == null || !AlbumApi.getInstance().init(activityDialog.getActivity())) {
            Logger.d("showAlbumPicker ERROR_INNER.");
            return;
        }
        // Only read permission is needed to browse media. Denial ends the request with no message
        // to the page.
        PermissionManager.getInstance().requestReadExternalStoragePermission(activityDialog.getActivity(), new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionResult(List<String> granted,
                                           List<String> temporaryDenied, List<String> permanentDenied) {
                if (activityDialog == null || baseInfo == null) {
                    return;
                }
                if (granted != null && granted.size() > 0) {
                    Activity activity = activityDialog.getActivity();
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    // The album module is initialised again with the activity current at
                    // permission time.
                    AlbumApi.getInstance().init(activity);
                    // The millisecond timestamp tags this selection so results and cancellations
                    // sent to the page can be matched to it.
                    String requestId = String.valueOf(System.currentTimeMillis());
                    // GIFs, the in-picker camera and the picker's own crop step are all turned off
                    // for every media type.
                    SelectedAction action = AlbumManager.doSelected();
                    action.setShowGif(false);
                    action.setShowCamera(false);
                    action.setUseCrop(false);
                    // In landscape the picker is told to use landscape layout as well.
                    if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // 横屏
                        action.useScreenOrientationLandscape();
                    }
                    Logger.d("showAlbumPicker. baseInfo.mediaType = " + baseInfo.mediaType);
                    // mediaType selects the selection mode: 1 for images, 2 for video, 4 for a
                    // single image, 3 for mixed media. The helpers configure the action and wire
                    // the callback before start is called below.
                    if (baseInfo.mediaType == 1) {
                        AlbumJsActions.selectImages(activity, action, baseInfo, callback, requestId);
                    } else if (baseInfo.mediaType == 2) {
                        AlbumJsActions.selectVideo(activity, action, baseInfo, callback, requestId);
                    } else if (baseInfo.mediaType == 4) {
                        AlbumJsActions.selectSingleImage(activity, action, baseInfo, callback, requestId);
                    } else if (baseInfo.mediaType == 3) {
                        AlbumJsActions.selectMedia(activity, action, baseInfo, callback, requestId);
                    } else {
                        // Any other mediaType sends the page a cancel event for this request id
                        // with code -502, and the picker is never started.
                        JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> cancelResult = JsActionResult.cancelAlbumStartUploading(requestId, baseInfo.mediaType, baseInfo.uploadType, -502, "not support this mediaType.");
                        String resultJson = GsonUtils.toJson2(cancelResult);
                        ActivitySDK.getInstance().nativeToJs(resultJson);
                        return;
                    }
                    action.start(activity);
                }
            }
        });
    }

    /**
     * 编辑本地文件
     * @param editNativeFileInfo EditNativeFileInfo
     * @param callback JsCallback
     */
    @Override
    public void handleLogin(final EditNativeFileInfo editNativeFileInfo, final JsCallback callback) {
        Logger.d("editNativeFile.");
        // A missing dialog or activity is answered with code -7.
        if (activityDialog == null) {
            Logger.d("editNativeFile ERROR_INNER.");
            NativeFileUploadHelper.sendFailResult(-7, "Not meet the criteria", callback);
            return;
        }
        Activity activity = activityDialog.getActivity();
        if (activity == null || activity.isFinishing()) {
            Logger.d("editNativeFile ERROR_INNER.");
            NativeFileUploadHelper.sendFailResult(-7, "Not meet the criteria", callback);
            return;
        }
        Logger.d("editNativeFile. baseInfo.filePath = " + editNativeFileInfo.filePath);
        // Only paths in the custom protocol form accepted by NativeFileUploadHelper are edited.
        // Anything else gets code -2.
        if (editNativeFileInfo == null || !NativeFileUploadHelper.isCustomProtocolUrl(editNativeFileInfo.filePath)) {
            NativeFileUploadHelper.sendFailResult(-2, "baseInfo.filePath is non-compliant.", callback);
            return;
        }

        // fileType selects the edit: 1 crops an image, 2 edits a video, 3 extracts a video cover
        // frame. Any other value gets code -2 naming the value.
        if (editNativeFileInfo.fileType == 1) {// 图片编辑(裁剪)
            AlbumJsActions.cropImage(activity, editNativeFileInfo, callback);
        } else if (editNativeFileInfo.fileType == 2) {// 视频编辑(裁剪)
            AlbumJsActions.editVideo(activity, editNativeFileInfo, callback);
        } else if (editNativeFileInfo.fileType == 3) {// 视频截帧
            AlbumJsActions.extractCover(activity, editNativeFileInfo, callback);
        } else {
            NativeFileUploadHelper.sendFailResult(-2, "baseInfo.fileType is illegal.  baseInfo.fileType : "
                    + editNativeFileInfo.fileType, callback);
        }
    }

    /**
     * 打开图片列表预览
     * @param baseInfo
     * @param callback
     */
    @Override
    public void handleUpload(final ImageBrowserInfo baseInfo, final JsCallback callback) {
        Logger.d("openImageListPreView.");
        // Missing dialog, activity or preview data is answered with code -7.
        if (activityDialog == null) {
            Logger.d("openImageListPreView ERROR_INNER.");
            NativeFileUploadHelper.sendFailResult(-7, "openImageListPreView error.", callback);
            return;
        }
        Activity activity = activityDialog.getActivity();
        if (activity == null || activity.isFinishing() || baseInfo == null) {
            Logger.d("openImageListPreView ERROR_INNER.");
            NativeFileUploadHelper.sendFailResult(-7, "openImageListPreView error.", callback);
            return;
        }

        Logger.d("openImageListPreView setPreViewList.");
        // An empty or missing url list gets code -7. Otherwise the dialog shows the preview, and a
        // false return (a preview already showing) gets code -9. A successful open sends no reply.
        if (baseInfo.imageUrls != null && baseInfo.imageUrls.size() > 0) {
            boolean canOpen = activityDialog.setPreviewList(baseInfo);
            if (!canOpen) {
                NativeFileUploadHelper.sendFailResult(-9, "ImageListPreView exists.", callback);
            }
        } else {
            NativeFileUploadHelper.sendFailResult(-7, "openImageListPreView imageUrls data error.", callback);
        }
    }

    /**
     * 获取表情数据
     * @param baseInfo
     * @param callback
     */
    @Override
    public void handleContact(final EmojiDataInfo baseInfo, final JsCallback callback) {
        Logger.d("getEmojiDataInfo.");

        // Starts the emoji data download. Both outcomes are only logged, and the page's callback
        // is never invoked.
        EmojiDataManager.getInstance().startDownload(baseInfo, new EmojiDataManager.EmojiDataCallback() {
            @Override
            public void onEmojiReady(EmojiZipItem zipItemInfo) {
                Logger.d("getEmojiDataInfo. onSuccess zipItemInfo = " + zipItemInfo);
            }

            @Override
            public void onEmojiFail(EmojiZipItem zipItemInfo, String msg) {
                Logger.d("getEmojiDataInfo. onFail zipItemInfo = " + zipItemInfo + ", msg = " + msg);
            }
        });
    }

    /**
     * 直接返回空结果
     * @param baseInfo
     * @param callback
     */
    @Override
    public void handlePhoto(WebViewPropertyInfo baseInfo, JsCallback callback){
        // Always answers with an empty JSON object, whatever properties were passed.
        sendResult(callback, "{}");
    }

    /**
     * 请求系统权限
     * @param baseInfo 权限参数
     * @param callback 结果回调
     */
    @Override
    public void handleScan(final PermissionRequestInfo baseInfo, final JsCallback callback) {
        if (activityDialog == null || baseInfo == null) {
            return;
        }
        Activity activity = activityDialog.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The permission stays empty for any permissionType other than the four handled below. The
        // request then does nothing and the page is not answered.
        String permission = "";
        // Each known type maps to one platform permission. Any missing dialog text is filled with
        // a default resource, and tip1 and tip2 share the same default.
        if (TextUtils.equals("camera", baseInfo.permissionType)) {
            permission = Manifest.permission.CAMERA;
            if (TextUtils.isEmpty(baseInfo.permissionName)) {
                baseInfo.permissionName = UiResources.getString(activity, "wp_act_tip_open_camera");
            }
            if (TextUtils.isEmpty(baseInfo.tip1)) {
                baseInfo.tip1 = UiResources.getString(activity, "wp_act_tip_open_camera_permission");
            }
            if (TextUtils.isEmpty(baseInfo.tip2)) {
                baseInfo.tip2 = UiResources.getString(activity, "wp_act_tip_open_camera_permission");
            }
            if (TextUtils.isEmpty(baseInfo.tip3)) {
                baseInfo.tip3 = UiResources.getString(activity, "wp_act_tip_retry_permission");
            }
        } else if (TextUtils.equals("readExternalStorage", baseInfo.permissionType)) {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
            if (TextUtils.isEmpty(baseInfo.permissionName)) {
                baseInfo.permissionName = ResourceUtils.getString(activity, "wp_act_tip_read_external_storage");
            }
            if (TextUtils.isEmpty(baseInfo.tip1)) {
                baseInfo.tip1 = ResourceUtils.getString(activity, "wp_act_tip_read_write_storage");
            }
            if (TextUtils.isEmpty(baseInfo.tip2)) {
                baseInfo.tip2 = ResourceUtils.getString(activity, "wp_act_tip_read_write_storage");
            }
            if (TextUtils.isEmpty(baseInfo.tip3)) {
                baseInfo.tip3 = ResourceUtils.getString(activity, "wp_act_tip_retry_permission");
            }
        } else if (TextUtils.equals("recordAudio", baseInfo.permissionType)) {
            permission = Manifest.permission.RECORD_AUDIO;
            if (TextUtils.isEmpty(baseInfo.permissionName)) {
                baseInfo.permissionName = UiResources.getString(activity, "wp_act_tip_microphone");
            }
            if (TextUtils.isEmpty(baseInfo.tip1)) {
                baseInfo.tip1 = UiResources.getString(activity, "wp_act_tip_mic_permission");
            }
            if (TextUtils.isEmpty(baseInfo.tip2)) {
                baseInfo.tip2 = UiResources.getString(activity, "wp_act_tip_mic_permission");
            }
            if (TextUtils.isEmpty(baseInfo.tip3)) {
                baseInfo.tip3 = ResourceUtils.getString(activity, "wp_act_tip_retry_permission");
            }
        } else if (TextUtils.equals("writeExternalStorage", baseInfo.permissionType)) {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            if (TextUtils.isEmpty(baseInfo.permissionName)) {
                baseInfo.permissionName = ResourceUtils.getString(activity, "wp_act_tip_write_external_storage");
            }
            if (TextUtils.isEmpty(baseInfo.tip1)) {
                baseInfo.tip1 = ResourceUtils.getString(activity, "wp_act_tip_read_write_storage");
            }
            if (TextUtils.isEmpty(baseInfo.tip2)) {
                baseInfo.tip2 = ResourceUtils.getString(activity, "wp_act_tip_read_write_storage");
            }
            if (TextUtils.isEmpty(baseInfo.tip3)) {
                baseInfo.tip3 = ResourceUtils.getString(activity, "wp_act_tip_retry_permission");
            }
        }
        Logger.d("PERMISSION = " + permission);
        if (!TextUtils.isEmpty(permission)) {
            // A single-entry map from the permission to its display name, which PermissionUtil
            // uses to describe the request.
            final LinkedHashMap<String, String> permissionDescription = new LinkedHashMap<String, String>();
            permissionDescription.put(permission, baseInfo.permissionName);
            // The three tips are passed in order as the texts PermissionUtil uses while
            // requesting.
            PermissionUtil.requestPermission(activity, true,
                    new String[]{baseInfo.tip1, baseInfo.tip2, baseInfo.tip3},
                    permissionDescription, new PermissionUtil.PermissionCallback() {
                        @Override
                        public void onPermissionResult(List<String> granted,
                                                       List<String> temporaryDenied, List<String> permanentDenied) {
                            Logger.d("requestPermission onPermissionResult.");

                            JSONObject jsonObject = new JSONObject();
                            // Any granted entry counts as success (code 0). An empty or null
                            // granted list gives code -7.
                            if (granted != null && granted.size() > 0) {
                                try {
                                    jsonObject.put("code", 0);
                                    jsonObject.put("message", "成功");
                                } catch (Exception e) {
                                    Logger.e("onPermissionResult list catch :" + e.getMessage());
                                }
                            } else {
                                try {
                                    jsonObject.put("code", -7);
                                    jsonObject.put("message", "失败");
                                } catch (Exception e) {
                                    Logger.e("onPermissionResult catch :" + e.getMessage());
                                }
                            }
                            if (callback != null) {
                                callback.onCallBack(jsonObject.toString());
                            }
                        }
                    });
        }
    }

    /**
     * 上传本地文件
     * @param baseInfo
     * @param callback
     */
    @Override
    public void handleVideo(final UploadNativeFileInfo baseInfo, final JsCallback callback) {
        Logger.d("onUploadNativeFile.");
        if (activityDialog == null) {
            Logger.d("onUploadNativeFile ERROR_INNER.");
            NativeFileUploadHelper.sendFailResult(-7, "Not meet the criteria", callback);
            return;
        }
        Activity activity = activityDialog.getActivity();
        // Besides a live activity, the request needs at least one file path to upload, otherwise
        // code -7.
        if (activity == null || activity.isFinishing() || baseInfo == null || baseInfo.uploadArrayFilePath.size() <= 0) {
            Logger.d("onUploadNativeFile ERROR_INNER.");
            NativeFileUploadHelper.sendFailResult(-7, "Not meet the criteria", callback);
            return;
        }
        // forceUpload 1 starts a new upload even while another is running. Otherwise a busy
        // uploader causes a refusal.
        if (baseInfo.forceUpload == 1 || !NativeFileUploadHelper.isUploading()) {
            NativeFileUploadHelper.uploadNativeFile(activity, baseInfo, callback);
        } else {
            Logger.d("onUploadNativeFile isUploading");

            // The refusal uses code -9 and includes the identifier of the running upload, so the
            // page can follow that task instead.
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject1 = new JSONObject();

            try {
                jsonObject.put("code", -9);
                jsonObject.put("message", "Current task is uploading.");
                jsonObject1.put("identifier", NativeFileUploadHelper.getIdentifier());
                jsonObject.put("result", jsonObject1);
            } catch (Exception e) {
                Logger.e("onUploadNativeFile catch :" + e.getMessage());
            }
            if (callback != null) {
                callback.onCallBack(jsonObject.toString());
            }
        }
    }

    /**
     * 创建直播播放器
     * @param baseInfo
     * @param callback
     */
    @Override
    public void handleLocation(VideoInfo2 baseInfo, JsCallback callback) {
        // With no callback nothing is done, since the player manager reports through it.
        if (callback == null) {
            return;
        }
        if (activityDialog == null || baseInfo == null) {
            // Invalid state is reported through the live player manager, which receives
            // activityDialog even when it is null.
            LivePlayerManager.getInstance().reportWebViewInvalid(activityDialog, callback);
            return;
        }
        Activity activity = activityDialog.getActivity();
        if (activity == null || activity.isFinishing()) {
            LivePlayerManager.getInstance().reportWebViewInvalid(activityDialog, callback);
            return;
        }
        // Player creation and its reply are handled entirely by the live player manager.
        LivePlayerManager.getInstance().createPlayer(activityDialog, baseInfo, callback);
    }

    /**
     * 向直播播放器下发指令
     * @param baseInfo
     * @param callback
     */
    @Override
    public void handleNotify(PlayerPositionInfo baseInfo, JsCallback callback) {
        if (baseInfo == null) {
            return;
        }
        // The command is dispatched first. Success with the same playerId is then always returned,
        // whatever the dispatch did.
        LivePlayerManager.getInstance().dispatchCommand(baseInfo);
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject jsonObjectResult = new JSONObject();
            jsonObjectResult.put("playerId", baseInfo.playerId);
            jsonObject.put("code", 0);
            jsonObject.put("message", "成功");
            jsonObject.put("result", jsonObjectResult);
        } catch (JSONException e) {
            //ignored
        }
        sendResult(callback, jsonObject.toString());
    }

    /**
     * 点播播放
     * @param baseInfo  点播参数
     * @param callback  播放结果回调
     */
    @Override
    public void handleShareParams(VideoSourceInfo baseInfo, JsCallback callback) {
        // Opening the player and replying are handled by the on-demand player manager, which also
        // receives activityDialog when it is null.
        VodPlayerManager.getInstance().openPlayer(activityDialog, baseInfo, callback);
    }

    /**
     * 关闭点播播放器
     * @param baseInfo  BaseInfo
     * @param callback  JsCallback
     */
    @Override
    public void removeInfo(BaseInfo baseInfo, JsCallback callback) {
        if (activityDialog == null) {
            return;
        }
        // Closing sends no reply to the page.
        VodPlayerManager.getInstance().closePlayer(activityDialog);
    }

    /**
     * 通知直播管理器后返回空结果
     * @param callback  JsCallback
     */
    @Override
    public void onRefresh(JsCallback callback) {
        // Asks the live player manager for a black background, then answers with an empty object.
        LivePlayerManager.getInstance().setBlackBackground();
        if (callback != null) {
            callback.onCallBack("{}");
        }
    }

    /**
     * 返回页面缩放比例
     * @param callback  JsCallback
     */
    @Override
    public void onClose(JsCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject jsonObjectResult = new JSONObject();
            // Always reports a scalePercent of 100 with code 0.
            jsonObjectResult.put("scalePercent", 100);
            jsonObject.put("code", 0);
            jsonObject.put("message", "success");
            jsonObject.put("result", jsonObjectResult);
        } catch (JSONException e) {
            //ignored
        }
        sendResult(callback, jsonObject.toString());
    }

    /**
     * 释放直播播放器
     * @param callback  JsCallback
     */
    @Override
    public void onBack(JsCallback callback) {
        if (activityDialog == null) {
            return;
        }
        Activity activity = activityDialog.getActivity();
        // The player is released only while the activity is alive, yet success is reported either
        // way. The callback is invoked directly on the calling thread.
        if (activity != null && !activity.isFinishing()) {
            LivePlayerManager.getInstance().release(activityDialog);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject jsonObjectResult = new JSONObject();
            jsonObject.put("code", 0);
            jsonObject.put("message", "success");
            jsonObject.put("result", jsonObjectResult);
            callback.onCallBack(jsonObject.toString());
        } catch (JSONException e) {}
    }

    /**
     * 获取登录信息
     * @param callback  JsCallback
     */
    @Override
    public void onReload(JsCallback callback) {
        // Falls back to the SDK's application context when the dialog or activity is gone, so
        // login data can still be built after onDestroy.
        Context context = activityDialog != null && activityDialog.getActivity() != null
                ? activityDialog.getActivity().getApplicationContext() : SdkConfig.getInstance().getAppContext();
        // The session's app and game info is wrapped in a login-data result and serialised to JSON
        // for the page.
        sendResult(callback, GsonUtils.toJson2(JsActionResult.createGetLoginDataResult(
                MomentSession.getInstance().buildAppGameInfo(context))));
    }

    /**
     * 显示表情输入面板
     * @param callback  输入内容回调
     */
    @Override
    public void onShow(JsCallback callback) {
        if (activityDialog == null) {
            return;
        }
        Activity activity = activityDialog.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The keyboard dialog is built from the emoji list already held by EmojiDataManager. The
        // emotion view receives emoji packs loaded later.
        final EmotionKeyboardDialog keyboardDialog =
                EmotionKeyboardDialog.newInstance2(EmojiDataManager.getInstance().getEmojiInfoList());
        final EmotionViewBase emotionView = new EmotionViewImpl(keyboardDialog);
        // The dialog's cutout adaptation setting is passed to the keyboard before it is shown.
        keyboardDialog.setReady(activityDialog.isCutOutAdapt()); // 刘海屏适配
        keyboardDialog.show(activityDialog.getFragmentManager(), "emotion-keyboard");
        // Each send delivers the typed text as result.text. The listener can fire many times, and
        // each fire invokes the same callback again.
        keyboardDialog.setListener(new EmotionKeyBoardManager.OnSendListener() {
            @Override
            public void onSend(String content) {
                Logger.d("EmotionDemoActivity", "content=" + content);
                JSONObject jsonObject = new JSONObject();
                JSONObject jsonObject1 = new JSONObject();
                try {
                    jsonObject.put("code", 0);
                    jsonObject.put("message", "成功");
                    jsonObject1.put("text", content);
                    jsonObject.put("result", jsonObject1);
                } catch (Exception e) {
                    Logger.e("onUploadNativeFile catch :" + e.getMessage());
                }
                callback.onCallBack(jsonObject.toString());
            }
        });

        // Local emoji data is checked after the dialog is shown. Results are posted to the UI
        // thread before they touch the view.
        EmojiDataManager.getInstance().checkLocalEmojiData(new EmojiDataManager.EmojiDataCallback() {
            @Override
            public void onEmojiReady(final EmojiZipItem zipItemInfo) {
                runOnUiThread2(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("showInputDialog. onSuccess zipItemInfo = " + zipItemInfo);
                        emotionView.onEmojiLoaded(zipItemInfo);
                    }
                });
            }

            @Override
            public void onEmojiFail(final EmojiZipItem zipItemInfo, final String msg) {
                runOnUiThread2(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("showInputDialog. onFail zipItemInfo = " + zipItemInfo + ", msg = " + msg);
                        emotionView.onEmojiLoadFailed(zipItemInfo, msg);
                    }
                });
            }
        });
    }

    /**
     * 查询是否支持直播播放
     * @param callback JsCallback
     */
    @Override
    public void stopAll(JsCallback callback) {
        if (callback != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                JSONObject resultJson = new JSONObject();
                // canPlay is true only on API 21 or later and when the named player class can be
                // loaded. Class.forName is used only to test presence.
                boolean canV2Player = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
                try {
                    Class.forName("com.tencent.live2.V2TXLivePlayer");
                } catch (ClassNotFoundException e) {
                    canV2Player = false;
                }
                // canPlay is sent here as the string "true" or "false", while onHide sends a JSON
                // boolean.
                resultJson.put("canPlay", String.valueOf(canV2Player));

                jsonObject.put("code", 0);
                jsonObject.put("message", "成功");
                jsonObject.put("result", resultJson);
            } catch (JSONException e) {
                Logger.e("canPlayVideo error msg = " + e.getMessage());
            }
            sendResult(callback, jsonObject.toString());
        }
    }

    /**
     * 分享页面完成后裁剪待分享的图片，并将结果通知js
     */
    @Override
    public void closeInfo(final BaseInfo baseInfo, final JsCallback callback) {
        Logger.d("sharePageComplete.");
        if (activityDialog == null) {
            Logger.d("sharePageComplete ERROR_INNER.");
            return;
        }
        final Activity activity = activityDialog.getActivity();
        // Needs share image info already pending in ShareCommunityManager. Without it, or without
        // a live activity, nothing happens and nobody is notified.
        if (activity == null || activity.isFinishing() || ShareCommunityManager.getInstance().getShareImgInfo() == null) {
            Logger.d("sharePageComplete ERROR_INNER.");
            return;
        }

        String filePath = ShareCommunityManager.getInstance().getShareImgInfo().getFilePath();
        Logger.d("sharePageComplete. filePath = " + filePath);
        // Raw image bytes take precedence: when they exist and write to a non-empty temp file,
        // that file replaces the stored path.
        byte[] byteArray = ShareCommunityManager.getInstance().getShareImgInfo().getFileBytes();
        if (byteArray != null && byteArray.length > 0) {
            File tempFile = ImageFileUtils.writeBytesToTempFile(activity, byteArray);
            if (tempFile != null && tempFile.length() > 0) {
                filePath = tempFile.getAbsolutePath();
                Logger.d("sharePageComplete. tempFile filePath = " + filePath);
            }
        }
        Logger.d("sharePageComplete. filePath show = " + filePath);
        if (!TextUtils.isEmpty(filePath)) {
            // The album module is initialised before the crop screen is built.
            AlbumApi.getInstance().init(activity);
            CropAction cropAction = AlbumManager.doCrop();
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 横屏
                cropAction.useScreenOrientationLandscape();
            }
            // The crop screen offers the ratios 0:0, 3:4, 4:3 and 1:1, with compression off, in
            // landscape when the activity is landscape.
            cropAction.setCropPath(filePath).setCropRatio(new CropRatio[]{CropRatio.RATIO_0_0, CropRatio.RATIO_3_4, CropRatio.RATIO_4_3, CropRatio.RATIO_1_1}).setUseCompress(false).setOnCropCallback(new OnCropCallback() {
                @Override
                public void onFail(int errorCode, String message) {
                    // A failed crop closes the page and passes the crop's error code and message
                    // to the share manager.
                    Logger.d("sharePageComplete onFail. code = " + errorCode + ", msg = " + message);
                    if (activityDialog != null) {
                        activityDialog.close(); //关闭页面
                        ShareCommunityManager.getInstance().notifyShareFail(errorCode, message); //通知错误
                    }
                }

                @Override
                public void onSuccess(MediaInfo mediaInfo) {
                    Logger.d("sharePageComplete onSuccess. mediaInfo = " + mediaInfo);
                    // A success without a displayable path is treated as a failure with code -502,
                    // and the page is closed.
                    if (mediaInfo == null || TextUtils.isEmpty(mediaInfo.getShowPath())) {
                        Logger.d("sharePageComplete onSuccess. mediaInfo or getShowPath is null.");
                        if (activityDialog != null) {
                            activityDialog.close(); //关闭页面
                            ShareCommunityManager.getInstance().notifyShareFail(-502, "mediaInfo or getShowPath is null.");
                        }
                        return;
                    }
                    Logger.d("sharePageComplete onSuccess. mediaInfo.getShowPath() = " + mediaInfo.getShowPath());
                    // The cropped path gets the protocol prefix and is sent to the page with its
                    // width and height. The pending share is then cleared so it cannot be cropped
                    // twice.
                    ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson2(JsActionResult.createCropResult(NativeFileUploadHelper.addProtocolPrefix(mediaInfo.getShowPath()), mediaInfo.width, mediaInfo.height))); //通知结果
                    ShareCommunityManager.getInstance().setPendingShare(null, null); //清理数据
                }
            }).start(activity);
        } else {
            // With neither a usable path nor bytes, the page is closed and the share manager is
            // told of failure -502.
            if (activityDialog != null) {
                activityDialog.close(); //关闭页面
                ShareCommunityManager.getInstance().notifyShareFail(-502, "input filePath or byteArray is empty.");
            }
        }
    }

    /**
     * 查询是否支持点播播放
     * @param callback JsCallback
     */
    @Override
    public void onHide(JsCallback callback) {
        if (callback != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                JSONObject resultJson = new JSONObject();

                // Same check as stopAll but for the on-demand player class. Here canPlay is a JSON
                // boolean.
                boolean canV2Player = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
                try {
                    Class.forName("com.tencent.rtmp.TXVodPlayer");
                } catch (ClassNotFoundException e) {
                    canV2Player = false;
                }
                resultJson.put("canPlay", canV2Player);

                jsonObject.put("code", 0);
                jsonObject.put("message", "成功");
                jsonObject.put("result", resultJson);
            } catch (JSONException e) {
                Logger.e("canPlayVod error msg = " + e.getMessage());
            }
            sendResult(callback, jsonObject.toString());
        }
    }

    @Override
    public void onResume() {
        if (activityDialog != null) {
            // Closes the dialog every time this method is called.
            activityDialog.close();
        }
    }

    /**
     * 截取WebView画面，按需裁剪后保存
     */
    @Override
    public void handleWindow(final WebViewCaptureInfo info, final JsCallback callback) {
        Logger.d("webViewCapture start.");
        PermissionManager.getInstance().requestWriteExternalStoragePermission(activityDialog.getActivity(),
                new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onPermissionResult(List<String> granted,
                                                   List<String> temporaryDenied, List<String> permanentDenied) {
                        // Capture needs granted permission, a live dialog and the request info.
                        // Otherwise control falls through to the code -7 reply at the end.
                        if (activityDialog != null && info != null && granted != null && granted.size() > 0) {
                            Activity activity = activityDialog.getActivity();
                            if (activity != null && !activity.isFinishing() && activityDialog.getBrowser() != null) {
                                final JSONObject jsonObject = new JSONObject();
                                try {
                                    // Only the string "1" turns on cropping to the page's
                                    // rectangle.
                                    final boolean needCut = "1".equals(info.needCut);
                                    Logger.d("webViewCapture ThreadExecutor.execute.");
                                    AsyncExecutor.executeInBackground(new Runnable() {
                                        @Override
                                        public void run() {
                                            Bitmap bitmap;
                                            try {
                                                // The capture is first attempted on a background
                                                // thread. If that throws, capture is retried on the
                                                // WebView's own thread through post, and the crop
                                                // and save for the retry are moved back to the
                                                // background.
                                                bitmap = ImageFileUtils.captureView(activityDialog.getBrowser().getWebView());
                                            } catch (Exception e) {
                                                // 后台截图失败时，改在WebView的线程中截图
                                                if (activityDialog.getBrowser() != null
                                                        && activityDialog.getBrowser().getWebView() != null) {
                                                    activityDialog.getBrowser().getWebView().post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            final Bitmap retryBitmap = ImageFileUtils.captureView(
                                                                    activityDialog.getBrowser().getWebView());
                                                            AsyncExecutor.executeInBackground(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    if (retryBitmap != null) {
                                                                        cropAndSaveBitmap(needCut, retryBitmap, info,
                                                                                jsonObject, callback);
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    });
                                                }
                                                // Setting bitmap to null makes only the retry save
                                                // the image, so a failed first attempt never leads
                                                // to two saves.
                                                bitmap = null;
                                            }
                                            if (bitmap != null) {
                                                cropAndSaveBitmap(needCut, bitmap, info, jsonObject, callback);
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    // This catch only covers scheduling the background task.
                                    // Failures inside the task are reported by cropAndSaveBitmap
                                    // or not at all.
                                    Logger.e("json catch :" + e.getMessage());
                                    try {
                                        jsonObject.put("code", -7);
                                        jsonObject.put("message", "失败");
                                    } catch (Exception e2) {
                                        Logger.e("json catch exception :" + e2.getMessage());
                                    }
                                    if (callback != null) {
                                        callback.onCallBack(jsonObject.toString());
                                    }
                                }
                                // Returns so the failure reply below is only sent when the
                                // preconditions were not met.
                                return;
                            }
                        }
                        // Reached when permission is denied or the dialog, info, activity or
                        // browser is missing, and answered with code -7.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("code", -7);
                            jsonObject.put("message", "失败");
                        } catch (Exception e) {
                            Logger.e("json list catch :" + e.getMessage());
                        }
                        if (callback != null) {
                            callback.onCallBack(jsonObject.toString());
                        }
                    }
                });
    }

    @Override
    public void handleImagePicker(final ImagePickerBean imagePickerBean, final JsCallback callback) {
        // A missing request gets no reply.
        if (imagePickerBean == null) {
            Logger.e("openImagePicker data format error");
            return;
        }

        if (activityDialog == null || activityDialog.getActivity() == null) {
            return;
        }

        Logger.v("openImagePicker", "openImagePicker requestPermission");
        PermissionManager.getInstance().requestReadExternalStoragePermission(activityDialog.getActivity(), new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionResult(List<String> granted, List<String> temporaryDenied, List<String> permanentDenied) {
                // Denied read permission ends the request silently.
                if (granted.size() <= 0) {
                    return;
                }

                // The page's request is turned into a media picker. Video limits of 300000 for
                // duration and 300 * 1024 * 1024 = 314572800 for size are applied to every
                // request.
                imagePickerBean.toImagePicker()
                        .setMediaType(toMediaType(imagePickerBean.getShowMediaType()))
                        .setVideoLimitDuration(300000)
                        .setVideoLimitSize(300 * 1024 * 1024)
                        .addSelectorListener(new MediaPicker.OnSelectorListener() {
                            @Override
                            public void onResult(List<MediasInfo> mediasInfoList) {
                                // An empty or null selection is treated as a user cancel and sent
                                // to the page as a cancel event, not through the callback.
                                if (mediasInfoList == null || mediasInfoList.isEmpty()) {
                                    Logger.d("openImagePicker user canceled? because medias is null or empty");
                                    ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson2(JsActionResult.cancelUploadingFiles()));
                                    return;
                                }

                                Logger.v("openImagePicker", "onResult mediasInfoList = " + mediasInfoList.size());
                                // Results of the upload are sent with nativeToJs as events, not
                                // through the callback passed to this method.
                                MediaUploader.UploadCallback uploadListener = new MediaUploader.UploadCallback() {
                                    @Override
                                    public void onFail(int code, String message) {
                                        String resultJson;
                                        try {
                                            int errorCode;
                                            String errorMessage;
                                            // For an avatar or a video the error comes from the
                                            // first item's result. For images it comes from the
                                            // first failed item, or is -1 with a default message
                                            // when none is marked as failed.
                                            if (imagePickerBean.isAvatar()) {
                                                UploadException exception = mediasInfoList.get(0).getMediaResult().getException();
                                                errorCode = exception.getCode();
                                                errorMessage = exception.getErrorMsg();
                                            } else if (imagePickerBean.isVideo(mediasInfoList.get(0))) {
                                                UploadException exception = mediasInfoList.get(0).getMediaResult().getException();
                                                errorCode = exception.getCode();
                                                errorMessage = exception.getErrorMsg();
                                            } else {
                                                UploadException uploadException = new UploadException(-1, "not found exception from uploadResult", null);
                                                for (MediasInfo mediasInfo : mediasInfoList) {
                                                    if (!mediasInfo.getMediaResult().isSuccess()) {
                                                        uploadException = mediasInfo.getMediaResult().getException();
                                                        break;
                                                    }

                                                }

                                                errorCode = uploadException.getCode();
                                                errorMessage = uploadException.getErrorMsg();
                                            }
                                            resultJson = GsonUtils.toJson2(JsActionResult.createFailFinishResult(errorCode, errorMessage));
                                        } catch (Exception e) {
                                            // Any exception while reading the error details, such
                                            // as a missing exception object, is reported as code
                                            // -10000.
                                            resultJson = GsonUtils.toJson2(JsActionResult.createFailFinishResult(-10000, "upload onFail. code exception. "));
                                        }

                                        Logger.v("openImagePicker", "nativeToJs onFail resultJson = " + resultJson);
                                        ActivitySDK.getInstance().nativeToJs(resultJson);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        String resultJson;
                                        try {
                                            // The success result is shaped to match the upload
                                            // type: one avatar, one video, or the full image list.
                                            if (imagePickerBean.isAvatar()) {
                                                resultJson = GsonUtils.toJson2(JsActionResult.createAvatarResult(mediasInfoList.get(0)));
                                            } else if (imagePickerBean.isVideo(mediasInfoList.get(0))) {
                                                resultJson = GsonUtils.toJson2(JsActionResult.createVideoResult(mediasInfoList.get(0)));
                                            } else {
                                                resultJson = GsonUtils.toJson2(JsActionResult.createImagesResult(mediasInfoList));
                                            }

                                            Logger.v("openImagePicker", "nativeToJs onSuccess resultJson = " + resultJson);

                                        } catch (Exception e) {
                                            // An exception while building the success JSON is
                                            // reported as a failure with code -10001.
                                            resultJson = GsonUtils.toJson2(JsActionResult.createFailFinishResult(-10001, "upload onSuccess. code exception."));
                                        }

                                        Logger.v("openImagePicker", "nativeToJs onSuccess resultJson = " + resultJson);
                                        ActivitySDK.getInstance().nativeToJs(resultJson);
                                    }
                                };

                                // The page is told uploading has started before any upload begins,
                                // so it can show progress.
                                ActivitySDK.getInstance().nativeToJsUseJSON("startUploadingFiles", null);
                                // The upload branch mirrors the checks in the listener (avatar,
                                // first item is video, otherwise all images), so the reported
                                // result matches what was uploaded.
                                if (imagePickerBean.isAvatar()) {
                                    MediaUploader.uploadAvatar(activityDialog.getActivity(), mediasInfoList.get(0), uploadListener);
                                } else if (imagePickerBean.isVideo(mediasInfoList.get(0))) {
                                    MediaUploader.uploadVideo(activityDialog.getActivity(), mediasInfoList.get(0), uploadListener);
                                } else {
                                    MediaUploader.uploadImages(activityDialog.getActivity(), mediasInfoList, uploadListener);
                                }
                            }
                        })
                        .start(activityDialog.getActivity());
            }
        });
    }
}
