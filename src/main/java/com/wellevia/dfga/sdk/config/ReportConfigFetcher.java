/*
 * Monitor-side fetcher that reads the log config URL and stores the returned interval and piece
 * under the monitor preference keys.
 */
package com.wellevia.dfga.sdk.config;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.ReportConfig;
import com.wellevia.dfga.sdk.core.PreferencesTools;
import com.wellevia.dfga.sdk.net.ServerUrls;

/**
 * 监控平台上传间隔配置获取
 */
final class ReportConfigFetcher extends BaseConfigFetcher {

  ReportConfigFetcher(Context context) {
    super(context);
  }

  @Override int getInterval(Context context) {
    return PreferencesTools.getMonitorIntervalTime(context);
  }

  @Override String getConfigUrl() {
    return ServerUrls.getLogConfigUrl();
  }

  /**
   * Fields that are null in the response leave their stored values unchanged.
   */
  @Override void applyConfig(ReportConfig reportConfig) {
    if (reportConfig.getInterval() != null) {
      PreferencesTools.saveMonitorIntervalTime(context, reportConfig.getInterval());
    }
    if (reportConfig.getPiece() != null) {
      PreferencesTools.saveMonitorPiece(context, reportConfig.getPiece());
    }
  }

  /**
   * The stored monitor piece value serves as the retry limit in built configs.
   */
  @Override int getRetryLimit(Context context) {
    return PreferencesTools.getMonitorPiece(context);
  }
}
