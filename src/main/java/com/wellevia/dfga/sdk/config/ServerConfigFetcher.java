/*
 * Client-side fetcher that reads the client config URL and saves the returned interval, piece,
 * device send interval, version flag and ad id to preferences.
 */
package com.wellevia.dfga.sdk.config;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.ReportConfig;
import com.wellevia.dfga.sdk.core.PreferencesTools;
import com.wellevia.dfga.sdk.net.ServerUrls;

/**
 * 数采上传间隔配置获取
 */
final class ServerConfigFetcher extends BaseConfigFetcher {

  ServerConfigFetcher(Context context) {
    super(context);
  }

  @Override int getInterval(Context context) {
    return PreferencesTools.getIntervalTime(context);
  }

  @Override String getConfigUrl() {
    return ServerUrls.getClientConfigUrl();
  }

  /**
   * Only delegates to the base fetch, so behavior is unchanged.
   */
  @Override
  public void fetchConfig(Context context, int mTaskId, ConfigCallback callback) {
    super.fetchConfig(context, mTaskId, callback);
  }

  /**
   * Each field is saved only when present in the response; null fields keep their stored values.
   */
  @Override void applyConfig(ReportConfig cachedConfig) {
    if (cachedConfig.getInterval() != null) {
      PreferencesTools.saveIntervalTime(context, cachedConfig.getInterval());
    }
    if (cachedConfig.getPiece() != null) {
      PreferencesTools.savePiece(context, cachedConfig.getPiece());
    }
    if (cachedConfig.getDeviceSendInterval() != null) {
      PreferencesTools.saveDeviceSendInterval(context, cachedConfig.getDeviceSendInterval());
    }
    if (cachedConfig.getCollateSdkVersion() != null) {
      PreferencesTools.saveCollateSdkVersion(context, cachedConfig.getCollateSdkVersion());
    }
    if (cachedConfig.getAdId() != null) {
      PreferencesTools.saveAdId(context, cachedConfig.getAdId());
    }
  }

  /**
   * The stored piece value doubles as the retry limit in built configs.
   */
  @Override int getRetryLimit(Context context) {
    return PreferencesTools.getPiece(context);
  }
}
