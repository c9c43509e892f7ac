/*
 * Connects script requests for picking album media, cropping an image, editing a video and
 * extracting a video cover to the album library, then reports the outcome back to the script side.
 * The picking methods only configure the SelectedAction they are given and register a selection
 * callback. After a non-empty selection that callback sends one start-uploading message through
 * ActivitySDK.nativeToJs, then one message per item, shaped by pickInfo.uploadType: 1 uploads
 * through MediaUploader and reports a URL, 2 reports a prefixed local path, 3 reports a base64
 * string. Every failure on that path becomes a cancel message carrying operationIdentifier, the
 * requested media and upload types, and a code. The edit methods instead build and start their own
 * album action and answer through the JsCallback they receive, with a JSON string of code, message
 * and result. No state is kept between calls; each callback works only from the arguments it
 * captured.
 */
package com.wellevia.activity.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.media.upload.MediaUploader;
import com.wellevia.activity.models.EditNativeFileInfo;
import com.wellevia.activity.models.MediaPickInfo;
import com.wellevia.activity.moment.jsaction.bean.JsAction;
import com.wellevia.activity.moment.jsaction.bean.JsActionResult;
import com.wellevia.activity.open.sub.AlbumApi;
import com.wellevia.album.AlbumManager;
import com.wellevia.album.CropRatio;
import com.wellevia.album.OnCoverCallback;
import com.wellevia.album.OnCropCallback;
import com.wellevia.album.OnSelectedCallback;
import com.wellevia.album.action.CoverAction;
import com.wellevia.album.action.CropAction;
import com.wellevia.album.action.SelectedAction;
import com.wellevia.album.action.VideoEditAction;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.album.bean.MediaType;
import com.wellevia.jsbridge.JsCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 相册通用处理逻辑封装
 */
public class AlbumJsActions {

    /**
     * 选择多图操作。
     *
     * @param activity          Activity
     * @param selectedAction    SelectedAction
     * @param pickInfo          MediaPickInfo
     * @param jsCallback        调用js回调bridge
     * @param operationIdentifier 上传任务标识id
     */
    public static void selectImages(Activity activity, SelectedAction selectedAction, MediaPickInfo pickInfo, JsCallback jsCallback, String operationIdentifier) {
        Logger.d("albumSelectImg start.");
        // The media type is set before validation, so when the count check below fails the action
        // keeps this setting but gets no limits, no crop ratios and no selection callback.
        selectedAction.setMediaType(MediaType.IMAGE);
        // A non-positive maxImageCount is rejected with code -501 before anything else is
        // configured; this cancel is the only message the script side receives for such a request.
        if (pickInfo.maxImageCount <= 0) {
            JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> cancelAlbumStartUploading = JsActionResult.cancelAlbumStartUploading(operationIdentifier, pickInfo.mediaType, pickInfo.uploadType, -501, "maxImageCount: illegal params.");
            ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson2(cancelAlbumStartUploading));
            return;
        }
        //最大数量
        selectedAction.setMaxSelectImageCount(pickInfo.maxImageCount);
        //是否压缩
        selectedAction.setUseCompress(pickInfo.compress);
        //图片最大限制大小
        selectedAction.setImageLimitSize(pickInfo.imageLimitSize * 1024L);

        // The image limit set just above is imageLimitSize times 1024, computed as a long, so 500
        // becomes 512000. Crop ratios are built only from a non-null, non-empty cutTypes list;
        // otherwise crop is left as the action already had it. The codes map as "1" to 1:1, "2" to
        // 4:3, "3" to 3:4 and "4" to free cropping, and the list keeps their order and any
        // repeats.
        if (pickInfo.cutTypes != null && pickInfo.cutTypes.size() > 0) {
            List<CropRatio> cropRatioList = new ArrayList();
            for (String type : pickInfo.cutTypes) {
                // TextUtils.equals tolerates null, so a null entry in cutTypes matches none of the
                // codes and is skipped like any unrecognised string.
                if (TextUtils.equals("1", type)) {
                    //1	1:1
                    cropRatioList.add(CropRatio.RATIO_1_1);
                } else if (TextUtils.equals("2", type)) {
                    //2	4:3
                    cropRatioList.add(CropRatio.RATIO_4_3);
                } else if (TextUtils.equals("3", type)) {
                    //3	3:4
                    cropRatioList.add(CropRatio.RATIO_3_4);
                } else if (TextUtils.equals("4", type)) {
                    //4	0:0（自由裁剪）
                    cropRatioList.add(CropRatio.RATIO_0_0);
                }
            }
            // Crop is switched on only if at least one code was recognised. For ["0","5"] the list
            // stays empty and nothing is set; for ["2","1"] the array is {RATIO_4_3, RATIO_1_1} in
            // that order.
            if (cropRatioList.size() > 0) {
                selectedAction.setUseCrop(true);
                selectedAction.setCropRatio(cropRatioList.toArray(new CropRatio[cropRatioList.size()]));
            }
        }
        // This method only configures selectedAction and registers this callback; nothing in it
        // starts the picker, so whoever holds the action must start it for the callback to run.
        selectedAction.setOnSelectedCallback(new OnSelectedCallback() {
            @Override
            public void onFail(int i, String s) {
                // A picker failure is passed to the script side unchanged, with the library's own
                // code and message inside the cancel message.
                Logger.d("showAlbumPicker. onFail cancelAlbumStartUp.");
                JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> cancelAlbumStartUploading = JsActionResult.cancelAlbumStartUploading(operationIdentifier, pickInfo.mediaType, pickInfo.uploadType, i, s);
                ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson2(cancelAlbumStartUploading));
            }

            @Override
            public void onSuccess(List<MediaInfo> mediaInfoList) {
                Logger.d("showAlbumPicker. onSuccess mediaInfoList = " + mediaInfoList);
                // A null or empty selection is answered with a -502 cancel, and no start-uploading
                // message is sent for it.
                if (mediaInfoList == null || mediaInfoList.size() <= 0) {
                    JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> cancelAlbumStartUploading = JsActionResult.cancelAlbumStartUploading(operationIdentifier, pickInfo.mediaType, pickInfo.uploadType, -502, "mediaInfoList is empty.");
                    ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson2(cancelAlbumStartUploading));
                    return;
                }
                // 通知js开始上传
                JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> startUploading = JsActionResult.createAlbumStartUploading(operationIdentifier, pickInfo.mediaType, pickInfo.uploadType);
                // The start-uploading message goes out once, before any per-item message, so the
                // script side always receives it ahead of the item results or item failures for
                // this selection.
                ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson2(startUploading));
                // 处理每一个mediaInfo
                for (int i = 0; i < mediaInfoList.size(); i++) {
                    // Declared final because the upload and encoding callbacks below capture it
                    // and may run after the loop has moved on.
                    final MediaInfo info = mediaInfoList.get(i);
                    // 优先使用压缩后的图片路径
                    String imgPath;
                    // The compressed file is preferred when compressPath is non-empty; a null or
                    // empty compressPath falls back to getShowPath.
                    if (TextUtils.isEmpty(info.compressPath)) {
                        imgPath = info.getShowPath();
                    } else {
                        imgPath = info.compressPath;
                    }
                    // uploadType is the same for every item, so every item in the list takes the
                    // same branch. For type 1 the item index i is passed to
                    // MediaUploader.uploadImage together with the chosen path.
                    if (pickInfo.uploadType == 1) {
                        // 云服务器上传
                        MediaUploader.uploadImage(activity, i, imgPath, new MediaUploader.UploadCallback2() {
                            @Override
                            public void onFail(int code, String msg) {
                                // Each failing upload sends its own cancel, so a selection of
                                // several images can produce several cancel messages mixed with
                                // the results of the items that did upload.
                                JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> cancelAlbumStartUploading = JsActionResult.cancelAlbumStartUploading(operationIdentifier, pickInfo.mediaType, pickInfo.uploadType, code, msg);
                                ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson2(cancelAlbumStartUploading));
                            }

                            @Override
                            public void onSuccess(String url) {
                                // The result type is 1 when the item is an image and 2 otherwise.
                                // Only the URL slot is filled; the local-path and base64 slots
                                // stay empty strings. One result message is sent per item that
                                // uploads.
                                JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> imageInfoUrlAction = JsActionResult.createAlbumResult(operationIdentifier, pickInfo.mediaType, pickInfo.uploadType, info.isImage() ? 1 : 2, info, url, "", "");
                                ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson2(imageInfoUrlAction));
                            }
                        });
                    } else if (pickInfo.uploadType == 2) {
                        //本地文件
                        JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> imageLocalPathAction = JsActionResult.createAlbumResult(operationIdentifier, pickInfo.mediaType, pickInfo.uploadType, info.isImage() ? 1 : 2, info, "", NativeFileUploadHelper.addProtocolPrefix(imgPath), "");
                        ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson2(imageLocalPathAction));
                    } else if (pickInfo.uploadType == 3) {
                        // The chosen path, compressed or shown, is encoded to base64, and the
                        // result arrives through the callback rather than as a return value.
                        NativeFileUploadHelper.encodeFileToBase64(imgPath, new NativeFileUploadHelper.EncodedStringCallback() {

                            @Override
                            public void onEncoded(String result) {
                                // The bridge call is posted to the UI thread, so it runs there
                                // whichever thread delivered the encoded string.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> base64Action = JsActionResult.createAlbumResult(operationIdentifier, pickInfo.mediaType, pickInfo.uploadType, info.isImage() ? 1 : 2, info, "", "", result);
                                        ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson2(base64Action));
                                    }
                                });
                            }
                        });
                    } else {
                        // An uploadType outside 1 to 3 is detected on the first item. The return
                        // then ends the loop, so exactly one -502 cancel follows the start message
                        // and no item is reported.
                        JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> cancelAlbumStartUploading = JsActionResult.cancelAlbumStartUploading(operationIdentifier, pickInfo.mediaType, pickInfo.uploadType, -502, "mediaType : not support base64 uploadType.");
                        ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson2(cancelAlbumStartUploading));
                        return;
                    }
                }
            }
        });
    }

    /**
     * 选择单图，裁剪比例固定为1:1。
     *
     * @param activity          Activity
     * @param selectedAction    SelectedAction
     * @param pickInfo          MediaPickInfo
     * @param jsCallback        调用js回调bridge
     * @param operationIdentifier 上传任务标识id
     */
    public static void selectSingleImage(Activity activity, SelectedAction selectedAction, MediaPickInfo pickInfo, JsCallback jsCallback, String operationIdentifier) {

        // The single-image picker ignores pickInfo.maxImageCount, compress and cutTypes. It always
        // allows one image, turns compression off and forces a 1:1 crop; only imageLimitSize is
        // still taken from the request, with 200 becoming 204800.
        selectedAction.setMediaType(MediaType.IMAGE);
        selectedAction.setMaxSelectImageCount(1);
        selectedAction.setUseCompress(false);
        selectedAction.setImageLimitSize(pickInfo.imageLimitSize * 1024L);
        // A one-element ratio array gives the crop step exactly one choice, square.
        CropRatio[] cropRatios = new CropRatio[1];
        cropRatios[0] = CropRatio.RATIO_1_1;
        selectedAction.setUseCrop(true);
        selectedAction.setCropRatio(cropRatios);
        // The callback follows the same order as in the multi-image picker: cancel on failure or
        // an empty list, otherwise a start message followed by a single result.
        selectedAction.setOnSelectedCallback(new OnSelectedCallback() {
            @Override
            public void onFail(int i, String s) {
                // Picker failures are forwarded with the library's code and message unchanged.
                JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> cancelAlbumStartUploading = JsActionResult.cancelAlbumStartUploading(operationIdentifier, pickInfo.mediaType, pickInfo.uploadType, i, s);
                ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson2(cancelAlbumStartUploading));
            }

            @Override
            public void onSuccess(List<MediaInfo> mediaInfoList) {
                // A null or empty list is reported as a -502 cancel, with no start message before
                // it.
                if (mediaInfoList == null || mediaInfoList.size() <= 0) {
                    JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> cancelAlbumStartUploading = JsActionResult.cancelAlbumStartUploading(operationIdentifier, pickInfo.mediaType, pickInfo.uploadType, -502, "mediaInfoList is empty.");
                    ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson2(cancelAlbumStartUploading));
                    return;
                }
                // 通知js开始上传
                JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> startUploading = JsActionResult.createAlbumStartUploading(operationIdentifier, pickInfo.mediaType, pickInfo.uploadType);
                // After this message only the first list item is used. Its getShowPath is what is
                // uploaded, reported or encoded, because compression was switched off above.
                ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson2(startUploading));
                // 获取图片信息
                final MediaInfo info = mediaInfoList.get(0);

                // 执行具体的uploadType 操作逻辑
                if (pickInfo.uploadType == 1) {
                    // 云服务器上传
                    MediaUploader.uploadSingleImage(activity, info.getShowPath(), new MediaUploader.UploadCallback2() {
                        // MediaUploader.uploadSingleImage is given no item index, unlike the
                        // multi-image path. Its failure becomes a cancel with the uploader's code
                        // and message.
                        @Override
                        public void onFail(int code, String msg) {
                            JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> cancelAlbumStartUploading = JsActionResult.cancelAlbumStartUploading(operationIdentifier, pickInfo.mediaType, pickInfo.uploadType, code, msg);
                            ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson2(cancelAlbumStartUploading));
                        }

                        @Override
                        public void onSuccess(String url) {
                            // The upload URL is reported with result type 1 for an image or 2
                            // otherwise, and the local-path and base64 slots left empty.
                            JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> imageInfoUrlAction = JsActionResult.createAlbumResult(operationIdentifier, pickInfo.mediaType, pickInfo.uploadType, info.isImage() ? 1 : 2, info, url, "", "");
                            ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson2(imageInfoUrlAction));
                        }
                    });
                } else if (pickInfo.uploadType == 2) {
                    // 本地文件，通知js图片信息
                    JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> imageLocalPathAction = JsActionResult.createAlbumResult(operationIdentifier, pickInfo.mediaType, pickInfo.uploadType, info.isImage() ? 1 : 2, info, "", NativeFileUploadHelper.addProtocolPrefix(info.getShowPath()), "");
                    ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson2(imageLocalPathAction));
                } else if (pickInfo.uploadType == 3) {
                    // The shown path is encoded to base64, and the encoded string arrives later
                    // through the callback.
                    NativeFileUploadHelper.encodeFileToBase64(info.getShowPath(), new NativeFileUploadHelper.EncodedStringCallback() {

                        @Override
                        public void onEncoded(String result) {
                            // The result is posted to the UI thread before it reaches the bridge.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> base64Action = JsActionResult.createAlbumResult(operationIdentifier, pickInfo.mediaType, pickInfo.uploadType, info.isImage() ? 1 : 2, info, "", "", result);
                                    ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson2(base64Action));
                                }
                            });
                        }
                    });
                } else {
                    // Any uploadType outside 1 to 3 ends here in a -502 cancel, sent after the
                    // start message has already gone out.
                    JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> cancelAlbumStartUploading = JsActionResult.cancelAlbumStartUploading(operationIdentifier, pickInfo.mediaType, pickInfo.uploadType, -502, "mediaInfoList is empty.");
                    ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson2(cancelAlbumStartUploading));
                }
            }
        });
    }

    /**
     * 选择单视频操作，上传类型不支持base64。
     *
     * @param activity          Activity
     * @param selectedAction    SelectedAction
     * @param pickInfo          MediaPickInfo
     * @param jsCallback        调用js回调bridge
     * @param operationIdentifier 上传任务标识id
     */
    public static void selectVideo(Activity activity, SelectedAction selectedAction, MediaPickInfo pickInfo, JsCallback jsCallback, String operationIdentifier) {
        // 参数检查
        if (pickInfo.uploadType == 3) {
            // Base64 is refused for video before the action is touched at all. The script side
            // gets a -501 cancel, and no callback is registered.
            JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> action = JsActionResult.cancelAlbumStartUploading(operationIdentifier, pickInfo.mediaType, pickInfo.uploadType, -501, "mediaType : not support base64 uploadType");
            ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson2(action));
            return;
        }
        // videoLimitDuration is passed through as given. videoLimitSize is multiplied by 1024
        // twice, so 20 becomes 20971520.
        selectedAction.setMediaType(MediaType.VIDEO);
        //视频最长限制
        selectedAction.setVideoLimitDuration(pickInfo.videoLimitDuration);
        //视频限制大小
        selectedAction.setVideoLimitSize(pickInfo.videoLimitSize * 1024 * 1024);
        // Picker failures and empty selections are turned into cancel messages here, in the same
        // way as for images.
        selectedAction.setOnSelectedCallback(new OnSelectedCallback() {
            @Override
            public void onFail(int i, String s) {
                // 通知开始上传失败，取消上传
                JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> cancelAlbumStartUploading = JsActionResult.cancelAlbumStartUploading(operationIdentifier, pickInfo.mediaType, pickInfo.uploadType, i, s);
                ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson2(cancelAlbumStartUploading));
            }

            @Override
            public void onSuccess(List<MediaInfo> mediaInfoList) {
                // A null or empty list produces a -502 cancel without a start message.
                if (mediaInfoList == null || mediaInfoList.size() <= 0) {
                    JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> cancelAlbumStartUploading = JsActionResult.cancelAlbumStartUploading(operationIdentifier, pickInfo.mediaType, pickInfo.uploadType, -502, "mediaInfoList is empty.");
                    ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson2(cancelAlbumStartUploading));
                    return;
                }
                // 通知js开始上传
                JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> startUploading = JsActionResult.createAlbumStartUploading(operationIdentifier, pickInfo.mediaType, pickInfo.uploadType);
                // Only the first selected video is used after this start message.
                ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson2(startUploading));
                // 获取视频信息
                final MediaInfo videoInfo = mediaInfoList.get(0);
                if (pickInfo.uploadType == 1) {
                    // For type 1 the raw path is uploaded; compressPath is not consulted for
                    // video. The cover-aware callback returns both the video URL and a cover image
                    // URL.
                    MediaUploader.uploadVideo(activity, videoInfo.path, new MediaUploader.UploadWithCoverCallback() {
                        @Override
                        public void onFail(int i, String s) {
                            // An upload failure is forwarded as a cancel with the uploader's code
                            // and message.
                            JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> cancelAlbumStartUploading = JsActionResult.cancelAlbumStartUploading(operationIdentifier, pickInfo.mediaType, pickInfo.uploadType, i, s);
                            ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson2(cancelAlbumStartUploading));
                        }

                        @Override
                        public void onSuccess(String videoUrl, String imageUrl) {
                            // The cover image URL goes into the trailing argument, alongside the
                            // video URL.
                            JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> videoInfoUrlAction = JsActionResult.createAlbumResult(operationIdentifier, pickInfo.mediaType, pickInfo.uploadType, videoInfo.isImage() ? 1 : 2, videoInfo, videoUrl, "", "", imageUrl);
                            ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson2(videoInfoUrlAction));
                        }
                    });

                } else if (pickInfo.uploadType == 2) {
                    //本地文件
                    JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> imageLocalPathAction = JsActionResult.createAlbumResult(operationIdentifier, pickInfo.mediaType, pickInfo.uploadType, videoInfo.isImage() ? 1 : 2, videoInfo, "", NativeFileUploadHelper.addProtocolPrefix(videoInfo.path), "", NativeFileUploadHelper.addProtocolPrefix(videoInfo.coverPath));
                    ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson2(imageLocalPathAction));
                } else {
                    // Type 3 was already refused above, so only values other than 1, 2 and 3 reach
                    // this -502 cancel.
                    JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> cancelAlbumStartUploading = JsActionResult.cancelAlbumStartUploading(operationIdentifier, pickInfo.mediaType, pickInfo.uploadType, -502, "mediaInfoList is empty.");
                    ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson2(cancelAlbumStartUploading));
                }
            }
        });
    }

    /**
     * 图片裁剪<br>
     * 返回裁剪后的图片文件路径或base64
     */
    public static void cropImage(final Activity activity, final EditNativeFileInfo fileInfo, final JsCallback callback) {
        Logger.d("doCrop start.");
        // AlbumApi is initialised with the activity before AlbumManager.doCrop creates the crop
        // action.
        AlbumApi.getInstance().init(activity);
        CropAction cropAction = AlbumManager.doCrop();
        // In landscape the crop screen is told to use landscape orientation, to match the
        // activity's current orientation.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            cropAction.useScreenOrientationLandscape();
        }
        // The incoming filePath passes through NativeFileUploadHelper.toLocalPath before it is
        // handed to the cropper.
        cropAction.setCropPath(NativeFileUploadHelper.toLocalPath(fileInfo.filePath));

        // The codes map to ratios as in the pickers, but there is no size check here and
        // setUseCrop is not called. If cutTypes holds only unknown codes, an empty array is
        // passed; if cutTypes is null or empty, no ratio is set.
        if (fileInfo.cutTypes != null && fileInfo.cutTypes.size() > 0) {
            List<CropRatio> cropRatioList = new ArrayList();
            for (String type : fileInfo.cutTypes) {
                if (TextUtils.equals("1", type)) {
                    //1	1:1
                    cropRatioList.add(CropRatio.RATIO_1_1);
                } else if (TextUtils.equals("2", type)) {
                    //2	4:3
                    cropRatioList.add(CropRatio.RATIO_4_3);
                } else if (TextUtils.equals("3", type)) {
                    //3	3:4
                    cropRatioList.add(CropRatio.RATIO_3_4);
                } else if (TextUtils.equals("4", type)) {
                    //4	0:0（自由裁剪）
                    cropRatioList.add(CropRatio.RATIO_0_0);
                }
            }
            cropAction.setCropRatio(cropRatioList.toArray(new CropRatio[cropRatioList.size()]));
        }
        //是否压缩
        cropAction.setUseCompress(false);
        // Both outcomes of the crop are answered through the JsCallback passed in, not through
        // ActivitySDK.nativeToJs.
        cropAction.setOnCropCallback(new OnCropCallback() {
            @Override
            public void onFail(int i, String s) {
                Logger.d("doCrop onFail. i = " + i + ", s = " + s);
                // A crop failure is reported through sendFailResult, with the cropper's code and
                // message.
                NativeFileUploadHelper.sendFailResult(i, s, callback);
            }

            @Override
            public void onSuccess(MediaInfo mediaInfo) {
                // A callbackType of 2 returns the cropped image as base64; any other value returns
                // its prefixed file path.
                Logger.d("doCrop onSuccess. mediaInfo = " + mediaInfo);
                // 2: base64回调
                if (fileInfo.callbackType == 2) {
                    // The file at the cropped image's shown path is encoded, and the encoded
                    // string is delivered through the callback.
                    NativeFileUploadHelper.encodeFileToBase64(mediaInfo.getShowPath(), new NativeFileUploadHelper.EncodedStringCallback() {
                        @Override
                        public void onEncoded(final String result) {
                            // The reply is built and sent on the UI thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The reply has the shape
                                    // {"code":0,"message":...,"result":{"base64":...}}.
                                    JSONObject jsonObject = new JSONObject();
                                    JSONObject resultObj = new JSONObject();
                                    // JSONObject.put can throw JSONException. Any such exception
                                    // is only logged, and whatever was already put is still sent.
                                    try {
                                        jsonObject.put("code", 0);
                                        jsonObject.put("message", "\u6210\u529f");
                                        resultObj.put("base64", result);
                                        jsonObject.put("result", resultObj);
                                    } catch (Exception e) {
                                        Logger.e("onUploadNativeFile catch :" + e.getMessage());
                                    }
                                    // A null callback means the encoded result is silently
                                    // dropped.
                                    if (callback != null) {
                                        callback.onResult(jsonObject.toString());
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // The path reply has the same shape as the base64 one, but with a filePath key
                    // inside result.
                    JSONObject jsonObject = new JSONObject();
                    JSONObject resultObj = new JSONObject();
                    try {
                        jsonObject.put("code", 0);
                        jsonObject.put("message", "\u6210\u529f");
                        // The shown path of the crop output is given the protocol prefix before it
                        // is sent back.
                        resultObj.put("filePath", NativeFileUploadHelper.addProtocolPrefix(mediaInfo.getShowPath()));
                        jsonObject.put("result", resultObj);
                    } catch (Exception e) {
                        Logger.e("onUploadNativeFile catch :" + e.getMessage());
                    }
                    if (callback != null) {
                        callback.onResult(jsonObject.toString());
                    }
                }
            }
        });
        // The crop starts only after its callback is registered, so the outcome reaches that
        // callback.
        cropAction.start(activity);
    }

    /**
     * 图片/视频混合选择操作
     *
     * @param activity         Activity
     * @param selectedAction   SelectedAction
     * @param pickInfo         MediaPickInfo
     * @param jsCallback       调用js回调bridge
     * @param operationIdentifier 上传任务标识id
     */
    public static void selectMedia(Activity activity, SelectedAction selectedAction, MediaPickInfo pickInfo, JsCallback jsCallback, String operationIdentifier) {
        // Images and videos can both be picked. maxImageCount is applied to the action before it
        // is checked, so an invalid value is still set on the action.
        selectedAction.setMediaType(MediaType.ALL);
        //最大数量
        selectedAction.setMaxSelectImageCount(pickInfo.maxImageCount);
        // A non-positive count stops here with a -501 cancel, before the limits, crop ratios or
        // callback are configured.
        if (pickInfo.maxImageCount <= 0) {
            JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> cancelAlbumStartUploading = JsActionResult.cancelAlbumStartUploading(operationIdentifier, pickInfo.mediaType, pickInfo.uploadType, -501, "maxImageCount: illegal params.");
            ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson2(cancelAlbumStartUploading));
            return;
        }
        //是否压缩
        selectedAction.setUseCompress(pickInfo.compress);
        //视频最长限制
        selectedAction.setVideoLimitDuration(pickInfo.videoLimitDuration);
        //视频限制大小
        selectedAction.setVideoLimitSize(pickInfo.videoLimitSize * 1024 * 1024);
        //图片最大限制大小
        selectedAction.setImageLimitSize(pickInfo.imageLimitSize * 1024L);

        // The limits set above use different units: images are imageLimitSize times 1024 (300
        // becomes 307200) and videos are videoLimitSize times 1024 times 1024. Crop ratios are
        // mapped from cutTypes as in selectImages, and crop is enabled only if at least one code
        // was recognised.
        if (pickInfo.cutTypes != null && pickInfo.cutTypes.size() > 0) {
            List<CropRatio> cropRatioList = new ArrayList();
            for (String type : pickInfo.cutTypes) {
                if (TextUtils.equals("1", type)) {
                    //1	1:1
                    cropRatioList.add(CropRatio.RATIO_1_1);
                } else if (TextUtils.equals("2", type)) {
                    //2	4:3
                    cropRatioList.add(CropRatio.RATIO_4_3);
                } else if (TextUtils.equals("3", type)) {
                    //3	3:4
                    cropRatioList.add(CropRatio.RATIO_3_4);
                } else if (TextUtils.equals("4", type)) {
                    //4	0:0（自由裁剪）
                    cropRatioList.add(CropRatio.RATIO_0_0);
                }
            }
            if (cropRatioList.size() > 0) {
                selectedAction.setUseCrop(true);
                selectedAction.setCropRatio(cropRatioList.toArray(new CropRatio[cropRatioList.size()]));
            }
        }
        // Each item is dispatched by uploadType and then by isImage. That makes this the only
        // picker whose handling changes from one item to the next within the same selection.
        selectedAction.setOnSelectedCallback(new OnSelectedCallback() {
            @Override
            public void onFail(int i, String s) {
                // 通知开始上传失败，取消上传
                JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> cancelAlbumStartUploading = JsActionResult.cancelAlbumStartUploading(operationIdentifier, pickInfo.mediaType, pickInfo.uploadType, i, s);
                ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson2(cancelAlbumStartUploading));
            }

            @Override
            public void onSuccess(List<MediaInfo> mediaInfoList) {
                // A null or empty list gives a -502 cancel, with no start message.
                if (mediaInfoList == null || mediaInfoList.size() <= 0) {
                    JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> cancelAlbumStartUploading = JsActionResult.cancelAlbumStartUploading(operationIdentifier, pickInfo.mediaType, pickInfo.uploadType, -502, "mediaInfoList is empty.");
                    ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson2(cancelAlbumStartUploading));
                    return;
                }
                // 通知js开始上传
                JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> startUploading = JsActionResult.createAlbumStartUploading(operationIdentifier, pickInfo.mediaType, pickInfo.uploadType);
                // The start message precedes every per-item message for this selection.
                ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson2(startUploading));
                // 处理每一个mediaInfo上传操作
                for (int i = 0; i < mediaInfoList.size(); i++) {
                    // Declared final because the asynchronous callbacks below capture it.
                    final MediaInfo mediaInfo = mediaInfoList.get(i);
                    // Type 1 uploads images through uploadImage, with the item index, and videos
                    // through uploadVideo, without one.
                    if (pickInfo.uploadType == 1) {
                        if (mediaInfo.isImage()) {
                            // 优先使用压缩后的图片路径
                            String imgPath;
                            // For images the compressed file is preferred when compressPath is
                            // non-empty.
                            if (TextUtils.isEmpty(mediaInfo.compressPath)) {
                                imgPath = mediaInfo.getShowPath();
                            } else {
                                imgPath = mediaInfo.compressPath;
                            }
                            // 图片上传
                            MediaUploader.uploadImage(activity, i, imgPath, new MediaUploader.UploadCallback2() {
                                // A failed image upload sends its own cancel, while the other
                                // items continue.
                                @Override
                                public void onFail(int code, String msg) {
                                    JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> cancelAlbumStartUploading = JsActionResult.cancelAlbumStartUploading(operationIdentifier, pickInfo.mediaType, pickInfo.uploadType, code, msg);
                                    ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson2(cancelAlbumStartUploading));
                                }

                                // The result type is fixed at 1 here because this branch is
                                // reached only for images.
                                @Override
                                public void onSuccess(String url) {
                                    // 单张图片上传完成，通知js结果
                                    JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> imageInfoUrlAction = JsActionResult.createAlbumResult(operationIdentifier, pickInfo.mediaType, pickInfo.uploadType, 1, mediaInfo, url, "", "");
                                    ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson2(imageInfoUrlAction));
                                }
                            });
                        } else {
                            // 视频上传
                            MediaUploader.uploadVideo(activity, mediaInfo.path, new MediaUploader.UploadWithCoverCallback() {
                                // A video is uploaded from its raw path. A failure produces a
                                // cancel carrying the uploader's code and message.
                                @Override
                                public void onFail(int code, String msg) {
                                    JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> cancelAlbumStartUploading = JsActionResult.cancelAlbumStartUploading(operationIdentifier, pickInfo.mediaType, pickInfo.uploadType, code, msg);
                                    ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson2(cancelAlbumStartUploading));
                                }

                                @Override
                                public void onSuccess(String videoUrl, String imageUrl) {
                                    // The result type is fixed at 2, and the cover image URL goes
                                    // into the trailing argument.
                                    JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> videoInfoUrlAction = JsActionResult.createAlbumResult(operationIdentifier, pickInfo.mediaType, pickInfo.uploadType, 2, mediaInfo, videoUrl, "", "", imageUrl);
                                    ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson2(videoInfoUrlAction));
                                }
                            });
                        }
                    } else if (pickInfo.uploadType == 2) {
                        // This path is computed for every item, image or video. For a video it
                        // becomes the reported cover.
                        String imgPath;
                        if (TextUtils.isEmpty(mediaInfo.compressPath)) {
                            imgPath = mediaInfo.getShowPath();
                        } else {
                            imgPath = mediaInfo.compressPath;
                        }
                        //本地文件
                        String localPath;
                        String coverPath;
                        int resultType;
                        // An image reports its prefixed compressed or shown path, no cover, and
                        // type 1. A video reports its prefixed path as the file and the prefixed
                        // imgPath as the cover, with type 2.
                        if (mediaInfo.isImage()) {
                            localPath = NativeFileUploadHelper.addProtocolPrefix(imgPath);
                            coverPath = "";
                            resultType = 1;
                        } else {
                            localPath = NativeFileUploadHelper.addProtocolPrefix(mediaInfo.path);
                            coverPath = NativeFileUploadHelper.addProtocolPrefix(imgPath);
                            resultType = 2;
                        }
                        // These local messages are sent synchronously, one per item, in list
                        // order.
                        JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> imageLocalPathAction = JsActionResult.createAlbumResult(operationIdentifier, pickInfo.mediaType, pickInfo.uploadType, resultType, mediaInfo, "", localPath, "", coverPath);
                        ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson2(imageLocalPathAction));
                    } else if (pickInfo.uploadType == 3) {
                        // Base64 is produced only for images.
                        if (mediaInfo.isImage()) {
                            String imgPath;
                            if (TextUtils.isEmpty(mediaInfo.compressPath)) {
                                imgPath = mediaInfo.getShowPath();
                            } else {
                                imgPath = mediaInfo.compressPath;
                            }
                            // The encoded string arrives through the callback, so images may
                            // report after later items in the loop have already been handled.
                            NativeFileUploadHelper.encodeFileToBase64(imgPath, new NativeFileUploadHelper.EncodedStringCallback() {

                                @Override
                                public void onEncoded(String result) {

                                    // Each encoded result is posted to the UI thread before
                                    // reaching the bridge.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            final JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> base64Action = JsActionResult.createAlbumResult(operationIdentifier, pickInfo.mediaType, pickInfo.uploadType, 1, mediaInfo, "", "", result);
                                            ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson2(base64Action));
                                        }
                                    });
                                }
                            });
                        } else {
                            // The first video found under base64 sends a -501 cancel and the
                            // return ends the loop. Images before it still report once encoded,
                            // and the items after it are never handled.
                            JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> cancelAlbumStartUploading = JsActionResult.cancelAlbumStartUploading(operationIdentifier, pickInfo.mediaType, pickInfo.uploadType, -501, "mediaType : not support base64 uploadType");
                            ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson2(cancelAlbumStartUploading));
                            return;
                        }
                    } else {
                        // An unknown uploadType fails on the first item, so exactly one -501
                        // cancel is sent, after the start message.
                        JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> cancelAlbumStartUploading = JsActionResult.cancelAlbumStartUploading(operationIdentifier, pickInfo.mediaType, pickInfo.uploadType, -501, "uploadType : error params.");
                        ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson2(cancelAlbumStartUploading));
                        return;
                    }
                }
            }
        });
    }

    /**
     * 视频编辑<br>
     * 返回编辑后的视频文件及封面路径，不支持base64回调
     */
    public static void editVideo(final Activity activity, final EditNativeFileInfo fileInfo, final JsCallback callback) {
        Logger.d("doVideoEdit start.");
        // 2: base64回调
        if (fileInfo.callbackType == 2) {
            NativeFileUploadHelper.sendFailResult(-2, "baseInfo.callbackType is illegal.", callback);
        } else {
            // AlbumApi is initialised before AlbumManager.doVideoEdit creates the edit action.
            AlbumApi.getInstance().init(activity);
            VideoEditAction video = AlbumManager.doVideoEdit();

            // In landscape the editor is told to use landscape orientation, to match the activity.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                video.useScreenOrientationLandscape();
            }
            // The incoming filePath is passed through toLocalPath before it is given to the
            // editor.
            video.setVideoPath(NativeFileUploadHelper.toLocalPath(fileInfo.filePath));
            //是否压缩
            video.setUseCompress(true);
            //图片最大限制大小
            video.setImageLimitSize(10 * 1024 * 1024L);

            // Compression is forced on above and the image limit is 10*1024*1024 = 10485760 bytes,
            // whatever the request said. Despite its name, OnCropCallback receives the edit result
            // here.
            video.setOnCropCallback(new OnCropCallback() {
                @Override
                public void onFail(int i, String s) {
                    Logger.d("doVideoEdit onFail. i = " + i + ", s = " + s);
                    // An edit failure is forwarded with the editor's code and message.
                    NativeFileUploadHelper.sendFailResult(i, s, callback);
                }

                @Override
                public void onSuccess(MediaInfo mediaInfo) {
                    Logger.d("doVideoEdit onSuccess. mediaInfo = " + mediaInfo);
                    // The reply has the shape
                    // {"code":0,"message":...,"result":{"filePath":...,"coverImg":...}}.
                    JSONObject jsonObject = new JSONObject();
                    JSONObject resultObj = new JSONObject();
                    try {
                        jsonObject.put("code", 0);
                        jsonObject.put("message", "\u6210\u529f");
                        // The edited video's path field, not getShowPath, is returned, with the
                        // protocol prefix added.
                        resultObj.put("filePath", NativeFileUploadHelper.addProtocolPrefix(mediaInfo.path));
                        // coverImg appears only when the edit produced a non-empty coverPath, so a
                        // script reading it must allow for the key to be absent.
                        if (!TextUtils.isEmpty(mediaInfo.coverPath)) {
                            resultObj.put("coverImg", NativeFileUploadHelper.addProtocolPrefix(mediaInfo.coverPath));
                        }
                        jsonObject.put("result", resultObj);
                    } catch (Exception e) {
                        Logger.e("onUploadNativeFile catch :" + e.getMessage());
                    }
                    // With a null callback the successful edit is not reported anywhere.
                    if (callback != null) {
                        callback.onResult(jsonObject.toString());
                    }
                }
            });
            // The editor starts after the callback is registered.
            video.start(activity);
        }
    }

    /**
     * 提取视频封面<br>
     * 返回封面文件路径或base64
     */
    public static void extractCover(final Activity activity, final EditNativeFileInfo fileInfo, final JsCallback callback) {
        Logger.d("doCover start.");
        // A MediaInfo is built by hand with only path and mediaType set. The type comes from the
        // VIDEO enum constant, and the path from toLocalPath.
        MediaInfo videoInfo = new MediaInfo();
        videoInfo.path = NativeFileUploadHelper.toLocalPath(fileInfo.filePath);
        videoInfo.mediaType = MediaType.VIDEO.mediaType;
        // AlbumApi is initialised before AlbumManager.doCover creates the cover action.
        AlbumApi.getInstance().init(activity);

        // The builder calls chain on the returned CoverAction: the input media is set, compression
        // is turned off and the callback is attached.
        CoverAction cover = AlbumManager.doCover().setMediaInfo(videoInfo)
                .setUseCompress(false)
                .setOnCoverCallback(new OnCoverCallback() {
                    @Override
                    public void onFail(int i, String s) {
                        // A cover failure is forwarded through sendFailResult with the library's
                        // code and message.
                        Logger.d("doCrop onFail. code = " + i + ", msg = " + s);
                        NativeFileUploadHelper.sendFailResult(i, s, callback);
                    }

                    @Override
                    public void onSuccess(MediaInfo mediaInfo) {
                        Logger.d("doCover onSuccess. mediaInfo = " + videoInfo);
                        // 2: base64回调
                        if (fileInfo.callbackType == 2) {
                            // With callbackType 2 the coverPath of the returned MediaInfo is
                            // encoded; otherwise that same path is returned with the protocol
                            // prefix.
                            NativeFileUploadHelper.encodeFileToBase64(mediaInfo.coverPath, new NativeFileUploadHelper.EncodedStringCallback() {
                                @Override
                                public void onEncoded(final String result) {
                                    // The encoded reply is built and sent on the UI thread.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The reply has the shape
                                            // {"code":0,"message":...,"result":{"base64":...}}.
                                            JSONObject jsonObject = new JSONObject();
                                            JSONObject resultObj = new JSONObject();
                                            // A JSONException is only logged, and the partly built
                                            // object is still sent.
                                            try {
                                                jsonObject.put("code", 0);
                                                jsonObject.put("message", "\u6210\u529f");
                                                resultObj.put("base64", result);
                                                jsonObject.put("result", resultObj);
                                            } catch (Exception e) {
                                                Logger.e("onUploadNativeFile catch :" + e.getMessage());
                                            }
                                            if (callback != null) {
                                                callback.onResult(jsonObject.toString());
                                            }
                                        }
                                    });
                                }
                            });
                        } else {
                            // The path reply has the same shape as the base64 one, but with a
                            // filePath key inside result.
                            JSONObject jsonObject = new JSONObject();
                            JSONObject resultObj = new JSONObject();
                            try {
                                jsonObject.put("code", 0);
                                jsonObject.put("message", "\u6210\u529f");
                                // The cover path reported is taken from the callback's MediaInfo,
                                // not from the videoInfo built above.
                                resultObj.put("filePath", NativeFileUploadHelper.addProtocolPrefix(mediaInfo.coverPath));
                                jsonObject.put("result", resultObj);
                            } catch (Exception e) {
                                Logger.e("onUploadNativeFile catch :" + e.getMessage());
                            }
                            if (callback != null) {
                                callback.onResult(jsonObject.toString());
                            }
                        }
                    }
                });
        // The landscape flag is applied after the builder chain but before start, which is the
        // point where it has to be in place.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            cover.useScreenOrientationLandscape();
        }
        // Starting the action runs the cover extraction, and its outcome reaches the callback
        // attached above.
        cover.start(activity);
    }
}
