/*
 * Controls which local files a web page may upload, and carries those uploads out.
 * addProtocolPrefix records a path in grantedPaths and hands the page a custom-protocol URL.
 * isCustomProtocolUrl later accepts only URLs whose path was granted that way. uploadNativeFile
 * picks a flow by uploadType and first acknowledges the request through the JsCallback. It then
 * uploads through MediaUploader and pushes per-file failures and one final result to the page
 * through ActivitySDK.nativeToJs. All calls share the static uploading flag and identifier, so a
 * path must be granted before a page can upload it.
 */
package com.wellevia.activity.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.manager.AsyncExecutor;
import com.wellevia.activity.media.upload.MediaUploader;
import com.wellevia.activity.models.UploadNativeFileInfo;
import com.wellevia.activity.moment.jsaction.bean.JsActionResult;
import com.wellevia.jsbridge.JsCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class NativeFileUploadHelper {
    /**
     * Checks compare this prefix case-insensitively, while uploadNativeFile and toLocalPath strip
     * its lower-case form.
     */
    public static String customProtocolPrefix = "actcustomprotocol://";
    /**
     * Only isLocalFileUrl reads this prefix, and no grant is needed for it.
     */
    public static String localFilePrefix = "actlocalfile://";
    public static String closeLocalCacheAction = "closelocalcache";
    /**
     * Set to true when an upload starts and back to false when its final result is sent;
     * isUploading reports it.
     */
    private static boolean uploading = false;
    /**
     * Each uploadNativeFile call overwrites this with the current time in milliseconds. Callbacks
     * read it when they fire, so they report the identifier of the most recent call.
     */
    private static String identifier = "";
    /** The paths handed to pages by addProtocolPrefix: the only files a page may name with the custom protocol. */
    private static final Set<String> grantedPaths = Collections.synchronizedSet(new HashSet<String>());

    public static String addProtocolPrefix(String path) {
        if (!TextUtils.isEmpty(path)) {
            grantedPaths.add(path);
            return customProtocolPrefix + path;
        }
        return path;
    }

    /**
     * Sends {"code":code,"message":error} to the page; with a null callback the message is only
     * logged.
     */
    public static void sendFailResult(int code, String error, JsCallback callback) {
        Logger.d("onFailCall message = " + error);
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("code", code);
            resultJson.put("message", error);
        } catch (Exception e) {
            Logger.e("onFailCall catch :" + e.getMessage());
        }
        if (callback != null) {
            callback.onCallback(resultJson.toString());
        }
    }

    /**
     * Every accepted request is acknowledged with code 0 and the identifier before the upload
     * runs. Results arrive later through nativeToJs, not through the callback. Types 1 to 4 are
     * handled; any other type gets code -1.
     */
    public static void uploadNativeFile(final Context appContext, final UploadNativeFileInfo uploadNativeFileInfo, JsCallback callback) {
        // Set before the acknowledgement so that the acknowledgement and every later message carry
        // it.
        identifier = String.valueOf(System.currentTimeMillis());
        // Type 1 uploads a list of files. Each entry is replaced in place with its remote URL, the
        // default picture, or "", and one final message is sent when the count of finished entries
        // equals the list size.
        if (uploadNativeFileInfo.uploadType == 1) {
            int size = uploadNativeFileInfo.uploadArrayFilePath.size();
            // Counts finished entries, both those rejected in the loop and those finished by
            // upload callbacks.
            AtomicInteger timeInteger = new AtomicInteger(0);
            if (size > 0) {
                // The acknowledgement goes out before any path is checked, so a list whose paths
                // are all ungranted is still acknowledged. An empty list gets code -2 instead.
                sendSuccessResult(callback);
                for (int i = 0; i < uploadNativeFileInfo.uploadArrayFilePath.size(); i++) {
                    String tempFilePath = uploadNativeFileInfo.uploadArrayFilePath.get(i);
                    Logger.d("onUploadNativeFile dealUploadNativeFileInfo tempFilePath = " + tempFilePath + ", finalI = " + i);
                    // Ungranted entries skip the upload; they are blanked and counted in the else
                    // branch below.
                    if (isCustomProtocolUrl(tempFilePath)) {
                        final int finalI = i;
                        final int finalSize = size;
                        Logger.d("onUploadNativeFile uploadImage finalI = " + i);
                        uploading = true;
                        MediaUploader.upload(appContext,
                                i,
                                uploadNativeFileInfo.businessType,
                                tempFilePath.replace(customProtocolPrefix.toLowerCase(), ""),
                                new MediaUploader.UploadCallback2() {
                                    @Override
                                    public void onSuccess(String url) {
                                        Logger.d("dealUploadNativeFileInfo onSuccess timeInteger.get() = " + timeInteger.get());
                                        timeInteger.incrementAndGet();
                                        // Writes into the caller's list at the original index, so
                                        // the final message keeps the input order.
                                        uploadNativeFileInfo.uploadArrayFilePath.set(finalI, url);
                                        // With three entries, one of them ungranted: the loop
                                        // counts 1 and the two callbacks raise the count to 3, so
                                        // only the last one to finish sends the final message.
                                        if (timeInteger.get() == finalSize) {
                                            uploading = false;
                                            ActivitySDK.getInstance().nativeToJs(
                                                    GsonUtils.toJson4(JsActionResult.createUploadAllFinishedResult(uploadNativeFileInfo.uploadArrayFilePath, getIdentifier(), "")));
                                        }
                                    }

                                    @Override
                                    public void onFail(int errCode, String errMsg) {
                                        Logger.d("dealUploadNativeFileInfo onFail errorCode = " + errCode + ", errorMsg = " + errMsg);
                                        timeInteger.incrementAndGet();
                                        // When the error code is 7004 and a defaultPicture is set,
                                        // that picture takes the slot; any other failure leaves
                                        // "".
                                        if (errCode == 7004 && !TextUtils.isEmpty(uploadNativeFileInfo.defaultPicture)) {
                                            uploadNativeFileInfo.uploadArrayFilePath.set(finalI, uploadNativeFileInfo.defaultPicture);
                                        } else {
                                            uploadNativeFileInfo.uploadArrayFilePath.set(finalI, "");
                                        }
                                        // A per-file failure message is sent for every failed
                                        // entry, before any final message.
                                        ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson4(
                                                JsActionResult.uploadFileOnFail(finalI, getIdentifier(), tempFilePath, "", errCode, errMsg)));
                                        if (timeInteger.get() == finalSize) {
                                            uploading = false;
                                            ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson4(
                                                    JsActionResult.createUploadAllFinishedResult(uploadNativeFileInfo.uploadArrayFilePath, getIdentifier(), "")));
                                        }
                                    }
                                });
                    } else {
                        // If every entry is ungranted, the final message is sent here, before the
                        // method returns.
                        timeInteger.incrementAndGet();
                        uploadNativeFileInfo.uploadArrayFilePath.set(i, "");
                        if (timeInteger.get() == size) {
                            uploading = false;
                            ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson4(
                                    JsActionResult.createUploadAllFinishedResult(uploadNativeFileInfo.uploadArrayFilePath, getIdentifier(), "")));
                        }
                    }
                }
            } else {
                sendFailResult(-2, "UploadNativeFileInfo : info error.", callback);
            }
        } else if (uploadNativeFileInfo.uploadType == 2) {
            // Type 2 reads only the first entry, so the list must hold at least one; the upload
            // also returns a cover URL.
            String tempFilePath = uploadNativeFileInfo.uploadArrayFilePath.get(0);
            Logger.d("onUploadNativeFile dealUploadNativeFileInfo 2 tempFilePath = " + tempFilePath);
            if (isCustomProtocolUrl(tempFilePath)) {
                sendSuccessResult(callback);
                uploading = true;
                MediaUploader.upload(appContext,
                        tempFilePath.replace(customProtocolPrefix.toLowerCase(), ""),
                        new MediaUploader.UploadWithCoverCallback() {
                            @Override
                            public void onFail(int errCode, String errMsg) {
                                Logger.d("dealUploadNativeFileInfo 2 onFail errorCode = " + errCode + ", errorMsg = " + errMsg);
                                ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson4(
                                        JsActionResult.uploadFileOnFail(0, getIdentifier(), tempFilePath, "", errCode, errMsg)));
                                // On failure the page gets a per-file failure, then a final result
                                // holding one "" entry.
                                ArrayList<String> pathArray = new ArrayList<>();
                                pathArray.add("");
                                ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson4(
                                        JsActionResult.createUploadAllFinishedResult(pathArray, getIdentifier(), "")));
                                uploading = false;
                            }

                            @Override
                            public void onSuccess(String url, String coverUrl) {
                                Logger.d("dealUploadNativeFileInfo onSuccess url = " + url + ", coverUrl = " + coverUrl);
                                // On success the final result holds the uploaded URL, and the
                                // cover URL goes in its third argument.
                                ArrayList<String> pathArray = new ArrayList<>();
                                pathArray.add(url);
                                ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson4(
                                        JsActionResult.createUploadAllFinishedResult(pathArray, getIdentifier(), coverUrl)));
                                uploading = false;
                            }
                        });
            } else {
                sendIllegalPathError(callback);
            }
        } else if (uploadNativeFileInfo.uploadType == 3) {
            // Type 3 uploads a single file with the given businessType and no cover; the page is
            // notified as in type 2.
            String tempFilePath = uploadNativeFileInfo.uploadArrayFilePath.get(0);
            Logger.d("onUploadNativeFile dealUploadNativeFileInfo 3 tempFilePath = " + tempFilePath);
            if (isCustomProtocolUrl(tempFilePath)) {
                sendSuccessResult(callback);
                uploading = true;
                MediaUploader.upload(appContext,
                        uploadNativeFileInfo.businessType,
                        tempFilePath.replace(customProtocolPrefix.toLowerCase(), ""),
                        new MediaUploader.UploadCallback2() {
                            @Override
                            public void onFail(int errCode, String errMsg) {
                                Logger.d("dealUploadNativeFileInfo 3 onFail errorCode = " + errCode + ", errorMsg = " + errMsg);
                                ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson4(
                                        JsActionResult.uploadFileOnFail(0, getIdentifier(), tempFilePath, "", errCode, errMsg)));
                                ArrayList<String> pathArray = new ArrayList<>();
                                pathArray.add("");
                                ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson4(
                                        JsActionResult.createUploadAllFinishedResult(pathArray, getIdentifier(), "")));
                                uploading = false;
                            }

                            @Override
                            public void onSuccess(String url) {
                                Logger.d("dealUploadNativeFileInfo onSuccess url = " + url);
                                ArrayList<String> pathArray = new ArrayList<>();
                                pathArray.add(url);
                                ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson4(
                                        JsActionResult.createUploadAllFinishedResult(pathArray, getIdentifier(), "")));
                                uploading = false;
                            }
                        });
            } else {
                sendIllegalPathError(callback);
            }
        } else if (uploadNativeFileInfo.uploadType == 4) {
            // cover image and video are uploaded in parallel; the final result is sent once both have finished
            final AtomicInteger timeInteger = new AtomicInteger(0);
            // The video is the first list entry, and the cover is a separate field.
            String videoPath = uploadNativeFileInfo.uploadArrayFilePath.get(0);
            final ArrayList<String> pathArray = new ArrayList<>();
            // A one-element array lets the callbacks record the cover URL for whichever callback
            // finishes second.
            final String[] coverUrl = new String[1];
            // Both the cover and the video must be granted; otherwise neither is uploaded and the
            // page gets code -2.
            if (isCustomProtocolUrl(uploadNativeFileInfo.coverImage) && isCustomProtocolUrl(videoPath)) {
                sendSuccessResult(callback);
                uploading = true;
                // An empty businessType falls back to "video" for both uploads.
                final String businessType = TextUtils.isEmpty(uploadNativeFileInfo.businessType) ? "video" : uploadNativeFileInfo.businessType;
                MediaUploader.upload(appContext,
                        0,
                        businessType,
                        uploadNativeFileInfo.coverImage.replace(customProtocolPrefix.toLowerCase(), ""),
                        new MediaUploader.UploadCallback2() {
                            @Override
                            public void onSuccess(String url) {
                                timeInteger.incrementAndGet();
                                coverUrl[0] = url;
                                // The count reaches 2 only after both uploads report back, so only
                                // the second callback to finish sends the final result.
                                if (timeInteger.get() == 2) {
                                    uploading = false;
                                    ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson4(
                                            JsActionResult.createUploadAllFinishedResult(pathArray, getIdentifier(), coverUrl[0])));
                                }
                            }

                            @Override
                            public void onFail(int errCode, String errMsg) {
                                timeInteger.incrementAndGet();
                                // A failed cover leaves "" as the cover URL in the final result.
                                coverUrl[0] = "";
                                ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson4(
                                        JsActionResult.uploadFileOnFail(0, getIdentifier(), "", uploadNativeFileInfo.coverImage, errCode, errMsg)));
                                if (timeInteger.get() == 2) {
                                    uploading = false;
                                    ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson4(
                                            JsActionResult.createUploadAllFinishedResult(pathArray, getIdentifier(), coverUrl[0])));
                                }
                            }
                        });
                MediaUploader.upload(appContext,
                        businessType,
                        videoPath.replace(customProtocolPrefix.toLowerCase(), ""),
                        new MediaUploader.UploadCallback2() {
                            @Override
                            public void onSuccess(String url) {
                                timeInteger.incrementAndGet();
                                // pathArray only gets an entry on video success; if the video
                                // fails, the final result carries an empty list.
                                pathArray.add(url);
                                if (timeInteger.get() == 2) {
                                    uploading = false;
                                    ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson4(
                                            JsActionResult.createUploadAllFinishedResult(pathArray, getIdentifier(), coverUrl[0])));
                                }
                            }

                            @Override
                            public void onFail(int errCode, String errMsg) {
                                timeInteger.incrementAndGet();
                                // The failure message names both the video path and the cover
                                // path.
                                ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson4(
                                        JsActionResult.uploadFileOnFail(0, getIdentifier(), videoPath, uploadNativeFileInfo.coverImage, errCode, errMsg)));
                                if (timeInteger.get() == 2) {
                                    uploading = false;
                                    ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson4(
                                            JsActionResult.createUploadAllFinishedResult(pathArray, getIdentifier(), coverUrl[0])));
                                }
                            }
                        });
            } else {
                sendIllegalPathError(callback);
            }
        } else {
            // Unsupported types start no upload and leave uploading unchanged, but identifier has
            // already been replaced.
            Logger.d("dealUploadNativeFileInfo uploadNativeFileInfo.uploadType = " + uploadNativeFileInfo.uploadType);
            JSONObject resultJson = new JSONObject();
            try {
                resultJson.put("code", -1);
                resultJson.put("message", "not support this uploadType.");
            } catch (Exception e) {
                Logger.e("dealUploadNativeFileInfo catch :" + e.getMessage());
            }
            if (callback != null) {
                callback.onCallback(resultJson.toString());
            }
        }
    }

    /**
     * Uses the same code, -2, that type 1 sends for an empty list.
     */
    private static void sendIllegalPathError(JsCallback callback) {
        Logger.d("dealUploadNativeFileInfo illegalFilePathCallback");
        sendFailResult(-2, "error path.", callback);
    }

    /**
     * Receives the Base64 text, or "" when reading or encoding fails.
     */
    public interface EncodedStringCallback {
        void onEncoded(String base64Data);
    }

    /**
     * The read and encode run inside a Runnable given to AsyncExecutor.executeInBackground, and
     * the callback is invoked from that Runnable. With a null callback the file is still read, but
     * nothing is reported.
     */
    public static void encodeFileToBase64(final String filePath, final EncodedStringCallback callback) {
        AsyncExecutor.executeInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] fileData = FileUtils2.readBytes(filePath);
                    if (callback != null) {
                        // NO_WRAP produces a single line with no line breaks.
                        String base64Text = Base64.encodeToString(fileData, Base64.NO_WRAP);
                        callback.onEncoded(base64Text);
                    }
                } catch (Exception ex) {
                    Logger.e(ex.getMessage());
                    if (callback != null) {
                        // Any exception, including a failed read, is reported as "" rather than
                        // propagated.
                        callback.onEncoded("");
                    }
                }
            }
        });
    }

    public static boolean isUploading() {
        return uploading;
    }

    public static String getIdentifier() {
        return identifier;
    }

    /**
     * Sends {"code":0,"message":...,"result":{"identifier":...}} so the page can match later
     * nativeToJs messages to this request.
     */
    private static void sendSuccessResult(JsCallback callback) {
        JSONObject resultJson = new JSONObject();
        JSONObject dataJson = new JSONObject();
        try {
            resultJson.put("code", 0);
            resultJson.put("message", "成功");
            dataJson.put("identifier", getIdentifier());
            resultJson.put("result", dataJson);
        } catch (Exception e) {
            Logger.e("onUploadNativeFile catch :" + e.getMessage());
        }
        if (callback != null) {
            callback.onCallback(resultJson.toString());
        }
    }

    public static boolean isCustomProtocolUrl(String url) {
        if (!TextUtils.isEmpty(url)
                && url.toLowerCase().startsWith(customProtocolPrefix.toLowerCase())
                && grantedPaths.contains(url.substring(customProtocolPrefix.length()).trim())) {
            return true;
        }
        return false;
    }

    /**
     * Only the prefix is checked; no grant is required.
     */
    public static boolean isLocalFileUrl(String url) {
        if (!TextUtils.isEmpty(url)
                && url.toLowerCase().startsWith(localFilePrefix.toLowerCase())) {
            return true;
        }
        return false;
    }

    /**
     * Only granted custom-protocol URLs are converted; every other value, including ungranted
     * custom-protocol URLs, is returned unchanged.
     */
    public static String toLocalPath(String url) {
        if (isCustomProtocolUrl(url)) {
            return url.replace(customProtocolPrefix.toLowerCase(), "");
        }
        return url;
    }
}
