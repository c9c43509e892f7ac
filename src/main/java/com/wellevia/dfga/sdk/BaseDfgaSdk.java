/*
 * Base SDK that turns API calls into ordered parameter maps and hands them to a lazily created
 * ReportManager. initAppInfo must run first: it stores the application context and creates the
 * reporter, and every other method returns early while the reporter is null. Reporting methods put
 * the method name and arguments, append common info, then call report and logEvent with a type
 * code; missing required input also goes to logError. Some methods only build and enrich a map
 * without reporting it.
 */
package com.wellevia.dfga.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.bean.EmulatorInfo;
import com.wellevia.dfga.sdk.core.PreferencesTools;
import com.wellevia.dfga.sdk.report.ReportManager;
import com.wellevia.dfga.sdk.report.ReportManagerImpl;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 摘要：sdk的基础实现，仅记录接口调用信息。
 */
abstract class BaseDfgaSdk implements DfgaSdkApi {
  protected Context context;
  /**
   * Created once by initReporter and kept even after dispose; volatile so the double-checked
   * locking publishes a fully built instance to other threads.
   */
  private volatile ReportManager reporter;

  /**
   * The second check inside the lock stops two threads that both saw null from each building an
   * instance. It reads the context field, so initAppInfo assigns that field before calling it.
   */
  private void initReporter() {
    if (reporter == null) {
      synchronized (this) {
        if (reporter == null) {
          reporter = new ReportManagerImpl(context);
        }
      }
    }
  }

  private void logToReporter(int task_id, int type, String error_msg,
      Map<String, String> params) {
    reporter.logError(String.valueOf(task_id), type, error_msg, params);
  }

  /**
   * Not declared in DfgaSdkApi; errors passed in before initAppInfo has run are dropped without
   * any log entry.
   */
  public void reportError(Context context, int task_id, String domain,
      String err_code, String err_msg, String methodName, int type) {
    if (reporter == null) {
      return;
    }
    final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    params.put("method", methodName);
    params.put("taskId", task_id + "");
    params.put("domain", domain);
    params.put("errorCode", err_code);
    params.put("errorMessage", err_msg);
    reporter.appendCommonInfo(params);
    reporter.report(context, task_id, type, params);
    reporter.logEvent(task_id, type, params);
    // An empty or null domain is still reported and logged first; this step only adds an error
    // entry afterwards.
    if (TextUtils.isEmpty(domain)) {
      logToReporter(task_id, type, "domain or url is null!!!", params);
    }
  }

  /**
   * Only builds a map with the method name and common info; the passed map is not read and nothing
   * is reported.
   */
  @Override public void addExtraDeviceInfo(Context context, Map<String, String> map) {
    if (reporter == null) {
      return;
    }
    final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    params.put("method", "addExtraDeviceInfo");
    reporter.appendCommonInfo(params);
  }

  @Override public void dispose(Context context) {
    if (reporter == null) {
      return;
    }
    // The field is not cleared, so later calls still pass the null checks.
    reporter.release();
  }

  @Override public void enterGameScene(Context context, int gameType, String scene_id,
      int distinction, Map<String, String> localMap) {
    if (reporter == null) {
      return;
    }
    final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    params.put("method", "enterGameScene");
    reporter.appendCommonInfo(params);
  }

  @Override public void exitGameScene(Context context, int gameType) {
    if (reporter == null) {
      return;
    }
    final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    params.put("method", "exitGameScene");
    reporter.appendCommonInfo(params);
  }

  /**
   * Reports with task id 0 and type 2000, and returns null on both paths.
   */
  @Override public HashMap<String, String> getDeviceInfo(Context context) {
    if (reporter == null) {
      return null;
    }
    final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    params.put("method", "getDeviceInfo");
    reporter.appendCommonInfo(params);
    reporter.report(context, 0, 2000, params);
    return null;
  }

  @Override public void identifyAndroidEmulator(Context context,
      IDfgaCommonCallback<EmulatorInfo> callback) {
    if (reporter == null) {
      return;
    }
    final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    params.put("method", "identifyAndroidEmulator");
    reporter.appendCommonInfo(params);
  }


  /**
   * A null config falls back to the task id stored in preferences and logs only an error entry;
   * otherwise the config fields are logged as a type 1000 event, and an appId of 0 also logs an
   * error. accessType must be non-null because name() is called on it, and a null context throws
   * at getApplicationContext.
   */
  @Override public void initAppInfo(Context context, DfgaConfig dfgaConfig) {
    this.context = context.getApplicationContext();
    initReporter();
    final LinkedHashMap<String, String> eventParams = new LinkedHashMap<>();
    eventParams.put("method", "initAppInfo");
    if (null == dfgaConfig) {
      final int task_id = PreferencesTools.getTaskId(this.context);
      eventParams.put("taskId", String.valueOf(task_id));
      logToReporter(task_id, 1000,
          "dfgaConfig is null!!!", eventParams);
    } else {
      eventParams.put("taskId", String.valueOf(dfgaConfig.taskId));
      eventParams.put("appId", String.valueOf(dfgaConfig.appId));
      eventParams.put("channel", String.valueOf(dfgaConfig.channelId));
      eventParams.put("taskVersion", dfgaConfig.taskVersion);
      eventParams.put("accessType", dfgaConfig.accessType.name());
      this.reporter.logEvent(dfgaConfig.taskId, 1000,
          eventParams);
      if (dfgaConfig.appId == 0) {
        logToReporter(dfgaConfig.taskId, 1000,
            "appId is 0!!!", eventParams);
      }
    }
    // Called after the logging calls above; the map is passed to no later call.
    reporter.appendCommonInfo(eventParams);
  }

  /**
   * The caller's params map is not included; only the method name, task id and event key are sent,
   * and a null or empty key also logs an error.
   */
  @Override public void uploadEvent(Context context, int task_id, String eventKey,
      Map<String, String> params) {
    if (reporter == null) {
      return;
    }
    final LinkedHashMap<String, String> destParams = new LinkedHashMap<>();
    destParams.put("method", "uploadEvent");
    destParams.put("taskId", String.valueOf(task_id));
    destParams.put("eventKey", eventKey);
    reporter.appendCommonInfo(destParams);
    reporter.report(context, task_id, 1001, destParams);
    reporter.logEvent(task_id, 1001, destParams);
    if (TextUtils.isEmpty(eventKey)) {
      logToReporter(task_id, 1001,
          "eventKey is null!!!", destParams);
    }
  }


  /**
   * The delay is sent as text under netDelay, and reqHeaders is not included.
   */
  @Override
  public void uploadNetCorrect(Context context, int task_id, String domain, String respCode,
      int reqCastTime, Map<String, String> reqHeaders) {
    if (reporter == null) {
      return;
    }
    final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    params.put("method", "uploadNetCorrect");
    params.put("taskId", String.valueOf(task_id));
    params.put("url", domain);
    params.put("responseCode", respCode);
    params.put("netDelay", String.valueOf(reqCastTime));
    reporter.appendCommonInfo(params);
    reporter.report(context, task_id, 1002, params);
    reporter.logEvent(task_id, 1002, params);
  }

  @Override public void uploadNetError(Context context, int task_id, String domain, String respCode,
      String errCode, String libraryType, String version, Map<String, String> reqHeaders) {
    if (reporter == null) {
      return;
    }
    final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    params.put("method", "uploadNetError");
    params.put("taskId", String.valueOf(task_id));
    params.put("url", domain);
    params.put("responseCode", respCode);
    params.put("netErrorCode", errCode);
    params.put("netLib", libraryType);
    params.put("netLibVersion", version);
    reporter.appendCommonInfo(params);
    reporter.report(context, task_id, 1003, params);
    reporter.logEvent(task_id, 1003, params);
  }
}
