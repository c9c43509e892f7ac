/*
 * Implements the JavaScript-facing live bridge by forwarding each request to the shared
 * LivePlayerController or the static LiveShowUtil, then replying through a JsCallback.
 * createPlayer, controlPlayer and checkPlaySupport reply with a JSON envelope holding code 0, a
 * message and a nested result object, posted to the main thread. setStreamSource and
 * updateSettings reply with "{}" on the calling thread.
 */
package com.wellevia.activity.video.live;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.wellevia.activity.models.PlayerBackgroundInfo;
import com.wellevia.activity.models.PlayerPositionInfo;
import com.wellevia.activity.models.VideoInfo2;
import com.wellevia.activity.models.WebViewPropertyInfo;
import com.wellevia.jsbridge.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveBridgeImpl implements LiveBridge {

  /**
   * Bound to the main looper, so every reply sent through postToMain reaches JavaScript on the UI
   * thread, whichever thread called the bridge.
   */
  private Handler handler = new Handler(Looper.getMainLooper());

  /**
   * The null check runs inside the posted runnable, so a missing callback drops the reply instead
   * of throwing.
   */
  private void postToMain(final JsCallback callback, final String result) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (callback != null) {
          callback.onResult(result);
        }
      }
    });
  }

  @Override
  public void createPlayer(Context context, VideoInfo2 videoInfo, final JsCallback callback) {
    // A null video description returns before any player starts, and the caller gets no reply at
    // all.
    if (videoInfo == null) {
      return;
    }

    // The controller's id is echoed back so later controlPlayer calls can address this player; the
    // envelope code is 0 whatever id comes back.
    final String playerId = LivePlayerController.getInstance().startPlayer(context, videoInfo);

    final JSONObject obj = new JSONObject();
    try {
      final JSONObject result = new JSONObject();
      result.put("playerId", playerId);

      obj.put("code", 0);
      obj.put("message", "成功");
      obj.put("result", result);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    postToMain(callback, obj.toString());

  }

  @Override
  public void controlPlayer(final PlayerPositionInfo command, final JsCallback callback) {

    // A null command reaches neither the controller nor the callback; otherwise the reply echoes
    // command.playerId.
    if (command != null) {
      LivePlayerController.getInstance().handleCommand(command);
      final JSONObject obj = new JSONObject();
      try {
        final JSONObject result = new JSONObject();
        result.put("playerId", command.playerId);

        obj.put("code", 0);
        obj.put("message", "成功");
        obj.put("result", result);
      } catch (JSONException e) {
        e.printStackTrace();
      }

      postToMain(callback, obj.toString());

    }
  }

  @Override
  public void setStreamSource(PlayerBackgroundInfo source, final JsCallback callback) {

    // Color wins over URL: with both set, only the color is applied. With neither set, or with a
    // null source, both are cleared by passing nulls.
    if (source != null) {
      if (!TextUtils.isEmpty(source.backgroundColor)) {
        LivePlayerController.getInstance().setBackgroundRes(source.backgroundColor, null);
      } else if (!TextUtils.isEmpty(source.backgroundUrl)) {
        LivePlayerController.getInstance().setBackgroundRes(null, source.backgroundUrl);
      } else {
        LivePlayerController.getInstance().setBackgroundRes((String) null, (String) null);
      }
    } else {
      LivePlayerController.getInstance().setBackgroundRes((String) null, (String) null);
    }

    if (callback != null) {
      callback.onResult("{}");
    }
  }

  @Override
  public void updateSettings(WebViewPropertyInfo propertyInfo, final JsCallback callback) {

    if (propertyInfo != null && propertyInfo.transparent != null) {
      LiveShowUtil.setBackgroundTransparent(propertyInfo.transparent);
    }

    if (propertyInfo != null && propertyInfo.canDrag != null) {
      LiveShowUtil.setCanDrag(propertyInfo.canDrag);
    }

    // fullScreen equal to 1 takes precedence. The percent branch runs only otherwise and only for
    // percent above zero, so fullScreen 0 with percent 0 changes no layout.
    if (propertyInfo != null && propertyInfo.fullScreen == 1) {
      LiveShowUtil.updateFullScreenLayout();
      LivePlayerController.getInstance().setFullScreen(propertyInfo.degree);
    } else if (propertyInfo != null && propertyInfo.percent > 0) {
      LiveShowUtil.setPlayerScreenPercent(propertyInfo.percent);
      LivePlayerController.getInstance().restoreFromFullScreen();
    }

    if (callback != null) {
      callback.onResult("{}");
    }
  }

  @Override
  public void checkPlaySupport(JsCallback callback) {
    if (callback != null) {
      final JSONObject obj = new JSONObject();
      try {
        final JSONObject result = new JSONObject();

        // canPlay ends up true only when the API level is at least 21 and the player class loads
        // by reflection.
        boolean support = true;
        //必须android5.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          support = true;
        } else {
          support = false;
        }

        //必须有播放库
        try {
          Class.forName("com.tencent.live2.V2TXLivePlayer");
        } catch (ClassNotFoundException e) {
          // 反射未找到
          support = false;
        }

        result.put("canPlay", support);

        obj.put("code", 0);
        obj.put("message", "成功");
        obj.put("result", result);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      postToMain(callback, obj.toString());
    }
  }
}
