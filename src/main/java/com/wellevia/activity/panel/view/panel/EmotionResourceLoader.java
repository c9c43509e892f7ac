/*
 * Moves each emoji zip through three stages: download into the cache directory, unzip into a
 * folder with the same name, then load its JSON into EmotionRegistry through EmotionJsonLoader.
 * The finished download and unzip stages are recorded in the SharedPreferences files
 * "wp_zip_resource" and "wp_panel_resource", so later runs skip those stages. A recorded download
 * also needs the zip to still exist and be non-empty. preloadResources must run first because it
 * sets the context that the path and preference lookups use. Each stage's callback starts the next
 * stage, and the external listener is told only about a finished memory load.
 */
package com.wellevia.activity.panel.view.panel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.wellevia.activity.offline.UnZipManager;
import com.wellevia.activity.offline.callback.OnDownloadListener;
import com.wellevia.activity.offline.callback.OnUnzipListener;
import com.wellevia.activity.panel.view.panel.emotion.EmojiZipItem;
import com.wellevia.activity.panel.view.panel.emotion.EmotionRegistry;
import com.wellevia.activity.panel.view.panel.resource.ResourceDownloader;
import com.wellevia.activity.panel.view.panel.util.ResourceNameUtils;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.Logger;

import java.io.File;
import java.util.List;

public class EmotionResourceLoader {


    private List<EmojiZipItem> emotionItems;
    /**
     * Null until preloadResources sets it; getResourcePath and the preference helpers use it.
     */
    private Context context;
    /**
     * May be null; it is checked before each call.
     */
    private ResourceLoadListener callback;

    public EmotionResourceLoader(ResourceLoadListener listener) {
        super();
        this.callback = listener;


    }

    // 资源处理流程：1.下载zip  2.解压  3.加载进内存
    public interface ResourceLoadListener {
        void onLoadResourceSuccess(String key);
    }


    // 检查解压和内存加载状态 2->3
    private void loadResource(String name) {
        if (!isUnzipped(name)) {
            Logger.d("KeyBoardResourceManager", "资源--" + name + " --2.未进行解压处理");
            unzipResource(name);
        } else {
            Logger.d("KeyBoardResourceManager", "资源--" + name + "  --2.已经进行解压处理");
            String resourcePath = getResourcePath(name);
            if (!isInMemory(name, 1)) {
                Logger.d("KeyBoardResourceManager", "资源--" + name + "  --3.未进行内存处理");
                // load into memory
                loadFromDisk(resourcePath, name, 1);
            } else {
                Logger.d("KeyBoardResourceManager", "资源--" + name + " --3.已经进行内存处理");
            }
        }
    }

    //step1: unzip处理前的准备
    private void prepareResource(final String name, final String url) {

        //1.1 确认是否进行了下载处理<第一次>->只有第一次需要下载这个步骤
        if (!isDownloaded(name)) {
            // Stage 1. A resource that is not downloaded goes to the download step, which
            // continues to loadResource on success; a downloaded one goes straight to
            // loadResource.
            Logger.d("KeyBoardResourceManager", "资源--" + name + " --1.未进行下载处理");
            downloadResource(name, url);
        } else {
            //2.已经进行下载处理
            Logger.d("KeyBoardResourceManager", "资源--" + name + " --1.已进行下载处理");
            loadResource(name);
        }
    }


    /**
     * True once loadStates has any entry for the key, whether true or false, and the group map
     * exists and is non-empty. It is false during the window in which EmotionJsonLoader has reset
     * the group to null.
     */
    private boolean isInMemory(String name, int resType) {
        return EmotionRegistry.loadStates.get(ResourceNameUtils.getKey(name, resType)) != null
                && EmotionRegistry.groupEmotions.get(ResourceNameUtils.getKey(name, resType)) != null && EmotionRegistry.groupEmotions.get(ResourceNameUtils.getKey(name, resType)).size() > 0;
    }


    // step2: 下载资源 1->2
    private void downloadResource(final String name, final String url) {
        // For example, name "smile" gives "<cache>/smile.zip". The download call itself is made
        // from a task on the resource thread.
        final String zipPath = getResourcePath(name + ".zip");
        ResourceExecutor.execute(new Runnable() {

            @Override
            public void run() {
                ResourceDownloader.getInstance().download(url, zipPath, new OnDownloadListener() {

                    @Override
                    public void onDownLoadSuccess() {
                        Logger.d("KeyBoardResourceManager", "资源--" + name + " --1.1 被保存到本地");
                        // The flag is stored before the unzip. If the unzip then fails, the zip is
                        // deleted, and isDownloaded returns false despite the flag, so the next
                        // preload downloads again.
                        markDownloaded(name);
                        loadResource(name);
                    }

                    @Override
                    public void onDownLoadProgress(double v) {

                    }

                    @Override
                    public void onDownLoadFail(String msg) {
                        // No retry happens here. Because no download flag was written, the next
                        // preloadResources call tries this item again.
                        try {
                            File zipFile = new File(zipPath);
                            FileUtils2.deleteFile(zipFile);
                            Logger.d("KeyBoardResourceManager", "资源--" + name + " --1.1 下载失败" + msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * The inner onLoadSuccess parameter shadows the outer name but carries the same value, because
     * EmotionJsonLoader passes back the fileName it was given. Failures are only logged and never
     * reach the callback.
     */
    private void loadFromDisk(final String filePath, final String name, final int type) {
        EmotionJsonLoader.loadEmotionJson(filePath, name, type, new EmotionJsonLoader.EmotionLoadListener() {
            @Override
            public void onLoadSuccess(String name) {
                Logger.d("KeyBoardResourceManager", name + "资源文件加载本地文件成功\n");
                if (callback != null) {
                    callback.onLoadResourceSuccess(name);
                }
            }

            @Override
            public void onLoadFailure(String msg) {
                Logger.d("KeyBoardResourceManager", "加载本地文件失败\n" + msg);
            }
        });
    }


    /**
     * Both the preference flag and a zip file with a length above 0 are required. A flag whose zip
     * has since been deleted still reads as not downloaded.
     */
    private boolean isDownloaded(String resName) {
        SharedPreferences preferences = context.getSharedPreferences("wp_zip_resource", Context.MODE_PRIVATE);
        String path = getResourcePath(resName + ".zip");
        File resFile = new File(path);
        boolean value = preferences != null && !TextUtils.isEmpty(preferences.getString(resName, ""));
        return value && resFile.exists() && resFile.length() > 0;
    }

    private void markDownloaded(String resName) {
        SharedPreferences preferences = context.getSharedPreferences("wp_zip_resource", Context.MODE_PRIVATE);
        // commit writes synchronously. The name is stored as its own value, and any non-empty
        // value counts as done.
        preferences.edit().putString(resName, resName).commit();
    }

    /**
     * Checks only the flag; it does not check whether the unzip folder exists.
     */
    private boolean isUnzipped(String resName) {
        SharedPreferences preferences = context.getSharedPreferences("wp_panel_resource", Context.MODE_PRIVATE);
        return preferences != null && !TextUtils.isEmpty(preferences.getString(resName, ""));
    }

    private void markUnzipped(String resName) {
        SharedPreferences preferences = context.getSharedPreferences("wp_panel_resource", Context.MODE_PRIVATE);
        preferences.edit().putString(resName, resName).commit();
    }

    //step3: 解压资源 2->3
    private void unzipResource(final String name) {
        // The zip "<cache>/smile.zip" unpacks into the folder "<cache>/smile", which later serves
        // as the dirPath for EmotionJsonLoader.
        final String zipPath = getResourcePath(name + ".zip");
        final String unzipPath = getResourcePath(name);
        ResourceExecutor.execute(new Runnable() {

            @Override
            public void run() {
                UnZipManager.getInstance().unzip(zipPath, unzipPath, new OnUnzipListener() {
                    @Override
                    public void onUnzipSuccess() {
                        // Writing the flag before loading means a later JSON failure does not
                        // cause a second unzip.
                        markUnzipped(name);
                        Logger.d("KeyBoardResourceManager", name + " 解压缩成功\n");
                        loadFromDisk(unzipPath, name, 1);
                    }

                    @Override
                    public void onUnzipFail(String msg) {
                        try {
                            Logger.d("KeyBoardResourceManager", "资源--" + name + " 解压缩失败\n" + msg);

                            File zipFile = new File(zipPath);
                            File unzipFile = new File(unzipPath);
                            // Removing both the zip and the partial folder sends the next run back
                            // to the download stage, since isDownloaded then fails its file check.
                            FileUtils2.deleteFile(zipFile);
                            FileUtils2.deleteFile(unzipFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
            }
        });
    }

    private String getResourcePath(String fileName) {
        String path;
        // The external cache is used when external storage is mounted or is not removable;
        // otherwise the internal cache is used. Either way the file name is appended, e.g.
        // "<dir>/smile.zip".
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            path = context.getExternalCacheDir().getPath();
        } else {
            path = context.getCacheDir().getPath();
        }
        return path + File.separator + fileName;
    }

    /**
     * Keeps the application context rather than the activity.
     */
    public void preloadResources(Activity activity, final List<EmojiZipItem> items) {

        context = activity.getApplicationContext();

        emotionItems = items;
        // The loop runs as one task on the single resource thread. Any downloads, unzips and JSON
        // loads it triggers are queued behind it, so every item is checked first and the queued
        // stages then run in order, one at a time.
        ResourceExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < items.size(); i++) {
                    EmojiZipItem item = items.get(i);
                    String name = item.name;
                    prepareResource(name, item.url);
                }
            }
        });
    }

    // 资源四：确认进入内存
    public void loadIntoMemory(String key, String filePath, int resType) {
        if (!isInMemory(key, resType)) {
            Logger.d("KeyBoardResourceManager", "资源--" + key + "  --3.未进行内存处理");
            loadFromDisk(filePath, key, resType);
        } else {
            Logger.d("KeyBoardResourceManager", "资源--" + key + " --3.已经进行内存处理");
        }
    }

}
