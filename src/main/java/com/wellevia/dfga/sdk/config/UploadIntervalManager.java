/*
 * Process-wide singleton that runs the client and monitor config fetches together and, once both
 * have finished, derives which log streams should upload. Each fetcher's callback checks whether
 * the other is done, so onUpdateFinished runs when the second result arrives. Intervals and batch
 * sizes are then computed from each fetcher's config, with negative intervals passed through as
 * stop or disable values and out-of-range values replaced by defaults.
 */
package com.wellevia.dfga.sdk.config;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.ReportConfig;
import com.wellevia.dfga.sdk.cleanup.CleanupReason;
import com.wellevia.dfga.sdk.core.PreferencesTools;
import com.wellevia.dfga.sdk.utils.Logger;

/**
 * 内部上报以及调用DFGA服务器端上报的管理器
 */
public class UploadIntervalManager {


  /**
   * Created lazily by startUpload; until then the getters see no config and fall back to defaults.
   */
  private ServerConfigFetcher configFetcher;
  private ReportConfigFetcher reportFetcher;

  //记录上报类型，客户端上报、内部上报或者两个
  private CleanupReason uploadMode;

  /**
   * Holder idiom: the instance is built when getInstance first loads this class, and class
   * initialization makes that creation thread-safe.
   */
  private static class SingletonHolder {

    private static final UploadIntervalManager INSTANCE = new UploadIntervalManager();
  }

  private UploadIntervalManager() {
  }

  public static UploadIntervalManager getInstance() {
    return SingletonHolder.INSTANCE;
  }

  /**
   * The two success flags are only logged; the mode depends on stop state and intervals. Both
   * running with equal intervals gives CLIENT_AND_MONITOR and with different intervals
   * CLIENT_OR_MONITOR; only monitor running gives MONITOR, only client running gives CLIENT, and
   * both stopped leaves the mode null.
   */
  private void onUpdateFinished(Context context, boolean clientLogResult, boolean logxResult,
      UploadFinishListener uploadIntervalListener) {
    Logger.e("clientLogResult = " + clientLogResult + ", logxResult = " + logxResult);
    uploadMode = null;
    int clientInterval = getClientInterval(context);
    int monitorInterval = getMonitorInterval(context);
    boolean isClientLogUploadStoped = isClientStopped(context);
    boolean isMonitorLogUploadStopped = isMonitorStopped(context);
    Logger.e(
        "updateFinish() isClientLogUploadStoped = " + isClientLogUploadStoped + ", isMonitorLogUploadStopped = " + isMonitorLogUploadStopped + ", clientInterval  = " + clientInterval + ", monitorInterval = " + monitorInterval);

    if (!isClientLogUploadStoped && !isMonitorLogUploadStopped) {
      uploadMode = CleanupReason.CLIENT_AND_MONITOR;
      if (clientInterval != monitorInterval) {
        uploadMode = CleanupReason.CLIENT_OR_MONITOR;
      }
    } else if (isClientLogUploadStoped && !isMonitorLogUploadStopped) {
      uploadMode = CleanupReason.MONITOR;
    } else if (!isClientLogUploadStoped) {
      uploadMode = CleanupReason.CLIENT;
    }
    uploadIntervalListener.onFinished();
  }

  /**
   * 判断是否停止
   *
   * @return true or false
   */
  private boolean isStopped(ReportConfig config) {
    // An interval of -1 or -2 means stopped; a null config, as before startUpload, counts as
    // running.
    if (config != null) {
      int interval = config.getInterval();
      if (interval == -1 || interval == -2) {
        return true;
      }
    }
    return false;
  }

  /**
   * 获取上传事件个数
   */
  private int computeBatchSize(Context context, boolean isClient) {
    // Worked example: piece 20 gives 100 events. Piece 5 gives 25 and piece 600 gives 3000, both
    // outside 50 to 2500, so 50 is used; a missing config gives piece 0 and therefore 50.
    ReportConfig config = isClient ? getServerConfig(context) : getReportConfig(context);
    int piece = config != null ? config.getPiece() : 0;
    int batchSize = piece * 5;
    if (batchSize < 50
        || batchSize > 2500) {
      batchSize = 50;
    }
    return batchSize;
  }

  private ReportConfig getServerConfig(Context context) {
    if (configFetcher != null) {
      return configFetcher.getConfig(context);
    }
    return null;
  }

  private ReportConfig getReportConfig(Context context) {
    if (reportFetcher != null) {
      return reportFetcher.getConfig(context);
    }
    return null;
  }

  /**
   * 检查上报间隔，根据返回值信息等待后，才执行回调
   *
   * @param taskId 任务id，过滤到对应的TaskInfo
   * @param listener 上报完成回调
   */
  public void startUpload(final Context context, int taskId,
      final UploadFinishListener listener) {
    if (configFetcher == null) {
      configFetcher = new ServerConfigFetcher(context);
    }
    if (reportFetcher == null) {
      reportFetcher = new ReportConfigFetcher(context);
    }

    configFetcher.fetchConfig(context, taskId, new BaseConfigFetcher.ConfigCallback() {
      @Override
      public void onResult(boolean clientSuccess) {
        if (reportFetcher.isFetchDone()) {
          onUpdateFinished(context, clientSuccess, reportFetcher.isConfigEnabled(), listener);
        }
      }
    });

    reportFetcher.fetchConfig(context, taskId, new BaseConfigFetcher.ConfigCallback() {
      @Override public void onResult(boolean logxSuccess) {
        if (configFetcher.isFetchDone()) {
          onUpdateFinished(context, configFetcher.isConfigEnabled(), logxSuccess, listener);
        }
      }
    });
  }

  //是否数采 true数采 false 非数采
  public boolean isDataCollectEnabled(Context context) {
    return PreferencesTools.isCollateSdkVersion(context);
  }

  //获取设备信息发送间隔
  public int getDeviceValue(Context context) {
    return PreferencesTools.getDeviceSendInterval(context);
  }

  /**
   * 退出场景后使用的场景 id（未进入任何场景）
   */
  public int getDefaultSceneId(Context context) {
    // Returns 0 regardless of the context.
    return 0;
  }

  public CleanupReason getUploadMode() {
    return uploadMode;
  }

  public int getClientInterval(Context context) {
    return computeInterval(context, true);
  }

  /**
   * 检测CLIENT日志上传是否关闭
   *
   * @return true：没有关闭 false：关闭
   */
  public boolean isNotDisabled(Context context) {
    // -3 is the disable value; computeInterval passes negatives through unchanged, so it reaches
    // this check.
    int interval = getClientInterval(context);
    return -3 != interval;
  }

  public int getMonitorInterval(Context context) {
    return computeInterval(context, false);
  }

  public int getClientBatchSize(Context context) {
    return computeBatchSize(context, true);
  }

  public int getMonitorBatchSize(Context context) {
    return computeBatchSize(context, false);
  }

  public boolean isClientStopped(Context context) {
    ReportConfig config = getServerConfig(context);
    return isStopped(config);
  }

  public boolean isMonitorStopped(Context context) {
    ReportConfig config = getReportConfig(context);
    return isStopped(config);
  }

  /**
   * 计算间隔时长
   *
   * @return 间隔时长
   */
  private int computeInterval(Context context, boolean isClient) {
    // Client intervals must be at least 3 and default to 3; monitor intervals must be at least 60
    // and default to 60; both are capped at 3600. Examples: monitor 30 gives 60, client 4000 gives
    // 3, a missing config gives 0 and thus the default, and -1 is returned as -1.
    int def = 3;
    int min = 60;
    ReportConfig config = isClient ? getServerConfig(context) : getReportConfig(context);
    if (isClient) {
      min = 3;
      def = 3;
    } else {
      min = 60;
      def = 60;
    }
    int interval = config != null ? config.getInterval() : 0;
    //负数原样返回
    //如果不在有效范围内，则用默认值
    if (interval < 0
        || interval >= min && interval <= 3600) {
      return interval;
    } else {
      return def;
    }
  }


  public interface UploadFinishListener {

    void onFinished();
  }
}
