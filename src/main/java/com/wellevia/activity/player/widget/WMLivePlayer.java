/*
 * Wraps a V2TXLivePlayer in a FrameLayout holding its full-size render view. It forwards SDK
 * observer events, and the return codes of play, pause, resume, mute and stop, to one
 * PlayerListener. Every SDK call is guarded by a null check, and every listener call is skipped
 * when no listener is set. The lesson flag of pause and resume separates audio from video and
 * silences callbacks.
 */
package com.wellevia.activity.player.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.live2.impl.V2TXLivePlayerImpl;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.wellevia.activity.player.listener.PlayerListener;
import com.wellevia.activity.utils.Logger;

/**
 * 直播播放器
 */
public class WMLivePlayer extends FrameLayout {
    private static final String LOG_TAG = "wp_log_console_wellevia";

    private TXCloudVideoView mTXCloudVideoView;
    private PlayerListener mPlayerListener;
    private V2TXLivePlayer mV2TXLivePlayer;

    public WMLivePlayer(Context context) {
        this(context, null);
    }

    public WMLivePlayer(Context context, AttributeSet attrs) {
        // The shorter constructors chain down to this one with null attributes and a defStyleAttr
        // of -1.
        this(context, attrs, -1);
    }

    public WMLivePlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Clears any existing children first, so the render view ends up as the only child.
        removeAllViews();
        initPlayer();
    }

    private void initPlayer() {
        mTXCloudVideoView = new TXCloudVideoView(getContext());
        mTXCloudVideoView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mTXCloudVideoView);

        mV2TXLivePlayer = new V2TXLivePlayerImpl(getContext());
        mV2TXLivePlayer.setRenderView(mTXCloudVideoView);
        mV2TXLivePlayer.setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFit);

        //播放器回调
        mV2TXLivePlayer.setObserver(new V2TXLivePlayerObserver() {
            @Override
            public void onError(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
                super.onError(player, code, msg, extraInfo);
                if (mPlayerListener != null) {
                    mPlayerListener.onError(msg);
                }
            }

            @Override
            public void onVideoLoading(V2TXLivePlayer player, Bundle extraInfo) {
                super.onVideoLoading(player, extraInfo);
                if (mPlayerListener != null) {
                    mPlayerListener.onLoading();
                }
            }

            @Override
            public void onVideoPlaying(V2TXLivePlayer player, boolean firstPlaying, Bundle extraInfo) {
                super.onVideoPlaying(player, firstPlaying, extraInfo);
                if (mPlayerListener != null) {
                    mPlayerListener.onPlaying();
                }
            }

            @Override
            public void onVideoResolutionChanged(V2TXLivePlayer player, int width, int height) {
                super.onVideoResolutionChanged(player, width, height);
            }
        });
    }

    public boolean isPlaying() {
        if (mV2TXLivePlayer != null) {
            // The SDK reports playback state as an int, and only 1 counts as playing here. With no
            // player the answer is false.
            return mV2TXLivePlayer.isPlaying() == 1;
        }
        return false;
    }

    /**
     * 暂停播放
     *
     * @param lesson 为 true 时不暂停音频，也不回调监听器
     */
    public void pause(boolean lesson) {
        if (mV2TXLivePlayer != null) {
            // When lesson is true, audio keeps playing and flag stays -1. That is why the lesson
            // case must return before the result check below.
            int flag = -1;
            if (!lesson) {
                flag = mV2TXLivePlayer.pauseAudio();
            }
            int flag2 = mV2TXLivePlayer.pauseVideo();
                if (mPlayerListener != null) {
                if(lesson){
                    return;
                }
                // Success needs both codes to be 0; otherwise each failing part is named. For
                // example, flag 0 and flag2 -3 give "pause video failed due to error code -3;".
                if (flag == 0 && flag2 == 0) {
                    mPlayerListener.onPause();
                } else {
                    StringBuilder stringBuilder = new StringBuilder();
                    if (flag != 0) {
                        stringBuilder.append("pause audio failed due to error code ").append(flag).append(";");
                    }
                    if (flag2 != 0) {
                        stringBuilder.append("pause video failed due to error code ").append(flag2).append(";");
                    }
                    mPlayerListener.onError(stringBuilder.toString());
                }
            }
        }
    }

    /**
     * Stops the stream and destroys the render view without telling the listener, unlike
     * stopPlay().
     */
    public void release(){

        if (mV2TXLivePlayer != null) {
            mV2TXLivePlayer.stopPlay();
        }
        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.onDestroy();
        }
    }

    /**
     * 恢复播放
     *
     * @param lesson 为 true 时不恢复视频，也不回调监听器
     */
    public void resume(boolean lesson) {
        if (mV2TXLivePlayer != null) {
            // Audio always resumes, but video resumes only without lesson. In the lesson case
            // flag2 stays -1, and the early return below keeps that from being reported as an
            // error.
            int flag = mV2TXLivePlayer.resumeAudio();
            int flag2 = -1;
            if (!lesson) {
                flag2 = mV2TXLivePlayer.resumeVideo();
            }
            if (mPlayerListener != null) {
                if(lesson){
                    return;
                }
                Logger.d(LOG_TAG, "WMLivePlay startPlay flag1=" + flag + ", flag2=" + flag2);
                if (flag == 0 && flag2 == 0) {
                    mPlayerListener.onResume();
                } else {

                    StringBuilder stringBuilder = new StringBuilder();
                    if (flag != 0) {
                        stringBuilder.append("resume audio failed due to error code ").append(flag).append(";");
                    }
                    if (flag2 != 0) {
                        stringBuilder.append("resume video failed due to error code ").append(flag2).append(";");
                    }
                    mPlayerListener.onError(stringBuilder.toString());
                }
            }
        }
    }

    /**
     * 静音
     *
     * @param mute 是否静音
     */
    public void setMute(boolean mute) {
        if (mV2TXLivePlayer != null) {
            if (mute) {
                // Muting is reported through onPause and unmuting through onResume; there is no
                // separate mute callback.
                int flag = mV2TXLivePlayer.pauseAudio();
                if (mPlayerListener == null) {
                    return;
                } else if (flag == 0) {
                    mPlayerListener.onPause();
                } else {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("pause audio failed due to error code ").append(flag).append(";");
                    mPlayerListener.onError(stringBuilder.toString());
                }
            } else {
                int flag = mV2TXLivePlayer.resumeAudio();
                if (mPlayerListener == null) {
                    return;
                } else if (flag == 0) {
                    mPlayerListener.onResume();
                } else {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("resume audio failed due to error code ").append(flag).append(";");
                    mPlayerListener.onError(stringBuilder.toString());
                }
            }
        }
    }

    /**
     * 视频播放监听回调
     *
     * @param playerListener 视频播放监听器
     */
    public void setPlayerListener(PlayerListener playerListener) {
        // The observer reads this field each time an event arrives, so a listener set after
        // construction still gets later events.
        mPlayerListener = playerListener;
    }

    /**
     * 视频画面旋转角度
     *
     * @param angle 旋转角度
     */
    public void setRenderRotation(int angle) {
        V2TXLiveDef.V2TXLiveRotation rotation;
        // Angles are bucketed down to a quarter turn: 90 to 179 gives 90, 180 to 269 gives 180,
        // 270 to 359 gives 270, and anything below 90 or from 360 up gives 0. For example, 200
        // maps to 180 and 450 maps to 0.
        if (angle >= 90) {
            if (angle < 180) {
                rotation = V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation90;
            } else if (angle < 270) {
                rotation = V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation180;
            } else if (angle < 360) {
                rotation = V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation270;
            } else {
                rotation = V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0;
            }
        } else {
            rotation = V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0;
        }

        if (mV2TXLivePlayer != null) {
            mV2TXLivePlayer.setRenderRotation(rotation);
        }
    }

    /**
     * 播放直播流
     *
     * @param url 播放地址
     * @return 开始播放结果返回码
     */
    public int startPlay(String url) {
        // Returns -1 when no player exists. Only 0 triggers onPlayStart and only -2 or -3 trigger
        // onError, so any other code, including that -1, reaches no callback.
        int flag = -1;
        if (mV2TXLivePlayer != null) {
            flag = mV2TXLivePlayer.startPlay(url);
        }
        if (mPlayerListener != null) {
            Logger.d(LOG_TAG, "WMLivePlay startPlay flag=" + flag);
            if (flag == 0) {
                mPlayerListener.onPlayStart();
            } else if (flag == -2 || flag == -3) {
                mPlayerListener.onError("start play failed due to error code " + flag);
            }
        }
        return flag;
    }

    /**
     * 结束播放直播流
     *
     * @return 结束播放结果返回码
     */
    public int stopPlay() {
        // Unlike startPlay, any nonzero code here, including -1 for a missing player, is reported
        // through onError.
        int flag = -1;
        if (mV2TXLivePlayer != null) {
            flag = mV2TXLivePlayer.stopPlay();
        }
        if (mPlayerListener != null) {
            if (flag == 0) {
                mPlayerListener.onEnd();
            } else {
                mPlayerListener.onError("stop play failed due to error code " + flag);
            }
        }
        return flag;
    }
}
