/*
 * Keeps one shared manager that creates vod player widgets, remembers the URL and playlist of the
 * latest play request, and supplies the fixed list of playback rates. Before the first play() the
 * playlist is empty. The list returned by getPlayList() is the same instance that every later
 * play() clears and refills.
 */
package com.wellevia.activity.player;

import android.content.Context;

import com.wellevia.activity.player.bean.VideoBean;
import com.wellevia.activity.player.widget.WMVodPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 视频播放管理器
 */
public class PlayerManager {

    private static PlayerManager instance;
    private String currentUrl;
    private List<VideoBean> playList = new ArrayList<>();

    private PlayerManager() {
    }

    public static PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    public WMVodPlayer createPlayer(Context context) {
        // Fails fast with a NullPointerException on a null context instead of passing it into the
        // widget.
        return new WMVodPlayer(Objects.requireNonNull(context));
    }

    public void play(WMVodPlayer player, String url, String title, String lable, List<VideoBean> beanList) {
        currentUrl = url;
        playList.clear();
        // With no beans given, the playlist holds one type-1 entry built from url and lable at
        // rate 1. If lable is empty, that entry's label falls back to the url.
        if (beanList == null || beanList.size() == 0) {
            VideoBean.Builder builder = new VideoBean.Builder(1);
            builder.setUrl(url);
            builder.setLabel(lable);
            builder.setRate(1f);
            playList.add(builder.build());
        } else {
            playList.addAll(beanList);
        }
        player.setTitle(title, lable);
        // Playback always starts from url, never from an entry of beanList.
        player.startPlay(currentUrl);
    }

    public List<VideoBean> getPlayList() {
        // Returns the internal list itself, so callers see the changes made by later play() calls.
        return playList;
    }

    public List<VideoBean> getRateList() {
        // Builds a new list on each call with six type-0 entries, fastest first. With no label
        // set, each shows rate+"X", so 1.25f becomes "1.25X".
        List<VideoBean> rateList = new ArrayList<>();
        rateList.add(new VideoBean.Builder(0).setRate(2f).build());
        rateList.add(new VideoBean.Builder(0).setRate(1.5f).build());
        rateList.add(new VideoBean.Builder(0).setRate(1.25f).build());
        rateList.add(new VideoBean.Builder(0).setRate(1f).build());
        rateList.add(new VideoBean.Builder(0).setRate(0.75f).build());
        rateList.add(new VideoBean.Builder(0).setRate(0.5f).build());

        return rateList;
    }

}
