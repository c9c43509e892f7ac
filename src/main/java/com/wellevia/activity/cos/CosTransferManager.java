/*
 * Singleton facade that moves images, videos and other files between the app and COS storage
 * through CosManager, using a CosUploader to resolve URLs and path rules and a CosDownloadTaskMap
 * for local paths and file-download tasks. Each upload resolves an upload URL for its business
 * type, builds an UploadRequestParam from the path rule and the current user held by
 * GameUserInfoHolder, uploads, reports to the caller, and then registers the asset through CosApi
 * when the result is flagged for it. Image downloads pass through CosRequestQueue, check
 * ImageCache for bucket ACL 0, and return bytes or write them to a named local file via a temp
 * file and a rename, releasing a CountDownLatch when they report. The bucket and uuid download
 * entry points resolve the URL from the bean's url, then its business type and custom file name,
 * then its uuid. Errors use -501 for bad arguments, -502 for bad results or local I/O, -503 mostly
 * for network or URL failures, and -504 for denied storage permission.
 */
package com.wellevia.activity.cos;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadPathRule;
import com.wellevia.activity.bean.open.CosUploadSignatureBean;
import com.wellevia.activity.bean.open.DownloadResult;
import com.wellevia.activity.cache.ImageCache;
import com.wellevia.activity.callback.FileCallback;
import com.wellevia.activity.callback.ImageCacheCallback;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.cos.callback.ICosGetEncryptContentWithDataCallback;
import com.wellevia.activity.cos.callback.ICosGetEncryptContentWithFilePathCallback;
import com.wellevia.activity.cos.callback.ICosGetUploadUrlCallback;
import com.wellevia.activity.cos.callback.ICosSelectImgUploadParamCallback;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoParamCallback;
import com.wellevia.activity.manager.AsyncExecutor;
import com.wellevia.activity.manager.PermissionManager;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.media.MediaPicker;
import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.media.scanner.MediaType;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.net.CosRequestQueue;
import com.wellevia.activity.net.HttpCallback;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.GsonUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.StreamUtils;
import com.wellevia.cos.api.CosEncodeCallBack;
import com.wellevia.cos.api.CosManager;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.request.DownloadRequestParam;
import com.wellevia.cos.api.request.EncodeResult;
import com.wellevia.cos.api.request.FileCommonInfo;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.api.result.UploadVideoResult;
import com.wellevia.cos.config.RuleConfig;
import com.google.gson.reflect.TypeToken;
import com.wellevia.permission.newapi.PermissionUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 图片、视频、文件上传下载接口管理类
 */
public class CosTransferManager {

    private final byte[] lock = new byte[0];

    private final int unsetValue = -1;

    private final int minRetry = 0;
    private final int maxRetry = 3;
    /**
     * Resolves upload and download URLs and the per-business path rule (host and bucket ACL),
     * builds absolute upload URLs and RuleConfig objects, and runs the signature uploads; each
     * upload in this class asks it for a URL before calling CosManager.
     */
    private CosUploader urlResolver = new CosUploader();
    /**
     * Turns a caller-supplied file path plus URL into a local file path and tracks file downloads
     * by a key string; the file downloads here report their outcome through its onTaskSuccess and
     * onTaskFail instead of calling the caller's callback themselves.
     */
    private CosDownloadTaskMap pathResolver = new CosDownloadTaskMap();

    /**
     * Returns the shared instance; the holder class is initialised by the JVM on first access, so
     * the manager is created lazily and only once even when several threads call this at the same
     * time.
     */
    public static CosTransferManager getInstance() {
        return CosTransferManager.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final CosTransferManager instance = new CosTransferManager();
    }

    /**
     * Private so getInstance is the only way in; the upload callbacks below also go back through
     * getInstance() to reach generateUploadParam on this same object.
     */
    private CosTransferManager() {
    }

    /**
     * 构建下载请求参数，非私有读且没有签名时返回null
     *
     * @param downloadAcl 读权限
     * @param prefix      业务目录
     * @param signature   签名
     * @param token       token
     * @return DownloadRequestParam
     */
    private DownloadRequestParam buildDownloadParam(final Context context, final int downloadAcl,
            final String prefix, final String signature, String token) {
        // A param is built only for private-read buckets (ACL 1) or when a signature is present;
        // for example ACL 0 with an empty signature returns null, and the download methods pass
        // that null to CosManager unchanged.
        if (downloadAcl == 1 || !TextUtils.isEmpty(signature)) {
            // Both constructor arguments are empty strings; the uid and folder are filled in from
            // the current user below when one is available.
            DownloadRequestParam.Builder builder =
                    new DownloadRequestParam.Builder("", "");
            // Without user info the uid, business folder and ACL stay at the builder's defaults,
            // though the signature branch below can still set the ACL.
            if (null != GameUserInfoHolder.getInstance().getGameUserInfoBean(context)) {
                builder.setUid(GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getUid())
                        .setBusinessFolder(prefix).setBucketAcl(downloadAcl);
            }
            //有签名时按私有读处理
            if (!TextUtils.isEmpty(signature)) {
                // Worked case: ACL 0 with signature "s" gives a sign result of "s" and a bucket
                // ACL of 1, overriding whatever ACL was set just above.
                builder.setSignResult(signature);
                builder.setBucketAcl(1);
            }
            // The token is optional and is attached only when non-empty, independently of the
            // signature.
            if (!TextUtils.isEmpty(token)) {
                builder.setToken(token);
            }

            return builder.build();
        }
        return null;
    }

    /**
     * 构建获取文件信息用的上传参数
     *
     * @param businessType 业务类型
     * @param info         游戏用户信息
     * @return UploadRequestParam
     */
    private UploadRequestParam buildUploadParam(final String businessType,
            final GameUserInfo info) {
        // Minimal param used only by the getFileInfo calls: the user's uid, the business type as
        // folder and an empty API type, with no URL, ACL or rule config; info must be non-null,
        // which both callers check first.
        return new UploadRequestParam.Builder(info.getUid(), "")
                .setBusinessFolder(businessType)
                .setApiType("")
                .build();
    }

    /**
     * Downloads one image described by the bean, resolving its URL first when needed, then going
     * through CosRequestQueue; downloadImage passes needCutRule false and ACL 0, while the
     * re-entry after URL resolution derives both from the bean's cutRule and the business type's
     * path rule. ACL 0 consults ImageCache before downloading; any other ACL downloads directly.
     */
    private void downloadImageWithCutRule(final Context context, final CosDownloadBean bean,
            final boolean needCutRule, final int downloadAcl,
            final ICosDownloadCallback callback) {
        // A null bean fails with an empty uuid because there is no bean to read one from; every
        // later failure echoes bean.uuid.
        if (null == bean) {
            Logger.e("UploadAndDownloadManager bean is null.");
            if (null != callback) {
                callback.onFail("", -501, "bean is null.");
            }
            return;
        }
        if (null == context) {
            Logger.e("UploadAndDownloadManager context is null.");
            if (null != callback) {
                callback.onFail(bean.uuid, -501, "context is null.");
            }
            return;
        }
        Logger.d("UploadAndDownloadManager bean.url = " + bean.url);
        // Rejects a bean that has no url, no uuid, and not both a business type and a custom file
        // name; e.g. url "", uuid "", businessType "a", customFileName "" fails with -501.
        if (TextUtils.isEmpty(bean.url) && TextUtils.isEmpty(bean.uuid)
                && (TextUtils.isEmpty(bean.businessType) || TextUtils.isEmpty(bean.customFileName))) {
            Logger.e("UploadAndDownloadManager params error : bean.url = " + bean.url
                    + ", bean.uuid = " + bean.uuid + ", bean.businessType = " + bean.businessType);
            if (null != callback) {
                callback.onFail(bean.uuid, -501, "params error.");
            }
            return;
        }
        //请求下载链接(根据url/uuid/customFileName请求下载链接)
        if (TextUtils.isEmpty(bean.url) && !TextUtils.isEmpty(bean.businessType) && !TextUtils
                .isEmpty(bean.customFileName)) {
            // With no url but both a business type and file name, the URL is resolved first and
            // the method re-enters itself; bean.url is set before re-entry, so the second pass
            // skips this branch and reaches the request queue.
            Logger.d("UploadAndDownloadManager downloadImage getDownloadUrl.");
            urlResolver.getDownloadUrl(context, bean.businessType, bean.customFileName, bean.pathPrefix,
                    new CosUploader.DownloadUrlCallback() {
                        @Override
                        public void onFail2(int errorCode, String msg) {
                            if (null != callback) {
                                callback.onFail(bean.uuid, errorCode, msg);
                            }
                        }

                        @Override
                        public void onSuccess2(String resultUrl) {
                            // An empty resolved URL is reported as failure; re-entering with an
                            // empty bean.url would land back in this same branch and request the
                            // URL again.
                            if (TextUtils.isEmpty(resultUrl)) {
                                if (null != callback) {
                                    callback.onFail(bean.uuid, -501, "getDownloadUrl error.");
                                }
                                return;
                            }
                            // Writes the resolved URL into the caller's bean, so the bean keeps it
                            // after the call returns.
                            bean.url = resultUrl;
                            boolean needCutRule = !TextUtils.isEmpty(bean.cutRule);
                            // The ACL for the second pass comes from the business type's path
                            // rule, replacing the value this call received.
                            int uBucketAcl = urlResolver.getPathRule(bean.businessType).getBucketAcl();
                            downloadImageWithCutRule(context, bean, needCutRule, uBucketAcl, callback);
                        }
                    });
            return;
        }
        // Count of one: the first success or failure reported through the two helper methods
        // releases the wait at the end of onSuccess.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        Logger.d("UploadAndDownloadManager CosRequestQueue request start.");
        // The queue hands back a URL string; its onSuccess then blocks at the end for up to 10
        // seconds until this request reports.
        CosRequestQueue.getInstance().request(bean, new CosRequestQueue.Callback() {
            @Override
            public void onSuccess(String url) {
                Logger.d("UploadAndDownloadManager ImageCacheManager onSuccess. result = " + url);
                // Key used for the cache and the download: the queue's URL when non-empty, else
                // bean.url, else customFileName. The cut rule is taken only when the queue's URL
                // is empty and needCutRule is true; e.g. queue "" with bean.url "u", cutRule "r"
                // and needCutRule true gives key "u" and cut rule "r".
                String resultKey = url;
                String cutRule = "";
                if (TextUtils.isEmpty(url)) {
                    if (!TextUtils.isEmpty(bean.url)) {
                        resultKey = bean.url;
                        if (needCutRule && !TextUtils.isEmpty(bean.cutRule)) { //存在切图
                            cutRule = bean.cutRule;
                        }
                    } else {
                        resultKey = bean.customFileName;
                        if (needCutRule && !TextUtils.isEmpty(bean.cutRule)) { //存在切图
                            cutRule = bean.cutRule;
                        }
                    }
                }
                final String key = resultKey;
                final String cutRules = cutRule;
                Logger.d("UploadAndDownloadManager bucketAcl bucketAcl = " + downloadAcl + ", key = " + key);
                // ACL 0 checks ImageCache first; a miss downloads the failed URL from COS, a hit
                // is returned from the cache.
                if (downloadAcl == 0) { //公共桶
                    ImageCache.getInstance().get(key, new ImageCacheCallback() {
                        @Override
                        public void onFail(String failedUrl) {
                            Logger.d("UploadAndDownloadManager ImageCacheManager onFail. url = " + failedUrl
                                    + ", bean.url = " + bean.url);
                            // Empty signature and token with ACL 0 mean buildDownloadParam returns
                            // null for this download.
                            downloadImageFromCos(context, key, failedUrl, cutRules, downloadAcl, bean, "", "",
                                    callback, countDownLatch);
                        }

                        @Override
                        public void onSuccess(String cachedKey, String path, byte[] bytes) {
                            Logger.d("UploadAndDownloadManager ImageCacheManager onSucceed.");
                            // The reported uuid falls back to the cache key and then
                            // customFileName when the bean has none; that value is what the
                            // file-copy reports below use.
                            String uuid = bean.uuid;
                            if (TextUtils.isEmpty(bean.uuid)) {
                                uuid = TextUtils.isEmpty(cachedKey) ? bean.customFileName : cachedKey;
                            }
                            Logger.d(
                                    "UploadAndDownloadManager downloadImageFromCos filePath. bean.needFilePath = "
                                            + bean.needFilePath + ", bean.filePath = " + bean.filePath);
                            // When a named local file is wanted, the cached bytes are copied to
                            // the path pathResolver gives; otherwise the cache path and bytes are
                            // returned as they are.
                            if (bean.needFilePath && !TextUtils.isEmpty(bean.filePath)) {
                                String namedPath = pathResolver.getLocalPath(context, bean.filePath,
                                        bean.url);
                                File namedFile = new File(namedPath), cachedFile = new File(path);
                                Logger.d(
                                        "UploadAndDownloadManager downloadImageFromCos filePath. namedFile.length() = "
                                                + namedFile.length());
                                // A named file with the same length as the cached file counts as
                                // already copied, so success is reported with the cache path and
                                // nothing is rewritten.
                                if (namedFile.exists() && namedFile.length() == cachedFile.length()) {
                                    callbackOnSuccessCountDown(callback, bean.uuid, path, bytes, countDownLatch);
                                    return;
                                }
                                Logger.d(
                                        "UploadAndDownloadManager createOrExistsDir. namedFile.length() = "
                                                + namedFile.getParentFile());
                                final String uuidKey = uuid;
                                // The parent directory must exist before writing; if it cannot be
                                // created the request fails with -502 and the latch is released.
                                if (FileUtils2.createOrExistsDir(namedFile.getParentFile())) {
                                    // File writing runs on a background thread; each outcome is
                                    // posted back to the main thread before the helper reports it.
                                    AsyncExecutor.executeInBackground(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // The file name is the text after the last "/"; e.g.
                                                // "/a/b/pic.png" gives "pic.png", and a path with no
                                                // "/" gives index -1 + 1 = 0, so the whole path is
                                                // used.
                                                String fileName = namedPath
                                                        .substring(namedPath.lastIndexOf("/") + 1);
                                                Logger.d(
                                                        "UploadAndDownloadManager downloadImageFromCos filePath. fileName = "
                                                                + fileName);
                                                // Bytes are written to name + ".temp" and renamed
                                                // afterwards, so the final file only appears once
                                                // fully written; a temp file left by an earlier
                                                // attempt is deleted first.
                                                File tempFile = new File(namedFile.getParentFile(),
                                                        fileName + ".temp");
                                                if (tempFile.exists()) {
                                                    FileUtils2.deleteFile(tempFile);
                                                }
                                                final FileOutputStream fileOutputStream = new FileOutputStream(
                                                        tempFile);
                                                fileOutputStream.write(bytes, 0, bytes.length);
                                                fileOutputStream.flush();
                                                StreamUtils.closeQuietly(fileOutputStream);

                                                File file = new File(namedFile.getParentFile(), fileName);
                                                // An existing target is removed first because
                                                // whether File.renameTo succeeds onto an existing
                                                // file depends on the platform.
                                                if (file.exists()) {
                                                    FileUtils2.deleteFile(file);
                                                }
                                                Logger.d(
                                                        "UploadAndDownloadManager downloadImageFromCos renameTo.");
                                                // Success needs both a true rename result and the
                                                // target existing afterwards; anything else reports
                                                // -502.
                                                final boolean isSuccess = tempFile.renameTo(file);
                                                if (isSuccess && file.exists()) {
                                                    AsyncExecutor.runOnMainThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            callbackOnSuccessCountDown(callback, uuidKey,
                                                                    namedPath, lock, countDownLatch);
                                                        }
                                                    });

                                                } else {
                                                    Logger.d(
                                                            "UploadAndDownloadManager downloadImageFromCos renameTo fail or file not exists.");
                                                    AsyncExecutor.runOnMainThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            callbackOnFailCountDown(callback, uuidKey, -502,
                                                                    "Image downloadBytes : renameTo fail or file not exists. ",
                                                                    countDownLatch);
                                                        }
                                                    });
                                                }
                                            } catch (final FileNotFoundException e) {
                                                // FileNotFoundException must be caught before
                                                // IOException because it is a subclass; all three
                                                // handlers report -502 with the exception message
                                                // appended.
                                                Logger.d(
                                                        "UploadAndDownloadManager downloadImageFromCos FileNotFoundException e = "
                                                                + e.getMessage());
                                                AsyncExecutor.runOnMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        callbackOnFailCountDown(callback, uuidKey, -502,
                                                                "Image downloadBytes : FileNotFoundException message = "
                                                                        + e.getMessage(),
                                                                countDownLatch);
                                                    }
                                                });
                                            } catch (final IOException e) {
                                                Logger.d(
                                                        "UploadAndDownloadManager downloadImageFromCos IOException e = "
                                                                + e.getMessage());
                                                AsyncExecutor.runOnMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        callbackOnFailCountDown(callback, uuidKey, -502,
                                                                "Image downloadBytes : IOException message = "
                                                                        + e.getMessage(),
                                                                countDownLatch);
                                                    }
                                                });
                                            } catch (final Exception e) {
                                                Logger.d(
                                                        "UploadAndDownloadManager downloadImageFromCos Exception e = "
                                                                + e.getMessage());
                                                AsyncExecutor.runOnMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        callbackOnFailCountDown(callback, uuidKey, -502,
                                                                "Image downloadBytes : Exception message = "
                                                                        + e.getMessage(),
                                                                countDownLatch);
                                                    }
                                                });
                                            }
                                        }
                                    });
                                } else {
                                    // Directory creation failed on the calling thread, so this
                                    // reports directly; the helper still posts the callback to the
                                    // main handler.
                                    callbackOnFailCountDown(callback, uuid, -502,
                                            "Image downloadBytes : " + namedPath + " mkdir fail.",
                                            countDownLatch);
                                }
                            } else {
                                // No named file requested: return the cache path and the cached
                                // bytes.
                                callbackOnSuccessCountDown(callback, bean.uuid, path, bytes, countDownLatch);
                            }
                        }
                    });
                } else { //私有桶
                    // Any ACL other than 0 skips the cache and downloads the key itself as the
                    // URL.
                    Logger.d(
                            "UploadAndDownloadManager bucketAcl key = " + key + ", bean.url = " + bean.url);
                    downloadImageFromCos(context, key, key, cutRules, downloadAcl, bean, "", "",
                            callback, countDownLatch);
                }
                try {
                    Logger.e("UploadAndDownloadManager countDownLatch await ---- thread name = "
                            + Thread.currentThread().getName());
                    // Blocks the thread that delivered onSuccess until a report counts down or 10
                    // seconds pass; a timeout or interruption only ends the wait and reports
                    // nothing by itself.
                    countDownLatch.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Queue failure reports -503; the latch is counted down although nothing awaits it
                // here, since the wait only happens inside onSuccess.
                callbackOnFailCountDown(callback, bean.uuid, -503,
                        "network request error", countDownLatch);
            }
        });
    }

    /**
     * 签名专用，任务队列具体处理
     */
    private void downloadSignatureImage(final Context context, final CosDownloadBean bean,
            final boolean needCutRule, final int downloadAcl, final String token, final String signature,
            final ICosDownloadCallback callback) {
        // Same flow as downloadImageWithCutRule, except the signature and token are passed into
        // each COS download, where a non-empty signature makes buildDownloadParam mark the request
        // private-read with ACL 1.
        if (null == bean) {
            Logger.e("UploadAndDownloadManager bean is null.");
            if (null != callback) {
                callback.onFail("", -501, "bean is null.");
            }
            return;
        }
        if (null == context) {
            Logger.e("UploadAndDownloadManager context is null.");
            if (null != callback) {
                callback.onFail(bean.uuid, -501, "context is null.");
            }
            return;
        }
        Logger.d("UploadAndDownloadManagerdownloadSignatureImage bean.url = " + bean.url);
        // Same acceptance rule as the unsigned path: at least a url, a uuid, or both a business
        // type and a custom file name must be present.
        if (TextUtils.isEmpty(bean.url) && TextUtils.isEmpty(bean.uuid)
                && (TextUtils.isEmpty(bean.businessType) || TextUtils.isEmpty(bean.customFileName))) {
            Logger.e("UploadAndDownloadManager params error : bean.url = " + bean.url
                    + ", bean.uuid = " + bean.uuid + ", bean.businessType = " + bean.businessType);
            if (null != callback) {
                callback.onFail(bean.uuid, -501, "params error.");
            }
            return;
        }
        //请求下载链接(根据url/uuid/customFileName请求下载链接)
        if (TextUtils.isEmpty(bean.url) && !TextUtils.isEmpty(bean.businessType) && !TextUtils
                .isEmpty(bean.customFileName)) {
            // Resolving the URL and re-entering keeps the token and signature, so the second pass
            // downloads with the same credentials.
            Logger.d("UploadAndDownloadManager downloadSignatureImage getDownloadUrl.");
            urlResolver.getDownloadUrl(context, bean.businessType, bean.customFileName, bean.pathPrefix,
                    new CosUploader.DownloadUrlCallback() {
                        @Override
                        public void onFail2(int errorCode, String msg) {
                            if (null != callback) {
                                callback.onFail(bean.uuid, errorCode, msg);
                            }
                        }

                        @Override
                        public void onSuccess2(String resultUrl) {
                            // An empty resolved URL fails here, which also stops the re-entry from
                            // requesting the URL forever.
                            if (TextUtils.isEmpty(resultUrl)) {
                                if (null != callback) {
                                    callback.onFail(bean.uuid, -501, "getDownloadUrl error.");
                                }
                                return;
                            }
                            bean.url = resultUrl;
                            boolean needCutRule = !TextUtils.isEmpty(bean.cutRule);
                            // The ACL for the re-entry is the path rule's, not the 0 that
                            // downloadImageWithPrefix passes in.
                            int uBucketAcl = urlResolver.getPathRule(bean.businessType).getBucketAcl();
                            downloadSignatureImage(context, bean, needCutRule, uBucketAcl, token,
                                    signature, callback);
                        }
                    });
            return;
        }
        // Released by the first report through the helpers; the await at the end of onSuccess
        // depends on it.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        Logger.d(
                "UploadAndDownloadManagerdownloadSignatureImage CosRequestQueue request start.");
        CosRequestQueue.getInstance().request(bean, new CosRequestQueue.Callback() {
            @Override
            public void onSuccess(String url) {
                Logger.d(
                        "UploadAndDownloadManager ImageCacheManager onSuccess. result = " + url);
                // Same key choice as the unsigned path: queue URL, then bean.url, then
                // customFileName, with the cut rule kept only when the queue's URL was empty.
                String resultKey = url;
                String cutRule = "";
                if (TextUtils.isEmpty(url)) {
                    if (!TextUtils.isEmpty(bean.url)) {
                        resultKey = bean.url;
                        if (needCutRule && !TextUtils.isEmpty(bean.cutRule)) { //存在切图
                            cutRule = bean.cutRule;
                        }
                    } else {
                        resultKey = bean.customFileName;
                        if (needCutRule && !TextUtils.isEmpty(bean.cutRule)) { //存在切图
                            cutRule = bean.cutRule;
                        }
                    }
                }
                final String key = resultKey;
                final String cutRules = cutRule;
                Logger.d(
                        "UploadAndDownloadManagerdownloadSignatureImage bucketAcl bucketAcl = " + downloadAcl
                                + ", key = " + key);
                // ACL 0 still consults the cache first; the signature matters only when a cache
                // miss leads to a COS download.
                if (downloadAcl == 0) { //公共桶
                    ImageCache.getInstance().get(key, new ImageCacheCallback() {
                        @Override
                        public void onFail(String failedUrl) {
                            Logger.d(
                                    "UploadAndDownloadManager ImageCacheManager onFail. url = " + failedUrl
                                            + ", bean.url = " + bean.url);
                            // Carries signature and token, so a non-empty signature yields a
                            // private-read download param even though the ACL here is 0.
                            downloadImageFromCos(context, key, failedUrl, cutRules, downloadAcl, bean, signature,
                                    token, callback, countDownLatch);
                        }

                        @Override
                        public void onSuccess(String cachedKey, String path, byte[] bytes) {
                            Logger.d("UploadAndDownloadManager ImageCacheManager onSucceed.");
                            // Falls back to the cache key and then customFileName when the bean
                            // has no uuid, the same as the unsigned path.
                            String uuid = bean.uuid;
                            if (TextUtils.isEmpty(bean.uuid)) {
                                uuid = TextUtils.isEmpty(cachedKey) ? bean.customFileName : cachedKey;
                            }
                            Logger.d(
                                    "UploadAndDownloadManager downloadImageFromCos filePath. bean.needFilePath = "
                                            + bean.needFilePath + ", bean.filePath = " + bean.filePath);
                            if (bean.needFilePath && !TextUtils.isEmpty(bean.filePath)) {
                                String namedPath = pathResolver.getLocalPath(context, bean.filePath,
                                        bean.url);
                                File namedFile = new File(namedPath), cachedFile = new File(path);
                                Logger.d(
                                        "UploadAndDownloadManager downloadImageFromCos filePath. namedFile.length() = "
                                                + namedFile.length());
                                // An existing named file of matching length is reused without
                                // copying, and success reports the cache path.
                                if (namedFile.exists() && namedFile.length() == cachedFile.length()) {
                                    callbackOnSuccessCountDown(callback, bean.uuid, path, bytes, countDownLatch);
                                    return;
                                }
                                Logger.d(
                                        "UploadAndDownloadManager createOrExistsDir. namedFile.length() = "
                                                + namedFile.getParentFile());
                                final String uuidKey = uuid;
                                if (FileUtils2.createOrExistsDir(namedFile.getParentFile())) {
                                    AsyncExecutor.executeInBackground(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // Takes the text after the last "/" as the file
                                                // name, or the whole path when there is none.
                                                String fileName = namedPath
                                                        .substring(namedPath.lastIndexOf("/") + 1);
                                                Logger.d(
                                                        "UploadAndDownloadManager downloadImageFromCos filePath. fileName = "
                                                                + fileName);
                                                // Writes to a ".temp" sibling first and renames, so
                                                // a half-written file is never left under the final
                                                // name.
                                                File tempFile = new File(namedFile.getParentFile(),
                                                        fileName + ".temp");
                                                if (tempFile.exists()) {
                                                    FileUtils2.deleteFile(tempFile);
                                                }
                                                final FileOutputStream fileOutputStream = new FileOutputStream(
                                                        tempFile);
                                                fileOutputStream.write(bytes, 0, bytes.length);
                                                fileOutputStream.flush();
                                                StreamUtils.closeQuietly(fileOutputStream);

                                                File file = new File(namedFile.getParentFile(), fileName);
                                                // Deletes an existing target so the rename does not
                                                // depend on how the platform treats an existing
                                                // destination.
                                                if (file.exists()) {
                                                    FileUtils2.deleteFile(file);
                                                }
                                                Logger.d(
                                                        "UploadAndDownloadManager downloadImageFromCos renameTo.");
                                                final boolean isSuccess = tempFile.renameTo(file);
                                                if (isSuccess && file.exists()) {
                                                    AsyncExecutor.runOnMainThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            callbackOnSuccessCountDown(callback, uuidKey,
                                                                    namedPath, lock, countDownLatch);
                                                        }
                                                    });

                                                } else {
                                                    Logger.d(
                                                            "UploadAndDownloadManager downloadImageFromCos renameTo fail or file not exists.");
                                                    AsyncExecutor.runOnMainThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            callbackOnFailCountDown(callback, uuidKey, -502,
                                                                    "Image downloadBytes : renameTo fail or file not exists. ",
                                                                    countDownLatch);
                                                        }
                                                    });
                                                }
                                            } catch (final FileNotFoundException e) {
                                                Logger.d(
                                                        "UploadAndDownloadManager downloadImageFromCos FileNotFoundException e = "
                                                                + e.getMessage());
                                                AsyncExecutor.runOnMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        callbackOnFailCountDown(callback, uuidKey, -502,
                                                                "Image downloadBytes : FileNotFoundException message = "
                                                                        + e.getMessage(),
                                                                countDownLatch);
                                                    }
                                                });
                                            } catch (final IOException e) {
                                                Logger.d(
                                                        "UploadAndDownloadManager downloadImageFromCos IOException e = "
                                                                + e.getMessage());
                                                AsyncExecutor.runOnMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        callbackOnFailCountDown(callback, uuidKey, -502,
                                                                "Image downloadBytes : IOException message = "
                                                                        + e.getMessage(),
                                                                countDownLatch);
                                                    }
                                                });
                                            } catch (final Exception e) {
                                                Logger.d(
                                                        "UploadAndDownloadManager downloadImageFromCos Exception e = "
                                                                + e.getMessage());
                                                AsyncExecutor.runOnMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        callbackOnFailCountDown(callback, uuidKey, -502,
                                                                "Image downloadBytes : Exception message = "
                                                                        + e.getMessage(),
                                                                countDownLatch);
                                                    }
                                                });
                                            }
                                        }
                                    });
                                } else {
                                    // Directory creation failed, so the request ends with -502 and
                                    // the latch is released without any write.
                                    callbackOnFailCountDown(callback, uuid, -502,
                                            "Image downloadBytes : " + namedPath + " mkdir fail.",
                                            countDownLatch);
                                }
                            } else {
                                callbackOnSuccessCountDown(callback, bean.uuid, path, bytes, countDownLatch);
                            }
                        }
                    });
                } else { //私有桶
                    Logger.d(
                            "UploadAndDownloadManager bucketAcl key = " + key + ", bean.url = " + bean.url);
                    // Private buckets bypass the cache and download directly with the signature
                    // and token attached.
                    downloadImageFromCos(context, key, key, cutRules, downloadAcl, bean, signature,
                            token, callback, countDownLatch);
                }
                try {
                    Logger.e(
                            "UploadAndDownloadManager countDownLatch await ---- thread name = " + Thread
                                    .currentThread().getName());
                    // Holds the queue's callback thread for up to 10 seconds until a report counts
                    // the latch down.
                    countDownLatch.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Network-level failure from the queue is reported as -503.
                callbackOnFailCountDown(callback, bean.uuid, -503,
                        "network request error", countDownLatch);
            }
        });
    }

    /**
     * 下载具体处理
     */
    private void downloadImageFromCos(final Context context, final String key, String url, final String cutRule,
            final int downloadAcl, final CosDownloadBean bean, final String signature,
            final String token, final ICosDownloadCallback callback, final CountDownLatch countDownLatch) {
        // The uuid reported for this download: bean.uuid, else the URL, else customFileName; e.g.
        // empty uuid with url "u" gives "u".
        final String uuid;
        if (TextUtils.isEmpty(bean.uuid)) {
            uuid = TextUtils.isEmpty(url) ? bean.customFileName : url;
        } else {
            uuid = bean.uuid;
        }

        Logger.d(
                "UploadAndDownloadManager downloadImageFromCos resultUrl = " + url + ", cutRule = "
                        + cutRule);
        // A non-empty URL is downloaded directly; otherwise the URL is resolved from business type
        // and file name, and failing both the request ends with -503.
        if (!TextUtils.isEmpty(url)) {
            Logger.d(
                    "UploadAndDownloadManager downloadImageFromCos resultUrl downloadBytes start. ");
            // The download param is built from the ACL, signature and token; the bean's business
            // type is used as the folder.
            CosManager.getInstance()
                    .downloadBytes(context,
                            buildDownloadParam(context, downloadAcl, bean.businessType, signature,
                                    token),
                            url, cutRule, new CosTaskCallBack<byte[]>() {
                                @Override
                                public void onSuccess(byte[] bytes) {
                                    Logger.d(
                                            "UploadAndDownloadManager CosRequestQueue resultUrl onSuccess bytes = "
                                                    + bytes + ", needFilePath = " + bean.needFilePath
                                                    + ", bean.filePath = " + bean.filePath);
                                    // Null or zero-length bytes count as a failed download and
                                    // report -502.
                                    if (null != bytes && bytes.length > 0) {
                                        final boolean needFilePath = bean.needFilePath;
                                        // Three outcomes: a named local file, a cache file path,
                                        // or raw bytes with no path, chosen by needFilePath and
                                        // whether filePath is set.
                                        if (needFilePath) {
                                            // Kept final so the cache callback below can tell
                                            // whether the named-file branch already owns the
                                            // report.
                                            final boolean needFilePathTemp =
                                                    !TextUtils.isEmpty(bean.filePath);
                                            if (needFilePathTemp) {
                                                // The local target path comes from pathResolver,
                                                // based on the bean's file path and URL.
                                                final String namedPath = pathResolver
                                                        .getLocalPath(context, bean.filePath, bean.url);
                                                final File namedFile = new File(namedPath);

                                                Logger.d(
                                                        "UploadAndDownloadManager downloadImageFromCos filePath. namedFilePath = "
                                                                + namedPath);

                                                // Without the parent directory the write can't
                                                // happen, so this fails with -502 at once.
                                                if (FileUtils2.createOrExistsDir(namedFile.getParentFile())) {
                                                    // Captured for the background writer; the same bytes
                                                    // are also put into the cache below.
                                                    final byte[] data = bytes;
                                                    AsyncExecutor.executeInBackground(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                // File name is the last path segment; e.g.
                                                                // "/x/y/img.jpg" gives "img.jpg".
                                                                String fileName = namedPath
                                                                        .substring(
                                                                                namedPath.lastIndexOf("/") + 1);
                                                                Logger.d(
                                                                        "UploadAndDownloadManager downloadImageFromCos filePath. fileName = "
                                                                                + fileName);
                                                                // Writing to a ".temp" name and renaming afterwards
                                                                // keeps a partial file from appearing under the
                                                                // final name.
                                                                File tempFile = new File(
                                                                        namedFile.getParentFile(),
                                                                        fileName
                                                                                + ".temp");
                                                                if (tempFile.exists()) {
                                                                    FileUtils2.deleteFile(tempFile);
                                                                }
                                                                final FileOutputStream fileOutputStream =
                                                                        new FileOutputStream(tempFile);
                                                                fileOutputStream.write(data, 0, data.length);
                                                                fileOutputStream.flush();
                                                                StreamUtils.closeQuietly(fileOutputStream);

                                                                File file = new File(
                                                                        namedFile.getParentFile(), fileName);
                                                                // An existing target is deleted so the rename result
                                                                // does not depend on the platform's handling of an
                                                                // existing destination.
                                                                if (file.exists()) {
                                                                    FileUtils2.deleteFile(file);
                                                                }
                                                                Logger.d(
                                                                        "UploadAndDownloadManager downloadImageFromCos renameTo.");
                                                                final boolean isSuccess = tempFile
                                                                        .renameTo(file);
                                                                // Reports success with the named path only when the
                                                                // rename returned true and the target exists
                                                                // afterwards.
                                                                if (isSuccess && file.exists()) {
                                                                    AsyncExecutor.runOnMainThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            callbackOnSuccessCountDown(
                                                                                    callback, uuid, namedPath,
                                                                                    lock, countDownLatch);
                                                                        }
                                                                    });
                                                                } else {
                                                                    Logger.d(
                                                                            "UploadAndDownloadManager downloadImageFromCos renameTo fail or file not exists.");
                                                                    AsyncExecutor.runOnMainThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            callbackOnFailCountDown(callback,
                                                                                    uuid, -502,
                                                                                    "Image downloadBytes : renameTo" +
                                                                                            " fail or" +
                                                                                            " file not exists. ",
                                                                                    countDownLatch);
                                                                        }
                                                                    });
                                                                }
                                                            } catch (final FileNotFoundException e) {
                                                                Logger.d(
                                                                        "UploadAndDownloadManager downloadImageFromCos FileNotFoundException e = "
                                                                                + e.getMessage());
                                                                AsyncExecutor.runOnMainThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        callbackOnFailCountDown(callback, uuid,
                                                                                -502,
                                                                                "Image downloadBytes : FileNotFound" +
                                                                                        "Exception message = "
                                                                                        + e.getMessage(),
                                                                                countDownLatch);
                                                                    }
                                                                });
                                                            } catch (final IOException e) {
                                                                Logger.d(
                                                                        "UploadAndDownloadManager downloadImageFromCos IOException e = "
                                                                                + e.getMessage());
                                                                AsyncExecutor.runOnMainThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        callbackOnFailCountDown(callback, uuid,
                                                                                -502,
                                                                                "Image downloadBytes : IOException" +
                                                                                        " " +
                                                                                        "message" +
                                                                                        " = "
                                                                                        + e.getMessage(),
                                                                                countDownLatch);
                                                                    }
                                                                });
                                                            } catch (final Exception e) {
                                                                Logger.d(
                                                                        "UploadAndDownloadManager downloadImageFromCos Exception e = "
                                                                                + e.getMessage());
                                                                AsyncExecutor.runOnMainThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        callbackOnFailCountDown(callback, uuid,
                                                                                -502,
                                                                                "Image downloadBytes : Exception " +
                                                                                        "message" +
                                                                                        " = "
                                                                                        + e.getMessage(),
                                                                                countDownLatch);
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    // Directory creation failed, so the named-file
                                                    // branch reports -502 here; the bytes are still put
                                                    // into the cache below.
                                                    callbackOnFailCountDown(callback, uuid, -502,
                                                            "Image downloadBytes : " + namedPath
                                                                    + " mkdir fail.", countDownLatch);
                                                }
                                            }
                                            // The bytes are cached in every needFilePath case;
                                            // this callback reports only when no named file was
                                            // requested, so a request with a named file reports
                                            // once, from the writer above.
                                            ImageCache.getInstance().put(key, bytes, new FileCallback() {
                                                @Override
                                                public void onSuccess(String requestUrl, String cacheUrl,
                                                        byte[] bytes) {
                                                    if (!needFilePathTemp) {
                                                        // The cache result is a local path; success requires
                                                        // that file to exist, otherwise it reports -502.
                                                        File file = new File(cacheUrl);
                                                        if (file.exists()) {
                                                            callbackOnSuccessCountDown(callback, uuid, cacheUrl,
                                                                    lock, countDownLatch);
                                                        } else {
                                                            Logger.d(
                                                                    "UploadAndDownloadManager ImageCacheManager cache fail");
                                                            callbackOnFailCountDown(callback, uuid, -502,
                                                                    "ImageCacheManager cache fail",
                                                                    countDownLatch);
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onFail(String requestUrl, String errorMsg) {
                                                    // A cache failure is reported only when the cache
                                                    // was the chosen result, for the same reason as in
                                                    // onSuccess.
                                                    if (!needFilePathTemp) {
                                                        callbackOnFailCountDown(callback, uuid, -502,
                                                                "ImageCacheManager cache fail, ImageCacheManager : "
                                                                        + errorMsg,
                                                                countDownLatch);
                                                    }
                                                }
                                            });
                                        } else {
                                            // No file wanted: the bytes are cached and returned
                                            // directly with an empty path.
                                            ImageCache.getInstance().put(key, bytes);
                                            callbackOnSuccessCountDown(callback, uuid, "", bytes, countDownLatch);
                                        }
                                    } else {
                                        // Covers a null or empty byte array returned by COS.
                                        callbackOnFailCountDown(callback, uuid, -502,
                                                "downloadResult is wrong", countDownLatch);
                                    }
                                }

                                @Override
                                public void onProgress(long currentProgress, long totalProgress) {
                                    // Progress is only logged; the caller's callback has no
                                    // progress method here.
                                    Logger.e(
                                            "UploadAndDownloadManager CosManager downloadImageFromCos onProgress"
                                                    +
                                                    " complete = "
                                                    + currentProgress + ", target = "
                                                    + totalProgress + ", uuid = " + uuid);
                                }

                                @Override
                                public void onFail(int i, String s) {
                                    Logger.e(
                                            "UploadAndDownloadManager CosRequestQueue resultUrl onFail i = " +
                                                    i
                                                    + ", s = " + s);
                                    // COS error code and message are passed on, with the message
                                    // prefixed.
                                    callbackOnFailCountDown(callback, uuid, i,
                                            "CosManager.downloadBytes resultUrl onFail, cos : " + s, countDownLatch);
                                }
                            });
        } else if (!TextUtils.isEmpty(bean.businessType) && !TextUtils
                .isEmpty(bean.customFileName)
                && GameUserInfoHolder.getInstance().getGameUserInfoBean(context) != null) {
            // Reached when the URL is empty but business type, file name and user info are all
            // present.
            Logger.d(
                    "UploadAndDownloadManager downloadImageFromCos getDownloadUrl start. ");

            // The URL resolver's failure and empty-URL paths call the caller directly and do not
            // count the latch down.
            urlResolver.getDownloadUrl(context, bean.businessType, bean.customFileName, bean.pathPrefix,
                    new CosUploader.DownloadUrlCallback() {
                        @Override
                        public void onFail2(int errorCode, String msg) {
                            if (null != callback) {
                                callback.onFail(bean.uuid, errorCode, msg);
                            }
                        }

                        @Override
                        public void onSuccess2(String resultUrl) {
                            // An empty resolved URL ends the request with -501 and does not start
                            // a download.
                            if (TextUtils.isEmpty(resultUrl)) {
                                if (null != callback) {
                                    callback.onFail(uuid, -501, "getDownloadUrl error.");
                                }
                                return;
                            }
                            Logger.d(
                                    "UploadAndDownloadManager downloadImageFromCos businessType downloadBytes "
                                            + "start. ");

                            // Downloads the resolved URL with the same param rules; this branch
                            // returns either a cache path or raw bytes and does not write a named
                            // file.
                            CosManager.getInstance()
                                    .downloadBytes(context,
                                            buildDownloadParam(context, downloadAcl, bean.businessType, signature,
                                                    token),
                                            resultUrl, cutRule, new CosTaskCallBack<byte[]>() {
                                                @Override
                                                public void onSuccess(byte[] bytes) {
                                                    Logger.d(
                                                            "UploadAndDownloadManager CosRequestQueue businessType " +
                                                                    "onSuccess " +
                                                                    "bytes = "
                                                                    + bytes + ", needFilePath = "
                                                                    + bean.needFilePath);
                                                    if (null != bytes && bytes.length > 0) {
                                                        final boolean needFilePath = bean.needFilePath;
                                                        if (needFilePath) {
                                                            // When a file is wanted the bytes are cached and the
                                                            // cache file path is returned.
                                                            ImageCache.getInstance()
                                                                    .put(key, bytes, new FileCallback() {
                                                                        @Override
                                                                        public void onSuccess(String requestUrl,
                                                                                String cacheUrl,
                                                                                byte[] bytes) {
                                                                            // The cache path must exist on disk to count as
                                                                            // success; otherwise -502.
                                                                            File file = new File(cacheUrl);
                                                                            if (file.exists()) {

                                                                                callbackOnSuccessCountDown(
                                                                                        callback,
                                                                                        uuid,
                                                                                        cacheUrl, lock,
                                                                                        countDownLatch);
                                                                            } else {
                                                                                Logger.d(
                                                                                        "UploadAndDownloadManager " +
                                                                                                "ImageCacheManager " +
                                                                                                "cache fail");
                                                                                callbackOnFailCountDown(
                                                                                        callback,
                                                                                        uuid,
                                                                                        -502,
                                                                                        "ImageCacheManager cache " +
                                                                                                "fail",
                                                                                        countDownLatch);
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onFail(
                                                                                String requestUrl,
                                                                                String errorMsg) {
                                                                            callbackOnFailCountDown(callback,
                                                                                    uuid, -502,
                                                                                    "ImageCacheManager cache fail, ImageCacheManager : "
                                                                                            + errorMsg,
                                                                                    countDownLatch);
                                                                        }
                                                                    });
                                                        } else {
                                                            // No file wanted: cache the bytes and return them
                                                            // with an empty path.
                                                            ImageCache.getInstance().put(key, bytes);
                                                            callbackOnSuccessCountDown(callback, uuid, "",
                                                                    bytes, countDownLatch);
                                                        }
                                                    } else {
                                                        callbackOnFailCountDown(callback, uuid, -502,
                                                                "downloadResult is wrong", countDownLatch);
                                                    }
                                                }

                                                @Override
                                                public void onFail(int i, String s) {
                                                    Logger.e(
                                                            "UploadAndDownloadManager CosRequestQueue businessType" +
                                                                    " " +
                                                                    "onFail i = "
                                                                    + i + ", s = " + s);
                                                    // COS failure code is forwarded; the message names
                                                    // the file-name download path.
                                                    callbackOnFailCountDown(callback, uuid, i,
                                                            "CosManager.downloadBytes uniFileName onFail, cos : " + s,
                                                            countDownLatch);
                                                }
                                            });

                        }
                    });
        } else {
            Logger.d(
                    "UploadAndDownloadManager CosRequestQueue both url onFail");
            // No URL and no way to resolve one: business type, file name or user info is missing,
            // so the request fails with -503.
            callbackOnFailCountDown(callback, uuid, -503,
                    "CosManager.downloadBytes uniFileName onFail, GameUserInfo is empty. ", countDownLatch);
        }
    }

    /**
     * 根据filePath来上传文件
     */
    private void uploadFile2(final Context context, final String picPath,
            final String businessType, final String fileName,
            final String pathPrefix, final String uuid,
            final ICosUploadCallback callback) {
        // User info supplies the uid for the upload param; without it the upload fails with -501
        // before any network call.
        final GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        if (null == gameUserInfo) {
            Logger.e("UploadAndDownloadManager uploadFile : gameUserInfo is empty.");
            if (null != callback) {
                callback.onFail(uuid, -501, "gameUserInfo is empty.");
            }
            return;
        }
        Logger.d("UploadAndDownloadManager uploadFile getCosUploadUrl filePath start.");
        // Step one resolves an upload URL for the business type; the upload itself starts only in
        // the success callback.
        urlResolver
                .getCosUploadUrl(context, businessType, new ICosGetUploadUrlCallback() {
                    @Override
                    public void onFail(int i, String s) {
                        if (null != callback) {
                            callback.onFail(uuid, i,
                                    "CosManager.uploadFile getCosUploadUrl onFail, msg : " + s);
                        }
                    }

                    @Override
                    public void onSuccess(String cosUrl) {
                        // Fails only when both the resolved URL and the caller's path prefix are
                        // empty, since either one can serve as the sub-URL.
                        if (TextUtils.isEmpty(cosUrl) && TextUtils.isEmpty(pathPrefix)) {
                            if (null != callback) {
                                callback.onFail(uuid, -503,
                                        "CosManager.uploadFile getCosUploadUrl url is empty. ");
                            }
                            return;
                        }
                        Logger.d(
                                "UploadAndDownloadManager uploadFile getCosUploadUrl onSuccess. url = " + cosUrl
                                        + ", pathPrefix = " + pathPrefix);
                        // Path rule for the business type gives the host, the bucket ACL and the
                        // rule config for the upload.
                        CosUploadPathRule pathRule = urlResolver.getPathRule(businessType);
                        // A caller-supplied path prefix wins over the resolved URL; e.g. prefix
                        // "p/" and URL "u/" gives "p/".
                        String subUrl = TextUtils.isEmpty(pathPrefix) ? cosUrl : pathPrefix;
                        Logger.d("UploadAndDownloadManager uploadFile filePath start.");
                        // Passes no signature, no content hash and length 0, so
                        // generateUploadParam attaches no FileCommonInfo.
                        CosManager.getInstance().uploadFile(context,
                                getInstance().generateUploadParam(businessType, gameUserInfo,
                                        fileName, "", urlResolver.buildUrl(pathRule.getHost(), subUrl),
                                        "", 0,
                                        pathRule.getBucketAcl(), urlResolver.toRuleConfig(pathRule)),
                                picPath,
                                new CosTaskCallBack<UploadResult>() {
                                    @Override
                                    public void onSuccess(UploadResult uploadResult) {
                                        Logger.d(
                                                "UploadAndDownloadManager CosManager uploadFile onSuccess " +
                                                        "uploadResult = "
                                                        + uploadResult);
                                        // Empty string when the result is null or lacks an access
                                        // URL; the caller's onSuccess is still invoked with that
                                        // empty string.
                                        String tempUrl = "";
                                        if (uploadResult != null && !TextUtils
                                                .isEmpty(uploadResult.accessUrl)) {
                                            Logger.d(
                                                    "UploadAndDownloadManager uploadFile uploadResult.accessUrl = "
                                                            + uploadResult.accessUrl);
                                            tempUrl = uploadResult.accessUrl;
                                        }
                                        Logger.d(
                                                "UploadAndDownloadManager CosManager uploadFile tempUrl = "
                                                        + tempUrl);
                                        // The caller hears success before the asset registration
                                        // below starts; registration results are only logged.
                                        if (callback != null) {
                                            callback.onSuccess(uuid, tempUrl);
                                        }
                                        if (uploadResult != null) {
                                            Logger.d(
                                                    "UploadAndDownloadManager CosManager uploadResult.isUploadUrl = "
                                                            + uploadResult.isUploadUrl);
                                            // Registration needs a non-empty uuid and the result
                                            // flag isUploadUrl equal to 1.
                                            if (!TextUtils.isEmpty(uuid) && uploadResult.isUploadUrl == 1) {
                                                CosApi.putAssetRequest(context, uuid, tempUrl, businessType)
                                                        .execute(new HttpCallback<String>() {
                                                            @Override
                                                            public void onResponse(String result) {
                                                                // The response is parsed only to choose between the
                                                                // success and failure log lines.
                                                                BaseHttpResponse<Object> response =
                                                                        (BaseHttpResponse<Object>) GsonUtils
                                                                                .fromJson2(result,
                                                                                        new TypeToken<BaseHttpResponse<Object>>() {
                                                                                        }.getType());
                                                                Logger.e(
                                                                        response != null && response.getCode() == 0 ?
                                                                                "UploadAndDownloadManager uploadFile " +
                                                                                        "getUploadHttpEngine SUCCESS " :
                                                                                "UploadAndDownloadManager uploadFile " +
                                                                                        "getUploadHttpEngine FAIL. " +
                                                                                        "response = " + response);
                                                            }

                                                            @Override
                                                            public void onError(Throwable throwable) {
                                                                Logger.e(
                                                                        "UploadAndDownloadManager uploadFile getUploadHttpEngine onError ");
                                                            }
                                                        });
                                            }
                                        }

                                    }

                                    @Override
                                    public void onProgress(long currentProgress, long totalProgress) {
                                        Logger.d(
                                                "UploadAndDownloadManager CosManager uploadFile onProgress " +
                                                        "complete = "
                                                        + currentProgress + ", target = " + totalProgress + ", uuid" +
                                                        " = " + uuid);
                                    }

                                    @Override
                                    public void onFail(int i, String s) {
                                        Logger.e(
                                                "UploadAndDownloadManager CosManager uploadFile uploadResult onFail" +
                                                        " i = "
                                                        + i + ", s = " + s);
                                        // COS upload failure is forwarded with its own code and a
                                        // prefixed message.
                                        if (callback != null) {
                                            callback.onFail(uuid, i, "CosManager.uploadFile onFail, cos : " + s);
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * 根据filePath来上传图片
     */
    private void uploadImage2(final Context context, final String picPath,
            final String businessType, final String fileName,
            final String pathPrefix, final String uuid,
            final ICosUploadParamCallback callback) {
        // Same flow as uploadFile2 but calls CosManager.uploadImage and returns the result's
        // jsonInfo alongside the URL.
        final GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        if (null == gameUserInfo) {
            Logger.e("UploadAndDownloadManager uploadImage : gameUserInfo is empty.");
            if (null != callback) {
                callback.onFail(uuid, -501, "gameUserInfo is empty.");
            }
            return;
        }
        Logger.d(
                "UploadAndDownloadManager CosManager uploadImage getCosUploadUrl filePath start.");
        // The upload URL is resolved first; the image upload begins only in onSuccess.
        urlResolver.getCosUploadUrl(context, businessType, new ICosGetUploadUrlCallback() {
            @Override
            public void onFail(int i, String s) {
                if (null != callback) {
                    callback.onFail(uuid, i,
                            "CosManager.uploadImage getCosUploadUrl onFail, msg : " + s);
                }
            }

            @Override
            public void onSuccess(String cosUrl) {
                // Needs at least one of the resolved URL and the path prefix; both empty fails
                // with -503.
                if (TextUtils.isEmpty(cosUrl) && TextUtils.isEmpty(pathPrefix)) {
                    if (null != callback) {
                        callback.onFail(uuid, -503,
                                "CosManager.uploadImage getCosUploadUrl url is empty. ");
                    }
                    return;
                }
                Logger.d(
                        "UploadAndDownloadManager uploadImage getCosUploadUrl onSuccess. url = " + cosUrl
                                + ", pathPrefix = " + pathPrefix);
                CosUploadPathRule pathRule = urlResolver.getPathRule(businessType);
                // The prefix overrides the resolved URL as the path joined to the rule's host.
                String subUrl = TextUtils.isEmpty(pathPrefix) ? cosUrl : pathPrefix;
                Logger.d(
                        "UploadAndDownloadManager CosManager uploadImage filePath start.");
                // No signature, no content hash and length 0 are passed, so no FileCommonInfo is
                // attached.
                CosManager.getInstance().uploadImage(context,
                        getInstance()
                                .generateUploadParam(businessType, gameUserInfo, fileName,
                                        "", urlResolver.buildUrl(pathRule.getHost(), subUrl), "",
                                        0, pathRule.getBucketAcl(), urlResolver.toRuleConfig(pathRule)),
                        picPath, new CosTaskCallBack<UploadResult>() {
                            @Override
                            public void onSuccess(UploadResult uploadResult) {
                                Logger.d(
                                        "UploadAndDownloadManager uploadImage CosManager uploadImage onSuccess" +
                                                " uploadResult = "
                                                + uploadResult);
                                // jsonInfo is taken only when an access URL is present; otherwise
                                // both are reported as empty strings.
                                String tempUrl = "";
                                String jsonInfo = "";
                                if (uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)) {
                                    tempUrl = uploadResult.accessUrl;
                                    jsonInfo = uploadResult.jsonInfo;
                                    Logger.d(
                                            "UploadAndDownloadManager uploadImage uploadResult.accessUrl = "
                                                    + uploadResult.accessUrl + ", jsonString = " + jsonInfo);
                                }
                                Logger.d(
                                        "UploadAndDownloadManager CosManager uploadImage tempUrl" + uploadResult);
                                if (callback != null) {
                                    callback.onSuccess(uuid, tempUrl, jsonInfo);
                                }
                                if (uploadResult != null) {
                                    Logger.e(
                                            "UploadAndDownloadManager CosManager uploadResult.isUploadUrl = "
                                                    + uploadResult.isUploadUrl);
                                    // Asset registration runs after the caller is told, only with
                                    // a non-empty uuid and isUploadUrl equal to 1.
                                    if (!TextUtils.isEmpty(uuid) && uploadResult.isUploadUrl == 1) {
                                        CosApi.putAssetRequest(context, uuid, tempUrl, businessType)
                                                .execute(new HttpCallback<String>() {
                                                    @Override
                                                    public void onResponse(String result) {
                                                        BaseHttpResponse<Object> response =
                                                                (BaseHttpResponse<Object>) GsonUtils
                                                                        .fromJson2(result,
                                                                                new TypeToken<BaseHttpResponse<Object>>() {
                                                                                }.getType());
                                                        Logger.e(
                                                                response != null && response.getCode() == 0 ?
                                                                        "UploadAndDownloadManager getUploadHttpEngine" +
                                                                                " " +
                                                                                "SUCCESS " :
                                                                        "UploadAndDownloadManager " +
                                                                                "getUploadHttpEngine " +
                                                                                "FAIL. response = " + response);
                                                    }

                                                    @Override
                                                    public void onError(Throwable throwable) {
                                                        Logger.e(
                                                                "UploadAndDownloadManager getUploadHttpEngine onError ");
                                                    }
                                                });
                                    }
                                }
                            }

                            @Override
                            public void onProgress(long currentProgress, long totalProgress) {
                                Logger.e(
                                        "UploadAndDownloadManager CosManager uploadImage onProgress complete= "
                                                + currentProgress + ", target = " + totalProgress + ", uuid = " +
                                                uuid);

                            }

                            @Override
                            public void onFail(int i, String s) {
                                Logger.e(
                                        "UploadAndDownloadManager CosManager uploadImage uploadResult onFail i = "
                                                + i + ", s = " + s);
                                if (callback != null) {
                                    callback.onFail(uuid, i, "CosManager.uploadImage onFail, cos : " + s);
                                }
                            }
                        });

            }
        });
    }

    /**
     * 文件下载，参数中saveToFile表示是否需要保存到文件，不需要则以字节流返回
     */
    private void downloadFileFromCos(final Context context, String uuid, String url,
            final boolean saveToFile, String localPath, String prefix, int downloadAcl,
            final ICosDownloadCallback callback) {
        // Identifier reported back: the uuid when given, else the URL itself.
        final String uniFileName = TextUtils.isEmpty(uuid) ? url : uuid;
        Logger.d(
                "UploadAndDownloadManager downloadFileFromCos finalUUID = " + uniFileName);
        // saveToFile writes to a local file through CosManager.downloadFile; otherwise the bytes
        // are returned in memory.
        if (saveToFile) {
            // pathResolver maps the caller's local path and the URL to the file name handed to
            // downloadFile.
            final String fileName = pathResolver.getLocalPath(context, localPath, url);
            Logger.d(
                    "UploadAndDownloadManager downloadFileFromCos downloadFile start.");
            // Task key is the URL, the platform separator and the file name; success and failure
            // are looked up by this same key.
            final String _localPath = url + File.separator + fileName;
            Logger.d(
                    "UploadAndDownloadManager downloadFileFromCos downloadFile start.");
            // The download starts only when addTask returns true for this key; when it returns
            // false no download is started here.
            boolean isAdd = pathResolver.addTask(_localPath, callback);
            if (isAdd) {
                CosManager.getInstance().downloadFile(context,
                        buildDownloadParam(context, downloadAcl, prefix, "", ""),
                        url, fileName, new CosTaskCallBack<String>() {
                            @Override
                            public void onSuccess(String s) {
                                Logger.d(
                                        "UploadAndDownloadManager downloadFileFromCos downloadFile onSuccess." +
                                                " " +
                                                "downloadResult = "
                                                + s);
                                // A non-empty result string counts as success; an empty one is
                                // reported as -502.
                                if (!TextUtils.isEmpty(s)) {
                                    Logger.d(
                                            "UploadAndDownloadManager downloadFileFromCos onSuccess getData = "
                                                    + s);

                                    // Outcome goes through pathResolver under the task key rather
                                    // than to the callback directly.
                                    pathResolver.onTaskSuccess(_localPath, uniFileName, fileName, lock);
                                } else {
                                    pathResolver.onTaskFail(_localPath, uniFileName, -502,
                                            "downloadResult is wrong.");
                                }
                            }

                            @Override
                            public void onProgress(long currentProgress, long totalProgress) {
                                Logger.e(
                                        "UploadAndDownloadManager CosManager downloadFileFromCos onProgress " +
                                                "complete = "
                                                + currentProgress + ", target = " + totalProgress + ", uuid = " +
                                                uniFileName);
                            }

                            @Override
                            public void onFail(int i, String s) {
                                Logger.e(
                                        "UploadAndDownloadManager CosManager downloadFileFromCos onFail i = "
                                                + i + ", s = " + s + ", uuid = " + uniFileName);
                                // COS failures also go through pathResolver with the COS code and
                                // message.
                                pathResolver
                                        .onTaskFail(_localPath, uniFileName, i,
                                                "CosManager.downloadFile onFail, cos :" + s);
                            }
                        });
            }
        } else {
            Logger.d(
                    "UploadAndDownloadManager downloadFileFromCos downloadBytes start.");
            // In-memory branch: no cut rule, and the callback gets the bytes with an empty path.
            CosManager.getInstance().downloadBytes(context,
                    buildDownloadParam(context, downloadAcl, prefix, "", ""),
                    url, "", new CosTaskCallBack<byte[]>() {
                        @Override
                        public void onSuccess(byte[] bytes) {
                            Logger.d(
                                    "UploadAndDownloadManager downloadBytes onSuccess bytes = " + bytes);
                            // Null or empty bytes count as failure with -502.
                            if (null != bytes && bytes.length > 0) {
                                Logger.d(
                                        "UploadAndDownloadManager downloadFileFromCos onSuccess getData = "
                                                + bytes);
                                if (null != callback) {
                                    callback.onSuccess(uniFileName, "", bytes);
                                }
                            } else {
                                if (null != callback) {
                                    callback.onFail(uniFileName, -502, "downloadResult is wrong");
                                }
                            }
                        }

                        @Override
                        public void onProgress(long currentProgress, long totalProgress) {
                            Logger.e(
                                    "UploadAndDownloadManager CosManager downloadFileFromCos onProgress complete"
                                            +
                                            " = "
                                            + currentProgress + ", target = " + totalProgress
                                            + ", uuid = " + uniFileName);
                        }

                        @Override
                        public void onFail(int i, String s) {
                            Logger.e(
                                    "UploadAndDownloadManager CosManager downloadFileFromCos onFail i = " + i
                                            + ", s = " + s + ", uuid = " + uniFileName);
                            if (null != callback) {
                                callback.onFail(uniFileName, i,
                                        "CosManager.downloadBytes onFail, cos : " + s);
                            }
                        }
                    });
        }
    }

    /**
     * Same as downloadFileFromCos, except the signature and token are passed to
     * buildDownloadParam, so a signed request is built as private-read even with ACL 0.
     */
    private void downloadFileFromCosWithExtras(final Context context, final String uuid, String url,
            final boolean saveToFile, String localPath, String prefix, String signature,
            String token, int downloadAcl, final ICosDownloadCallback callback) {
        // Reported identifier is the uuid, or the URL when the uuid is empty.
        final String uniFileName = TextUtils.isEmpty(uuid) ? url : uuid;
        Logger.d(
                "UploadAndDownloadManager downloadFileFromCos finalUUID = " + uniFileName);
        if (saveToFile) {
            final String fileName = pathResolver.getLocalPath(context, localPath, url);
            Logger.d(
                    "UploadAndDownloadManager downloadFileFromCos downloadFile start.");
            // Task key is the URL plus separator plus file name, shared by addTask and the two
            // result calls.
            final String _localPath = url + File.separator + fileName;
            // Only an accepted task triggers downloadFile.
            boolean isAdd = pathResolver.addTask(_localPath, callback);
            if (isAdd) {
                CosManager.getInstance().downloadFile(context,
                        buildDownloadParam(context, downloadAcl, prefix, signature, token),
                        url, fileName, new CosTaskCallBack<String>() {
                            @Override
                            public void onSuccess(String s) {
                                Logger.d(
                                        "UploadAndDownloadManager downloadFileFromCos downloadFile onSuccess." +
                                                " " +
                                                "downloadResult = "
                                                + s);
                                if (!TextUtils.isEmpty(s)) {
                                    Logger.d(
                                            "UploadAndDownloadManager downloadFileFromCos onSuccess getData = "
                                                    + s);

                                    pathResolver.onTaskSuccess(_localPath, uniFileName, fileName, lock);
                                } else {
                                    pathResolver.onTaskFail(_localPath, uniFileName, -502,
                                            "downloadResult is wrong.");
                                }
                            }

                            @Override
                            public void onProgress(long currentProgress, long totalProgress) {
                                Logger.e(
                                        "UploadAndDownloadManager CosManager downloadFileFromCos onProgress " +
                                                "complete = "
                                                + currentProgress + ", target = " + totalProgress + ", uuid = " +
                                                uniFileName);
                            }

                            @Override
                            public void onFail(int i, String s) {
                                Logger.e(
                                        "UploadAndDownloadManager CosManager downloadFileFromCos onFail i = "
                                                + i + ", s = " + s + ", uuid = " + uniFileName);
                                pathResolver
                                        .onTaskFail(_localPath, uniFileName, i,
                                                "CosManager.downloadFile onFail, cos :" + s);
                            }
                        });
            }
        } else {
            Logger.d(
                    "UploadAndDownloadManager downloadFileFromCos downloadBytes start.");
            // Byte download with signature and token; the bytes go to the caller with an empty
            // path.
            CosManager.getInstance().downloadBytes(context,
                    buildDownloadParam(context, downloadAcl, prefix, signature, token),
                    url, "", new CosTaskCallBack<byte[]>() {
                        @Override
                        public void onSuccess(byte[] bytes) {
                            Logger.d(
                                    "UploadAndDownloadManager downloadBytes onSuccess bytes = " + bytes);
                            if (null != bytes && bytes.length > 0) {
                                Logger.d(
                                        "UploadAndDownloadManager downloadFileFromCos onSuccess getData = "
                                                + bytes);
                                if (null != callback) {
                                    callback.onSuccess(uniFileName, "", bytes);
                                }
                            } else {
                                if (null != callback) {
                                    callback.onFail(uniFileName, -502, "downloadResult is wrong");
                                }
                            }
                        }

                        @Override
                        public void onProgress(long currentProgress, long totalProgress) {
                            Logger.e(
                                    "UploadAndDownloadManager CosManager downloadFileFromCos onProgress complete"
                                            +
                                            " = "
                                            + currentProgress + ", target = " + totalProgress
                                            + ", uuid = " + uniFileName);
                        }

                        @Override
                        public void onFail(int i, String s) {
                            Logger.e(
                                    "UploadAndDownloadManager CosManager downloadFileFromCos onFail i = " + i
                                            + ", s = " + s + ", uuid = " + uniFileName);
                            if (null != callback) {
                                callback.onFail(uniFileName, i,
                                        "CosManager.downloadBytes onFail, cos : " + s);
                            }
                        }
                    });
        }
    }

    /**
     * 根据byte数组来上传文件
     */
    private void uploadData(final Context context, final byte[] data,
            final String businessType, final String fileName, final String pathPrefix,
            final String uuid, final ICosUploadCallback callback) {
        // Upload of an in-memory byte array; needs the current user for the uid, otherwise fails
        // with -501.
        final GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        Logger.e("UploadAndDownloadManager CosManager uploadFile data = " + data);
        if (null == gameUserInfo) {
            Logger.e("UploadAndDownloadManager uploadFile : gameUserInfo is empty.");
            if (null != callback) {
                callback.onFail(uuid, -501, "gameUserInfo is empty.");
            }
            return;
        }
        Logger.d("UploadAndDownloadManager uploadFile getCosUploadUrl data start.");
        // URL resolution first; the data upload starts in the success callback.
        urlResolver.getCosUploadUrl(context, businessType, new ICosGetUploadUrlCallback() {
            @Override
            public void onFail(int i, String s) {
                if (null != callback) {
                    callback.onFail(uuid, i,
                            "CosManager.uploadFile getCosUploadUrl onFail, msg : " + s);
                }
            }

            @Override
            public void onSuccess(String cosUrl) {
                if (TextUtils.isEmpty(cosUrl) && TextUtils.isEmpty(pathPrefix)) {
                    if (null != callback) {
                        callback.onFail(uuid, -503,
                                "CosManager.uploadFile getCosUploadUrl url is empty. ");
                    }
                    return;
                }
                Logger.d(
                        "UploadAndDownloadManager uploadFile getCosUploadUrl onSuccess. url = " + cosUrl
                                + ", pathPrefix = " + pathPrefix);
                CosUploadPathRule pathRule = urlResolver.getPathRule(businessType);
                String subUrl = TextUtils.isEmpty(pathPrefix) ? cosUrl : pathPrefix;
                Logger.d("UploadAndDownloadManager uploadFile data start.");
                // Uses the byte-array overload of uploadFile; the param has no content hash or
                // length, so FileCommonInfo is not attached.
                CosManager.getInstance().uploadFile(context,
                        getInstance().generateUploadParam(businessType, gameUserInfo, fileName,
                                "", urlResolver.buildUrl(pathRule.getHost(), subUrl), "",
                                0, pathRule.getBucketAcl(),
                                urlResolver.toRuleConfig(pathRule)), data,
                        new CosTaskCallBack<UploadResult>() {
                            @Override
                            public void onSuccess(UploadResult uploadResult) {
                                Logger.d(
                                        "UploadAndDownloadManager CosManager uploadFile onSuccess uploadResult = "
                                                + uploadResult);
                                String tempUrl = "";
                                if (uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)) {
                                    tempUrl = uploadResult.accessUrl;
                                }
                                Logger.d(
                                        "UploadAndDownloadManager CosManager uploadFile tempUrl = " + tempUrl);
                                if (callback != null) {
                                    callback.onSuccess(uuid, tempUrl);
                                }
                                if (uploadResult != null) {
                                    Logger.d(
                                            "UploadAndDownloadManager uploadFile uploadResult.isUploadUrl = "
                                                    + uploadResult.isUploadUrl);
                                    if (!TextUtils.isEmpty(uuid) && uploadResult.isUploadUrl == 1) {
                                        CosApi.putAssetRequest(context, uuid, tempUrl, businessType)
                                                .execute(new HttpCallback<String>() {
                                                    @Override
                                                    public void onResponse(String result) {
                                                        BaseHttpResponse<Object> response =
                                                                (BaseHttpResponse<Object>) GsonUtils
                                                                        .fromJson2(result,
                                                                                new TypeToken<BaseHttpResponse<Object>>() {
                                                                                }.getType());
                                                        Logger.d(
                                                                response != null && response.getCode() == 0 ?
                                                                        "UploadAndDownloadManager getUploadHttpEngine"
                                                                                +
                                                                                " " +
                                                                                "SUCCESS " :
                                                                        "UploadAndDownloadManager " +
                                                                                "getUploadHttpEngine " +
                                                                                "FAIL. response = " + response);
                                                    }

                                                    @Override
                                                    public void onError(Throwable throwable) {
                                                        Logger.d(
                                                                "UploadAndDownloadManager getUploadHttpEngine " +
                                                                        "onError ");
                                                    }
                                                });
                                    }
                                }
                            }

                            @Override
                            public void onProgress(long currentProgress, long totalProgress) {
                                Logger.e(
                                        "UploadAndDownloadManager CosManager uploadFile onProgress complete = "
                                                + currentProgress + ", target = " + totalProgress + ", uuid = " +
                                                uuid);
                            }

                            @Override
                            public void onFail(int i, String s) {
                                Logger.e(
                                        "UploadAndDownloadManager CosManager uploadFile uploadResult onFail i = "
                                                + i
                                                + ", s = " + s);
                                if (callback != null) {
                                    callback.onFail(uuid, i, "CosManager.uploadFile onFail, cos : " + s);
                                }
                            }
                        });
            }
        });
    }

    /**
     * 根据byte数组来上传图片
     */
    private void uploadImageData(final Context context, final byte[] data,
            final String businessType, final String fileName, final String pathPrefix,
            final String uuid, final ICosUploadParamCallback callback) {
        // Byte-array image upload; same gating on user info as the other uploads.
        final GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        Logger.d(
                "UploadAndDownloadManager CosManager uploadImage data = " + data);
        if (null == gameUserInfo) {
            Logger.e("UploadAndDownloadManager uploadImage : gameUserInfo is empty.");
            if (null != callback) {
                callback.onFail(uuid, -501, "gameUserInfo is empty.");
            }
            return;
        }
        Logger.d(
                "UploadAndDownloadManager CosManager uploadImage getCosUploadUrl data start.");
        urlResolver.getCosUploadUrl(context, businessType, new ICosGetUploadUrlCallback() {
            @Override
            public void onFail(int i, String s) {
                if (null != callback) {
                    callback.onFail(uuid, i,
                            "CosManager.uploadImage getCosUploadUrl onFail, msg : " + s);
                }
            }

            @Override
            public void onSuccess(String cosUrl) {
                if (TextUtils.isEmpty(cosUrl) && TextUtils.isEmpty(pathPrefix)) {
                    if (null != callback) {
                        callback.onFail(uuid, -503,
                                "CosManager.uploadImage getCosUploadUrl url is empty. ");
                    }
                    return;
                }
                Logger.d(
                        "UploadAndDownloadManager uploadImage getCosUploadUrl onSuccess. url = " + cosUrl
                                + ", pathPrefix = " + pathPrefix);
                CosUploadPathRule pathRule = urlResolver.getPathRule(businessType);
                String subUrl = TextUtils.isEmpty(pathPrefix) ? cosUrl : pathPrefix;
                Logger.d(
                        "UploadAndDownloadManager CosManager uploadImage data start.");
                // Byte-array overload of uploadImage; the result's jsonInfo is passed to the
                // caller when an access URL exists.
                CosManager.getInstance().uploadImage(context,
                        getInstance()
                                .generateUploadParam(businessType, gameUserInfo, fileName,
                                        "", urlResolver.buildUrl(pathRule.getHost(), subUrl), "",
                                        0, pathRule.getBucketAcl(), urlResolver.toRuleConfig(pathRule)),
                        data,
                        new CosTaskCallBack<UploadResult>() {
                            @Override
                            public void onSuccess(UploadResult uploadResult) {
                                Logger.e(
                                        "UploadAndDownloadManager CosManager uploadImage onSuccess uploadResult = "
                                                + uploadResult);
                                String tempUrl = "";
                                String jsonInfo = "";
                                if (uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)) {
                                    tempUrl = uploadResult.accessUrl;
                                    jsonInfo = uploadResult.jsonInfo;
                                }
                                Logger.e(
                                        "UploadAndDownloadManager CosManager uploadImage tempUrl = " + tempUrl
                                                + ", jsonString = " + jsonInfo);
                                if (callback != null) {
                                    callback.onSuccess(uuid, tempUrl, jsonInfo);
                                }
                                if (uploadResult != null) {
                                    Logger.e(
                                            "UploadAndDownloadManager CosManager uploadResult.isUploadUrl = "
                                                    + uploadResult.isUploadUrl);
                                    if (!TextUtils.isEmpty(uuid) && uploadResult.isUploadUrl == 1) {
                                        CosApi.putAssetRequest(context, uuid, tempUrl, businessType)
                                                .execute(new HttpCallback<String>() {
                                                    @Override
                                                    public void onResponse(String result) {
                                                        BaseHttpResponse<Object> response =
                                                                (BaseHttpResponse<Object>) GsonUtils
                                                                        .fromJson2(result,
                                                                                new TypeToken<BaseHttpResponse<Object>>() {
                                                                                }.getType());
                                                        Logger.e(
                                                                response != null && response.getCode() == 0 ?
                                                                        "UploadAndDownloadManager getUploadHttpEngine" +
                                                                                " " +
                                                                                "SUCCESS " :
                                                                        "UploadAndDownloadManager " +
                                                                                "getUploadHttpEngine FAIL. " +
                                                                                "response = " + response);
                                                    }

                                                    @Override
                                                    public void onError(Throwable throwable) {
                                                        Logger.e(
                                                                "UploadAndDownloadManager getUploadHttpEngine " +
                                                                        "onError ");
                                                    }
                                                });
                                    }
                                }

                            }

                            @Override
                            public void onProgress(long currentProgress, long totalProgress) {
                                Logger.e(
                                        "UploadAndDownloadManager CosManager uploadImage onProgress complete= "
                                                + currentProgress + ", target = " + totalProgress + ", uuid = " +
                                                uuid);
                            }

                            @Override
                            public void onFail(int i, String s) {
                                Logger.e(
                                        "UploadAndDownloadManager CosManager uploadImage uploadResult onFail i = "
                                                + i + ", s = " + s);
                                if (callback != null) {
                                    callback.onFail(uuid, i, "CosManager.uploadImage onFail, cos : " + s);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Reports failure on the main handler, then counts the latch down on the calling thread, so a
     * waiting thread can resume before the callback has run.
     */
    private void callbackOnFailCountDown(final ICosDownloadCallback callback, final String uuid,
            final int code,
            final String msg, final CountDownLatch countDownLatch) {
        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.e(
                        "UploadAndDownloadManager onFail code = " + code + ", msg = " + msg + ", uuid = " + uuid);
                if (null != callback) {
                    callback.onFail(uuid, code, msg);
                }

            }
        });
        // A null latch is allowed; only the download paths pass one.
        if (null != countDownLatch) {
            countDownLatch.countDown();
        }
    }

    /**
     * Posts success to the main handler and counts the latch down immediately after posting, not
     * after the callback runs.
     */
    private void callbackOnSuccessCountDown(final ICosDownloadCallback callback, final String uuid,
            final String resultUrl,
            final byte[] bytes, CountDownLatch countDownLatch) {
        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != callback) {
                    callback.onSuccess(uuid, resultUrl, bytes);
                }
            }
        });
        if (null != countDownLatch) {
            countDownLatch.countDown();
        }
        Logger.e(
                "UploadAndDownloadManager callbackOnSuccessCountDown countDown ---- thread name = " + Thread
                        .currentThread().getName());
    }

    /**
     * 构建上传请求参数
     *
     * @param businessType    业务类型
     * @param info            游戏用户信息
     * @param fileName        根据fileName重命名文件
     * @param signature       临时密钥
     * @param absolutePath    绝对路径
     * @param contentMD5      文件、图片内容Base64
     * @param contentLength   文件、图片大小
     * @param bucketAcl       读权限
     * @param getCosUrlConfig 上传相关配置
     * @return UploadRequestParam
     */
    UploadRequestParam generateUploadParam(String businessType, GameUserInfo info,
            String fileName, String signature, String absolutePath,
            String contentMD5, long contentLength, int bucketAcl, RuleConfig getCosUrlConfig) {
        // Every upload param starts from the user's uid, the business type as folder and an empty
        // API type.
        final UploadRequestParam.Builder builder = new UploadRequestParam.Builder(
                info.getUid(), "").setBusinessFolder(businessType).setApiType("");
        Logger.d("generateUploadParam info.getUid() = " + info.getUid());
        Logger.d("generateUploadParam businessType = " + businessType);
        Logger.d("generateUploadParam fileName = " + fileName);
        // The signature is masked in the log: "******" when present, empty otherwise.
        Logger.d("generateUploadParam signature = " + (TextUtils.isEmpty(signature) ? "" : "******"));
        Logger.d("generateUploadParam absolutePath = " + absolutePath);
        Logger.d("generateUploadParam contentMD5 = " + contentMD5);
        Logger.d("generateUploadParam contentLength = " + contentLength);
        Logger.d("generateUploadParam ruleConfig = " + getCosUrlConfig);
        // Each optional field is set only when non-empty, so empty strings leave the builder's
        // defaults in place.
        if (!TextUtils.isEmpty(fileName)) {
            builder.setUniFileName(fileName);
        }
        if (!TextUtils.isEmpty(signature)) {
            builder.setTmpSecret(signature);
        }
        if (!TextUtils.isEmpty(absolutePath)) {
            builder.setAbsolutePath(absolutePath);
        }
        // Cos Setting参数设置
        if (getCosUrlConfig != null) {
            builder.setRuleConfig(getCosUrlConfig);
        }

        // The bucket ACL is always set, including 0.
        builder.setBucketAcl(bucketAcl);

        // FileCommonInfo needs both a hash string and a positive length; e.g. hash "h" with length
        // 0 attaches nothing.
        if (!TextUtils.isEmpty(contentMD5) && contentLength > 0) {
            FileCommonInfo fileCommonInfo = new FileCommonInfo();
            fileCommonInfo.setFileBase64(contentMD5);
            fileCommonInfo.setFileLength(contentLength);
            builder.setFileCommonInfo(fileCommonInfo);
        }

        return builder.build();
    }

    /**
     * 带签名下载图片，以字节流、缓存、切图、落地到本地形式返回
     *
     * @param serToken token
     * @param signStr  签名
     * @param bean     bean
     * @param callBack callBack
     */
    public void downloadImageWithPrefix(final Context context, String serToken, String signStr,
            final CosDownloadBean bean, ICosDownloadCallback callBack) {
        // Starts the signature image flow with needCutRule false and ACL 0; with a non-empty
        // signature the COS request is still built as private-read.
        downloadSignatureImage(context, bean, false, 0, serToken, signStr, callBack);
    }

    /**
     * 选择图片并上传，最多选择3张图片
     *
     * @param activity activity
     * @param callback callback
     */
    public void pickImageUpload(final Activity activity, final ICosSelectImgUploadParamCallback callback) {
        // Without an activity the permission prompt and picker cannot be shown, so this fails with
        // -501.
        if (null == activity) {
            if (null != callback) {
                callback.onFail(-501, "activity must be not null.");
            }
            return;
        }
        Logger.d("UploadAndDownloadManager pickImgUpload requestPermission");
        // Storage read permission is requested before the picker opens.
        PermissionManager.getInstance()
                .requestReadExternalStoragePermission(activity, new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onPermissionResult(List<String> grantedList, List<String> deniedList,
                            List<String> needRequestList) {
                        // Any granted permission counts as allowed; an empty or null granted list
                        // reports -504.
                        if (grantedList != null && grantedList.size() > 0) {
                            // Picker limited to three images; the chosen list is uploaded as a
                            // batch with the activity as context.
                            MediaPicker.create().setMaxPickedNum(3)
                                    .setMediaType(MediaType.IMAGE)
                                    .addSelectorListener(new MediaPicker.OnSelectorListener() {
                                        @Override
                                        public void onResult(List<MediasInfo> medias) {
                                            Logger.d(
                                                    "UploadAndDownloadManager pickImgUpload requestPermission " +
                                                            "medias = "
                                                            + medias);
                                            uploadMultiImage(activity, medias, callback);
                                        }
                                    }).start(activity);
                        } else {
                            if (null != callback) {
                                callback.onFail(-504, "permission denied.");
                            }
                        }
                    }
                });
    }

    /**
     * Uploads a list of picked images in parallel under business type "albumPicture" and reports
     * once: the URL and JSON arrays after every item finished, or the first failure.
     */
    public void uploadMultiImage(final Context context, final List<MediasInfo> medias,
            final ICosSelectImgUploadParamCallback callback) {
        // A null or empty list is reported as a cancel with -502.
        if (null == medias || medias.isEmpty()) {
            if (null != callback) {
                callback.onFail(-502, "cancel.");
            }
            return;
        }
        // The current user supplies the role id used to build each item's uuid.
        final GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        // Counts finished uploads and skipped items. -1 marks that a failure was already reported;
        // after that, later successes and failures are ignored.
        final AtomicInteger timeInteger = new AtomicInteger(0);
        // Results are stored by list index, so the arrays keep the pick order whatever order the
        // uploads finish in; skipped items leave their slot null.
        final String[] resultUrls = new String[medias.size()];
        final String[] jsonInfos = new String[medias.size()];
        for (int i = 0; i < medias.size(); i++) {
            Logger.d(
                    "UploadAndDownloadManager uploadMultiImage i = " + i);
            // Items without a path are not uploaded, but they are counted as finished.
            if (TextUtils.isEmpty(medias.get(i).getPath())) {
                // When every item has an empty path, the last loop pass reaches the list size and
                // reports success with all-null arrays.
                if (timeInteger.get() >= 0 && timeInteger.incrementAndGet() == medias.size()
                        && null != callback) {
                    callback.onSuccess(resultUrls, jsonInfos);
                }
                continue;
            }
            final int vi = i;
            // Per-item uuid: role id, current time in milliseconds and the 1-based position; e.g.
            // role "r1", index 0 gives "r1_<millis>_1".
            final String uuid = gameUserInfo.getRoleId() + "_" + System.currentTimeMillis() + "_" + (vi + 1);
            String path = medias.get(i).getPath();
            // Each item uses uploadImage2 with no file name and no path prefix, so the URL
            // resolved for "albumPicture" decides where it goes.
            uploadImage2(context, path, "albumPicture", "", "", uuid,
                    new ICosUploadParamCallback() {
                        @Override
                        public void onSuccess(String uuid, String url, String jsonString) {
                            Logger.d(
                                    "UploadAndDownloadManager uploadMultiImage onSuccess timeInteger.get() = "
                                            + timeInteger.get());
                            // A failure has already been reported, so this success is dropped.
                            if (timeInteger.get() < 0) {
                                return;
                            }
                            // The slot is filled before the count increases, so the arrays are
                            // complete when the count reaches the list size.
                            resultUrls[vi] = url;
                            jsonInfos[vi] = jsonString;
                            timeInteger.incrementAndGet();
                            // The combined callback fires once the count reaches the list size,
                            // that is, after every image has succeeded or been skipped.
                            if (timeInteger.get() == medias.size() && null != callback) {
                                callback.onSuccess(resultUrls, jsonInfos);
                            }
                        }

                        @Override
                        public void onFail(String uuid, int errorCode, String msg) {
                            Logger.e(
                                    "UploadAndDownloadManager uploadMultiImage onFail code = " + errorCode
                                            + ", msg = " + msg);
                            // Only the first failure reaches the caller; the counter is set to -1
                            // so later results are ignored.
                            if (timeInteger.get() == -1) {
                                return;
                            }
                            timeInteger.set(-1);
                            if (null != callback) {
                                callback.onFail(errorCode, msg);
                            }
                        }
                    });

        }
    }

    /**
     * 头像上传接口<br>
     * 选择一张图片裁剪后上传
     *
     * @param activity activity
     * @param callback callback
     */
    public void chooseAvatarUpload(final Activity activity, final ICosUploadParamCallback callback) {
        // Without an activity the picker cannot start, so this fails with -501.
        if (null == activity) {
            if (null != callback) {
                callback.onFail("", -501, "activity must be not null.");
            }
            return;
        }
        // User info is read with the application context, and its role id becomes the uuid for the
        // avatar upload.
        Context context = activity.getApplicationContext();
        final String uuid =
                GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getRoleId();
        Logger.d(
                "UploadAndDownloadManager chooseAvatarUpload requestPermission");
        PermissionManager.getInstance()
                .requestReadExternalStoragePermission(activity, new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onPermissionResult(List<String> list, List<String> list1, List<String> list2) {
                        Logger.d(
                                "UploadAndDownloadManager chooseAvatarUpload requestPermission list = " + list);
                        // Any granted permission opens the picker; otherwise -504.
                        if (list != null && list.size() > 0) {
                            // One image with cropping enabled; the cropped file path, not the
                            // original path, is uploaded.
                            MediaPicker.create().setMaxPickedNum(1).setMediaType(MediaType.IMAGE).crop(true)
                                    .addSelectorListener(
                                            new MediaPicker.OnSelectorListener() {
                                                @Override
                                                public void onResult(List<MediasInfo> medias) {
                                                    Logger.d(
                                                            "UploadAndDownloadManager chooseAvatarUpload " +
                                                                    "requestPermission medias = "
                                                                    + medias);
                                                    // An empty or null result is treated as the user
                                                    // cancelling, reported with -502.
                                                    if (medias == null || medias.isEmpty()) {
                                                        if (null != callback) {
                                                            callback.onFail(uuid, -502, "cancel.");
                                                        }
                                                        return;
                                                    }
                                                    // Items without a crop path are skipped; if none has
                                                    // one, the callback is not invoked.
                                                    for (MediasInfo mediasInfo : medias) {
                                                        if (TextUtils.isEmpty(mediasInfo.getCropPath())) {
                                                            continue;
                                                        }
                                                        // Uploaded under business type "headPicture" with
                                                        // the role id as uuid, and the caller's callback
                                                        // receives the result directly.
                                                        uploadImage2(activity.getBaseContext(),
                                                                mediasInfo.getCropPath(), "headPicture",
                                                                "", "", uuid, callback);
                                                    }
                                                }
                                            }).start(activity);
                        } else {
                            if (null != callback) {
                                callback.onFail(uuid, -504, "permission denied.");
                            }
                        }
                    }
                });
    }

    /**
     * 视频上传接口<br>
     * 选择一个视频文件并上传
     *
     * @param activity activity
     * @param callback callback
     */
    public void pickVideoUpload(final Activity activity, final ICosUploadVideoParamCallback callback) {
        // Fails with -501 when no activity is given, since the picker needs one.
        if (null == activity) {
            if (null != callback) {
                callback.onFail("", -501, "activity must be not null.");
            }
            return;
        }
        Logger.d("UploadAndDownloadManager uploadVideo requestPermission");
        // Storage permission first, then a one-video picker.
        PermissionManager.getInstance()
                .requestReadExternalStoragePermission(activity, new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onPermissionResult(List<String> list, List<String> list1, List<String> list2) {
                        Logger.d(
                                "UploadAndDownloadManager uploadVideo onPermissionResult list = " +
                                        list);
                        if (list != null && list.size() > 0) {
                            // The picker's video size limit is set to 1024 * 1024 * 1024, that is
                            // 1073741824.
                            MediaPicker.create().setMaxPickedNum(1)
                                    .setMediaType(MediaType.VIDEO)
                                    .setVideoLimitSize(1024 * 1024 * 1024)
                                    .addSelectorListener(
                                            new MediaPicker.OnSelectorListener() {
                                                @Override
                                                public void onResult(List<MediasInfo> medias) {
                                                    Logger.d(
                                                            "UploadAndDownloadManager uploadVideo MediaPicker " +
                                                                    "medias = "
                                                                    + medias);
                                                    // No selection is reported as a cancel with -502 and
                                                    // an empty uuid.
                                                    if (medias == null || medias.isEmpty()) {
                                                        if (callback != null) {
                                                            callback.onFail("", -502, "cancel.");
                                                        }
                                                    } else {
                                                        Logger.d(
                                                                "UploadAndDownloadManager uploadVideo requestPermission uploadVideoFromPath");
                                                        String path = medias.get(0).getPath();
                                                        // Only the first picked video is uploaded, with
                                                        // business type "video".
                                                        uploadVideo2(activity, path, callback);
                                                    }
                                                }
                                            }).start(activity);
                        } else {
                            Logger.d(
                                    "UploadAndDownloadManager uploadVideo requestPermission list = " + list);
                            if (callback != null) {
                                callback.onFail("", -504, "permission denied.");
                            }
                        }
                    }
                });

    }

    /**
     * 视频上传，业务类型为video
     *
     * @param context  context
     * @param filePath 视频文件路径
     * @param callback callback
     */
    public void uploadVideo2(final Context context, String filePath,
            final ICosUploadVideoParamCallback callback) {
        // No uuid, file name or prefix is passed, so uploadVideoFromPath builds the uuids from the
        // role id and the current time.
        uploadVideoFromPath(context, filePath, "", "", "video", "", callback);
    }

    /**
     * 图片下载接口<br>
     * 必须传入CosDownloadBean的url/uuid/customFileName，切图规则cutRule可以不传
     *
     * @param context  context
     * @param bean     url/uuid/customFileName必传
     * @param callback callback
     */
    public void downloadImage(final Context context, final CosDownloadBean bean,
            final ICosDownloadCallback callback) {
        // Starts the cut-rule flow with needCutRule false and ACL 0, so the first pass uses the
        // image cache.
        downloadImageWithCutRule(context, bean, false, 0, callback);
    }

    /**
     * 以bucketAcl为0下载
     *
     * @param bean     bean
     * @param callback callback
     */
    public void downloadImageDefaultBucket(final Context context, final CosDownloadBean bean,
            final ICosDownloadCallback callback) {
        // Fixed ACL 0; a URL resolved from business type and file name replaces it with the path
        // rule's ACL.
        downloadImageWithBucket(context, bean, 0, callback);
    }

    /**
     * 文件上传接口<br>
     * 有签名时走签名上传，否则根据filePath或data上传
     *
     * @param bean     bean
     * @param callback callback
     */
    public void uploadFileByBean(final Context context, String signature, final CosUploadBean bean,
            final ICosUploadCallback callback) {
        // Checks run in order bean, context, business type; each failure is -501 and stops before
        // any network work.
        if (null == bean) {
            Logger.e("UploadAndDownloadManager bean is null.");
            if (null != callback) {
                callback.onFail("", -501, "bean is null.");
            }
            return;
        }

        if (null == context) {
            Logger.e("UploadAndDownloadManager context is null.");
            if (null != callback) {
                callback.onFail(bean.uuid, -501, "context is null.");
            }
            return;
        }

        if (TextUtils.isEmpty(bean.businessType)) {
            Logger.e("UploadAndDownloadManager businessType is null.");
            if (null != callback) {
                callback.onFail(bean.uuid, -501, "bean.businessType is null.");
            }
            return;
        }

        // The signature route needs both a non-empty signature and a CosUploadSignatureBean, whose
        // hash and length are then handed to the signature upload.
        if (!TextUtils.isEmpty(signature) && bean instanceof CosUploadSignatureBean) {
            if (TextUtils.isEmpty(bean.customFileName)) {
                Logger.e("UploadAndDownloadManager customFileName is null.");
                if (null != callback) {
                    callback.onFail(bean.uuid, -501, "customFileName is null.");
                }
                return;
            }
            // Signature uploads need a custom file name and either a file path or non-empty data.
            if (TextUtils.isEmpty(bean.filePath) && (bean.data == null || bean.data.length == 0)) {
                Logger.e(
                        "UploadAndDownloadManager both filePath and bean.data are null.");
                if (null != callback) {
                    callback.onFail(bean.uuid, -501, "both filePath and bean.data are null.");
                }
                return;
            }
            //使用服务端签名逻辑
            urlResolver.uploadFileBySignature(context, bean.businessType, bean.customFileName,
                    signature, bean.uploadUrl,
                    bean.uuid, bean.filePath, ((CosUploadSignatureBean) bean).contentMD5,
                    ((CosUploadSignatureBean) bean).contentLength, bean.data, callback);
            return;
        }

        // The non-signature route needs a uuid or a custom file name to identify the upload.
        if (TextUtils.isEmpty(bean.uuid) && TextUtils
                .isEmpty(bean.customFileName)) {
            Logger.e(
                    "UploadAndDownloadManager both uuid and customFileName are null.");
            if (null != callback) {
                callback.onFail(bean.uuid, -501, "both uuid and customFileName are null.");
            }
            return;
        }
        // A file path is used ahead of data when both are present.
        if (!TextUtils.isEmpty(bean.filePath)) {
            // The uuid reported back is the bean's uuid, or the custom file name when the uuid is
            // empty.
            String tempUuid = TextUtils.isEmpty(bean.uuid) ? bean.customFileName : bean.uuid;
            uploadFile2(context, bean.filePath, bean.businessType, bean.customFileName, bean.uploadUrl,
                    tempUuid, callback);
        } else if (bean.data != null && bean.data.length > 0) {
            // Same uuid fallback for the in-memory upload.
            String tempUuid = TextUtils.isEmpty(bean.uuid) ? bean.customFileName : bean.uuid;
            uploadData(context, bean.data, bean.businessType, bean.customFileName, bean.uploadUrl, tempUuid,
                    callback);
        } else {
            // Neither a path nor data was given, so nothing can be uploaded; the -501 message
            // names uuid and file name.
            Logger.e(
                    "UploadAndDownloadManager both filePath and bean.data are null.");
            if (null != callback) {
                callback.onFail(bean.uuid, -501, "both uuid and customFileName are null.");
            }
        }
    }

    /**
     * 签名上传图片，返回结果accessUrl/uuid
     * bean中businessType/customFileName必传，filePath/data两者必传其一
     *
     * @param signature 临时秘钥
     * @param bean      bean
     * @param callback  callback
     */
    public void uploadBySignature(final Context context, String signature, final CosUploadBean bean,
            final ICosUploadCallback callback) {
        // Same null, context and business-type checks as uploadFileByBean; this method accepts
        // only the signature route.
        if (null == bean) {
            Logger.e("UploadAndDownloadManager bean is null.");
            if (null != callback) {
                callback.onFail("", -501, "bean is null.");
            }
            return;
        }

        if (null == context) {
            Logger.e("UploadAndDownloadManager context is null.");
            if (null != callback) {
                callback.onFail(bean.uuid, -501, "context is null.");
            }
            return;
        }

        if (TextUtils.isEmpty(bean.businessType)) {
            Logger.e("UploadAndDownloadManager bean.businessType is null.");
            if (null != callback) {
                callback.onFail(bean.uuid, -501, "bean.businessType is null.");
            }
            return;
        }

        // Signature uploads need a non-empty signature and a CosUploadSignatureBean; anything else
        // falls to the "not support" failure below.
        if (!TextUtils.isEmpty(signature) && bean instanceof CosUploadSignatureBean) {
            if (TextUtils.isEmpty(bean.customFileName)) {
                Logger.e("UploadAndDownloadManager customFileName is null.");
                if (null != callback) {
                    callback.onFail(bean.uuid, -501, "customFileName is null.");
                }
                return;
            }
            if (TextUtils.isEmpty(bean.filePath) && (bean.data == null || bean.data.length == 0)) {
                Logger.e(
                        "UploadAndDownloadManager both filePath and bean.data are null.");
                if (null != callback) {
                    callback.onFail(bean.uuid, -501, "both filePath and bean.data are null.");
                }
                return;
            }
            // Passes file path, data, content hash and length together; urlResolver decides which
            // source it uses.
            urlResolver.uploadImageBySignature(context, bean.businessType, bean.customFileName, signature,
                    bean.uploadUrl,
                    bean.uuid, bean.filePath, ((CosUploadSignatureBean) bean).contentMD5,
                    ((CosUploadSignatureBean) bean).contentLength, bean.data, callback);
        } else {
            // Non-signature requests are rejected with -501.
            Logger.e("UploadAndDownloadManager call uploadImage method error.");
            if (null != callback) {
                callback.onFail(bean.uuid, -501, "wrong params, not support this way.");
            }
        }
    }

    /**
     * 根据filePath或data上传图片，返回结果accessUrl/uuid/jsonInfo
     * bean中businessType必传，uuid/customFileName两者必传其一，不支持签名方式
     *
     * @param signature 临时秘钥
     * @param bean      bean
     * @param callback  callback
     */
    public void uploadImageByBean(final Context context, String signature, final CosUploadBean bean,
            final ICosUploadParamCallback callback) {
        // Image upload from a path or bytes with jsonInfo in the result; signature requests are
        // checked for completeness and then rejected.
        if (null == bean) {
            Logger.e("UploadAndDownloadManager bean is null.");
            if (null != callback) {
                callback.onFail("", -501, "bean is null.");
            }
            return;
        }

        if (null == context) {
            Logger.e("UploadAndDownloadManager context is null.");
            if (null != callback) {
                callback.onFail(bean.uuid, -501, "context is null.");
            }
            return;
        }

        if (TextUtils.isEmpty(bean.businessType)) {
            Logger.e("UploadAndDownloadManager bean.businessType is null.");
            if (null != callback) {
                callback.onFail(bean.uuid, -501, "bean.businessType is null.");
            }
            return;
        }

        // A complete signature request still ends in -501 "not support"; incomplete ones fail
        // earlier with a more specific message.
        if (!TextUtils.isEmpty(signature) && bean instanceof CosUploadSignatureBean) {
            if (TextUtils.isEmpty(bean.customFileName)) {
                Logger.e("UploadAndDownloadManager customFileName is null.");
                if (null != callback) {
                    callback.onFail(bean.uuid, -501, "customFileName is null.");
                }
                return;
            }
            if (TextUtils.isEmpty(bean.filePath) && (bean.data == null || bean.data.length == 0)) {
                Logger.e(
                        "UploadAndDownloadManager both filePath and bean.data are null.");
                if (null != callback) {
                    callback.onFail(bean.uuid, -501, "both filePath and bean.data are null.");
                }
                return;
            }

            Logger.e("UploadAndDownloadManager call uploadImageBySignature error.");
            if (null != callback) {
                callback.onFail(bean.uuid, -501, "wrong params, not support this way.");
            }
            return;
        }

        // Needs a uuid or a custom file name before choosing a source.
        if (TextUtils.isEmpty(bean.uuid) && TextUtils
                .isEmpty(bean.customFileName)) {
            Logger.e(
                    "UploadAndDownloadManager both uuid and customFileName are null.");
            if (null != callback) {
                callback.onFail(bean.uuid, -501, "both uuid and customFileName are null.");
            }
            return;
        }

        // Path first, then data; the reported uuid falls back to the custom file name.
        if (!TextUtils.isEmpty(bean.filePath)) {
            String tempUuid = TextUtils.isEmpty(bean.uuid) ? bean.customFileName : bean.uuid;
            uploadImage2(context, bean.filePath, bean.businessType, bean.customFileName, bean.uploadUrl,
                    tempUuid, callback);
        } else if (bean.data != null && bean.data.length > 0) {
            String tempUuid = TextUtils.isEmpty(bean.uuid) ? bean.customFileName : bean.uuid;
            uploadImageData(context, bean.data, bean.businessType, bean.customFileName, bean.uploadUrl,
                    tempUuid, callback);
        } else {
            // Neither source present fails with -501.
            Logger.e(
                    "UploadAndDownloadManager both filePath and bean.data are null.");
            if (null != callback) {
                callback.onFail(bean.uuid, -501, "both filePath and bean.data are null.");
            }
        }
    }

    /**
     * 签名上传视频，返回结果accessUrl/uuid
     * bean中customFileName/filePath必传
     *
     * @param signature 临时秘钥
     * @param bean      bean
     * @param callback  callback
     */
    public void uploadVideoBySignature(final Context context, String signature,
            final CosUploadBean bean,
            final ICosUploadVideoCallback callback) {
        // Signature video upload; requires the bean, a context, the current user and the signature
        // bean type.
        if (null == bean) {
            Logger.e(
                    "UploadAndDownloadManageruploadSignatureVideo bean is null.");
            if (null != callback) {
                callback.onFail("", -501, "uploadVideo bean is null.");
            }
            return;
        }

        if (null == context) {
            Logger.e(
                    "UploadAndDownloadManageruploadSignatureVideo context is null.");
            if (null != callback) {
                callback.onFail(bean.uuid, -501, "context is null.");
            }
            return;
        }

        // User info comes from the application context; without it the upload fails with -501.
        final GameUserInfo gameUserInfo =
                GameUserInfoHolder.getInstance().getGameUserInfoBean(context.getApplicationContext());
        if (null == gameUserInfo) {
            Logger.e("UploadAndDownloadManager uploadSignatureVideo : gameUserInfo is empty.");
            if (null != callback) {
                callback.onFail(bean.uuid, -501, "gameUserInfo is empty.");
            }
            return;
        }

        // Only the signature route is supported; otherwise -501 "not support".
        if (!TextUtils.isEmpty(signature) && bean instanceof CosUploadSignatureBean) {

            if (TextUtils.isEmpty(bean.customFileName)) {
                Logger.e("UploadAndDownloadManager customFileName is null.");
                if (null != callback) {
                    callback.onFail(bean.uuid, -501, "customFileName is null.");
                }
                return;
            }
            // Video signature uploads need a file path; unlike images, data alone is not accepted
            // here.
            if (TextUtils.isEmpty(bean.filePath)) {
                Logger.e("UploadAndDownloadManager  filePath is null.");
                if (null != callback) {
                    callback.onFail(bean.uuid, -501, "filePath is null.");
                }
                return;
            }

            // The business type is not checked in this method and is passed to urlResolver as it
            // is.
            Logger.d(
                    "UploadAndDownloadManageruploadSignatureVideo start.");
            //使用服务端签名逻辑
            urlResolver.uploadVideoBySignature(context, bean.businessType, bean.customFileName, signature,
                    bean.uploadUrl,
                    bean.uuid, bean.filePath, ((CosUploadSignatureBean) bean).contentMD5,
                    ((CosUploadSignatureBean) bean).contentLength, callback);
        } else {
            Logger.e("UploadAndDownloadManager call uploadImage method error.");
            if (null != callback) {
                callback.onFail(bean.uuid, -501, "wrong params, not support this way.");
            }
        }
    }

    /**
     * 根据filePath上传视频，返回结果accessUrl/uuid，不支持签名方式
     * bean中filePath必传，uuid/customFileName两者必传其一
     *
     * @param signature 临时秘钥
     * @param bean      视频对应的bean
     * @param callback  callback
     */
    public void uploadVideoByBean(final Context context, String signature,
            final CosUploadBean bean,
            final ICosUploadVideoParamCallback callback) {
        // Video upload from a file path; signature requests and byte arrays are rejected.
        if (null == bean) {
            Logger.e("UploadAndDownloadManageruploadVideo bean is null.");
            if (null != callback) {
                callback.onFail("", -501, "uploadVideo bean is null.");
            }
            return;
        }

        if (null == context) {
            Logger.e(
                    "UploadAndDownloadManageruploadVideo context is null.");
            if (null != callback) {
                callback.onFail(bean.uuid, -501, "context is null.");
            }
            return;
        }

        // User info is required before any other check on the bean's contents.
        GameUserInfo gameUserInfo =
                GameUserInfoHolder.getInstance().getGameUserInfoBean(context.getApplicationContext());
        if (null == gameUserInfo) {
            Logger.e("UploadAndDownloadManager uploadVideo : gameUserInfo is empty.");
            if (null != callback) {
                callback.onFail(bean.uuid, -501, "gameUserInfo is empty.");
            }
            return;
        }

        // A complete signature request is still refused with -501.
        if (!TextUtils.isEmpty(signature) && bean instanceof CosUploadSignatureBean) {

            if (TextUtils.isEmpty(bean.customFileName)) {
                Logger.e("UploadAndDownloadManager customFileName is null.");
                if (null != callback) {
                    callback.onFail(bean.uuid, -501, "customFileName is null.");
                }
                return;
            }
            if (TextUtils.isEmpty(bean.filePath) && (bean.data == null || bean.data.length == 0)) {
                Logger.e(
                        "UploadAndDownloadManager both filePath and bean.data are null.");
                if (null != callback) {
                    callback.onFail(bean.uuid, -501, "both filePath and bean.data are null.");
                }
                return;
            }

            Logger.e("UploadAndDownloadManager call uploadVideoBySignature error.");
            if (null != callback) {
                callback.onFail(bean.uuid, -501, "wrong params, not support this way.");
            }
            return;
        }

        // Needs a uuid or a custom file name; uploadVideoFromPath derives the video and cover
        // uuids from them.
        if (TextUtils.isEmpty(bean.uuid) && TextUtils
                .isEmpty(bean.customFileName)) {
            Logger.e(
                    "UploadAndDownloadManager both uuid and customFileName are null.");
            if (null != callback) {
                callback.onFail(bean.uuid, -501, " both uuid and customFileName are null");
            }
            return;
        }
        Logger.d(
                "UploadAndDownloadManager uploadVideo bean.filePath = " + bean.filePath);
        // Only a file path can be uploaded; the business type is checked inside
        // uploadVideoFromPath.
        if (!TextUtils.isEmpty(bean.filePath)) {
            uploadVideoFromPath(context, bean.filePath, bean.uuid, bean.customFileName, bean.businessType,
                    bean.uploadUrl, callback);
        } else if (bean.data != null && bean.data.length > 0) {
            // Data is present but video upload from bytes is not supported, so this fails with
            // -501.
            Logger.e("UploadAndDownloadManager uploadVideo : Not support data array.");
            if (null != callback) {
                callback.onFail(bean.uuid, -501, "Not support data array.");
            }
        } else {
            Logger.e("UploadAndDownloadManager uploadVideo : both filePath and data are empty.");
            if (null != callback) {
                callback.onFail(bean.uuid, -501, "both filePath and data are empty.");
            }
        }
    }

    /**
     * 获取上传地址
     *
     * @param context      context
     * @param businessType businessType
     * @param callback     callback
     */
    public void getUploadUrl(Context context, String businessType, ICosGetUploadUrlCallback callback) {
        // Exposes the URL resolution step on its own, with the caller's callback receiving the URL
        // or the error.
        urlResolver.getCosUploadUrl(context, businessType, callback);
    }

    /**
     * Reads the hash-and-length info of a local file through CosManager.getFileInfo; isInnerBuggle
     * is passed through as it is.
     */
    public void getEncryptContentWithFilePath(Context context, String filePath, String businessType,
            boolean isInnerBuggle,
            final ICosGetEncryptContentWithFilePathCallback callback) {
        // Checks context, business type and user info in that order, each failing with -501.
        if (null == context) {
            Logger.e(
                    "UploadAndDownloadManager context is empty.");
            if (null != callback) {
                callback.onFail(-501, "context is empty.");
            }
            return;
        }
        if (TextUtils.isEmpty(businessType)) {
            Logger.d(
                    "UploadAndDownloadManager businessType is null.");
            if (null != callback) {
                callback.onFail(-501, "bean.businessType is null.");
            }
            return;
        }
        GameUserInfo gameUserInfo =
                GameUserInfoHolder.getInstance().getGameUserInfoBean(context.getApplicationContext());
        if (null == gameUserInfo) {
            Logger.e("UploadAndDownloadManager getContentWithFilePath : gameUserInfo is empty.");
            if (null != callback) {
                callback.onFail(-501, "gameUserInfo is empty.");
            }
            return;
        }
        // The param carries only uid and business folder; the result's base64, length and path go
        // to the caller.
        CosManager.getInstance()
                .getFileInfo(context, buildUploadParam(businessType, gameUserInfo), filePath,
                        new CosEncodeCallBack<EncodeResult>() {
                            @Override
                            public void onSuccess(EncodeResult encodeResult) {
                                // A null result counts as failure with -502.
                                if (null != encodeResult) {
                                    if (null != callback) {
                                        callback.onSuccess(encodeResult.getFileBase64(),
                                                encodeResult.getFileLength(),
                                                encodeResult.getFilePath());
                                    }
                                } else {
                                    if (null != callback) {
                                        callback.onFail(-502,
                                                "getContentWithData : encodeFile result is empty.");
                                    }
                                }
                            }

                            @Override
                            public void onFail(int errorCode, String errorMsg) {
                                if (null != callback) {
                                    callback.onFail(errorCode, errorMsg);
                                }
                            }
                        }, isInnerBuggle);
    }

    /**
     * Same as the file-path variant but for a byte array; the callback receives the result's bytes
     * instead of a path.
     */
    public void getEncryptContentWithData(Context context, byte[] data, String businessType,
            boolean isInnerBuggle,
            final ICosGetEncryptContentWithDataCallback callback) {
        if (null == context) {
            Logger.e(
                    "UploadAndDownloadManager context is empty.");
            if (null != callback) {
                callback.onFail(-501, "context is empty.");
            }
            return;
        }
        if (TextUtils.isEmpty(businessType)) {
            Logger.d(
                    "UploadAndDownloadManager businessType is null.");
            if (null != callback) {
                callback.onFail(-501, "bean.businessType is null.");
            }
            return;
        }
        GameUserInfo gameUserInfo =
                GameUserInfoHolder.getInstance().getGameUserInfoBean(context.getApplicationContext());
        if (null == gameUserInfo) {
            Logger.e("UploadAndDownloadManager getContentWithData : gameUserInfo is empty.");
            if (null != callback) {
                callback.onFail(-501, "gameUserInfo is empty.");
            }
            return;
        }
        // Uses the byte-array overload of getFileInfo with the same minimal param.
        CosManager.getInstance().getFileInfo(context, buildUploadParam(businessType, gameUserInfo), data,
                new CosEncodeCallBack<EncodeResult>() {
                    @Override
                    public void onSuccess(EncodeResult encodeResult) {
                        // Null result is reported as -502; otherwise base64, length and bytes are
                        // forwarded.
                        if (null != encodeResult) {
                            if (null != callback) {
                                callback.onSuccess(encodeResult.getFileBase64(),
                                        encodeResult.getFileLength(),
                                        encodeResult.getFileBytes());
                            }
                        } else {
                            if (null != callback) {
                                callback.onFail(-502,
                                        "getContentWithData : encodeFile result is empty.");
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        if (null != callback) {
                            callback.onFail(errorCode, errorMsg);
                        }
                    }
                }, isInnerBuggle);
    }

    /**
     * 按指定bucketAcl下载图片<br>
     * 必须传入CosDownloadBean的url/uuid/customFileName
     *
     * @param context  context
     * @param bean     url/uuid/customFileName必传
     * @param callBack 回调
     */
    public void downloadImageWithBucket(final Context context, final CosDownloadBean bean, final int bucketAcl,
            final ICosDownloadCallback callBack) {
        // Null bean fails with an empty uuid; null context fails with the bean's uuid.
        if (null == bean) {
            Logger.e("UploadAndDownloadManager bean is null.");
            if (null != callBack) {
                callBack.onFail("", -501, "bean is null.");
            }
            return;
        }
        if (null == context) {
            Logger.e("UploadAndDownloadManager context is null.");
            if (null != callBack) {
                callBack.onFail(bean.uuid, -501, "context is null.");
            }
            return;
        }
        Logger.d("UploadAndDownloadManager bean.url = " + bean.url);
        // A present URL wins: it goes straight to downloadFileFromCos with the bean's file
        // settings and the given ACL.
        if (!TextUtils.isEmpty(bean.url)) {
            downloadFileFromCos(context, bean.uuid, bean.url, bean.needFilePath, bean.filePath,
                    bean.businessType, bucketAcl, callBack);
            return;
        }

        //请求下载链接
        if (!TextUtils.isEmpty(bean.businessType) && !TextUtils
                .isEmpty(bean.customFileName)
                && GameUserInfoHolder.getInstance().getGameUserInfoBean(context) != null) {
            Logger.d(
                    "UploadAndDownloadManager downloadImage getDownloadUrl.");
            // URL resolved from business type and custom file name; the result is written into the
            // bean and the method re-enters, now taking the URL branch.
            urlResolver.getDownloadUrl(context, bean.businessType, bean.customFileName, bean.pathPrefix,
                    new CosUploader.DownloadUrlCallback() {
                        @Override
                        public void onFail2(int errorCode, String msg) {
                            if (null != callBack) {
                                callBack.onFail(bean.uuid, errorCode, msg);
                            }
                        }

                        @Override
                        public void onSuccess2(String resultUrl) {
                            // Empty resolved URL fails with -501, which also stops the re-entry
                            // from repeating this lookup.
                            if (TextUtils.isEmpty(resultUrl)) {
                                if (null != callBack) {
                                    callBack.onFail(bean.uuid, -501, "getDownloadUrl error.");
                                }
                                return;
                            }
                            bean.url = resultUrl;
                            // Re-enters with the path rule's ACL for this business type instead of
                            // the caller's value.
                            downloadImageWithBucket(context, bean, urlResolver
                                    .getPathRule(bean.businessType).getBucketAcl(), callBack);
                        }
                    });
            return;
        }

        //通过uuid获得下载url
        if (!TextUtils.isEmpty(bean.uuid)) {
            Logger.d(
                    "UploadAndDownloadManager getDownloadHttpEngine start. bean.uuid = " + bean.uuid);
            // Last resort: ask the asset service for the URL stored under this uuid.
            CosApi.getAssetRequest(context, bean.uuid).execute(new HttpCallback<String>() {
                @Override
                public void onResponse(String result) {
                    Logger.d(
                            "UploadAndDownloadManager downloadImage getDownloadHttpEngine onResponse result = " +
                                    result);
                    // The response JSON is parsed into a typed wrapper; a null parse result is
                    // reported as -502.
                    BaseHttpResponse<DownloadResult> response =
                            (BaseHttpResponse<DownloadResult>) GsonUtils
                                    .fromJson2(result,
                                            new TypeToken<BaseHttpResponse<DownloadResult>>() {
                                            }.getType());

                    if (response != null) {
                        // Any non-zero code, missing result or empty URL fails with the server's
                        // code; e.g. code 0 with an empty URL reports code 0.
                        if (response.getCode() != 0 || response.getResult() == null || TextUtils
                                .isEmpty(response.getResult().getUrl())) {
                            if (null != callBack) {
                                callBack.onFail(bean.uuid, response.getCode(),
                                        "getDownloadHttpEngine onFail. response = " + response);
                            }
                            return;
                        }
                        String resultUrl = response.getResult().getUrl();
                        // The fetched URL is downloaded with the caller's ACL; bean.url is not
                        // updated on this path.
                        downloadFileFromCos(context, bean.uuid, resultUrl, bean.needFilePath, bean.filePath,
                                bean.businessType, bucketAcl, callBack);
                    } else {
                        if (null != callBack) {
                            callBack.onFail(bean.uuid, -502, "getDownloadHttpEngine result is wrong");
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    // Transport errors from the asset request are reported as -503.
                    Logger.e("UploadAndDownloadManager getDownloadHttpEngine onError.");
                    if (null != callBack) {
                        callBack.onFail(bean.uuid, -503, "getDownloadHttpEngine onError");
                    }
                }
            });
            return;
        }

        // None of url, business type with file name and user info, or uuid was usable.
        Logger.e("UploadAndDownloadManager params are illegal.");
        if (null != callBack) {
            callBack.onFail(bean.uuid, -501, "params are illegal.");
        }
    }

    public void downloadImageDefaultBucketWithUuid(Context context, String serToken, String signStr,
            CosDownloadBean bean, ICosDownloadCallback callBack) {
        // Fixed ACL 0; with a non-empty signature buildDownloadParam still produces a private-read
        // request.
        downloadImageWithUuid(context, serToken, signStr, bean, 0, callBack);
    }

    /**
     * Same lookup order as downloadImageWithBucket, carrying the token and signature into each COS
     * download.
     */
    public void downloadImageWithUuid(final Context context, final String token, final String signStr,
            final CosDownloadBean bean, final int bucketAcl,
            final ICosDownloadCallback callBack) {
        if (null == bean) {
            Logger.e("UploadAndDownloadManager bean is null.");
            if (null != callBack) {
                callBack.onFail("", -501, "bean is null.");
            }
            return;
        }
        if (null == context) {
            Logger.e("UploadAndDownloadManager context is null.");
            if (null != callBack) {
                callBack.onFail(bean.uuid, -501, "context is null.");
            }
            return;
        }
        Logger.d("UploadAndDownloadManager bean.url = " + bean.url);
        // A present URL goes directly to the signed file download.
        if (!TextUtils.isEmpty(bean.url)) {
            downloadFileFromCosWithExtras(context, bean.uuid, bean.url, bean.needFilePath, bean.filePath,
                    bean.businessType, signStr, token, bucketAcl, callBack);
            return;
        }

        //请求下载链接
        if (!TextUtils.isEmpty(bean.businessType) && !TextUtils
                .isEmpty(bean.customFileName)
                && GameUserInfoHolder.getInstance().getGameUserInfoBean(context) != null) {
            Logger.d(
                    "UploadAndDownloadManager downloadImage getDownloadUrl.");
            // Resolves the URL, stores it in the bean and re-enters so the URL branch handles it
            // with the same credentials.
            urlResolver.getDownloadUrl(context, bean.businessType, bean.customFileName, bean.pathPrefix,
                    new CosUploader.DownloadUrlCallback() {
                        @Override
                        public void onFail2(int errorCode, String msg) {
                            if (null != callBack) {
                                callBack.onFail(bean.uuid, errorCode, msg);
                            }
                        }

                        @Override
                        public void onSuccess2(String resultUrl) {
                            if (TextUtils.isEmpty(resultUrl)) {
                                if (null != callBack) {
                                    callBack.onFail(bean.uuid, -501, "getDownloadUrl error.");
                                }
                                return;
                            }
                            // Mutates the caller's bean with the resolved URL.
                            bean.url = resultUrl;
                            // The path rule's ACL replaces the one passed in for the re-entry.
                            downloadImageWithUuid(context, token, signStr, bean, urlResolver
                                    .getPathRule(bean.businessType).getBucketAcl(), callBack);
                        }
                    });
            return;
        }

        //通过uuid获得下载url
        if (!TextUtils.isEmpty(bean.uuid)) {
            Logger.d(
                    "UploadAndDownloadManager getDownloadHttpEngine start. bean.uuid = " + bean.uuid);
            // Falls back to the asset service to turn the uuid into a URL.
            CosApi.getAssetRequest(context, bean.uuid).execute(new HttpCallback<String>() {
                @Override
                public void onResponse(String result) {
                    Logger.d(
                            "UploadAndDownloadManager downloadImage getDownloadHttpEngine onResponse result = " +
                                    result);
                    BaseHttpResponse<DownloadResult> response =
                            (BaseHttpResponse<DownloadResult>) GsonUtils
                                    .fromJson2(result,
                                            new TypeToken<BaseHttpResponse<DownloadResult>>() {
                                            }.getType());

                    if (response != null) {
                        if (response.getCode() != 0 || response.getResult() == null || TextUtils
                                .isEmpty(response.getResult().getUrl())) {
                            if (null != callBack) {
                                callBack.onFail(bean.uuid, response.getCode(),
                                        "getDownloadHttpEngine onFail. response = " + response);
                            }
                            return;
                        }
                        String resultUrl = response.getResult().getUrl();
                        // The downloaded URL comes from the service response; signature and token
                        // are kept.
                        downloadFileFromCosWithExtras(context, bean.uuid, resultUrl, bean.needFilePath,
                                bean.filePath,
                                bean.businessType, signStr, token, bucketAcl, callBack);
                    } else {
                        if (null != callBack) {
                            callBack.onFail(bean.uuid, -502, "getDownloadHttpEngine result is wrong");
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    Logger.e("UploadAndDownloadManager getDownloadHttpEngine onError.");
                    if (null != callBack) {
                        callBack.onFail(bean.uuid, -503, "getDownloadHttpEngine onError");
                    }
                }
            });
            return;
        }

        // No usable url, name pair or uuid: fails with -501.
        Logger.e("UploadAndDownloadManager params are illegal.");
        if (null != callBack) {
            callBack.onFail(bean.uuid, -501, "params are illegal.");
        }
    }

    /**
     * 根据视频路径上传视频，成功后登记视频及封面
     */
    public void uploadVideoFromPath(final Context context, final String videoPath, String uuid,
            final String fileName,
            final String businessType, final String pathPrefix,
            final ICosUploadVideoParamCallback uploadParamCallback) {
        // Checks the video path, context, business type and user info in order, each failing with
        // -501 and echoing the caller's uuid.
        if (TextUtils.isEmpty(videoPath)) {
            Logger.e("UploadAndDownloadManager videoPath is empty.");
            if (null != uploadParamCallback) {
                uploadParamCallback.onFail(uuid, -501, "videoPath is empty.");
            }
            return;
        }
        if (null == context) {
            Logger.e("UploadAndDownloadManager context is empty.");
            if (null != uploadParamCallback) {
                uploadParamCallback.onFail(uuid, -501, "context is empty.");
            }
            return;
        }

        if (TextUtils.isEmpty(businessType)) {
            Logger.d(
                    "UploadAndDownloadManager businessType is null.");
            if (null != uploadParamCallback) {
                uploadParamCallback.onFail(uuid, -501, "bean.businessType is null.");
            }
            return;
        }

        final GameUserInfo gameUserInfo =
                GameUserInfoHolder.getInstance().getGameUserInfoBean(context.getApplicationContext());
        if (null == gameUserInfo) {
            Logger.e(
                    "UploadAndDownloadManager uploadVideoFromPath : gameUserInfo is empty.");
            if (null != uploadParamCallback) {
                uploadParamCallback.onFail(uuid, -501, "gameUserInfo is empty.");
            }
            return;
        }

        String coverUuid = "";
        // Both empty: uuids are built from role id and time; e.g. role "r1" gives cover
        // "r1_<millis>" and video "r1_video_<millis>", from two separate clock reads.
        if (TextUtils.isEmpty(uuid) && TextUtils.isEmpty(fileName)) {
            coverUuid = gameUserInfo.getRoleId() + "_" + System.currentTimeMillis();
            uuid = gameUserInfo.getRoleId() + "_video_" + System.currentTimeMillis();
        } else if (!TextUtils.isEmpty(uuid)) {
            coverUuid = uuid + "_coverPhoto";
        } else {
            // Only a file name: it becomes the video uuid and, with "_coverPhoto" added, the cover
            // uuid.
            coverUuid = fileName + "_coverPhoto";
            uuid = fileName;
        }
        Logger.d(
                "UploadAndDownloadManager coverUuid = " + coverUuid + ", uuid = " + uuid);
        Logger.d(
                "UploadAndDownloadManager uploadVideoFromPath getCosUploadUrl start.");
        // Final copies so the callbacks below can use the computed uuids.
        final String videoUuid = uuid;
        final String coverUuidCopy = coverUuid;
        // URL resolution comes first; the video upload starts in the success callback.
        urlResolver.getCosUploadUrl(context, businessType, new ICosGetUploadUrlCallback() {
            @Override
            public void onFail(int i, String s) {
                if (null != uploadParamCallback) {
                    uploadParamCallback.onFail(videoUuid, i,
                            "CosManager.uploadVideoFromPath getCosUploadUrl onFail, msg : " + s);
                }
            }

            @Override
            public void onSuccess(String cosUrl) {
                // Needs at least one of the resolved URL and the path prefix, otherwise -503.
                if (TextUtils.isEmpty(cosUrl) && TextUtils.isEmpty(pathPrefix)) {
                    if (null != uploadParamCallback) {
                        uploadParamCallback.onFail(videoUuid, -503,
                                "CosManager.uploadVideoFromPath getCosUploadUrl url is empty. ");
                    }
                    return;
                }
                Logger.d(
                        "UploadAndDownloadManager uploadVideoFromPath getCosUploadUrl onSuccess. url = " + cosUrl
                                + ", pathPrefix = " + pathPrefix);
                CosUploadPathRule pathRule = urlResolver.getPathRule(businessType);
                // The prefix, when given, replaces the resolved URL as the sub-path joined to the
                // rule's host.
                String subUrl = TextUtils.isEmpty(pathPrefix) ? cosUrl : pathPrefix;
                Logger.d(
                        "UploadAndDownloadManager uploadVideoFromPath uploadVideo start.");
                // File name is passed through, while no signature, hash or length is set, so no
                // FileCommonInfo is attached.
                CosManager.getInstance().uploadVideo(context,
                        getInstance().generateUploadParam(businessType, gameUserInfo, fileName,
                                "", urlResolver.buildUrl(pathRule.getHost(), subUrl), "",
                                0, pathRule.getBucketAcl(),
                                urlResolver.toRuleConfig(pathRule)),
                        videoPath, new CosTaskCallBack<UploadVideoResult>() {
                            @Override
                            public void onSuccess(UploadVideoResult uploadVideoResult) {
                                Logger.d(
                                        "UploadAndDownloadManager uploadVideoFromPath uploadVideo onSuccess.");
                                // Unlike the image uploads, a missing access URL is reported as
                                // failure with -502.
                                if (uploadVideoResult != null && !TextUtils
                                        .isEmpty(uploadVideoResult.accessUrl)) {
                                    if (null != uploadParamCallback) {
                                        String coverPic = "";
                                        // The cover URL is reported as an empty string when the
                                        // result has none.
                                        if (!TextUtils.isEmpty(uploadVideoResult.videoCover)) {
                                            coverPic = uploadVideoResult.videoCover;
                                        }
                                        Logger.d(
                                                "UploadAndDownloadManager onSuccess uploadVideoResult.accessUrl = " +
                                                        uploadVideoResult.accessUrl + ", uploadVideoResult.jsonInfo" +
                                                        " = " + uploadVideoResult.jsonInfo);
                                        // Caller receives the video uuid, cover URL, access URL
                                        // and jsonInfo, with null jsonInfo turned into "".
                                        uploadParamCallback.onSuccess(videoUuid, coverPic,
                                                uploadVideoResult.accessUrl,
                                                uploadVideoResult.jsonInfo != null ?
                                                        uploadVideoResult.jsonInfo : "");
                                    }
                                    Logger.d(
                                            "UploadAndDownloadManager uploadVideoFromPath uploadVideo " +
                                                    "uploadVideoResult.isUploadUrl = "
                                                    + uploadVideoResult.isUploadUrl);
                                    // With isUploadUrl equal to 1 both the video and its cover are
                                    // registered, each under its own uuid; these requests only log
                                    // their outcome.
                                    if (uploadVideoResult.isUploadUrl == 1) {
                                        CosApi.putAssetRequest(context, videoUuid,
                                                uploadVideoResult.accessUrl,
                                                businessType).execute(new HttpCallback<String>() {
                                            @Override
                                            public void onResponse(String result) {
                                                BaseHttpResponse<Object> response =
                                                        (BaseHttpResponse<Object>) GsonUtils
                                                                .fromJson2(result,
                                                                        new TypeToken<BaseHttpResponse<Object>>() {
                                                                        }.getType());
                                                Logger.e(
                                                        response != null && response.getCode() == 0 ?
                                                                "UploadAndDownloadManager uploadVideo " +
                                                                        "getUploadHttpEngine accessUrl " +
                                                                        "SUCCESS " :
                                                                "UploadAndDownloadManager uploadVideo " +
                                                                        "getUploadHttpEngine " +
                                                                        "accessUrl FAIL. response = " +
                                                                        response);
                                            }

                                            @Override
                                            public void onError(Throwable throwable) {
                                                Logger.e(
                                                        "UploadAndDownloadManager uploadVideo " +
                                                                "getUploadHttpEngine " +
                                                                "accessUrl onError ");
                                            }
                                        });
                                        // Registers the cover under the cover uuid using
                                        // videoCover as the URL.
                                        CosApi.putAssetRequest(context, coverUuidCopy,
                                                uploadVideoResult.videoCover,
                                                businessType).execute(new HttpCallback<String>() {
                                            @Override
                                            public void onResponse(String result) {
                                                BaseHttpResponse<Object> response =
                                                        (BaseHttpResponse<Object>) GsonUtils
                                                                .fromJson2(result,
                                                                        new TypeToken<BaseHttpResponse<Object>>() {
                                                                        }.getType());
                                                Logger.e(
                                                        response != null && response.getCode() == 0 ?
                                                                "UploadAndDownloadManager uploadVideo " +
                                                                        "getUploadHttpEngine videoCover " +
                                                                        "SUCCESS " :
                                                                "UploadAndDownloadManager uploadVideo " +
                                                                        "getUploadHttpEngine videoCover " +
                                                                        "FAIL. response = " +
                                                                        response);
                                            }

                                            @Override
                                            public void onError(Throwable throwable) {
                                                Logger.e(
                                                        "UploadAndDownloadManager uploadVideo " +
                                                                "getUploadHttpEngine " +
                                                                "videoCover onError.");
                                            }
                                        });
                                    }
                                } else {
                                    // Null result or empty access URL ends the upload with -502
                                    // and skips registration.
                                    Logger.d(
                                            "UploadAndDownloadManager uploadVideoFromPath uploadVideo " +
                                                    "uploadVideoResult = "
                                                    + uploadVideoResult);
                                    if (null != uploadParamCallback) {
                                        uploadParamCallback
                                                .onFail(videoUuid, -502, "upload video accessUrl error.");
                                    }
                                }
                            }

                            @Override
                            public void onProgress(long currentProgress, long totalProgress) {
                                Logger.d(
                                        "UploadAndDownloadManager CosManager uploadVideo onProgress complete = "
                                                + currentProgress + ", target = " + totalProgress + ", uuid = " +
                                                videoUuid);

                            }

                            @Override
                            public void onFail(int i, String s) {
                                Logger.e(
                                        "UploadAndDownloadManager CosManager uploadVideo " +
                                                "onFail i = "
                                                + i + ", s = " + s + ", uuid = " + videoUuid);
                                // COS upload failure is forwarded with its code and a prefixed
                                // message.
                                if (null != uploadParamCallback) {
                                    uploadParamCallback.onFail(videoUuid, i,
                                            "upload video error, cos : " + s);
                                }
                            }
                        });

            }
        });
    }
}
