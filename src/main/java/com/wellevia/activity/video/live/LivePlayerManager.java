/*
 * Tracks at most one live player view at a time in a lazily created singleton: its id, a weak
 * reference to the view, and the VideoInfo2 it was created with. createPlayer must succeed first,
 * because it stores the id and config that every id-checked command compares against.
 * dispatchCommand routes play, pause, stop, position and stream-address commands to the matching
 * method. Each of those silently does nothing when the id differs or the view has been collected.
 */
package com.wellevia.activity.video.live;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.wellevia.activity.dialog.ActivityDialog2;
import com.wellevia.activity.manager.ScreenMetrics;
import com.wellevia.activity.models.PlayerPositionInfo;
import com.wellevia.activity.models.VideoInfo2;
import com.wellevia.activity.player.widget.WMLivePlayer;
import com.wellevia.activity.utils.Logger;
import com.wellevia.jsbridge.JsCallback;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播
 */
public class LivePlayerManager {
  /**
   * Holder idiom: the instance is built when getInstance first touches this class, so JVM class
   * initialization guarantees a single creation.
   */
  private static class SingletonHolder {
    static LivePlayerManager instance = new LivePlayerManager();
  }

  private LivePlayerManager() {

  }

  public static LivePlayerManager getInstance() {
    return SingletonHolder.instance;
  }

  /**
   * Empty until a createPlayer call succeeds; while it is empty, commands carrying a non-empty id
   * fail the equality checks and are ignored.
   */
  private String playerId = "";

  /**
   * Weak, so this singleton does not keep the view alive; each use re-reads get() and skips its
   * work on null.
   */
  private WeakReference<WMLivePlayer> playerRef = null;

  private VideoInfo2 videoConfig = null;

  /**
   * setRect runs first, so the size and margins below are read from the config after it. The dp
   * sizes become pixels capped at the display size: a 400-dp width at density 3 gives 1200 px,
   * which becomes 1080 on a 1080-px-wide display. x and y become the left and top margins.
   */
  private void reLayoutPlayer(String thePlayerId, float[] rect) {

    if (!TextUtils.equals(this.playerId, thePlayerId)) {
      return;
    }

    final Context context = LiveShowUtil.getContext();

    if (context == null) {
      return;
    }

    WMLivePlayer playerView = null;

    if (playerRef != null) {
      playerView = playerRef.get();
    }

    if (playerView == null) {
      return;
    }

    if (this.videoConfig == null || rect == null) {
      return;
    }

    videoConfig.setRect(rect);

    int videoConfigWidth = ScreenMetrics.getInstance().dpToPx(context, videoConfig.width);
    int videoConfigHeight = ScreenMetrics.getInstance().dpToPx(context, videoConfig.height);
    int width = Math.min(LiveShowView.getMaxWidth(playerView.getContext()), videoConfigWidth);
    Logger.d("ActivityLiveManager reLayoutView videoConfigWidth = " + videoConfigWidth + ", width = " + width);

    int height = Math.min(LiveShowView.getMaxHeight(playerView.getContext()), videoConfigHeight);
    Logger.d("ActivityLiveManager reLayoutView videoConfigHeight = " + videoConfigHeight + ", height = " + height);

    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
    params.leftMargin = ScreenMetrics.getInstance().dpToPx(context, videoConfig.x);
    params.topMargin = ScreenMetrics.getInstance().dpToPx(context, videoConfig.y);
    playerView.setLayoutParams(params);

  }

  public void release(ActivityDialog2 activityDialog2) {

    // The dialog releases its player before the weak reference is cleared; playerId and
    // videoConfig are not reset here.
    activityDialog2.releaseLivePlayer();

    if (playerRef != null) {
      playerRef.clear();
    }
  }

  public void createPlayer(final ActivityDialog2 activityDialog2, VideoInfo2 videoInfo, JsCallback callback) {

    WMLivePlayer playerView = new WMLivePlayer(activityDialog2.getActivity());
    playerRef = new WeakReference<WMLivePlayer>(playerView);
    final String tmpID = String.valueOf(System.currentTimeMillis());

    // The forwarder is bound to the creation-time id, which becomes the public player id only on
    // success.
    playerView.setPlayerListener(new LivePlayerController.PlayerEventForwarder(tmpID));

    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
      ScreenMetrics.getInstance().dpToPx(activityDialog2.getActivity(), videoInfo.width),
      ScreenMetrics.getInstance().dpToPx(activityDialog2.getActivity(), videoInfo.height));
    params.leftMargin = ScreenMetrics.getInstance().dpToPx(activityDialog2.getActivity(), videoInfo.x);
    params.topMargin = ScreenMetrics.getInstance().dpToPx(activityDialog2.getActivity(), videoInfo.y);

    // Id and config become current only when the dialog accepts the view; a refusal replies with
    // code -8 and keeps the earlier id.
    boolean isReady = activityDialog2.addLivePlayer(playerView, videoInfo, params);
    JSONObject obj;
    if (isReady) {
      playerRef = new WeakReference<WMLivePlayer>(playerView);
      this.playerId = tmpID;
      this.videoConfig = videoInfo;

      obj = new JSONObject();
      try {
        obj.put("code", 0);
        obj.put("message", "成功");

        JSONObject result = new JSONObject();
        result.put("playerId", this.playerId);

        // result is stored as a JSON string inside the envelope, unlike LiveBridgeImpl, which
        // nests an object.
        obj.put("result", result.toString());

      } catch (Exception e) {
        Logger.e("json catch :" + e.getMessage());
      }

      // A null callback only skips the reply; the state stored above is kept.
      if (callback == null) {
        return;
      }
    } else {
      obj = new JSONObject();
      try {
        obj.put("code", -8);
        obj.put("message", "失败");
      } catch (Exception e) {
        Logger.e("json catch :" + e.getMessage());
      }

      if (callback == null) {
        return;
      }
    }
    callback.onResult(obj.toString());
  }


  /**
   * Posts a fixed -502 error onto the activity's UI thread; a null dialog or activity means no
   * reply.
   */
  public void reportWebViewInvalid(ActivityDialog2 activityDialog2, final JsCallback callback) {
    if (activityDialog2 == null || activityDialog2.getActivity() == null) {
      return;
    }
    activityDialog2.getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        JSONObject errorObj = new JSONObject();
        try {
          errorObj.put("code", -502);
          errorObj.put("message", "current webview is invalid.");
        } catch (JSONException e) {
          Logger.e("webViewStatusError error msg = " + e.getMessage());
        }
        callback.onResult(errorObj.toString());
      }
    });
  }

  public void dispatchCommand(PlayerPositionInfo playerInfo) {

    // Commands for any id other than the current one are dropped before the type is examined.
    // Unknown types fall through with no effect.
    if (!TextUtils.equals(this.playerId, playerInfo.playerId)) {
      return;
    }

    if (playerInfo != null) {
      if (TextUtils.equals(playerInfo.type, "play")) {
        startPlay(playerInfo.playerId);
      } else if (TextUtils.equals(playerInfo.type, "pause")) {
        pausePlayer(playerInfo.playerId);
      } else if (TextUtils.equals(playerInfo.type, "stop")) {
        stopPlayer(playerInfo.playerId);
      } else if (TextUtils.equals(playerInfo.type, "position")) {
        reLayoutPlayer(playerInfo.playerId, playerInfo.positions);
      } else if (TextUtils.equals(playerInfo.type, "changeStreamAddress")) {
        // changePlayAddress has no id check of its own; the check at the top of this method is
        // what scopes it to the current player.
        changePlayAddress(playerInfo.value);
      }
    }
  }

  public void startPlay(String thePlayerId) {
    if (!TextUtils.equals(this.playerId, thePlayerId)) {
      return;
    }
    WMLivePlayer view = null;

    if (playerRef != null) {
      view = playerRef.get();
    }

    if (view != null) {
      if (videoConfig != null) {
        // Plays the url captured at creation, not one later passed to changePlayAddress.
        view.startPlay(videoConfig.url);
      }
    }
  }

  public void setBlackBackground() {
    WMLivePlayer view = null;

    if (playerRef != null) {
      view = playerRef.get();
    }

    if (view != null) {
      view.setBackgroundColor(Color.BLACK);
    }
  }

  public void pausePlayer(String thePlayerId) {
    if (!TextUtils.equals(this.playerId, thePlayerId)) {
      return;
    }
    WMLivePlayer view = null;

    if (playerRef != null) {
      view = playerRef.get();
    }
    Logger.d("pausePlayer");
    if (view != null) {
      view.pause(false);
    }
  }

  /**
   * pauseIfPlaying and resumePlayer act on whichever view is held, with no id check.
   */
  public void pauseIfPlaying() {

    if (playerRef != null && playerRef.get() != null) {
      if (playerRef.get().isPlaying()) {
        playerRef.get().pause(false);
      }
    }
  }

  public void stopPlayer(String thePlayerId) {
    if (!TextUtils.equals(this.playerId, thePlayerId)) {
      return;
    }
    WMLivePlayer view = null;

    if (playerRef != null) {
      view = playerRef.get();
    }

    if (view != null) {
      view.stopPlay();
    }
  }


  public void resumePlayer() {

    if (playerRef != null && playerRef.get() != null) {
      playerRef.get().resume(false);
    }
  }

  public void changePlayAddress(String url) {
    Logger.d("changePlayAddress url =" + url);
    // A null or empty url is ignored; otherwise playback restarts on the new url, and videoConfig
    // is left unchanged.
    if (TextUtils.isEmpty(url)) {
      return;
    }

    WMLivePlayer view = null;

    if (playerRef != null) {
      view = playerRef.get();
    }

    if (view != null) {
      view.startPlay(url);
    }

  }
}
