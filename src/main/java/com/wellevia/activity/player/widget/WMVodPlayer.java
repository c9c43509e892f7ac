/*
 * Wraps a VideoView with a text play/pause button, a seek bar with a time readout, title and label
 * texts, and a choose panel for playback speed and alternate sources. play() registers the
 * prepared, completion and error listeners and loads the URL. Once prepared, it reapplies the
 * chosen speed, seeks to a kept position and starts a main-thread task that refreshes the seek bar
 * until pause, stop, completion, error or detach removes it. Playback events go to a
 * PlayerListener, while close and full-screen changes go to a VodCloseListener.
 */
package com.wellevia.activity.player.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.wellevia.activity.player.PlayerManager;
import com.wellevia.activity.player.bean.VideoBean;
import com.wellevia.activity.player.listener.PlayerListener;
import com.wellevia.activity.player.widget.vod.VodCloseListener;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResourceUtils;

import java.util.Locale;

/**
 * 点播播放器（VideoView）：播放/暂停、进度拖动、倍速与清晰度选择、全屏切换、关闭。
 * pause(true)/resume(true) 为用户操作；用户暂停后，resume(false)（如页面恢复）不会继续播放。
 */
public class WMVodPlayer extends FrameLayout {
    /**
     * Delay between progress refreshes, in milliseconds.
     */
    private static final int PROGRESS_INTERVAL = 500;

    /**
     * Bound to the main looper, so progressTask always runs on the UI thread and can touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoView videoView;
    private TextView playButton;
    private SeekBar seekBar;
    private TextView timeText;
    private TextView titleText;
    private TextView labelText;
    private PlayerChooseControllerView chooseView;
    private Window window;
    private VodCloseListener closeListener;
    private PlayerListener playerListener;
    /**
     * Set only in onPrepared and cleared by stopPlay; setRate needs it non-null to change the
     * speed.
     */
    private MediaPlayer mediaPlayer;
    private VideoBean currentVideo;
    /**
     * The last chosen speed, kept across source switches so that each newly prepared player gets
     * it again.
     */
    private VideoBean currentRate;
    /**
     * Set by pause(true) and cleared by resume(true); while it is set, resume(false) does nothing.
     */
    private boolean pausedByUser;
    private boolean landscape;

    /**
     * Self-rescheduling refresh: each run posts itself again after PROGRESS_INTERVAL, so only
     * removeCallbacks stops it.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            int duration = videoView.getDuration();
            int position = videoView.getCurrentPosition();
            // VideoView reports a non-positive duration before preparation, so the bar's range is
            // left alone until a real duration exists.
            if (duration > 0) {
                seekBar.setMax(duration);
                seekBar.setProgress(position);
            }
            // A negative duration is shown as 00:00 instead of a negative time.
            timeText.setText(format(position) + "/" + format(Math.max(duration, 0)));
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public WMVodPlayer(Context context) {
        super(context);
        init();
    }

    public WMVodPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), ResUtils.getLayoutId(getContext(), "wp_vod_player"), this);
        videoView = (VideoView) findViewById(ResUtils.getId(getContext(), "wp_vod_video"));
        playButton = (TextView) findViewById(ResUtils.getId(getContext(), "wp_vod_play"));
        seekBar = (SeekBar) findViewById(ResUtils.getId(getContext(), "wp_vod_seek"));
        timeText = (TextView) findViewById(ResUtils.getId(getContext(), "wp_vod_time"));
        titleText = (TextView) findViewById(ResUtils.getId(getContext(), "wp_vod_title"));
        labelText = (TextView) findViewById(ResUtils.getId(getContext(), "wp_vod_label"));
        chooseView = (PlayerChooseControllerView) findViewById(ResUtils.getId(getContext(), "wp_vod_choose"));
        // The choose panel starts hidden and opens only from the speed button or the label.
        chooseView.hide();
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPlaying()) {
                    pause(true);
                } else {
                    resume(true);
                }
            }
        });
        findViewById(ResUtils.getId(getContext(), "wp_vod_close")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                stopPlay();
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        findViewById(ResUtils.getId(getContext(), "wp_vod_fullscreen")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setLandscape(!landscape);
            }
        });
        findViewById(ResUtils.getId(getContext(), "wp_vod_rate")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The speed button opens the panel with argument 0 after loading the speed list;
                // the label click uses 1 with the play list.
                chooseView.setRateList(PlayerManager.getInstance().getRateList());
                chooseView.setCurrentPlayVideoInfo(currentRate);
                chooseView.show(0);
            }
        });
        labelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseView.setPlayAddress(PlayerManager.getInstance().getPlayList());
                chooseView.setCurrentPlayVideoInfo(currentVideo);
                chooseView.show(1);
            }
        });
        chooseView.setItemCheckListener(new ChooseAdapter.OnItemCheckListener() {
            @Override
            public void onItemChecked(VideoBean bean) {
                chooseView.hide();
                // Type 0 items are speeds and change only the playback rate. Any other item is a
                // source, reloaded at the current position unless its url equals the one playing;
                // for example, picking another source at 42000 ms restarts it from 42000 ms.
                if (bean.getType() == 0) {
                    setRate(bean);
                } else if (currentVideo == null || !bean.url.equals(currentVideo.url)) {
                    int position = videoView.getCurrentPosition();
                    labelText.setText(bean.label);
                    play(bean.url, position);
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags seek, because progressTask's setProgress calls also fire this
                // callback and would otherwise trigger seeks every refresh.
                if (fromUser) {
                    videoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    public void setWindow(Window window) {
        this.window = window;
    }

    public void setVodCloseClickListener(VodCloseListener listener) {
        this.closeListener = listener;
    }

    public void setPlayerListener(PlayerListener listener) {
        this.playerListener = listener;
    }

    public void setTitle(String title, String label) {
        titleText.setText(title);
        labelText.setText(label);
    }

    public void startPlay(String url) {
        play(url, 0);
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    /**
     * Any pause stops the progress task. Only a user pause sets pausedByUser, so later automatic
     * resumes are ignored.
     */
    public void pause(boolean byUser) {
        if (byUser) {
            pausedByUser = true;
        }
        videoView.pause();
        setPlayingState(false);
        handler.removeCallbacks(progressTask);
        if (playerListener != null) {
            playerListener.onPause();
        }
    }

    public void resume(boolean byUser) {
        if (!byUser && pausedByUser) {
            return;
        }
        pausedByUser = false;
        videoView.start();
        setPlayingState(true);
        handler.post(progressTask);
        if (playerListener != null) {
            playerListener.onResume();
        }
    }

    /**
     * Removes the progress task before stopping and drops the MediaPlayer reference. Later setRate
     * calls then only record the speed until the next source is prepared.
     */
    public void stopPlay() {
        handler.removeCallbacks(progressTask);
        videoView.stopPlayback();
        mediaPlayer = null;
        setPlayingState(false);
    }

    /**
     * Finds the VideoBean whose url matches, so the choose panel can mark it; if none matches,
     * currentVideo keeps its previous value. position is the start time in milliseconds, 0 for a
     * fresh start.
     */
    private void play(String url, final int position) {
        for (VideoBean bean : PlayerManager.getInstance().getPlayList()) {
            if (url.equals(bean.url)) {
                currentVideo = bean;
            }
        }
        if (playerListener != null) {
            playerListener.onLoading();
        }
        // The listeners are replaced on each call, so they always use the position of the latest
        // request.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The MediaPlayer exists only from this point; keeping it lets setRate change the
                // speed later.
                mediaPlayer = mp;
                // A newly prepared player starts at normal speed, so the remembered rate is
                // applied again before starting.
                if (currentRate != null) {
                    setRate(currentRate);
                }
                // Seeking before start keeps the viewer's place when switching sources.
                if (position > 0) {
                    videoView.seekTo(position);
                }
                videoView.start();
                setPlayingState(true);
                handler.post(progressTask);
                if (playerListener != null) {
                    playerListener.onPlayStart();
                    playerListener.onPlaying();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion the refresh loop stops and the button shows play again;
                // pausedByUser is left unchanged.
                handler.removeCallbacks(progressTask);
                setPlayingState(false);
                if (playerListener != null) {
                    playerListener.onEnd();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                handler.removeCallbacks(progressTask);
                if (playerListener != null) {
                    playerListener.onError("play error what = " + what + ", extra = " + extra);
                }
                // Returning true marks the error as handled, so VideoView does not run its own
                // error handling for it.
                return true;
            }
        });
        Logger.d("WMVodPlayer play url = " + url);
        // Setting the path starts asynchronous preparation; playback begins only in onPrepared
        // above.
        videoView.setVideoPath(url);
    }

    private void setPlayingState(boolean playing) {
        playButton.setText(ResourceUtils.getString(getContext(), playing ? "wp_vod_pause" : "wp_vod_play"));
    }

    private void setRate(VideoBean rate) {
        currentRate = rate;
        // Speed control through PlaybackParams needs API 23 and a prepared player. Otherwise only
        // currentRate changes, and onPrepared applies it later.
        if (mediaPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                boolean wasPlaying = videoView.isPlaying();
                PlaybackParams params = mediaPlayer.getPlaybackParams();
                mediaPlayer.setPlaybackParams(params.setSpeed(rate.rate));
                // Setting a non-zero speed can start a paused MediaPlayer, so a player that was
                // paused is paused again to keep its state.
                if (!wasPlaying) {
                    videoView.pause();
                }
            } catch (Exception e) {
                Logger.e("WMVodPlayer setRate fail " + e.getMessage());
            }
        }
    }

    private void setLandscape(boolean landscape) {
        this.landscape = landscape;
        // Landscape mode locks to either landscape side through the sensor. Leaving it returns the
        // orientation to unspecified, so the system decides.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(landscape
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // The full-screen flag changes only after setWindow has been called, but the listener is
        // told of the new state either way.
        if (window != null) {
            if (landscape) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        if (closeListener != null) {
            closeListener.onStateChanged(landscape);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the refresh loop so that the handler no longer updates views after detach.
        handler.removeCallbacks(progressTask);
    }

    /**
     * Formats whole seconds as mm:ss with minutes uncapped; for example 125000 ms gives 125 s,
     * shown as 02:05, and 3725000 ms shows as 62:05.
     */
    private static String format(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
