/*
 * Shows a single full-screen VOD player over an activity's content and reports how it ends to an
 * IVodShowListener. openVodShowView checks its inputs, inflates the player layout and closes any
 * earlier view. It then keeps the view, player and listener in static weak references, adds the
 * view to the activity and posts the start of playback to the main handler. The close button and
 * the error and end callbacks reach the listener through showListener, and closeVodShowView stops
 * playback and detaches the view. Only one player may be open at a time, judged by whether the
 * stored player reference still resolves.
 */
package com.wellevia.activity.video.vod;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.player.PlayerManager;
import com.wellevia.activity.player.listener.PlayerListener;
import com.wellevia.activity.player.widget.WMVodPlayer;
import com.wellevia.activity.player.widget.vod.VodCloseListener;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResourceUtils;

import java.lang.ref.WeakReference;

public class VodShowUtil {

    /**
     * Static but weak, so these fields do not hold the activity's views once they leave the
     * hierarchy; each is null before the first open and after a close.
     */
    private static WeakReference<View> vodShowView = null;
    private static WeakReference<WMVodPlayer> vodShowPlayer = null;
    private static WeakReference<IVodShowListener> showListener = null;
    public static void closeVodShowView(){
        // Stops playback before dropping the player reference, then removes the view from its
        // parent.
        if (vodShowPlayer != null){
            if (vodShowPlayer.get() != null){
                vodShowPlayer.get().stopPlay();
            }
            vodShowPlayer.clear();
            vodShowPlayer = null;
        }
        if (vodShowView != null){
            View view = vodShowView.get();
            // If the view has already been collected, the empty reference is left in place;
            // openVodShowView checks only the player reference, so this does not block reopening.
            if (view != null){
                Logger.d("closeVodShowView. liveShowView = " + view);
                ((ViewGroup)view.getParent()).removeView(view);
                vodShowView.clear();
                vodShowView = null;
            }
        }
        Logger.d("closeVodShowView end. VOD_SHOW_VIEW = " + vodShowView + ", VOD_SHOW_PLAYER = " + vodShowPlayer);
    }
    public static void openVodShowView(Activity activity, final String url, IVodShowListener listener){
        // Checks run in order and each failure returns before any view is touched: -501 for a
        // missing activity or an empty url, -502 while a player is still reachable.
        if (activity == null){
            if (listener != null){
                listener.onFail(-501, "Activity can't be null!");
            }
            Logger.e("LiveShowView", "Activity or config can't be null!");
            return;
        }
        if (TextUtils.isEmpty(url)){
            if (listener != null){
                listener.onFail(-501, "url can't be null!");
            }
            Logger.e("LiveShowView", "url can't be null!");
            return;
        }
        if (vodShowPlayer != null && vodShowPlayer.get() != null){
            if (listener != null){
                listener.onFail(-502, "already playing video.");
            }
            Logger.e("LiveShowView", "already playing video.");
            return;
        }
        LayoutInflater layoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Logger.d("openVodShowView layoutInflater.");
        if (layoutInflater != null) {
            // The layout and the player's view id are looked up by resource name at run time.
            View view = layoutInflater.inflate(
                    ResourceUtils.getLayoutId(
                            activity,
                            "wp_act_layout_video_vod"),
                    null);
            if (view != null) {

                // 清除原来的资源信息
                closeVodShowView();

                // The references are stored only after the old view is closed, because
                // closeVodShowView nulls these same fields.
                vodShowView = new WeakReference<>(view);
                // Null if the layout has no view named vodPlayer; the view is then still added,
                // but no listener is wired and nothing plays.
                vodShowPlayer = new WeakReference<>((WMVodPlayer) view.findViewById(
                        ResourceUtils.getViewId(activity,
                                "vodPlayer")));
                // listener may be null, so every callback checks both the reference and its
                // referent before use.
                showListener = new WeakReference<>(listener);
                activity.addContentView(
                        view,
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                if (vodShowPlayer.get() != null){

                    vodShowPlayer.get().setWindow(activity.getWindow());
                    // The close button tears the view down and then reports -508 through onFail,
                    // so a user close reaches the caller as a failure code, not as onComplete.
                    vodShowPlayer.get().setVodCloseClickListener(new VodCloseListener() {
                        @Override
                        public void onClose() {
                            closeVodShowView();
                            if (showListener != null && showListener.get() != null){
                                showListener.get().onFail(-508, "close button clicked.");
                            }
                        }

                        @Override
                        public void onStateChanged(boolean isLandscape) {

                        }
                    });

                    // Only error and end reach the listener: errors as onFail with -502, the same
                    // code used for an already open player, and end as onComplete.
                    vodShowPlayer.get().setPlayerListener(new PlayerListener() {
                        @Override
                        public void onPlayStart() {

                        }

                        @Override
                        public void onError(String errorStr) {
                            if (showListener != null && showListener.get() != null){
                                showListener.get().onFail(-502, errorStr);
                            }
                        }

                        @Override
                        public void onPause() {

                        }

                        @Override
                        public void onResume() {

                        }

                        @Override
                        public void onPlaying() {

                        }

                        @Override
                        public void onEnd() {
                            if (showListener != null && showListener.get() != null){
                                showListener.get().onComplete();
                            }
                        }

                        @Override
                        public void onLoading() {

                        }
                    });
                    // Posting puts the start of playback in a later main-thread message, after the
                    // view has been added and this method has returned.
                    SdkConfig.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            startPlayUrl(url);
                        }
                    });
                }
            }
        }
        Logger.d("openVodShowView end.");
    }

    static void startPlayUrl(String url){
        playUrl(url);
    }

    private static void playUrl(String url){
        Logger.d("VodShowUtil startPlay url = " + url);
        // Plays with an empty title, a fixed quality label and no list of other sources; does
        // nothing if the player was closed before the posted start ran.
        if (vodShowPlayer != null && vodShowPlayer.get() != null) {
            PlayerManager.getInstance().play(vodShowPlayer.get(), url, "", "超清", null);
        }
    }
}
