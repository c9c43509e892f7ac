/*
 * Lazily created singleton that maps each kind of cached SDK data to a file and hands reading and
 * writing to FileCacheUtil. Data goes to three places: the app files directory (IP location data),
 * the cache directory (init config, third-account config, logged events) and the FileUtils2
 * storage directory (country codes, announcements). The init-config and third-account file names
 * include the SDK version string, plus a "-playerId" suffix when AppConfig2 has a player id. A
 * save and its later load therefore reach the same file only if the player id is the same at both
 * calls. loadAllConfig combines both synchronous config reads into one callback on the main
 * thread.
 */
package com.wellevia.global.core.session;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.wellevia.global.base.config.app.AppConfig2;
import com.wellevia.global.base.utils.FileUtils2;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.bean.AllConfigBean;
import com.wellevia.global.core.bean.AnnounceList;
import com.wellevia.global.core.bean.CountryCodeBean;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.utils.FileCacheUtil;
import com.wellevia.global.login.ThirdAccountConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheManager {

    private CacheManager() {

    }

    public static CacheManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and the JVM makes that
     * class initialisation thread-safe.
     */
    private static class SingletonHolder {
        private static CacheManager INSTANCE = new CacheManager();
    }

    //设置/获取Ipdata
    public void saveIpLocation(Context context, Map<String, String> data) {
        // Stored under getFilesDir, which, unlike getCacheDir, the system does not clear under
        // storage pressure.
        FileCacheUtil.writeCacheAsync(filesFile(context, "WelleVia_IpLocationData"), data);
    }

    public void loadIpLocation(Context context, FileCacheUtil.ResultCallback<HashMap<String, String>> callback) {
        // An anonymous TypeToken subclass keeps the generic type HashMap<String, String> at
        // runtime for Gson, which a class literal cannot carry.
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        FileCacheUtil.readCacheAsync(filesFile(context, "WelleVia_IpLocationData"), type, callback);
    }

    //设置初始化配置
    public void saveInitConfig(Context context, GetConfigBean data) {
        String playerId = AppConfig2.getInstance().getPlayerId();
        String fileName;
        // For example, player id "p42" gives "SDKInitCache_" plus the version and "-p42". A null
        // or empty id gives no suffix, so every player without an id shares one file.
        if (!TextUtils.isEmpty(playerId)) {
            fileName = "SDKInitCache_2.78.0-" + playerId;
            Logger2.debug("setInitConfigAsy = " + fileName);

        } else {
            fileName = "SDKInitCache_2.78.0";
        }

        FileCacheUtil.writeCacheAsync(cacheFile(context, fileName), data);
    }

    //存储第三方平台账号登录配置
    public void saveThirdAccountConfig(Context context, ThirdAccountConfig config) {
        String playerId = AppConfig2.getInstance().getPlayerId();
        String fileName;
        if (!TextUtils.isEmpty(playerId)) {
            fileName = "ThirdAccountCache_2.78.0-" + playerId;
            Logger2.debug("setThirdConfigAsy = " + fileName);
        } else {
            fileName = "ThirdAccountCache_2.78.0";
        }
        FileCacheUtil.writeCacheAsync(cacheFile(context, fileName), config);
    }

    //获取初始化的所有配置
    public void loadAllConfig(final Context context, FileCacheUtil.ResultCallback<AllConfigBean> callback) {
        // Both files are read synchronously on an io thread, and the callback runs on the main
        // thread. The init config is checked first, so when both files are missing, only its error
        // is reported. A null callback drops the result.
        Observable.create((ObservableOnSubscribe<AllConfigBean>) e -> {
            GetConfigBean initConfig = loadInitConfig(context);
            ThirdAccountConfig thirdAccountConfig = loadThirdConfig(context);
            // FileCacheUtil.readCache returning null is treated as a missing cache file.
            if (initConfig == null) {
                e.onError(new IOException(String.format("initConfig cache file is no exits!")));
            } else if (thirdAccountConfig == null) {
                e.onError(new IOException(String.format("thirdConfig cache file is no exits!")));
            } else {
                AllConfigBean allConfigBean = new AllConfigBean(initConfig, thirdAccountConfig);
                e.onNext(allConfigBean);
                e.onComplete();
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AllConfigBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(AllConfigBean allConfigBean) {
                        deliverSuccess(allConfigBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        deliverFailure(e);
                    }

                    @Override
                    public void onComplete() {
                    }

                    private void deliverSuccess(AllConfigBean configBean) {
                        if (callback != null) {
                            callback.onSuccess(configBean);
                        }
                    }

                    private void deliverFailure(Throwable e) {
                        if (callback != null) {
                            callback.onFail(e);
                        }
                    }
                });
    }

    //获取初始化配置
    public GetConfigBean loadInitConfig(Context context) {
        // Reads synchronously on the calling thread. The file name must follow the same rule as
        // saveInitConfig, or the saved file is not found.
        String playerId = AppConfig2.getInstance().getPlayerId();
        String fileName;
        if (!TextUtils.isEmpty(playerId)) {
            fileName = "SDKInitCache_2.78.0-" + playerId;
            Logger2.debug("getInitConfigSyn = " + fileName);
        } else {
            fileName = "SDKInitCache_2.78.0";
        }

        File cacheFile = cacheFile(context, fileName);
        return FileCacheUtil.readCache(cacheFile, GetConfigBean.class);
    }

    //获取第三方登录配置
    public ThirdAccountConfig loadThirdConfig(Context context) {
        // Uses the same naming rule as saveThirdAccountConfig and also reads synchronously on the
        // caller's thread.
        String playerId = AppConfig2.getInstance().getPlayerId();
        String fileName;
        if (!TextUtils.isEmpty(playerId)) {
            fileName = "ThirdAccountCache_2.78.0-" + playerId;
            Logger2.debug("getThirdConfigSyn = " + fileName);
        } else {
            fileName = "ThirdAccountCache_2.78.0";
        }

        File file = cacheFile(context, fileName);
        return FileCacheUtil.readCache(file, ThirdAccountConfig.class);
    }

    //设置/获取国家码配置
    public void saveCountryCode(Context context, CountryCodeBean data) {
        FileCacheUtil.writeCacheAsync(configDirFile(context, "WelleVia_CountryCodeCache"), data);
    }

    public void loadCountryCode(Context context, FileCacheUtil.ResultCallback<CountryCodeBean> callback) {
        FileCacheUtil.readCacheAsync(configDirFile(context, "WelleVia_CountryCodeCache"), CountryCodeBean.class, callback);
    }

    //已记录事件缓存
    public void saveLoggedEvents(Context context, List<String> data) {
        // Kept in the cache directory, so the system may delete this list and a load then finds no
        // file.
        FileCacheUtil.writeCacheAsync(cacheFile(context, "WelleVia_LoggedEvents"), data);
    }

    public void loadLoggedEvents(Context context, FileCacheUtil.ResultCallback<List<String>> callback) {
        Type type = new TypeToken<List<String>>() {
        }.getType();
        FileCacheUtil.readCacheAsync(cacheFile(context, "WelleVia_LoggedEvents"), type, callback);
    }

    //公告缓存
    public void saveAnnounce(Context context, int type, AnnounceList dataList) {
        // Type 1 uses the "before" file, and any other value, including 0 or negatives, uses the
        // "after" file.
        if (type == 1) {
            FileCacheUtil.writeCacheAsync(configDirFile(context, "AnnounceCache_before"), dataList);
        } else {
            FileCacheUtil.writeCacheAsync(configDirFile(context, "AnnounceCache_after"), dataList);
        }
    }

    /**
     * Uses the same type mapping as saveAnnounce, so a load reads back what a save with the same
     * type wrote.
     */
    public void loadAnnounce(Context context, int type, FileCacheUtil.ResultCallback<AnnounceList> callback) {
        File file;
        if (type == 1) {
            file = configDirFile(context, "AnnounceCache_before");
        } else {
            file = configDirFile(context, "AnnounceCache_after");
        }
        FileCacheUtil.readCacheAsync(file, AnnounceList.class, callback);
    }

    /**
     * The three helpers below only build File paths inside the chosen directory. They create no
     * files or folders.
     */
    private File cacheFile(Context context, String fileName) {
        return new File(context.getCacheDir(), fileName);
    }

    private File filesFile(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName);
    }

    private File configDirFile(Context context, String fileName) {
        return new File(FileUtils2.getStorageDir(context), fileName);
    }
}
