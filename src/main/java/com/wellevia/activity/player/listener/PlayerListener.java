package com.wellevia.activity.player.listener;

/**
 * 播放器视频播放监听接口
 */
public interface PlayerListener {

    /**
     * 视频加载回调
     */
    void onLoading();
    /**
     * 视频暂停播放回调
     */
    void onPause();
    /**
     * 视频正在播放回调
     */
    void onPlaying();
    /**
     * 视频恢复播放回调
     */
    void onResume();
    /**
     * 视频停止播放回调
     */
    void onEnd();
    /**
     * 视频开始播放回调
     */
    void onPlayStart();
    /**
     * 播放出错回调
     * @param msg 出错信息
     */
    void onError(String msg);
}
