/*
 * Plays one video in a loop and lets the user add it to or remove it from the selection list
 * passed in by start(). Edits are reported back through the static PreviewCallback: with isFinish
 * true from the select button, or false from the close button. After each toggle the badge text
 * and button count are recomputed from the list. Playback is paused in onPause and restarted in
 * onRestart.
 */
package com.wellevia.activity.media.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.utils.ResourceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoPreviewActivity extends Activity {
    private VideoView videoView;
    View controlLayout;
    private ImageView playButton;
    TextView selectButton;
    ImageView closeButton;

    RelativeLayout selectLayout;
    TextView selectNumText;

    MediasInfo currentVideo;

    List<MediasInfo> mediaList;
    /**
     * Static; ImageSelectorActivity.initOptions sets it and that activity's onDestroy clears it.
     * When it is null, the select and close buttons just finish without reporting.
     */
    static PreviewCallback listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取传递的数据 视频信息
        currentVideo = (MediasInfo) getIntent().getSerializableExtra("videoInfo");
        // Both extras come from start(). If either is missing, the activity closes before any view
        // is set up, so the rest of the code can treat both as non-null.
        mediaList = (List<MediasInfo>) getIntent().getSerializableExtra("videoList");
        if (currentVideo == null || mediaList == null) {
            finish();
            return;
        }
        // Membership is checked with indexOf, so it depends on how MediasInfo defines equality.
        currentVideo.setChecked(getCurrentIndex() >= 0);

        setContentView(ResourceUtils.getLayoutId(this, "wp_video_preview"));

        videoView = (VideoView) findViewById(ResourceUtils.getViewId(this, "wp_videoView"));
        controlLayout = findViewById(ResourceUtils.getViewId(this, "wp_video_control"));
        playButton = (ImageView) findViewById(ResourceUtils.getViewId(this, "wp_video_start_play"));
        selectButton = (TextView) findViewById(ResourceUtils.getViewId(this, "wp_video_select"));
        closeButton = (ImageView) findViewById(ResourceUtils.getViewId(this, "wp_video_close"));
        selectLayout = (RelativeLayout) findViewById(ResourceUtils.getViewId(this, "wp_video_preview_select"));
        selectNumText = (TextView) findViewById(ResourceUtils.getViewId(this, "wp_video_select_num"));
        TextView topTitleText = (TextView) findViewById(ResourceUtils.getViewId(this, "wp_video_preview_title"));

        try {
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/HYJinKaiJ.ttf");
            topTitleText.setTypeface(typeface);
            selectButton.setTypeface(typeface);
        } catch (Exception e) {
        }

        setupListeners();
        setupVideo();
    }

    private void setupListeners() {
        // 选择按钮
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting always includes the current video in the reported list and marks the
                // result final, which makes the picker return the list and close.
                if (VideoPreviewActivity.listener != null) {
                    if(mediaList == null){
                        mediaList = new ArrayList<>();
                    }
                    if (!mediaList.contains(currentVideo)) {
                        mediaList.add(currentVideo);
                    }
                    VideoPreviewActivity.listener.onSelectionChanged(mediaList, true);
                }
                VideoPreviewActivity.this.finish();
            }
        });

        // 关闭按钮
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (VideoPreviewActivity.listener != null) {
                    // Close reports the list, including any badge toggles, with isFinish false, so
                    // the picker only replaces its grid selection and stays open.
                    VideoPreviewActivity.listener.onSelectionChanged(mediaList, false);
                }
                VideoPreviewActivity.this.finish();
            }
        });

        // 点击视频切换播放/暂停
        controlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playButton.setVisibility(View.VISIBLE);
                } else {
                    videoView.start();
                    playButton.setVisibility(View.GONE);
                }
            }
        });

        // 播放按钮直接开始播放
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playButton.setVisibility(View.GONE);
                videoView.start();
            }
        });
    }

    /**
     * The list is cast to Serializable for the extra, so it must be a serializable implementation
     * such as ArrayList, or the cast throws ClassCastException.
     */
    public static void start(Context context, List<MediasInfo> mediaList, MediasInfo currentVideo) {
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        intent.putExtra("videoInfo", currentVideo);
        intent.putExtra("videoList", (Serializable) mediaList);
        context.startActivity(intent);
    }

    public static void setListener(PreviewCallback listener) {
        VideoPreviewActivity.listener = listener;
    }

    private void setupVideo() {
        // Restarting on completion makes playback loop until the user or onPause pauses it.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoView.start();
            }
        });
        videoView.setVideoPath(currentVideo.getPath());
        videoView.start();

        // 根据模式设置 UI
        if (mediaList == null || mediaList.size() < 1) {
            // An empty list means nothing was selected in the picker, so the selection badge is
            // hidden and the button shows the finish label.
            selectLayout.setVisibility(View.GONE);
            selectButton.setText(ResourceUtils.getString(this, "wp_friend_img_album_finish"));
            selectButton.setBackgroundResource(ResourceUtils.getDrawableId(this, "wp_friend_album_next_checked"));
        } else {
            // With a non-empty list, the button shows the next label plus the count, and the badge
            // shows the current video's 1-based position: index 1 shows '2'.
            selectButton.setText(String.format("%s(%s)",
                    ResourceUtils.getString(this, "wp_friend_img_album_next"),
                    mediaList.size()));
            selectButton.setBackgroundResource(ResourceUtils.getDrawableId(this, "wp_friend_album_next_checked"));
            selectNumText.setBackgroundResource(ResourceUtils.getDrawableId(this,
                    mediaList.contains(currentVideo) ? "wp_image_check_bg" : "wp_image_un_check_bg"));
            int index = getCurrentIndex();
            if (index >= 0) {
                selectNumText.setText(Integer.toString(index + 1));
            }
        }

        // Toggles the current video in mediaList and refreshes the badge and count. After removal
        // the badge text is cleared; after adding, the video sits at the end, so the badge shows
        // the new list size.
        selectNumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean containedCurrentVideo = mediaList.contains(currentVideo);
                if (!containedCurrentVideo) {
                    mediaList.add(currentVideo);
                } else {
                    mediaList.remove(currentVideo);
                }
                containedCurrentVideo = mediaList.contains(currentVideo);
                selectNumText.setText(containedCurrentVideo ? Integer.toString(getCurrentIndex() + 1) : "");
                selectNumText.setBackgroundResource(containedCurrentVideo ?
                        ResourceUtils.getDrawableId(VideoPreviewActivity.this, "wp_image_check_bg") :
                        ResourceUtils.getDrawableId(VideoPreviewActivity.this, "wp_image_un_check_bg"));
                selectButton.setText(String.format("%s(%s)",
                        ResourceUtils.getString(VideoPreviewActivity.this, "wp_friend_img_album_next"),
                        mediaList.size()));
            }
        });

    }

    private int getCurrentIndex() {
        return mediaList.indexOf(currentVideo);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onRestart, so returning from another activity resumes playback. The first
        // start comes from setupVideo, since onRestart does not run after the first onCreate.
        videoView.pause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        videoView.start();
    }


    public interface PreviewCallback {
        void onSelectionChanged(List<MediasInfo> images, boolean isFinish);
    }

}
