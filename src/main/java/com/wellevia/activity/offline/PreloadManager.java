/*
 * Prefetches offline web resources for the current app and resolves WebView resource requests to
 * local files. initLoad2 fetches a JSON list of preload descriptors once, picks the entry whose
 * appId matches SdkConfig, and passes its zip list to preloadZips and its image list to
 * preloadImages. preloadZips verifies each zip by MD5, downloads it if needed and unpacks it;
 * preloadImages fills WebViewProxyCache. resolveLocalFile serves a request from the folder of a
 * local HTML file when the file is there, otherwise it downloads into the same cache through
 * downloadAndCacheFile.
 */
package com.wellevia.activity.offline;

import android.text.TextUtils;

import com.wellevia.activity.bean.open.PreloadResourceData;
import com.wellevia.activity.bean.open.PreloadZipInfo;
import com.wellevia.activity.cache.WebViewProxyCache;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.offline.callback.OnUnzipListener;
import com.wellevia.activity.utils.GsonUtils;
import com.wellevia.activity.utils.HashUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.StreamUtils;
import com.wellevia.activity.utils.UrlParamUtils;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PreloadManager {

    /**
     * Query parameter name that isOfflineLoadType reads from a page URL.
     */
    private final String loadTypeKey = "loadType";

    /**
     * Volatile so a write from one thread is seen by others; it is cleared on the first initLoad2
     * call whatever the request's outcome.
     */
    private volatile boolean isFirst = true;

    /**
     * Endpoint whose body must be a JSON array of PreloadResourceData.
     */
    private final String configUrl = "https://test.example/demo/face-local/fileupdate.json";

    private PreloadManager() {}

    /**
     * Holder idiom: the JVM builds the singleton lazily and thread-safely when getInstance first
     * touches this class.
     */
    private static class InstanceHolder {
        private static final PreloadManager instance = new PreloadManager();
    }

    public static PreloadManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Each call gets its own single-thread executor, and shutdown still lets the queued task
     * finish, so tasks from separate calls run concurrently; preloadZips and preloadImages work in
     * parallel.
     */
    private void runInBackground(final Runnable runnable) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(runnable);
        executor.shutdown();
    }

    private void preloadZips(final List<PreloadZipInfo> zipInfos) {
        if (zipInfos != null && zipInfos.size() > 0) {

            runInBackground(new Runnable() {
                @Override
                public void run() {
                    for (PreloadZipInfo preloadZipInfo : zipInfos) {
                        Logger.e("downloadZip preloadZipInfo = " + preloadZipInfo);
                        // Entries without an MD5 are skipped, since the MD5 is what decides
                        // whether a local copy is current.
                        if (!TextUtils.isEmpty(preloadZipInfo.getMd5())) {

                            String loadUrl = preloadZipInfo.getUrl();

                            String zipFilePath = DownloadZipManager.getInstance()
                                    .getZipFilePath(SdkConfig.getInstance().getAppContext(), loadUrl);
                            String unzipPath = DownloadZipManager.getInstance()
                                    .getUnzippedDirPath(SdkConfig.getInstance().getAppContext(), loadUrl);

                            // Download when the zip is absent or its MD5 differs from the
                            // descriptor's; a matching file is reused as is.
                            File localZipFile = new File(zipFilePath);
                            boolean needDownload = false;
                            if (!(localZipFile.exists())) {
                                needDownload = true;
                            }
                            if (localZipFile.exists() && localZipFile.isFile()) {
                                String localZipMd5 = HashUtils.getMd5(localZipFile);
                                if (!TextUtils.equals(localZipMd5, preloadZipInfo.getMd5())) {
                                    needDownload = true;
                                }
                            }

                            if (needDownload) {
                                // The path returned by downloadZip replaces the computed one and
                                // is the file that gets unpacked.
                                zipFilePath = DownloadZipManager.getInstance()
                                        .downloadZip(SdkConfig.getInstance().getAppContext(),
                                                preloadZipInfo.getUrl(),
                                                preloadZipInfo.getZipUrl(),
                                                preloadZipInfo.getMd5());
                            } else {
                                zipFilePath = localZipFile.getAbsolutePath();
                            }

                            File newZipFile = new File(zipFilePath);
                            // Unpacking also runs when the zip was already current, extracting
                            // again into unzipPath; success or failure is only logged.
                            if (newZipFile.exists()) {
                                UnZipManager.getInstance().unzip(zipFilePath,
                                        unzipPath, new OnUnzipListener() {
                                            @Override
                                            public void onUnzipSuccess() {
                                                Logger.d("downloadZip onUnzipSuccess.");
                                            }

                                            @Override
                                            public void onUnzipFail(String msg) {
                                                Logger.d("downloadZip onUnzipFail. message = " + msg);
                                            }
                                        });
                            }
                        }
                    }
                }
            });
        }
    }

    private void preloadImages(final List<String> imageUrls) {
        if (imageUrls != null && imageUrls.size() > 0) {

            runInBackground(new Runnable() {
                @Override
                public void run() {
                    for (String downloadPreloadImg : imageUrls) {
                        Logger.e("downloadPreloadImg url = " + downloadPreloadImg);
                        if (!TextUtils.isEmpty(downloadPreloadImg)) {
                            // A non-empty cache path means the image is already stored, so it is
                            // not fetched again.
                            String cacheFilePath = WebViewProxyCache.getInstance().getFilePath(downloadPreloadImg);
                            if (TextUtils.isEmpty(cacheFilePath)) {
                                // The returned path is ignored here; this call only fills the
                                // cache.
                                downloadAndCacheFile(downloadPreloadImg);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 从离线文件夹中找到文件
     * @param loadTypeValue loadType参数的value值
     * @param htmlLocalFile API 传过来的本地化地址
     * @param loadFileUrl  webView 传过来的 需要load的资源地址
     * @return 最终决定load的本地文件
     */
    public String resolveLocalFile(String loadTypeValue, String htmlLocalFile, String loadFileUrl) {
        Logger.d("loadLocalFolderFile preSuffix =" + loadTypeValue + ", htmlLocalFile = " + htmlLocalFile + ", loadFileUrl = " + loadFileUrl);
        // 判断是否在离线文件夹里面
        // 1. 在的话直接返回
        // 2. 不在的话通过网络下载并缓存
        String htmlLocalPath = "";
        if (htmlLocalFile.startsWith("file://")) {
            htmlLocalPath = htmlLocalFile.substring("file://".length(), htmlLocalFile.lastIndexOf("/") + 1);

            // Removes every occurrence of loadTypeValue, not only a prefix; a URL made of
            // loadTypeValue followed by "js/a.js" yields "js/a.js".
            String fileName = loadFileUrl.replace(loadTypeValue, "");

            File findFile = new File(htmlLocalPath + File.separator + fileName);
            // The containment check makes a name with ".." that escapes htmlLocalPath fall back to
            // the network instead of reading another folder.
            if (isInsideDir(new File(htmlLocalPath), findFile) && findFile.exists()) {
                Logger.d("loadLocalFolderFile findFile.exists.");
                return findFile.getAbsolutePath();
            } else {
                return downloadAndCacheFile(loadFileUrl);
            }
        } else {
            // Pages not loaded from a file URL have no local folder, so every resource comes from
            // the network.
            return downloadAndCacheFile(loadFileUrl);
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing; appending the separator
     * stops "/a/h5x" matching base "/a/h5". A canonicalisation failure counts as outside.
     */
    private boolean isInsideDir(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * load参数中是否有loadTypeKey，判断此页面是本地还是网加载
     * @return loadType 为 2 时返回 true，离线加载。
     */
    public boolean isOfflineLoadType(String url) {
        // Only the exact value "2" gives true.
        return TextUtils.equals("2",
                UrlParamUtils.getUrlParam(url, loadTypeKey));
    }

    /**
     * 下载资源并缓存到本地
     * @param remoteUrl 远端请求地址
     * @return 本地地址
     */
    public String downloadAndCacheFile(String remoteUrl) {
        // Runs blocking network I/O on the caller's thread and returns "" on a malformed URL or
        // any I/O failure, so callers receive an empty path rather than an exception.
        String resultLocalPath = "";
        try {
            URL url = new URL(remoteUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // HttpURLConnection throws IOException here for error statuses, which lands in the
            // catch below; the whole body is read into memory before caching.
            InputStream inputStream = connection.getInputStream();
            byte[] bytes = StreamUtils.readBytes(inputStream);

            String localFilePath = WebViewProxyCache.getInstance().put(remoteUrl, bytes);
            resultLocalPath = localFilePath;
            Logger.d("downloadAndCacheFile remoteUrl = " + remoteUrl + ", localPath = " + localFilePath);
        } catch (MalformedURLException e) {
            Logger.e("downloadAndCacheFile MalformedURLException msg = " + e.getMessage() + ", remoteUrl = " + remoteUrl);
        } catch (IOException e) {
            Logger.e("downloadAndCacheFile IOException msg = " + e.getMessage() + ", remoteUrl = " + remoteUrl);
        }
        return resultLocalPath;
    }

    /**
     * 请求当前appId的预载文件地址，并且下载到本地
     */
    public void initLoad2() {
        Logger.d("NewOfflineManager initLoad() mIsFirst = " + isFirst);
        // Only the first call schedules the request; later calls return without doing anything.
        if (isFirst) {
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection connection = null;
                    try {
                        URL url = new URL(configUrl);

                        connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestProperty("Connection", "Keep-Alive");
                        // Reading the status code first lets the branch below separate a parsable
                        // 200 body from other responses, whose text is only logged.
                        int returnCode = connection.getResponseCode();
                        Logger.e("NewOfflineManager  [" + configUrl + " request responseCode]", returnCode);

                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        StringBuilder stringBuilder = new StringBuilder();
                        String line;
                        // readLine strips line breaks, which leaves JSON parsing unaffected.
                        while ((line = reader.readLine()) != null) {
                            stringBuilder.append(line);
                        }

                        String responseMsg;
                        if (returnCode == 200) {
                            List<PreloadResourceData> preloadResourceDataList = (List<PreloadResourceData>) GsonUtils.fromJson2(
                                    stringBuilder.toString(), new TypeToken<List<PreloadResourceData>>() {
                                    }.getType());
                            if (preloadResourceDataList != null && preloadResourceDataList.size() > 0) {
                                for (PreloadResourceData preloadResourceData : preloadResourceDataList) {
                                    Logger.d("NewOfflineManager  preloadResourceData = " + preloadResourceData);
                                    // The first entry whose appId equals the SDK's app id is used
                                    // and the loop stops; other entries are ignored.
                                    if (TextUtils.equals(SdkConfig.getInstance().getAppId(), preloadResourceData.getAppId())) {
                                        preloadZips(preloadResourceData.getZipUrls());
                                        preloadImages(preloadResourceData.getImageUrl());
                                        break;
                                    }
                                }
                            }
                            responseMsg = "NewOfflineManager request success. preloadResourceDataList = " + preloadResourceDataList;
                        } else {
                            responseMsg = "NewOfflineManager init request error. code = " + returnCode + ", stringBuilder = " + stringBuilder.toString();
                        }
                        Logger.d(responseMsg);
                    } catch (IOException e) {
                        Logger.d("NewOfflineManager init IOException. e.msg = " + e.getMessage());
                    } catch (Exception e) {
                        Logger.d("NewOfflineManager init Exception. e.msg = " + e.getMessage());
                    }
                }
            });
        }
        // Cleared outside the task and before it finishes, so a failed request is not retried by
        // later calls in this process.
        isFirst = false;
    }
}
