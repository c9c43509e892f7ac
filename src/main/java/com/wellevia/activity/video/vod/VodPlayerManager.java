/*
 * Lets JavaScript in a web page open a full-size VOD player inside an ActivityDialog2, control it,
 * and get JSON messages back from it. openPlayer creates the player and gives it an id made from
 * the current time. It attaches a close listener and a JsPlayerListener, and only when the dialog
 * accepts the player does it record the player, listener and id in the singleton's fields. pause2
 * and resume2 act on the last player that opened successfully, through a weak reference, so they
 * do nothing once it is closed or collected. Player callbacks and the close button become JSON
 * strings sent with ActivitySDK.nativeToJs, while openPlayer's own reply goes to the supplied
 * JsCallback.
 */
package com.wellevia.activity.video.vod;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.dialog.ActivityDialog2;
import com.wellevia.activity.models.VideoSourceInfo;
import com.wellevia.activity.player.PlayerManager;
import com.wellevia.activity.player.bean.VideoBean;
import com.wellevia.activity.player.listener.PlayerListener;
import com.wellevia.activity.player.widget.WMVodPlayer;
import com.wellevia.activity.player.widget.vod.VodCloseListener;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.video.live.LivePlayerController;
import com.wellevia.jsbridge.JsCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS调VOD播放器 接管VOD播放器的播放控制
 */
public class VodPlayerManager{

    /**
     * Weak, so this singleton does not keep the player alive; closePlayer and the close button
     * both clear it.
     */
    private WeakReference<WMVodPlayer> playerRef = null;
    /**
     * Id of the last player that opened successfully; the close event reads this field when it
     * fires, so it reports the most recent id.
     */
    private String playerId = "";
    private WeakReference<VodCloseListener> closeListenerRef = null;

    private VodPlayerManager(){

    }

    /**
     * The instance is created when InstanceHolder is first touched, and class initialization makes
     * that happen once.
     */
    public static VodPlayerManager getInstance(){
        return InstanceHolder.instance;
    }

    private static class InstanceHolder{
        static VodPlayerManager instance = new VodPlayerManager();
    }

    /**
     * 关闭播放器
     */
    public void closePlayer(ActivityDialog2 activityDialog){
        // Releases the player through the dialog first, then drops the weak reference so pause2
        // and resume2 become no-ops.
        activityDialog.releaseVodPlayer();
        if (playerRef != null){
            playerRef.clear();
        }
    }

    public void openPlayer(ActivityDialog2 activityDialog, final VideoSourceInfo info, JsCallback jsCallback) {
        // A null dialog returns without calling jsCallback, so the page gets no reply at all.
        if (activityDialog == null) return;

        // The player is built with the dialog's activity and bound to the dialog's window rather
        // than the activity's.
        WMVodPlayer vodPlayer = PlayerManager.getInstance().createPlayer(activityDialog.getActivity());
        vodPlayer.setWindow(activityDialog.getDialog().getWindow());
        // On close the page gets an onCloseVodPlayerEvent with the manager's current playerId, and
        // the weak reference is cleared before that message is sent.
        VodCloseListener closeListener = new VodCloseListener() {
            @Override
            public void onClose() {
                JSONObject resultObject = new JSONObject();
                try {
                    resultObject.put("type", "onCloseVodPlayerEvent");
                    JSONObject dataObject = new JSONObject();
                    dataObject.put("playerId", playerId);
                    resultObject.put("data", dataObject);
                }catch (JSONException e){
                    e.printStackTrace();
                    Logger.d("IVodBtnClickListener close e = " + e.getMessage());
                }
                if(playerRef != null){
                    playerRef.clear();
                }
                ActivitySDK.getInstance().nativeToJs(resultObject.toString());
            }

            @Override
            public void onStateChanged(boolean isLandscape) {
            }
        };
        vodPlayer.setVodCloseClickListener(closeListener);

        // The current time in milliseconds as a decimal string; the JsPlayerListener keeps its own
        // copy, so its events carry this id.
        String id = String.valueOf(System.currentTimeMillis());
        vodPlayer.setPlayerListener(new JsPlayerListener(id));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        JSONObject resultObject = new JSONObject();
        // The fields change only when the dialog accepts the player; on failure the previous
        // player, listener and id stay in place and the page gets code -8.
        if (activityDialog.addVodPlayer(vodPlayer, info, params)){
            playerRef = new WeakReference<>(vodPlayer);
            closeListenerRef = new WeakReference<>(closeListener);
            playerId = id;

            try {
                resultObject.put("code", 0);
                resultObject.put("message", "成功");
                JSONObject resJsonObj = new JSONObject();
                String playerIdValue = playerId;
                resJsonObj.put("playerId", playerIdValue);
                // result holds the inner object serialized to a string, so the page receives a
                // string such as {"playerId":"..."} inside the outer object, not a nested object.
                resultObject.put("result", resJsonObj.toString());
            }catch (Exception e){
                Logger.e("json catch :" + e.getMessage());
            }
            // A missing callback only skips the reply; the state set above is kept.
            if (jsCallback == null) return;
        }else{
            try {
                resultObject.put("code", -8);
                resultObject.put("message", "失败");
            }catch (Exception e){
                Logger.e("json catch :" + e.getMessage());
            }
            if (jsCallback == null) return;
        }
        jsCallback.onCallBack(resultObject.toString());
    }

    public void playVideo(WMVodPlayer vodPlayer, VideoSourceInfo videoSourceInfo){

        // Builds one VideoBean per url, labelled with the resolution at the same index when there
        // is one, all at rate 1.0, then picks the starting url and label.
        List<VideoBean> videoBeans = new ArrayList<>();
        for (int i = 0; i < videoSourceInfo.urls.size(); i++){
            VideoBean.Builder builder = new VideoBean.Builder(1);
            builder.setUrl(videoSourceInfo.urls.get(i));
            if (videoSourceInfo.resolutions != null && i < videoSourceInfo.resolutions.size() ){
                builder.setLabel(videoSourceInfo.resolutions.get(i));
            }
            builder.setRate(1.0F);
            videoBeans.add(builder.build());
        }
        int index = 0;
        // defaultPlayIndex is checked against each list separately: with three urls, two
        // resolutions and an index of 2, playback starts at url 2 with the label at index 0.
        if (videoSourceInfo.defaultPlayIndex >= 0 && videoSourceInfo.defaultPlayIndex < videoSourceInfo.urls.size()){
            index = videoSourceInfo.defaultPlayIndex;
        }
        int contentIndex = 0;
        if (videoSourceInfo.defaultPlayIndex >= 0 && videoSourceInfo.defaultPlayIndex < videoSourceInfo.resolutions.size()){
            contentIndex = videoSourceInfo.defaultPlayIndex;
        }
        Logger.d("startPlay info.urls.get(index) = " + videoSourceInfo.urls.get(index) + ", info.resolutions.get(contentIndex) = " + videoSourceInfo.resolutions.get(contentIndex));
        Logger.d("startPlay index = " + index + ", contentIndex = " + contentIndex + ", info.title = " + videoSourceInfo.title);
        PlayerManager.getInstance().play(vodPlayer, videoSourceInfo.urls.get(index), videoSourceInfo.title, videoSourceInfo.resolutions.get(contentIndex), videoBeans);
    }

    public void pause2(){
        if (playerRef != null && playerRef.get() != null){
            // Pauses only a player that is playing, so a repeated pause2 sends no extra call.
            if (playerRef.get().isPlaying()){
                playerRef.get().pause(false);
            }
        }
    }

    public void resume2(){
        if (playerRef != null && playerRef.get() != null){
            playerRef.get().resume(false);
        }
    }

    /**
     * Turns player callbacks into onVodPlayerEvent messages for the page, each tagged with the id
     * given at construction.
     */
    public class JsPlayerListener implements PlayerListener{

        /**
         * Shadows the manager's playerId, so events keep this listener's id even after another
         * player is opened.
         */
        String playerId = "";
        public JsPlayerListener(String playerId){
            this.playerId = playerId;
        }

        /**
         * Wraps the event as {type, data:{playerId, code 0, event, message}}; if building the JSON
         * fails it returns an empty string, which the callers still pass to nativeToJs.
         */
        private String buildEventJson(String event, String playerId, String msg){
            JSONObject resultObject = new JSONObject();
            try {
                resultObject.put("type", "onVodPlayerEvent");
                JSONObject dataObject = new JSONObject();
                dataObject.put("playerId", playerId);
                dataObject.put("code", 0);
                dataObject.put("event", event);
                dataObject.put("message", msg);
                resultObject.put("data", dataObject);
                return resultObject.toString();
            }catch (JSONException e){
                e.printStackTrace();
            }
            return "";
        }
        @Override
        public void onPlayStart() {
            ActivitySDK.getInstance().nativeToJs(buildEventJson(LivePlayerController.PlayerEvent.PLAY.eventName, playerId, ""));
        }

        @Override
        public void onError(String errorStr) {
            ActivitySDK.getInstance().nativeToJs(buildEventJson(LivePlayerController.PlayerEvent.ERROR.eventName, playerId, errorStr));
        }

        @Override
        public void onPause() {
            ActivitySDK.getInstance().nativeToJs(buildEventJson(LivePlayerController.PlayerEvent.PAUSED.eventName, playerId, ""));
        }

        @Override
        public void onResume() {
            // Resume and playing are both reported as the PLAY event, the same as play start, so
            // the page cannot tell them apart.
            ActivitySDK.getInstance().nativeToJs(buildEventJson(LivePlayerController.PlayerEvent.PLAY.eventName, playerId, ""));
        }

        @Override
        public void onPlaying() {
            ActivitySDK.getInstance().nativeToJs(buildEventJson(LivePlayerController.PlayerEvent.PLAY.eventName, playerId, ""));
        }

        @Override
        public void onEnd() {
            ActivitySDK.getInstance().nativeToJs(buildEventJson(LivePlayerController.PlayerEvent.ENDED.eventName, playerId, ""));
        }

        @Override
        public void onLoading() {
            ActivitySDK.getInstance().nativeToJs(buildEventJson(LivePlayerController.PlayerEvent.WAITING.eventName, playerId, ""));
        }
    }
}
