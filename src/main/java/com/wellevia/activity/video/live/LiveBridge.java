package com.wellevia.activity.video.live;

import android.content.Context;

import com.wellevia.activity.models.PlayerBackgroundInfo;
import com.wellevia.activity.models.PlayerPositionInfo;
import com.wellevia.activity.models.VideoInfo2;
import com.wellevia.activity.models.WebViewPropertyInfo;
import com.wellevia.jsbridge.JsCallback;

/**
 * 直播Bridge
 */
public interface LiveBridge {
  /**
   * 创建播放器
   */
  void createPlayer(Context context, VideoInfo2 videoInfo, JsCallback callback);

  /**
   * 设置、播放、暂停、停止、拖动
   */
  void controlPlayer(PlayerPositionInfo command, JsCallback callback);

  /**
   * 设置占位背景
   */
  void setStreamSource(PlayerBackgroundInfo source, JsCallback callback);

  /**
   * 更新配置
   */
  void updateSettings(WebViewPropertyInfo propertyInfo, JsCallback callback);

  /**
   * 判断是否支持播放
   */
  void checkPlaySupport(JsCallback callback);

}
