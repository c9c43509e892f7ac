/*
 * Fetches an upload configuration from a URL chosen by the subclass and caches the first
 * successful result. fetchConfig sends a request only when task info exists and nothing is cached
 * yet; the response goes through handleResponse, which on success stores and applies the config,
 * and notifyResult then records the outcome and marks the fetch as done. Until a config is cached,
 * getConfig builds one from values stored in preferences.
 */
package com.wellevia.dfga.sdk.config;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.ConfigResponse;
import com.wellevia.dfga.sdk.bean.ReportConfig;
import com.wellevia.dfga.sdk.bean.TaskInfo;
import com.wellevia.dfga.sdk.core.PreferencesTools;
import com.wellevia.dfga.sdk.core.TaskInfoManager;
import com.wellevia.dfga.sdk.net.EventUploader;
import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.dfga.sdk.utils.Logger;

/**
 * 上传间隔配置获取
 */
public abstract class BaseConfigFetcher {


  /**
   * Result of the latest finished fetch; UploadIntervalManager reads it once isFetchDone is true.
   */
  private boolean configEnabled;
  // 10 初始，11 请求中，12 请求完成
  private int fetchState = 10;
  protected Context context;
  private ReportConfig cachedConfig = null;

  BaseConfigFetcher(Context context) {
    this.context = context;
  }

  abstract int getInterval(Context context);

  public ReportConfig buildConfigRequest(Context context, int taskId) {
    ReportConfig config = new ReportConfig();
    config.setTaskId(taskId);
    config.setAppId(String.valueOf(PreferencesTools.getTaskAppId(context, taskId)));
    config.setInterval(getInterval(context));
    config.setRetryLimit(getRetryLimit(context));
    config.setCollateSdkVersion(PreferencesTools.isCollateSdkVersion(context) ? 1 : 0);
    config.setDeviceSendInterval(PreferencesTools.getDeviceSendInterval(context));
    config.setOaidType(PreferencesTools.getOaidType(context));
    return config;
  }

  abstract String getConfigUrl();

  /**
   * 发送请求
   */

  public void fetchConfig(final Context context, int mTaskId, ConfigCallback callback) {
    TaskInfo taskinfo = TaskInfoManager.getInstance().getTaskInfo(context, mTaskId);
    // When the task is unknown or a config is already cached, no request is sent, the callback is
    // not invoked and fetchState keeps its previous value.
    if (taskinfo != null && cachedConfig == null) {
      fetchState = 11;
      EventUploader.fetchConfig(context, getConfigUrl(), taskinfo.getAppId(),
          taskinfo.getChannelId(), new ResponseCallback() {
            @Override public void onSuccess(String response) {
              handleResponse(response, callback);
            }

            @Override public void onError(Throwable e) {
              notifyResult(callback, false);
            }
          });
    }
  }

  /**
   * Sets the done state before calling back, so a callback that checks isFetchDone on this fetcher
   * sees it as finished.
   */
  protected void notifyResult(ConfigCallback callback, boolean collectable) {
    fetchState = 12;
    this.configEnabled = collectable;
    callback.onResult(collectable);
  }

  abstract void applyConfig(ReportConfig config);

  /**
   * 处理返回
   */

  protected void handleResponse(String response, ConfigCallback callback) {
    ConfigResponse configResponse = JsonUtils.fromJson3(response, ConfigResponse.class);
    if (configResponse == null) {
      Logger.e("get config from server failed.");
      notifyResult(callback, false);
      return;
    }

    // Only code 0 with a non-null config is a success; codes 1 and 2 only log the server message,
    // and other codes lead to a false result.
    switch (configResponse.getCode()) {
      case 0:
        ReportConfig reportConfig = configResponse.getConfig();
        if (reportConfig == null) {
          notifyResult(callback, false);
          return;
        }

        Logger.e("get config success:" + reportConfig.toString());
        cachedConfig = reportConfig;
        applyConfig(cachedConfig);
        break;
      case 1:
        Logger.e("---BaseConfig---" + "get config failed:" + configResponse.getMessage());
        break;
      case 2:
        Logger.e("---BaseConfig---" + "get config failed:" + configResponse.getMessage());
        break;
      default:
        break;
    }

    notifyResult(callback,
        configResponse.getCode() == 0
            && configResponse.getConfig() != null);
  }

  abstract int getRetryLimit(Context context);

  boolean isFetchDone() {
    return fetchState == 12;
  }

  /**
   * Before any successful fetch this returns a fresh config built from stored preferences for the
   * stored task id, so it does not return null.
   */
  public ReportConfig getConfig(Context context) {
    if (cachedConfig == null) {
      return buildConfigRequest(context, PreferencesTools.getTaskId(context));
    } else {
      return cachedConfig;
    }
  }

  boolean isConfigEnabled() {
    return configEnabled;
  }

  public interface ConfigCallback {

    void onResult(boolean enabled);
  }



}
