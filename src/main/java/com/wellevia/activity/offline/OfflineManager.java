/*
 * Decides whether a WebView URL is served from a locally extracted offline package or stays
 * online, and keeps those packages current in the background. getUrlByOffline strips the query and
 * checks stored status. Each readiness check also starts a background fetch of the package
 * description. checkFileUpdateNet compares that description's md5 with the stored one, downloads
 * the zip on a mismatch, and unzips it into the page's offline directory, saving status on
 * success. The flags unzipping, preDownloadMode and mDownloading, together with currentHtmlUrl,
 * are shared between the calling thread and background workers. They decide whether extraction for
 * the page being shown happens now or waits for unZipFile(Context).
 */
package com.wellevia.activity.offline;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.utils.FileUtils2;
import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.base.utils.UrlParams;
import com.wellevia.activity.offline.callback.OnDownloadListener;
import com.wellevia.activity.offline.callback.OnUnzipListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 离线资源单例管理类，实现对离线的调用逻辑，即使用WebView加载url时调用
 */
public class OfflineManager {

    /**
     * The size check runs once per instance, on the first call to getUrlByOffline that passes the
     * loadtype test.
     */
    private boolean needCacheSizeCheck = true;

    /**
     * While true, getUrlByOffline returns the online URL, so a page is not opened from a directory
     * that is still being extracted; unZipFile(Context) sets it and every path through
     * unZipFile(Context, String) clears it.
     */
    private volatile boolean unzipping = false;
    /**
     * When false, a finished download for currentHtmlUrl is not extracted right away;
     * preDownloadHtmlResource and unZipFile(Context) set it true, and preDownloadOffline resets it
     * to false.
     */
    private volatile boolean preDownloadMode = false;

    /**
     * True from the start of a download until either listener callback; unZipFile(Context) reads
     * it to leave extraction to the success callback.
     */
    private volatile boolean mDownloading = false;

    /**
     * Query-less URL of the page most recently resolved by getUrlByOffline; unZipFile(Context)
     * extracts this page's package.
     */
    private String currentHtmlUrl;


    /**
     * Marks URLs whose package description was already requested, so each URL is checked at most
     * once per instance however often it is opened.
     */
    private HashMap<String, Boolean> mCheckedUrlMap = new HashMap<>();

    /**
     * Description JSON per URL, kept from a valid fetch until unzip success so it can be saved
     * with the status.
     */
    private final Map<String, String> mFileUpdateJsonMap = new ConcurrentHashMap<>();

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final OfflineManager INSTANCE = new OfflineManager();
    }

    // private的默认构造子，保证外界无法直接实例化
    private OfflineManager() {
    }

    public static OfflineManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 根据传入的URL决定其是否通过离线访问。
     *
     * @param context 上下文
     * @param url     网络资源地址
     * @return  本地资源地址
     */
    public String getUrlByOffline(Context context, String url) {
        // Invalid input falls back to the URL unchanged.
        if (context == null || TextUtils.isEmpty(url)) {
            Logger.e("OfflineManager  getUrlByOffline invalid: htmlUrl =" + url + " context=" + context);
            return url;
        }
        // 传入url的loadtype参数不为1时，直接返回网络资源地址
        if (isHtmlUrlLoadOnline(url)) {
            Logger.d("OfflineManager  isHtmlUrlLoadOnline true.");
            return url;
        }
        // 首次调用时检查缓存大小，是否需要清理
        if (needCacheSizeCheck) {
            checkOfflineCacheSize(context);
            needCacheSizeCheck = false;
        }

        String htmlUrl = url.substring(0, url.lastIndexOf("?"));
        currentHtmlUrl = htmlUrl;

        Logger.d("OfflineManager getUrlByOffline htmlUrl=" + htmlUrl);

        if (unzipping) {
            Logger.d("OfflineManager  getUrlByOffline mInUnZip =" + unzipping + ", htmlUrl=" + htmlUrl);
            return htmlUrl;
        }

        // isOfflineReady also queues the background update check, so packages refresh even when
        // this load goes online.
        if (isOfflineReady(context, htmlUrl)) {
            String paramUrl = getQueryString(url);
            // For ".../ge/48166/index.html", lastUrl is "index.html", which is appended to the
            // page's offline directory path; the original query string is then reattached so page
            // parameters survive.
            String lastUrl = htmlUrl.substring(htmlUrl.lastIndexOf("/") + 1);
            String localUrl = "file://" + OfflinePaths.getOfflineDirPath(context, htmlUrl) + lastUrl;
            Logger.d("OfflineManager  getUrlByOffline localUrl =" + localUrl);
            Logger.d("OfflineManager  getUrlByOffline paramUrl =" + paramUrl);
            Logger.d("OfflineManager  getUrlByOffline lastUrl =" + lastUrl);
            return (TextUtils.isEmpty(paramUrl)) ? localUrl : (localUrl + paramUrl);
        } else {
            return htmlUrl;
        }

    }

    /**
     * @param htmlUrl 网络资源地址
     * @return        是否在线加载
     */
    private boolean isHtmlUrlLoadOnline(String htmlUrl) {
        String loadType = UrlParams.getParameter(htmlUrl, "loadtype");
        Logger.d("OfflineManager  isHtmlUrlLoadOnline loadType=" + loadType);
        // Only loadtype=1 opts into offline loading; a missing parameter or any other value means
        // online.
        return !"1".equals(loadType);
    }


    /**
     * 判定离线文件是否下载完成，是否存在
     * @param context 上下文
     * @param htmlUrl 要下载的url地址
     * @return boolean 是否可离线
     */
    public boolean isOfflineReady(Context context, String htmlUrl) {
        // This completion flag is the status that unZipFile saves after a successful extraction.
        boolean isReady = OfflineStatusStore.isDownloadComplete(context, htmlUrl);
        String offlineDirPath = OfflineStatusStore.getOfflineDirPath(context, htmlUrl);

        // 每次判断离线资源时，都在后台检查并下载离线缓存，不影响打开页面
        preDownloadOffline(context, htmlUrl);

        // The stored flag is not enough on its own; the directory must still exist on disk,
        // otherwise the page is treated as not ready.
        if (offlineDirPath != null && !TextUtils.isEmpty(offlineDirPath)) {
            File offlineFile = new File(offlineDirPath);
            if (offlineFile.exists()) {
                return isReady;
            }
        }
        return false;
    }

    /**
     * 获取url的查询字符串
     * http://cdn.example/ge/48166/index.html?param1=abcd&param2=efgh   ->  ?param1=abcd&param2=efgh
     * @param htmlUrl 要下载的url地址
     * @return String 查询字符串
     */
    private String getQueryString(String htmlUrl) {
        // Returns null when there is no "?", and getUrlByOffline treats null as no parameters.
        String resultValue = null;
        if (!TextUtils.isEmpty(htmlUrl) && htmlUrl.contains("?")) {
            resultValue = htmlUrl.substring(htmlUrl.indexOf('?'));
        }
        return resultValue;
    }

    private void preDownloadOffline(final Context context, final String htmlUrl) {
        if (context == null || TextUtils.isEmpty(htmlUrl)) {
            Logger.e("OfflineManager  preDownloadOffline invalid: htmlUrl =" + htmlUrl);
            return;
        }
        // Resetting to false means a download that finishes for the page now being opened waits
        // for unZipFile(Context) instead of extracting beneath the open page.
        preDownloadMode = false;
        runInBackground(new Runnable() {
            @Override
            public void run() {
                // Runs on its own background thread, so the network request does not delay the
                // page load.
                checkFileUpdateNet(context, htmlUrl);
            }
        });
    }

    /**
     * 传入网络资源地址列表，预加载html页面所需h5资源文件到本地
     * @param context     上下文
     * @param htmlUrlList 网络资源地址列表
     */
    public void preDownloadHtmlResource(final Context context, final List<String> htmlUrlList) {
        if (context == null || htmlUrlList == null || htmlUrlList.size() <= 0) {
            Logger.e("OfflineManager  preDownloadHtmlResource invalid: htmlUrlList =" + htmlUrlList);
            return;
        }
        // Set to true so that downloads finishing for these URLs are extracted immediately, even
        // if one of them is the current page.
        preDownloadMode = true;
        runInBackground(new Runnable() {
            @Override
            public void run() {
                for (String htmlUrl : htmlUrlList) {
                    String url;
                    if (TextUtils.isEmpty(htmlUrl)) {
                        continue;
                    }
                    // The query is stripped so that the URL key matches the one getUrlByOffline
                    // passes for the same page.
                    if (htmlUrl.contains("?")) {
                        url = htmlUrl.substring(0, htmlUrl.lastIndexOf("?"));
                    } else {
                        url = htmlUrl;
                    }
                    checkFileUpdateNet(context, url);
                }
            }
        });
    }

    public void checkFileUpdateNet(Context context, String htmlUrl) {
        // The URL is marked before the network call, so an empty or invalid response is not
        // retried while this instance lives.
        Boolean isInMap = mCheckedUrlMap.get(htmlUrl);
        if (isInMap == null || !isInMap) {
            mCheckedUrlMap.put(htmlUrl, true);
        } else {
            Logger.d("OfflineManager  checkFileUpdateNet isInMap=" + isInMap + ", htmlUrl=" + htmlUrl);
            return;
        }
        String requestUrl = OfflinePaths.getFileUpdateJsonUrl(htmlUrl);
        Logger.d("OfflineManager  htmlUrl=" + htmlUrl);
        Logger.d("OfflineManager  requestUrl=" + requestUrl);

        // A blocking request; both internal callers reach this point on a background thread.
        String result = HttpFetcher.fetchString(requestUrl);
        Logger.d("OfflineManager  result=" + result);

        if (TextUtils.isEmpty(result)) {
            Logger.d("OfflineManager  FileUpdate json empty.");
            return;
        }

        FileUpdateBean fileUpdateBean = FileUpdateBean.fromJson(result);
        // The version, URL and md5 fields are all required; without any one of them nothing is
        // cached or downloaded.
        if (fileUpdateBean == null || TextUtils.isEmpty(fileUpdateBean.getFileversion()) || TextUtils.isEmpty(fileUpdateBean.getFileurl())
                || TextUtils.isEmpty(fileUpdateBean.getFilemd5())) {
            Logger.d("OfflineManager  FileUpdate json invalid.");
            return;
        }

        // Stored before the download so that the unzip success callback can save it as status.
        mFileUpdateJsonMap.put(htmlUrl, fileUpdateBean.toJson());

        checkFileUpdate(context, htmlUrl, fileUpdateBean);
    }

    /**
     * 检查md5校验并开始准备下载离线资源
     * @param context        上下文
     * @param htmlUrl        要下载的url地址
     * @param fileUpdateBean 离线资源包信息的json数据
     */
    private void checkFileUpdate(Context context, String htmlUrl, FileUpdateBean fileUpdateBean) {
        // 比较本地保存的md5与获取下来的是否一致，以及离线目录是否存在，否则执行下载
        if (fileUpdateBean == null || TextUtils.isEmpty(fileUpdateBean.getFilemd5())) {
            Logger.e("OfflineManager  fileUpdateBean is invalid.");
            return;
        }
        // 本地离线文件目录地址
        String filePath = OfflinePaths.getOfflineDirPath(context, htmlUrl);
        Logger.d("OfflineManager  Local file filePath = " + filePath);
        // 本地离线文件的md5，若存在则为依据fileupdate.json保存的文件md5
        String fileUpdateMd5 = OfflineStatusStore.getFileMd5(context, htmlUrl);
        Logger.d("OfflineManager  Local file saved md5 = " + fileUpdateMd5);
        // 本地离线文件
        File file = new File(filePath);
        // 若不存在此离线文件或者此离线文件的md5与获取下来的md5不一致，则开始下载
        Logger.d("OfflineManager  Net file md5 = " + fileUpdateBean.getFilemd5());
        // Spaces are removed and case is ignored before comparing, so "AB 12" matches a stored
        // "ab12"; the download is skipped only when the md5 matches and the directory exists.
        if (fileUpdateBean.getFilemd5().replaceAll(" ", "").equalsIgnoreCase(fileUpdateMd5) && file.exists()) {
            Logger.d("OfflineManager  fileUpdateBean is same to local.");
            return;
        }
        downloadFileUpdate(htmlUrl, fileUpdateBean, context);
    }

    /**
     * 开始下载离线资源文件
     * @param htmlUrl        线上的html链接地址
     * @param fileUpdateBean 离线资源包信息的json数据
     */
    public void downloadFileUpdate(final String htmlUrl, FileUpdateBean fileUpdateBean, final Context context) {
        mDownloading = true;
        final String offlineFilePath = OfflinePaths.getOfflineZipPath(context, htmlUrl);
        // The zip goes to the page's zip path, separate from the extraction directory.
        FileDownloader.getInstance().downloadFile(fileUpdateBean.getFileurl(), offlineFilePath, fileUpdateBean.getFilemd5(),
                new OnDownloadListener() {
                    @Override
                    public void onDownLoadProgress(double progress) {

                    }

                    @Override
                    public void onDownLoadSuccess() {
                        mDownloading = false;
                        Logger.d("OfflineManager  downloadFileUpdate onDownLoadSuccess offlineFilePath=" + offlineFilePath);
                        // Extraction continues on whatever thread FileDownloader uses for
                        // callbacks.
                        unZipFile(context, htmlUrl);
                    }

                    @Override
                    public void onDownLoadFail(String message) {
                        mDownloading = false;
                        File tmpFile = new File(offlineFilePath);
                        Logger.e("OfflineManager  downloadFileUpdate onDownLoadFail message=" + message);
                        // The partial zip is removed so that a later attempt starts from nothing.
                        FileUtils2.delete(tmpFile);
                    }
                });
    }

    /**
     * 解压离线资源压缩包
     * @param context 上下文
     * @param htmlUrl 线上的html链接地址
     */
    public void unZipFile(final Context context, final String htmlUrl) {
        // For the page currently shown outside pre-download mode, extraction is skipped and the
        // zip is kept for unZipFile(Context); unzipping is cleared so that getUrlByOffline is not
        // blocked.
        if (!preDownloadMode && htmlUrl.equals(currentHtmlUrl)) {
            Logger.d("OfflineManager unZipFile return.");
            unzipping = false;
            return;
        }
        final String offlineZipPath = OfflinePaths.getOfflineZipPath(context, htmlUrl);
        final String offlineDirPath = OfflinePaths.getOfflineDirPath(context, htmlUrl);
        UnZipManager.getInstance().unzip(offlineZipPath, offlineDirPath, new OnUnzipListener() {
            @Override
            public void onUnzipSuccess() {
                Logger.d("OfflineManager  downloadFileUpdate onUnzipSuccess");
                // 存储离线资源下载解压的状态
                OfflineStatusStore.saveStatus(context, htmlUrl, mFileUpdateJsonMap.get(htmlUrl), offlineDirPath);
                File zipTmpFile = new File(offlineZipPath);
                // The zip is deleted on both success and failure.
                FileUtils2.delete(zipTmpFile);
                unzipping = false;
            }

            @Override
            public void onUnzipFail(String msg) {
                Logger.e("OfflineManager  downloadFileUpdate onUnzipFail message = " + msg);
                File zipTmpFile = new File(offlineZipPath);
                FileUtils2.delete(zipTmpFile);
                unzipping = false;
            }
        });
    }

    /**
     * 解压当前页面已下载的资源压缩包到本地
     * @param context 上下文
     */
    public void unZipFile(final Context context) {
        if (TextUtils.isEmpty(currentHtmlUrl)) {
            Logger.d("OfflineManager unZipFile mCurrentHtmUrl null.");
            return;
        }
        // A download is still running: setting preDownloadMode makes onDownLoadSuccess extract
        // directly instead of taking the early return.
        if (mDownloading) {
            preDownloadMode = true;
            Logger.d("OfflineManager unZipFile mCurrentHtmUrl is downloading.");
            return;
        }

        // unzipping is set before scheduling so getUrlByOffline stays online during extraction;
        // preDownloadMode true lets the call get past the guard in unZipFile(Context, String).
        unzipping = true;
        preDownloadMode = true;
        runInBackground(new Runnable() {
            @Override
            public void run() {
                // currentHtmlUrl is read when the task runs, not when it is scheduled.
                unZipFile(context, currentHtmlUrl);
            }
        });
    }

    /**
     * 后台线程启动runnable
     * @param runnable 任务
     */
    private void runInBackground(Runnable runnable) {
        // A new executor is made for each task and shut down after submission; the task still runs
        // to completion, and the thread ends afterwards.
        ExecutorService pool = Executors.newSingleThreadExecutor();
        pool.execute(runnable);
        pool.shutdown();
    }

    /**
     * 检查离线缓存大小，超出限制时清理离线资源文件目录
     * @param context 上下文
     */
    private void checkOfflineCacheSize(Context context) {
        String offlineDirPath = OfflinePaths.getOfflineRootDir(context);
        Logger.d("OfflineManager  checkOfflineCacheSize path=" + offlineDirPath);

        long offlineSizeB = FileUtils2.getSize(new File(offlineDirPath));
        // Shifting right by 20 converts bytes to whole megabytes.
        Logger.d("OfflineManager  checkOfflineCacheSize size=" + offlineSizeB + " sizeMB = " + (offlineSizeB >> 20));

        // 700MB空间限制
        long maxOfflineSizeB = 700 * 1024 * 1024;

        // 超过大小范围，清理离线资源
        if (offlineSizeB - maxOfflineSizeB >= 0) {
            // The limit is 700*1024*1024 = 734,003,200 bytes; reaching or passing it clears all
            // packages, not just some of them.
            OfflineCacheCleaner offlineCache = OfflineCacheCleaner.getInstance(context);
            offlineCache.clear();

            File offLineRootDir = new File(offlineDirPath);
            // The root directory is deleted after the cleaner runs, so isOfflineReady then returns
            // false for every page until packages are downloaded again.
            FileUtils2.delete(offLineRootDir);
            Logger.d("OfflineManager  checkOfflineCacheSize clear offline dir.");
        }
    }

}
