/*
 * Backs a grid of media thumbnails and owns the ordered list of selected items. getView binds each
 * cell to its MediasInfo and wires its clicks to toggle. toggle adds or removes the item, enforces
 * maxPickedNum, then redraws and fires SelectionCallback. Each badge shows the item's 1-based
 * position in selectedImages, so removing an item renumbers the items after it. Tapping a video
 * thumbnail opens VideoPreviewActivity with the current selection list instead of toggling.
 */
package com.wellevia.activity.media.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.media.scanner.MediaType;
import com.wellevia.activity.media.ui.VideoPreviewActivity;
import com.wellevia.activity.utils.ResourceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片网格：点击角标选中/取消（最多 maxPickedNum 个，角标显示序号），点击视频打开预览
 */
public class ImageGridAdapter extends BaseAdapter {
    private final Activity activity;
    private List<MediasInfo> images = new ArrayList<>();
    /**
     * The order of selection sets the badge numbers and the order of getSelectedImages; membership
     * uses MediasInfo.equals, which compares paths.
     */
    private List<MediasInfo> selectedImages = new ArrayList<>();
    /**
     * Stays at 1 until setMaxPickedNum is called.
     */
    private int maxPickedNum = 1;
    private SelectionCallback selectionCallback;

    public ImageGridAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setSelectionCallback(SelectionCallback selectionCallback) {
        this.selectionCallback = selectionCallback;
    }

    public void setMaxPickedNum(int maxPickedNum) {
        this.maxPickedNum = maxPickedNum;
    }

    public void setImages(List<MediasInfo> images) {
        // Null becomes an empty list, so getCount never sees null; a non-null list is kept by
        // reference, not copied.
        this.images = images == null ? new ArrayList<MediasInfo>() : images;
        notifyDataSetChanged();
    }

    public List<MediasInfo> getSelectedImages() {
        // Returns the live list, so toggles made later show up in it.
        return selectedImages;
    }

    public void setSelectedImages(List<MediasInfo> selected) {
        // Copied, so later toggles don't change the caller's list; the callback fires even when
        // the selection is unchanged.
        selectedImages = selected == null ? new ArrayList<MediasInfo>() : new ArrayList<>(selected);
        notifyDataSetChanged();
        if (selectionCallback != null) {
            selectionCallback.onSelectionChanged();
        }
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public MediasInfo getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused; both click listeners are replaced on every bind, so a
        // recycled view always acts on its current item.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity)
                    .inflate(ResourceUtils.getLayoutId(activity, "wp_item_image_grid"), parent, false);
        }
        final MediasInfo info = getItem(position);
        ImageView imageView = convertView.findViewById(ResourceUtils.getViewId(activity, "wp_item_image"));
        TextView checkView = convertView.findViewById(ResourceUtils.getViewId(activity, "wp_item_check"));
        Glide.with(activity).load(new File(info.getPath())).into(imageView);
        // Example: selecting A and then B shows A as 1 and B as 2; deselecting A then shows B as
        // 1.
        int index = selectedImages.indexOf(info);
        checkView.setText(index >= 0 ? String.valueOf(index + 1) : "");
        checkView.setBackgroundResource(ResourceUtils.getDrawableId(activity,
                index >= 0 ? "wp_image_check_bg" : "wp_image_un_check_bg"));
        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggle(info);
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Videos open a preview instead of being toggled; only the badge selects them.
                if (info.getMediaType() == MediaType.VIDEO) {
                    VideoPreviewActivity.start(activity, selectedImages, info);
                } else {
                    toggle(info);
                }
            }
        });
        return convertView;
    }

    private void toggle(MediasInfo info) {
        if (selectedImages.contains(info)) {
            selectedImages.remove(info);
        } else if (selectedImages.size() < maxPickedNum) {
            selectedImages.add(info);
        } else {
            return;
        }
        notifyDataSetChanged();
        if (selectionCallback != null) {
            selectionCallback.onSelectionChanged();
        }
    }

    public interface SelectionCallback {
        void onSelectionChanged();
    }
}
