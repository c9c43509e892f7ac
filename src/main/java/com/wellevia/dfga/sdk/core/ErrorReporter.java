/*
 * Sends SDK errors to EventReporter as error events tagged with a task id. reportMessage and
 * reportWithParams use the stored task id and fixed code "2005". reportException logs first, then
 * sends the caller's code with the method name and stack trace. A null context stops sending on
 * both paths.
 */
package com.wellevia.dfga.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.event.queue.EventReporter;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ErrorReporter {
  public static void reportMessage(Context context, String msg) {
    reportWithParams(context, msg, null);
  }

  /**
   * An empty tid is replaced by the stored task id, and the value is then parsed as an int, so tid
   * must be numeric text.
   */
  public static void reportException(Context context, String method, String tid, int code, Exception exception, Map<String, String> param) {
    exception.printStackTrace();
    Logger.e("m = " + method + ", msg = " + exception.toString());

    if (context == null) return;
    tid = TextUtils.isEmpty(tid) ? ("" + PreferencesTools.getTaskId(context)) : tid;

    // A given map is filled in place, so the caller's map gains method and stackTrace keys.
    Map<String, String> params = param == null ? new HashMap<String, String>() : param;
    params.put("method", method);
    params.put("stackTrace", StringUtils.getStackTraceString(exception));

    EventReporter.getInstance().reportErrorEvent(context, Integer.parseInt(tid), String.valueOf(code), exception.toString(), params);
  }

  public static void reportWithParams(Context context, String msg, Map<String, String> param) {
    if (context == null) {
      Logger.e("Context is null");
      return;
    }
    int tid = PreferencesTools.getTaskId(context);
    EventReporter.getInstance().reportErrorEvent(context, tid, "2005", msg, param);
  }
}
