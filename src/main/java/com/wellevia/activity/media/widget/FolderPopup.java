/*
 * Shows the scanned media folders in a full-width popup list, where each row has a cover loaded by
 * Glide, the folder name and its count. The caller passes the list in through setFolders and a
 * listener through setFolderSelectListener. Tapping a row hands that folder to the listener and
 * closes the popup. The adapter reads the popup's folders field directly, so swapping the list and
 * notifying the adapter keep rows and clicks in step.
 */
package com.wellevia.activity.media.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.wellevia.activity.media.bean.MediaFolder;
import com.wellevia.activity.utils.ResourceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件夹列表弹窗：封面、名称与数量，点击后回调并关闭
 */
public class FolderPopup extends PopupWindow {
    /**
     * Used to inflate rows and as the context for Glide.
     */
    private final Activity activity;
    private final FolderAdapter adapter = new FolderAdapter();
    /**
     * Starts empty, so the list shows no rows until setFolders is called.
     */
    private List<MediaFolder> folders = new ArrayList<>();
    private FolderSelectListener folderSelectListener;

    public FolderPopup(Activity activity) {
        // Layout and view ids are looked up by name at runtime through ResourceUtils; the final
        // true makes the popup focusable.
        super(LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "wp_folder_popup"), null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        // Semi-transparent black backdrop behind the list.
        setBackgroundDrawable(new ColorDrawable(0x99000000));
        ListView listView = getContentView().findViewById(ResourceUtils.getViewId(activity, "wp_folder_list"));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the current folders list; the popup closes even when no
                // listener is set.
                if (folderSelectListener != null) {
                    folderSelectListener.onFolderSelected(folders.get(position));
                }
                dismiss();
            }
        });
    }

    public void setFolders(List<MediaFolder> folders) {
        // Keeps the given list itself rather than a copy, so later changes to it appear only after
        // another notify.
        this.folders = folders;
        adapter.notifyDataSetChanged();
    }

    public void setFolderSelectListener(FolderSelectListener listener) {
        this.folderSelectListener = listener;
    }

    public interface FolderSelectListener {
        void onFolderSelected(MediaFolder folder);
    }

    private class FolderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return folders.size();
        }

        @Override
        public Object getItem(int position) {
            return folders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row is inflated only when none is passed in, and the fields
            // below are rebound every time.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity)
                        .inflate(ResourceUtils.getLayoutId(activity, "wp_item_folder"), parent, false);
            }
            MediaFolder folder = folders.get(position);
            ImageView cover = convertView.findViewById(ResourceUtils.getViewId(activity, "wp_folder_cover"));
            TextView name = convertView.findViewById(ResourceUtils.getViewId(activity, "wp_folder_name"));
            // Glide is called only when the folder has a first image path.
            if (folder.getFirstImagePath() != null) {
                Glide.with(activity).load(new File(folder.getFirstImagePath())).into(cover);
            }
            // The label is the name plus the count, e.g. "Camera (12)".
            name.setText(folder.getName() + " (" + folder.getImageNum() + ")");
            return convertView;
        }
    }
}
