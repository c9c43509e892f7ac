/*
 * Shows a grid of scanned media, lets the user pick items, optionally crops the first pick, and
 * returns the choice through a static MediaPicker.OnSelectorListener. onCreate wires the views in
 * a fixed order and then starts MediaScanner, whose callback fills the folder popup and grid on
 * the UI thread. Folder changes come from FolderPopup and selection changes from ImageGridAdapter.
 * Results from VideoPreviewActivity come back through a static PreviewCallback registered in
 * initOptions. The result is delivered on Next, on crop completion, or as null on close and back,
 * and both static listeners are cleared in onDestroy.
 */
package com.wellevia.activity.media.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevia.activity.media.MediaOptions;
import com.wellevia.activity.media.MediaPicker;
import com.wellevia.activity.media.adapter.ImageGridAdapter;
import com.wellevia.activity.media.bean.MediaFolder;
import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.media.crop.CropImage;
import com.wellevia.activity.media.crop.CropImageView;
import com.wellevia.activity.media.scanner.MediaScanner;
import com.wellevia.activity.media.scanner.ScanCallback;
import com.wellevia.activity.media.widget.FolderPopup;
import com.wellevia.activity.utils.DimenUtils;
import com.wellevia.activity.utils.FilePathUtil;
import com.wellevia.activity.utils.ResourceUtils;

import java.io.File;
import java.util.List;

// 图片选择器的主 Activity，负责显示图片网格、文件夹列表、处理选择逻辑，以及启动图片裁剪。
public class ImageSelectorActivity extends Activity {

    /**
     * Static so callers can register it before the activity is launched; onDestroy resets it to
     * null, so it serves one picker session. Each exit path reports to it: null on close or back,
     * and the selected list on Next or after cropping.
     */
    private static MediaPicker.OnSelectorListener selectorListener;


    private GridView gridView;  // 显示图片网格的控件
    private FolderPopup folderPopup;  // 显示文件夹列表的弹出窗口
    private ImageGridAdapter imageAdapter;  // 图片网格适配器
    private TextView folderNameView;  // 显示当前文件夹名称的文本控件
    private TextView nextButton; // 显示选中图片数的按钮控件
    private ImageView closeButton; // 关闭当前页面

    private Activity activity;
    private ImageGridAdapter.SelectionCallback selectionCallback;

    private MediaOptions options;

    public static void setSelectorListener(MediaPicker.OnSelectorListener listener) {
        ImageSelectorActivity.selectorListener = listener;
    }

    /**
     * Must run before initGridView, which reads options.maxPickedNum. The preview callback closes
     * this picker with the preview's list when isFinish is true; otherwise it replaces the grid's
     * selection with that list.
     */
    private void initOptions() {
        options = (MediaOptions) getIntent().getSerializableExtra("imagePicker_options");
        VideoPreviewActivity.setListener(new VideoPreviewActivity.PreviewCallback() {
            @Override
            public void onSelectionChanged(List<MediasInfo> images, boolean isFinish) {
                if (isFinish) {
                    if (null != ImageSelectorActivity.selectorListener) {
                        ImageSelectorActivity.selectorListener.onResult(images);
                    }
                    ImageSelectorActivity.this.finish();
                } else {
                    imageAdapter.setSelectedImages(images);
                }
            }
        });
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(ResourceUtils.getViewId(activity,"wp_img_selector_close"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != selectorListener) {
                    selectorListener.onResult(null);
                }
                ImageSelectorActivity.this.finish();
            }
        });

        // This callback only runs after the adapter reports a change, and nextButton is found
        // further down in this method. The button is enabled only when at least one item is
        // selected, and its text becomes the next label plus the count: with 3 selected it reads
        // '<label>(3)'.
        selectionCallback = new ImageGridAdapter.SelectionCallback() {
            @Override
            public void onSelectionChanged() {
                nextButton.setBackgroundResource(imageAdapter.getSelectedImages().size() > 0 ? ResourceUtils.getDrawableId(activity, "wp_friend_album_next_checked") : ResourceUtils.getDrawableId(activity, "wp_friend_album_next"));
                nextButton.setTextColor(imageAdapter.getSelectedImages().size() > 0 ? ResourceUtils.getColor(activity, "wp_friend_img_next_select_text") : ResourceUtils.getColor(activity, "wp_friend_img_next_unselect_text"));
                nextButton.setClickable(imageAdapter.getSelectedImages().size() > 0);
                nextButton.setText(imageAdapter.getSelectedImages().size() > 0 ? String.format("%s(%s)", ResourceUtils.getString(activity, "wp_friend_img_album_next"), imageAdapter.getSelectedImages().size()) : ResourceUtils.getString(activity, "wp_friend_img_album_next"));
            }
        };

        nextButton = (TextView) findViewById(ResourceUtils.getViewId(activity, "wp_img_selector_next"));
        // If the font asset cannot be loaded, the exception is ignored and the default typeface
        // stays.
        try{
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/HYJinKaiJ.ttf");

            nextButton.setTypeface(typeface);
        }catch (Exception e){

        }
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing when the adapter has no items.
                if (imageAdapter.isEmpty()) {
                    return;
                }
                // Crop mode uses only the first selected image, with a fixed 1:1 aspect ratio. The
                // crop result returns through onActivityResult, which completes the selection.
                if (options.isCrop) {
                    CropImage.activity(Uri.fromFile(new File(imageAdapter.getSelectedImages().get(0).getShowPath())))
                            .setAspectRatio(1, 1)
                            .setBorderLineThickness(2.0F)
                            .setBorderCornerThickness(0.0F)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(ImageSelectorActivity.this);
                } else {
                    if (null != selectorListener) {
                        selectorListener.onResult(imageAdapter.getSelectedImages());
                    }
                    ImageSelectorActivity.this.finish();
                }
            }
        });
        // Stays disabled until the selection callback or a finished scan finds at least one
        // selected image.
        nextButton.setClickable(false);
    }

    private void loadMedia() {
        MediaScanner.getInstance().scan(activity, options, new ScanCallback() {
            @Override
            public void onScanFinished(final List<MediaFolder> folders) {
                // With no folders the UI is left untouched, so the grid stays empty. The update
                // below runs on the UI thread because scan delivers its callback from a background
                // task.
                if (folders.isEmpty()) {
                    return;
                }
                ImageSelectorActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        folderPopup.setFolders(folders);
                        // Index 0 is the combined folder that MediaScanner puts first.
                        imageAdapter.setImages(folders.get(0).getImages());
                        folderNameView.setText(folders.get(0).getName());
                        nextButton.setClickable(imageAdapter.getSelectedImages().size() > 0);
                    }
                });
            }
        });
    }


    private void initFolderViews() {
        folderPopup = new FolderPopup(activity);
        // Choosing a folder swaps the grid's image list and the label text; toggleFolderPopup
        // shows and hides the popup.
        folderPopup.setFolderSelectListener(new FolderPopup.FolderSelectListener() {
            @Override
            public void onFolderSelected(MediaFolder folder) {
                imageAdapter.setImages(folder.getImages());
                folderNameView.setText(folder.getName());
            }
        });
        folderNameView = (TextView) findViewById(ResourceUtils.getViewId(activity,"wp_img_selector_folder_name"));
        try{
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/HYJinKaiJ.ttf");
            folderNameView.setTypeface(typeface);
        }catch (Exception e){

        }
        folderNameView.setCompoundDrawablePadding(DimenUtils.dp2px(activity, 20.0F));
        folderNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFolderPopup();
            }
        });
    }

    private void initGridView() {
        gridView = (GridView) findViewById(ResourceUtils.getViewId(activity,"wp_img_selector_grid"));
        imageAdapter = new ImageGridAdapter(activity);

        imageAdapter.setSelectionCallback(selectionCallback);
        imageAdapter.setMaxPickedNum(options.maxPickedNum);
        gridView.setAdapter(imageAdapter);
    }



    private void toggleFolderPopup() {
        if (folderPopup.isShowing()) {
            folderPopup.dismiss();
        } else {
            Rect rect = new Rect();
            folderNameView.getGlobalVisibleRect(rect);
            // The popup fills the screen from the label's bottom edge down. For a 1920 px screen
            // and a label ending at y=200, it is 1720 px tall and placed at y=200.
            folderPopup.setHeight(DimenUtils.getScreenHeight(activity) - rect.bottom);
            folderPopup.showAtLocation(folderNameView, Gravity.NO_GRAVITY, 0, rect.bottom);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result carrying data is treated as the crop result. The path is stored
        // on the first selected image, the one that was sent to crop.
        if (RESULT_OK != resultCode || null == data || imageAdapter.getSelectedImages().isEmpty()) {
            return;
        }
        String cropPath = FilePathUtil.getPath(activity, CropImage.getActivityResult(data).getUri());
        imageAdapter.getSelectedImages().get(0).setCropPath(cropPath);
        if (null != selectorListener) {
            selectorListener.onResult(imageAdapter.getSelectedImages());
        }

        this.finish();
    }

    @Override
    public void onBackPressed() {
        if (null != selectorListener) {
            selectorListener.onResult(null);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity must be set first because every init method passes it to ResourceUtils.
        // initGridView needs options and selectionCallback from the two calls before it. loadMedia
        // must come last because its callback uses folderPopup, folderNameView and imageAdapter.
        activity = this;
        setContentView(ResourceUtils.getLayoutId(activity,"wp_activity_image_selector"));
        initOptions();
        initViews();
        initGridView();
        initFolderViews();
        loadMedia();
    }

    @Override
    protected void onDestroy() {
        // Clears both static listeners so neither keeps a reference to this finished instance or
        // its caller.
        selectorListener = null;
        VideoPreviewActivity.setListener(null);
        super.onDestroy();
    }
}
