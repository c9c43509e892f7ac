/*
 * Entry point to the crop screen, with two ways to get the result. start(activity) uses
 * startActivityForResult with request code 203, and the caller reads the result through
 * getActivityResult. start(activity, listener) launches without a result and stores the listener
 * in the static pendingListener. CropImageActivity calls that listener and clears it when it
 * finishes. The extra keys here are the names CropImageActivity reads.
 */
package com.wellevia.activity.media.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 裁剪入口：activity(uri) 配置后 start 打开 CropImageActivity，结果在 onActivityResult 中用 getActivityResult 读取
 */
public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    static final String EXTRA_SOURCE = "crop_source";
    static final String EXTRA_RESULT = "crop_result";
    static final String EXTRA_ASPECT_X = "crop_aspect_x";
    static final String EXTRA_ASPECT_Y = "crop_aspect_y";
    static final String EXTRA_BORDER_LINE = "crop_border_line";
    static final String EXTRA_BORDER_CORNER = "crop_border_corner";
    static final String EXTRA_GUIDELINES = "crop_guidelines";

    /** 由不能接收 onActivityResult 的调用方（相册模块）使用，结果为 null 表示取消 */
    static OnCropListener pendingListener;

    private CropImage() {
    }

    public interface OnCropListener {
        void onCropResult(Uri uri);
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static ActivityResult getActivityResult(Intent data) {
        // A null Intent, or one without the result extra, gives a result whose getUri() is null.
        return new ActivityResult(data == null ? null : (Uri) data.getParcelableExtra(EXTRA_RESULT));
    }

    public static final class ActivityBuilder {
        /**
         * Options build up as extras; the target class is set only when start is called.
         */
        private final Intent intent = new Intent();

        ActivityBuilder(Uri uri) {
            intent.putExtra(EXTRA_SOURCE, uri);
        }

        public ActivityBuilder setAspectRatio(int x, int y) {
            intent.putExtra(EXTRA_ASPECT_X, x).putExtra(EXTRA_ASPECT_Y, y);
            return this;
        }

        public ActivityBuilder setBorderLineThickness(float thickness) {
            intent.putExtra(EXTRA_BORDER_LINE, thickness);
            return this;
        }

        public ActivityBuilder setBorderCornerThickness(float thickness) {
            intent.putExtra(EXTRA_BORDER_CORNER, thickness);
            return this;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            // The enum is stored as a Serializable extra and read back with getSerializableExtra.
            intent.putExtra(EXTRA_GUIDELINES, guidelines);
            return this;
        }

        public void start(Activity activity) {
            intent.setClass(activity, CropImageActivity.class);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }

        /**
         * No request code is used here; the result reaches the caller only through the listener.
         */
        public void start(Activity activity, OnCropListener listener) {
            pendingListener = listener;
            intent.setClass(activity, CropImageActivity.class);
            activity.startActivity(intent);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
