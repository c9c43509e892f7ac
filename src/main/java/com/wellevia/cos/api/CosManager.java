/*
 * Singleton client that uploads and downloads objects. An upload reads bytes from a path or takes
 * them from memory, checks them against a size limit for that kind of content, PUTs them to
 * absolutePath/name and reports the resulting access URL. A download GETs an object into memory or
 * into a file. Every network and file step runs on a shared cached thread pool, and every callback
 * is posted to the main looper, so results never arrive on the calling thread. Failures travel as
 * a private CosException whose negative code is handed unchanged to onFail. initAppConfig must
 * succeed before any upload, but downloads and getFileInfo never check it.
 */
package com.wellevia.cos.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.wellevia.cos.api.request.DownloadRequestParam;
import com.wellevia.cos.api.request.EncodeResult;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.api.result.UploadVideoResult;
import com.wellevia.cos.config.AppConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.security.MessageDigest;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 对象存储客户端：按路径规则把文件 PUT 到上传地址（临时密钥放在 Authorization），返回 CDN 上的访问地址；
 * 下载时私有读带签名与 token。请求的协议跟随 setDomain 的存储服务域名（默认 https）。
 * 回调都在主线程，失败码小于 0：-1 未初始化/参数错误，-2 超出大小限制，-3 网络或服务端错误，-4 文件读写错误。
 */
public class CosManager {
    private static final String TAG = "CosManager";
    /**
     * Bytes per megabyte. The limit setters multiply by this, so a size of 20 becomes 20971520
     * bytes.
     */
    private static final long MB = 1024L * 1024L;

    /**
     * All callbacks go through this handler, so they run on the main thread whichever pool thread
     * finished the work.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Cached pool: each concurrent task may get its own thread, and idle threads are reused.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * One shared OkHttp client serves every PUT and GET.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Null until initAppConfig succeeds. check() treats null as not initialized and fails uploads
     * with -1.
     */
    private AppConfig appConfig;
    private String domain = "";
    /**
     * Default limits are 20 MB for images, 1024 MB for video and 100 MB for generic files. The
     * setters below replace them.
     */
    private long imageMaxSize = 20 * MB;
    private long videoMaxSize = 1024 * MB;
    private long fileMaxSize = 100 * MB;
    /**
     * When false, log() drops every message, including the failure lines written by postFail.
     */
    private boolean logDebug;

    private CosManager() {
    }

    /**
     * The Holder class creates the instance on the first call, and class initialization makes that
     * creation thread-safe.
     */
    public static CosManager getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final CosManager INSTANCE = new CosManager();
    }

    /**
     * Returns false for a null context or config, or for an empty appId or appKey. In that case
     * any earlier config stays in place, and the context is never stored.
     */
    public boolean initAppConfig(Context context, AppConfig config) {
        if (context == null || config == null || TextUtils.isEmpty(config.getAppId())
                || TextUtils.isEmpty(config.getAppKey())) {
            return false;
        }
        appConfig = config;
        return true;
    }

    public boolean isInitSDK() {
        return appConfig != null;
    }

    /**
     * Stored as given, including null; transport checks for null before using it.
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }

    /** 单位 MB */
    public void setImageMaxSize(int size) {
        // MB is a long, so the product is computed in long; 50 gives 52428800. A zero or negative
        // size rejects every nonempty input of that kind with -2.
        imageMaxSize = size * MB;
    }

    public void setVideoMaxSize(int size) {
        videoMaxSize = size * MB;
    }

    public void setFileMaxSize(int size) {
        fileMaxSize = size * MB;
    }

    public void setLogDebug(boolean debug) {
        logDebug = debug;
    }

    /**
     * Reads the whole file at path into memory on a pool thread, capped by fileMaxSize, then
     * uploads it.
     */
    public void uploadFile(Context context, UploadRequestParam param, String path, CosTaskCallBack<UploadResult> callBack) {
        upload(param, path, null, fileMaxSize, callBack);
    }

    /**
     * The in-memory bytes are still checked against fileMaxSize. With no path, the generated name
     * has no extension unless uniFileName is set.
     */
    public void uploadFile(Context context, UploadRequestParam param, byte[] data, CosTaskCallBack<UploadResult> callBack) {
        upload(param, null, data, fileMaxSize, callBack);
    }

    /**
     * Same flow as uploadFile, but capped by imageMaxSize.
     */
    public void uploadImage(Context context, UploadRequestParam param, String path, CosTaskCallBack<UploadResult> callBack) {
        upload(param, path, null, imageMaxSize, callBack);
    }

    public void uploadImage(Context context, UploadRequestParam param, byte[] data, CosTaskCallBack<UploadResult> callBack) {
        upload(param, null, data, imageMaxSize, callBack);
    }

    /**
     * 上传视频，再截取第一帧作为封面上传到同一目录。
     */
    public void uploadVideo(Context context, final UploadRequestParam param, final String path,
            final CosTaskCallBack<UploadVideoResult> callBack) {
        // check posts -1 and returns false when the SDK is not initialized or absolutePath is
        // empty; no task is queued then.
        if (!check(param, callBack)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // readFile checks videoMaxSize before reading, so an oversized video fails
                    // with -2 without being loaded.
                    byte[] video = readFile(path, videoMaxSize);
                    String name = fileName(param, path);
                    // The video is uploaded first. If this PUT fails, the cover is skipped and the
                    // error is reported.
                    String url = put(param, name, video);
                    UploadVideoResult result = new UploadVideoResult();
                    result.accessUrl = url;
                    result.isUploadUrl = 1;
                    // A cover failure never fails the task, because uploadCover returns an empty
                    // string instead. videoCover may therefore be empty while accessUrl is set.
                    result.videoCover = uploadCover(param, path, name);
                    result.jsonInfo = jsonInfo(url, video.length, name);
                    // Progress is reported once, with complete equal to target, after both uploads
                    // finish. It is posted before success, so it arrives first.
                    postProgress(callBack, video.length);
                    postSuccess(callBack, result);
                } catch (CosException e) {
                    postFail(callBack, e.code, e.getMessage());
                }
            }
        });
    }

    /**
     * 下载为字节；cutRule 作为图片处理参数拼在地址后。
     */
    public void downloadBytes(Context context, final DownloadRequestParam param, final String url, final String cutRule,
            final CosTaskCallBack<byte[]> callBack) {
        // Checked before any work is queued. param may be null, in which case the GET carries no
        // auth headers.
        if (TextUtils.isEmpty(url)) {
            postFail(callBack, -1, "url is empty");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The cutRule is appended as query text: a/b.jpg with rule r becomes
                    // a/b.jpg?r, while a/b.jpg?x=1 becomes a/b.jpg?x=1&r.
                    String target = TextUtils.isEmpty(cutRule) ? url
                            : url + (url.contains("?") ? "&" : "?") + cutRule;
                    // The whole body is buffered in memory, and no size limit is applied to
                    // downloads.
                    byte[] bytes = get(param, target);
                    postProgress(callBack, bytes.length);
                    postSuccess(callBack, bytes);
                } catch (CosException e) {
                    postFail(callBack, e.code, e.getMessage());
                }
            }
        });
    }

    /**
     * 下载到文件：绝对路径直接使用，否则作为文件名放在缓存目录；成功返回文件路径。
     */
    public void downloadFile(final Context context, final DownloadRequestParam param, final String url,
            final String localPath, final CosTaskCallBack<String> callBack) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(localPath)) {
            postFail(callBack, -1, "url or localPath is empty");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bytes = get(param, url);
                    // Only a path starting with the separator counts as absolute. For example,
                    // img/a.png resolves to cacheDir/img/a.png, and writeFile creates img if
                    // needed.
                    File file = localPath.startsWith(File.separator) ? new File(localPath)
                            : new File(context.getCacheDir(), localPath);
                    // Any existing file is overwritten. A write error reports -4 even though the
                    // download itself succeeded.
                    writeFile(file, bytes);
                    postProgress(callBack, bytes.length);
                    // The absolute path is returned, so a relative localPath comes back resolved
                    // against the cache directory.
                    postSuccess(callBack, file.getAbsolutePath());
                } catch (CosException e) {
                    postFail(callBack, e.code, e.getMessage());
                }
            }
        });
    }

    /**
     * 计算内容的 Base64(MD5) 与长度，供签名上传使用。
     */
    public void getFileInfo(Context context, UploadRequestParam param, final String path,
            final CosEncodeCallBack<EncodeResult> callBack, boolean isInner) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The whole file, up to fileMaxSize, is loaded in order to hash it. The result
                    // carries the path but not the bytes.
                    byte[] data = readFile(path, fileMaxSize);
                    // postEncode ignores the code and msg when the result is non-null and calls
                    // onSuccess.
                    postEncode(callBack, new EncodeResult(md5Base64(data), data.length, path, null), 0, null);
                } catch (CosException e) {
                    // A null result makes postEncode call onFail with the exception's code.
                    postEncode(callBack, null, e.code, e.getMessage());
                }
            }
        });
    }

    public void getFileInfo(Context context, UploadRequestParam param, byte[] data,
            CosEncodeCallBack<EncodeResult> callBack, boolean isInner) {
        // Empty input fails here with -1, whereas an empty file in the path variant would hash
        // normally. No size limit is applied, the hash runs on the calling thread, and only the
        // callback is posted.
        if (data == null || data.length == 0) {
            postEncode(callBack, null, -1, "data is empty");
            return;
        }
        // The result keeps this array reference and a null path.
        postEncode(callBack, new EncodeResult(md5Base64(data), data.length, null, data), 0, null);
    }

    /**
     * Shared worker for uploadFile and uploadImage; maxSize selects which limit applies.
     */
    private void upload(final UploadRequestParam param, final String path, final byte[] data, final long maxSize,
            final CosTaskCallBack<UploadResult> callBack) {
        if (!check(param, callBack)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // In-memory data skips readFile, so the check below is its only limit. For a
                    // path, readFile already checked the file length, and this repeats the check
                    // on the bytes actually read.
                    byte[] bytes = data != null ? data : readFile(path, maxSize);
                    if (bytes.length > maxSize) {
                        throw new CosException(-2, "size " + bytes.length + " over limit " + maxSize);
                    }
                    String name = fileName(param, path);
                    String url = put(param, name, bytes);
                    UploadResult result = new UploadResult();
                    result.accessUrl = url;
                    // Always 1, because every success here comes from a fresh PUT.
                    result.isUploadUrl = 1;
                    result.jsonInfo = jsonInfo(url, bytes.length, name);
                    postProgress(callBack, bytes.length);
                    postSuccess(callBack, result);
                } catch (CosException e) {
                    postFail(callBack, e.code, e.getMessage());
                }
            }
        });
    }

    /**
     * Shared upload precondition. Failures go through postFail, so they are logged and delivered
     * on the main thread.
     */
    private boolean check(UploadRequestParam param, CosTaskCallBack<?> callBack) {
        if (!isInitSDK()) {
            postFail(callBack, -1, "CosManager not init");
            return false;
        }
        if (param == null || TextUtils.isEmpty(param.absolutePath)) {
            postFail(callBack, -1, "upload path is empty");
            return false;
        }
        return true;
    }

    /**
     * Best-effort: any exception, including a failed PUT, is logged and turned into an empty
     * string. The retriever is released in every case.
     */
    private String uploadCover(UploadRequestParam param, String path, String videoName) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // Time 0 in microseconds; with this overload the retriever returns a nearby sync
            // frame.
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return "";
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The frame is encoded as JPEG at quality 90 in memory. Its object is named after the
            // video in the same folder, so abc.mp4 gives abc.mp4_cover.jpg.
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return put(param, videoName + "_cover.jpg", out.toByteArray());
        } catch (Exception e) {
            log("uploadCover fail: " + e.getMessage());
            return "";
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** PUT 到 absolutePath/name，返回访问地址（有 CDN 域名时换成 CDN 域名）。 */
    private String put(UploadRequestParam param, String name, byte[] bytes) throws CosException {
        String objectUrl = param.absolutePath + "/" + name;
        Request.Builder builder = new Request.Builder().url(transport(objectUrl))
                .put(RequestBody.create(bytes, MediaType.parse("application/octet-stream")))
                .header("x-cos-acl", param.bucketAcl == 1 ? "private" : "public-read");
        if (!TextUtils.isEmpty(param.tmpSecret)) {
            // tmpSecret is sent verbatim as the Authorization value. Without it, the PUT is sent
            // unsigned.
            builder.header("Authorization", param.tmpSecret);
        }
        if (param.fileCommonInfo != null) {
            // Only the presence of fileCommonInfo matters here. The MD5 is computed from the bytes
            // being sent, not read from that object.
            builder.header("Content-MD5", md5Base64(bytes));
        }
        // Throws -3 on a transport error or a non-2xx status, and the response body is discarded.
        execute(builder.build());
        log("upload success " + objectUrl);
        String cdnHost = param.ruleConfig == null ? null : param.ruleConfig.getCndHost();
        if (TextUtils.isEmpty(cdnHost)) {
            return objectUrl;
        }
        URI uri = URI.create(objectUrl);
        // The result is the scheme of the upload URL, then the CDN host, then the raw path. Any
        // port, query or fragment of the upload URL is dropped, and the scheme is kept even when
        // transport downgraded the request.
        return uri.getScheme() + "://" + cdnHost + uri.getRawPath();
    }

    private byte[] get(DownloadRequestParam param, String url) throws CosException {
        // Auth headers are added only when present, so a null param or empty values produce a
        // plain anonymous GET.
        Request.Builder builder = new Request.Builder().url(transport(url)).get();
        if (param != null && !TextUtils.isEmpty(param.signResult)) {
            builder.header("Authorization", param.signResult);
        }
        if (param != null && !TextUtils.isEmpty(param.token)) {
            builder.header("x-cos-security-token", param.token);
        }
        return execute(builder.build());
    }

    private byte[] execute(Request request) throws CosException {
        // Try-with-resources closes the response, so the body is read before the method returns.
        try (Response response = client.newCall(request).execute()) {
            // Any non-2xx status becomes -3, with the status code and URL in the message.
            if (!response.isSuccessful() || response.body() == null) {
                throw new CosException(-3, "http " + response.code() + " " + request.url());
            }
            return response.body().bytes();
        } catch (IOException | IllegalArgumentException e) {
            throw new CosException(-3, String.valueOf(e.getMessage()));
        }
    }

    /** 存储服务域名是 http 时，https 地址按 http 访问。 */
    private String transport(String url) {
        if (domain != null && domain.startsWith("http://") && url.startsWith("https://")) {
            return "http://" + url.substring("https://".length());
        }
        return url;
    }

    private static String fileName(UploadRequestParam param, String path) {
        // A caller-set uniFileName wins and is used as is, so repeated uploads with the same name
        // target the same object.
        if (!TextUtils.isEmpty(param.uniFileName)) {
            return param.uniFileName;
        }
        String ext = "";
        // An extension is kept only when the last dot follows the last separator. /a/c.png yields
        // .png, /a.b/c yields none, and a null path yields none.
        if (path != null && path.lastIndexOf('.') > path.lastIndexOf(File.separatorChar)) {
            ext = path.substring(path.lastIndexOf('.'));
        }
        // The name is 32 hex characters from a random UUID without dashes, plus the extension.
        return UUID.randomUUID().toString().replace("-", "") + ext;
    }

    private static String jsonInfo(String url, long size, String name) {
        try {
            // Builds for example {"url":"…","size":1024,"name":"f.png"}. On any JSON error, an
            // empty string is returned.
            return new JSONObject().put("url", url).put("size", size).put("name", name).toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static String md5Base64(byte[] data) {
        try {
            // NO_WRAP keeps the 24-character encoding of the 16-byte digest on one line, as a
            // header value needs. If MD5 is unavailable, an empty string is returned.
            return Base64.encodeToString(MessageDigest.getInstance("MD5").digest(data), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    private static byte[] readFile(String path, long maxSize) throws CosException {
        File file = TextUtils.isEmpty(path) ? null : new File(path);
        // Null paths, empty paths, missing files and directories all report -4.
        if (file == null || !file.isFile()) {
            throw new CosException(-4, "file not found: " + path);
        }
        // The length is checked before reading, so an oversized file is never loaded into memory.
        if (file.length() > maxSize) {
            throw new CosException(-2, "size " + file.length() + " over limit " + maxSize);
        }
        try {
            return java.nio.file.Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new CosException(-4, String.valueOf(e.getMessage()));
        }
    }

    private static void writeFile(File file, byte[] bytes) throws CosException {
        File parent = file.getParentFile();
        // Missing parent directories are created first. If creating them fails, -4 is reported.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new CosException(-4, "mkdirs fail: " + parent);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            throw new CosException(-4, String.valueOf(e.getMessage()));
        }
    }

    /**
     * A null callback is allowed, and the result is then dropped.
     */
    private <T> void postSuccess(final CosTaskCallBack<T> callBack, final T result) {
        if (callBack != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(result);
                }
            });
        }
    }

    private void postProgress(final CosTaskCallBack<?> callBack, final long size) {
        if (callBack != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Completion-only progress: complete and target are both the total byte count.
                    callBack.onProgress(size, size);
                }
            });
        }
    }

    private void postFail(final CosTaskCallBack<?> callBack, final int code, final String msg) {
        // Logged before the null check, so failures appear in debug logs even without a callback.
        log("fail " + code + " " + msg);
        if (callBack != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFail(code, msg);
                }
            });
        }
    }

    private void postEncode(final CosEncodeCallBack<EncodeResult> callBack, final EncodeResult result,
            final int code, final String msg) {
        if (callBack != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Whether the result is null decides the branch, so a success must always pass
                    // a non-null result.
                    if (result != null) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFail(code, msg);
                    }
                }
            });
        }
    }

    private void log(String msg) {
        if (logDebug) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Carries the negative code that the task catch blocks forward to onFail; it never reaches
     * callers.
     */
    private static class CosException extends Exception {
        final int code;

        CosException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
