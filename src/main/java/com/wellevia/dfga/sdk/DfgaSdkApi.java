package com.wellevia.dfga.sdk;

import android.app.Application;
import android.content.Context;

import com.wellevia.dfga.sdk.bean.EmulatorInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述:DFGA引擎的对外接口
 */
public interface DfgaSdkApi {

  /**
   * 初始化DFGA引擎
   */
  void initAppInfo(Context context, DfgaConfig dfgaConfig);

  /**
   * 用户自定义事件上报
   *
   * @param context 上下文
   * @param eventKey 事件key
   * @param params 自定义事件参数
   */
  void uploadEvent(Context context, int task_id, String eventKey, Map<String, String> params);

  /**
   * 网络校正上报
   */
  void uploadNetCorrect(Context context, int task_id, String domain, String respCode,
      int reqCastTime, Map<String, String> reqHeaders);

  /**
   * 网络错误
   */
  void uploadNetError(Context context, int task_id, String domain, String respCode, String errCode,
      String libraryType, String version, Map<String, String> reqHeaders);

  /**
   * 退出sdk
   */
  void dispose(Context context);

  /**
   * 获取设备信息
   */
  HashMap<String, String> getDeviceInfo(Context context);

  /**
   * 设置cpu信息
   */
  void setCpuInfo(Context context, String cpu);

  /**
   * 设置gpu信息
   */
  void setGpuInfo(Context context, String gpu);

  /**
   * 设置当前游戏进入的场景给引擎
   *
   * @param scene_id 场景id
   * @param gameType 场景所在游戏的类型
   */
  void enterGameScene(Context context, int gameType, String scene_id,
      int state, Map<String, String> entryScene);

  /**
   * 设置当前游戏退出的场景给引擎
   *
   * @param gameType 场景所在游戏的类型
   */
  void exitGameScene(Context context, int gameType);

  /**
   * app重启时调用
   */
  void onRestart(Context context);

  /**
   * 检测安卓模拟器
   */
  void identifyAndroidEmulator(Context context, IDfgaCommonCallback<EmulatorInfo> callback);

  /**
   * 检测安卓模拟器
   */
  EmulatorInfo identifyAndroidEmulator(Context context);

  /**
   * 添加额外的设备信息
   */
  void addExtraDeviceInfo(Context context, Map<String, String> desHashMap);

  /**
   * 游戏登录错误接口
   *
   * @param task_id 任务id
   * @param error_code 错误代码
   * @param error_msg 错误描述
   * @param error_url 请求地址
   */
  void gameLoginError(Context context, int task_id, String error_code, String error_msg,
      String error_url);

  /**
   * 游戏更新错误接口
   *
   * @param task_id 任务id
   * @param error_code 错误代码
   * @param error_msg 错误描述
   * @param error_url 请求地址
   */
  void gameUpdateError(Context context, int task_id, String error_code, String error_msg,
      String error_url);

  // 手动开启隐私模式
  void openPrivacyModel(Context context);

  // 手动关闭数据采集
  void disableDataCollect(Context context);

  // 手动打开数据采集
  void enableDataCollect(Context context);

  /**
   * No documentation is declared here; the implementing class defines what collect controls.
   */
  void stopReporting(Context context, boolean collect);

  /**
   * This is declared separately from hasFinishedInit below, and implementers answer each one on
   * its own terms.
   */
  boolean isInit();

  /**
   * Takes an Application rather than a Context. BaseDfgaSdk instead derives the application
   * context itself in initAppInfo.
   */
  void setApplication(Application application);

  //----------------------------------------------------《通用上报模块》------------------------------------------------------------------

  /**
   * 是否已完成初始化
   */
  boolean hasFinishedInit();

  /**
   * 用户自定义事件上报，不需要传递task_id
   *
   * @param context 上下文
   * @param eventKey 事件key
   * @param params 自定义事件参数
   * @param off 开关
   */
  void uploadEventWithoutTaskId(Context context, String eventKey, Map<String, String> params,
      int off);

  /**
   * 用户自定义事件上报，不需要传递task_id
   *
   * @param context 上下文
   * @param eventKey 事件key
   * @param params 自定义事件参数
   */
  void uploadEventWithoutTaskId(Context context, String eventKey, Map<String, String> params);

  /**
   * 用户自定义事件上报
   *
   * @param context 上下文
   * @param task_id 任务id
   * @param eventKey 事件key
   * @param params 自定义事件参数
   * @param off 开关
   */
  void uploadEvent(Context context, int task_id, String eventKey, Map<String, String> params,
      int off);

  /**
   * 网络校正上报，不需要传递task_id
   */
  void uploadNetCorrectWithoutTaskId(Context context, String domain, String respCode,
      int reqCastTime, Map<String, String> reqHeaders);

  /**
   * 网络错误上报，不需要传递task_id
   */
  void uploadNetErrorWithoutTaskId(Context context, String domain, String respCode, String errCode,
      String libraryType, String version, Map<String, String> reqHeaders);
}
