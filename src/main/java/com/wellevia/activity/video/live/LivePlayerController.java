/*
 * Owns the single live video player: creates it, lays it out in the live show container, runs
 * play, pause, stop, stream switch and reposition commands aimed at it, applies its background,
 * and forwards its playback events to JavaScript as JSON. The player is held only through a weak
 * reference and identified by a tag made from its start time; tagged commands are dropped unless
 * the id matches the current tag. Backgrounds come from a LiveBackgroundLoader kept across
 * players, so a finished image is reused and a pending one is applied by its callback.
 */
package com.wellevia.activity.video.live;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.manager.ScreenMetrics;
import com.wellevia.activity.models.PlayerPositionInfo;
import com.wellevia.activity.models.VideoInfo2;
import com.wellevia.activity.player.listener.PlayerListener;
import com.wellevia.activity.player.widget.WMLivePlayer;
import com.wellevia.activity.utils.Logger;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class LivePlayerController {

    private LivePlayerController() {
    }

    /**
     * Lazy singleton: the holder class, and so the instance, is initialized on the first call,
     * with class initialization making it thread-safe.
     */
    public static LivePlayerController getInstance() {

        return Holder.instance;
    }

    private static class Holder {
        static LivePlayerController instance = new LivePlayerController();
    }

    /**
     * 当前的WMLivePlayer 对象
     */
    private WeakReference<WMLivePlayer> playerRef;
    /**
     * Config of the current player; its url is what playByTag plays, and reLayoutView updates its
     * rect in place.
     */
    private VideoInfo2 videoConfig;
    //fullScreenInfo
    private boolean      fullScreen = false;
    //currentPlayerTag
    private String       playerTag  = "";
    //背景图片
    private LiveBackgroundLoader background=null;

    /**
     * start play a view
     *
     * @param context Context
     * @param config  VideoInfo2
     * @return String 播放器TAG
     */
    public String startPlayer(Context context, VideoInfo2 config) {
        this.videoConfig = config;
        // The tag is the start time in milliseconds, so each call replaces it and commands aimed
        // at an earlier player no longer match.
        playerTag = String.valueOf(System.currentTimeMillis());
        // Only playerType 0 builds a player; any other type just stores the config and returns a
        // fresh tag with no view created.
        if (config.playerType == 0) {
            WMLivePlayer wmLivePlayer = new WMLivePlayer(context);
            playerRef = new WeakReference<>(wmLivePlayer);
            // The forwarder keeps this tag, so its events carry the same id the caller is given.
            PlayerEventForwarder forwarder = new PlayerEventForwarder(playerTag);

            wmLivePlayer.setPlayerListener(forwarder);
            layoutView(context, wmLivePlayer, config);
            if (config.autoPlay) {
                wmLivePlayer.startPlay(config.url);
            }
            // A loader that finished with a drawable is reused at once; otherwise, if any loader
            // has recorded a URL, a new loader for that URL is started and its callback applies
            // the image when ready. A loader still in progress is therefore replaced by a new one
            // for the same URL.
            if(background!=null&&background.getBackground()!=null&&!background.isLoading()){
                WMLivePlayer player=playerRef!=null?playerRef.get():null;
                if(player!=null){
                    player.setBackground(background.getBackground());
                }
            }else if(!TextUtils.isEmpty(LiveBackgroundLoader.getCurrentUrl())){

                background= new LiveBackgroundLoader(LiveBackgroundLoader.getCurrentUrl(), new LiveBackgroundLoader.BackgroundCallback() {
                    @Override
                    public void onBackgroundReady(String backgroundUrl) {
                        WMLivePlayer player=playerRef!=null?playerRef.get():null;
                        if(player!=null){
                            // Reads the field when the image is ready, so it applies whichever
                            // loader the field holds at that moment.
                            player.setBackground(background.getBackground());
                        }
                    }
                });

            }
        }

        return playerTag;
    }

    private void layoutView(Context context, View playerView, VideoInfo2 config) {
        // Only a view without a parent is sized and added; one already in a container is left as
        // is. Config sizes and offsets are in dp and converted to pixels.
        if (playerView.getParent() == null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ScreenMetrics.getInstance().dpToPx(context, config.width),
                    ScreenMetrics.getInstance().dpToPx(context, config.height));
            params.leftMargin = ScreenMetrics.getInstance().dpToPx(context, config.x);
            params.topMargin = ScreenMetrics.getInstance().dpToPx(context, config.y);
            playerView.setLayoutParams(params);
            LiveShowUtil.addViewToContainer(playerView, config.index);
        }
    }

    public void setFullScreen(int orientation) {
        WMLivePlayer player = playerRef!=null?playerRef.get():null;
        Logger.d("fullScreen");
        if (player != null) {
            player.setBackground(null);
            fullScreen = true;
            // Angles at or below 0 or at or above 360 become 0: -90 and 360 both give 0, while 90
            // passes through.
            if (orientation <= 0 || orientation >= 360) {
                orientation = 0;
            }
            player.setRenderRotation(orientation);
        }
    }

    public void restoreFromFullScreen() {
        WMLivePlayer player =  playerRef!=null? playerRef.get():null;
        Context context = LiveShowUtil.getContext();
        // Without a context the rotation is not reset even when the player exists.
        if (context == null || player == null) {
            return;
        }
        fullScreen = false;
        player.setRenderRotation(0);
    }

    private void reLayoutView(String playerId, float[] rect) {
        if (!TextUtils.equals(playerTag, playerId)) {
            return;
        }
        Context context = LiveShowUtil.getContext();
        if (context == null) {
            return;
        }
        WMLivePlayer player = playerRef != null ? playerRef.get() : null;
        if (player == null) {
            return;
        }
        if (videoConfig == null || rect == null) {
            return;
        }
        // The rect is written into the config first, so the width, height, x and y read below are
        // the new values.
        videoConfig.setRect(rect);
        int videoConfigWidth = ScreenMetrics.getInstance().dpToPx(context, videoConfig.width);
        // Width and height are capped by the container limits from LiveShowView: if the config
        // converts to 800 px and the max width is 720, the player gets 720. Margins are not
        // capped.
        int playWidth = Math.min(LiveShowView.getMaxWidth(player.getContext()), videoConfigWidth);
        Logger.d("reLayoutView videoConfigWidth = " + videoConfigWidth + ", width = " + playWidth);

        int videoConfigHeight = ScreenMetrics.getInstance().dpToPx(context, videoConfig.height);
        int playHeight = Math.min(LiveShowView.getMaxHeight(player.getContext()), videoConfigHeight);
        Logger.d("reLayoutView videoConfigHeight = " + videoConfigHeight + ", height = " + playHeight);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                playWidth,
                playHeight);
        params.leftMargin = ScreenMetrics.getInstance().dpToPx(context, videoConfig.x);
        params.topMargin = ScreenMetrics.getInstance().dpToPx(context, videoConfig.y);
        player.setLayoutParams(params);
    }

    /**
     * @param playerInfo PlayerInfo
     */
    public void handleCommand(PlayerPositionInfo playerInfo) {
        if (playerInfo == null) {
            return;
        }
        // Commands for another player id and unknown types are ignored; each handler checks the
        // tag again, which passes here since it was just matched.
        if (!TextUtils.equals(playerTag, playerInfo.playerId)) {
            return;
        }
        if (TextUtils.equals(playerInfo.type, "play")) {
            playByTag(playerInfo.playerId);
        } else if (TextUtils.equals(playerInfo.type, "pause")) {
            pauseByTag(playerInfo.playerId);
        } else if (TextUtils.equals(playerInfo.type, "stop")) {
            stopByTag(playerInfo.playerId);
        } else if (TextUtils.equals(playerInfo.type, "position")) {
            reLayoutView(playerInfo.playerId, playerInfo.positions);
        } else if (TextUtils.equals(playerInfo.type, "changeStreamAddress")) {
            changePlayAddress(playerInfo.value);
        }
    }

    /**
     * 播放
     */
    public void playByTag(String playerId) {
        if (!TextUtils.equals(playerTag, playerId)) {
            return;
        }
        WMLivePlayer player = playerRef != null ? playerRef.get() : null;

        if (player != null && videoConfig != null) {
            player.startPlay(videoConfig.url);
        }
    }

    /**
     * 通过颜色或网址设置背景
     *
     * @param color
     * @param backgroundUrl
     */
    public void setBackgroundRes(String color,String backgroundUrl) {
        Logger.d("setBackgroundRes backgroundUrl = " + backgroundUrl + ", color = " + color);

        WMLivePlayer player = playerRef != null ? playerRef.get() : null;

        // A non-empty color wins over the URL: the drawable is cleared, the color applied, and any
        // loader's callback detached at the end so an image still loading cannot replace the
        // color. Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        if(!TextUtils.isEmpty(color)){
            if(player!=null){
                player.setBackground(null);
                player.setBackgroundColor(Color.parseColor(color));
            }
            if(background==null){
                return;
            }
        }else if(!TextUtils.isEmpty(backgroundUrl)){
            if (background != null) {
                // Compared with the static URL of the last constructed loader; if equal, the
                // current loader is reused rather than refetched.
                if (TextUtils.equals(LiveBackgroundLoader.getCurrentUrl(), backgroundUrl)) {
                    if (background.isLoading()) {
                        // Still loading: replacing the callback makes the image land on the
                        // current player when ready.
                        background.setCallback(new LiveBackgroundLoader.BackgroundCallback() {
                            @Override
                            public void onBackgroundReady(String backgroundUrl) {
                                WMLivePlayer player = playerRef != null ? playerRef.get() : null;
                                if (player != null) {
                                    player.setBackground(background.getBackground());
                                }
                            }
                        });
                    } else {
                        // Finished: applied now; after a failed load the drawable is null, which
                        // clears the background.
                        if (player != null) {
                            player.setBackground(background.getBackground());
                        }
                    }
                }else {
                    // Different URL: a new loader replaces the old one, whose callback stays set
                    // and, if it fires, applies whatever loader the field then holds.
                    background = new LiveBackgroundLoader(backgroundUrl, new LiveBackgroundLoader.BackgroundCallback() {
                        @Override
                        public void onBackgroundReady(String backgroundUrl) {
                            WMLivePlayer player = playerRef != null ? playerRef.get() : null;
                            if (player != null) {
                                player.setBackground(background.getBackground());
                            }
                        }
                    });
                }
            }else{
                background = new LiveBackgroundLoader(backgroundUrl, new LiveBackgroundLoader.BackgroundCallback() {
                    @Override
                    public void onBackgroundReady(String backgroundUrl) {
                        WMLivePlayer player = playerRef != null ? playerRef.get() : null;
                        if (player != null) {
                            player.setBackground(background.getBackground());
                        }
                    }
                });
            }
            // The URL branch returns here so the callback just set is not cleared below.
            return;
        }else {
            // Neither color nor URL: fall back to black and detach any pending loader callback.
            if(player!=null){
                player.setBackground(null);
                player.setBackgroundColor(Color.BLACK);
            }
            if(background==null){
                return;
            }
        }
        background.setCallback(null);

    }

    /**
     * 暂停
     * @param paused
     */
    public void setPaused(boolean paused) {
        WMLivePlayer player =  playerRef!=null? playerRef.get():null;
        if (player != null) {
            // Passes the flag straight through, whereas pauseByTag always passes false.
            player.pause(paused);
        }
    }

    /**
     * 播放暂停
     */
    public void pauseByTag(String playerId) {
        if (!TextUtils.equals(playerTag, playerId)) {
            return;
        }

        WMLivePlayer player = playerRef != null ? playerRef.get() : null;
        Logger.d("pausePlayer");

        if (player != null) {
            player.pause(false);
        }
    }

    /**
     * 恢复播放
     * @param resumed
     */
    public void setResumed(boolean resumed) {
        WMLivePlayer player = playerRef != null ? playerRef.get() : null;

        if (player != null) {
            player.resume(resumed);
        }
    }

    /**
     * 停止 释放对象
     */
    public void release() {
        // Stops and detaches the view before releasing the player, then drops the weak reference
        // and the loader; a loader callback still pending afterwards finds playerRef null and does
        // nothing.
        stopAndRemove();
        WMLivePlayer player =  playerRef!=null? playerRef.get():null;
        if (player != null) {
            player.release();
        }
        if (playerRef != null) {
            playerRef.clear();
            playerRef = null;
        }
        if(background!=null){

            background= null;
        }
    }

    /**
     * 声音静音
     * @param isMuted
     */
    public void setMute(boolean isMuted) {
        WMLivePlayer player = playerRef != null ? playerRef.get() : null;
        if (player != null) {
            player.setMute(isMuted);
        }
    }

    /**
     * 停止
     */
    public void stopByTag(String playerId) {
        if (!TextUtils.equals(playerTag, playerId)) {
            return;
        }
        WMLivePlayer player = playerRef != null ? playerRef.get() : null;
        if (player != null) {
            player.stopPlay();
        }
    }

    /**
     * 直播切换流
     * @param playUrl
     */
    public void changePlayAddress(String playUrl) {
        Logger.d("changePlayAddress url =" + playUrl);
        if (TextUtils.isEmpty(playUrl)) {
            return;
        }

        WMLivePlayer player = playerRef != null ? playerRef.get() : null;
        if (player != null) {
            // Switches the stream without changing videoConfig.url, so a later play command goes
            // back to the configured URL.
            player.startPlay(playUrl);
        }
    }

    /**
     * stop and remove from parent
     */
    private void stopAndRemove() {
        WMLivePlayer player =  playerRef!=null? playerRef.get():null;
        // Stopping happens even when the view has no parent; removal only when it is attached.
        if (player != null) {
            player.stopPlay();
            ViewGroup par = (ViewGroup) player.getParent();
            if (par != null) {
                par.removeView(player);
            }
        }
    }

    /**
     * Maps player callbacks to event names: start, resume and playing all report PLAY, loading
     * reports WAITING, and only onError sends a description.
     */
    public static class PlayerEventForwarder implements PlayerListener {

        String tag = "";

        public PlayerEventForwarder(String tagInfo) {
            this.tag = tagInfo;
        }

        /**
         * 开始播放
         */
        @Override
        public void onPlayStart() {
            ActivitySDK.getInstance().nativeToJs(buildEventJson(PlayerEvent.PLAY.eventName,tag,""));
        }

        /**
         * 错误
         *
         * @param errorMsg
         */
        @Override
        public void onError(String errorMsg) {
            ActivitySDK.getInstance().nativeToJs(buildEventJson(PlayerEvent.ERROR.eventName,tag,errorMsg));
        }

        /**
         * 暂停
         */
        @Override
        public void onPause() {
            ActivitySDK.getInstance().nativeToJs(buildEventJson(PlayerEvent.PAUSED.eventName,tag,""));
        }

        /**
         * 重新开始播放状态
         */
        @Override
        public void onResume() {
            ActivitySDK.getInstance().nativeToJs(buildEventJson(PlayerEvent.PLAY.eventName,tag,""));
        }

        @Override
        public void onPlaying() {
            ActivitySDK.getInstance().nativeToJs(buildEventJson(PlayerEvent.PLAY.eventName,tag,""));
        }

        @Override
        public void onEnd() {
            ActivitySDK.getInstance().nativeToJs(buildEventJson(PlayerEvent.ENDED.eventName,tag,""));
        }

        @Override
        public void onLoading() {
            ActivitySDK.getInstance().nativeToJs(buildEventJson(PlayerEvent.WAITING.eventName,tag,""));
        }
    }

    /**
     * Builds {"type":"onVideoPlayerEvent","data":{"playerId","event","description"}}; on
     * JSONException it returns an empty string, which callers still pass to nativeToJs.
     */
    private static String buildEventJson(String eventName,String tag,String description){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "onVideoPlayerEvent");
            JSONObject dataObject = new JSONObject();
            dataObject.put("playerId", tag);
            dataObject.put("event", eventName);
            dataObject.put("description", description);
            jsonObject.put("data", dataObject);

            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * eventName is the string sent in the event field built by buildEventJson.
     */
    public enum PlayerEvent {
        PLAY("play"),
        WAITING("waiting"),
        PAUSED("paused"),
        ENDED("ended"),
        ERROR("error");

        public String eventName;
        PlayerEvent(String eventName){
            this.eventName = eventName;
        }
    }

}
