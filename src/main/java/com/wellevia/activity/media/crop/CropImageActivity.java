/*
 * Shows the source image in a CropImageView configured from CropImage's extras, then saves the
 * crop or cancels. Done writes the crop as a JPEG in the cache directory and sets RESULT_OK with
 * its file URI. Cancel or a failed decode finishes with no result. When the activity is finishing,
 * onDestroy passes result, which is null if nothing was saved, to any pending listener.
 */
package com.wellevia.activity.media.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResourceUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 裁剪页：完成时把裁剪结果存为缓存目录下的 jpg，以 uri 返回；取消时不带数据返回
 */
public class CropImageActivity extends Activity {
    private CropImageView cropImageView;
    private Uri result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "wp_activity_crop_image"));
        cropImageView = (CropImageView) findViewById(ResourceUtils.getViewId(this, "wp_crop_image_view"));
        Intent intent = getIntent();
        // Missing extras fall back to a 1:1 aspect, a 2 px border and no corner marks; a missing
        // guidelines extra becomes ON inside setOptions.
        cropImageView.setOptions(intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 1),
                intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1),
                intent.getFloatExtra(CropImage.EXTRA_BORDER_LINE, 2f),
                intent.getFloatExtra(CropImage.EXTRA_BORDER_CORNER, 0f),
                (CropImageView.Guidelines) intent.getSerializableExtra(CropImage.EXTRA_GUIDELINES));
        Uri source = intent.getParcelableExtra(CropImage.EXTRA_SOURCE);
        // The URI's path is decoded as a local file; a missing source or a failed decode ends the
        // screen before any button is wired.
        Bitmap bitmap = source == null ? null : BitmapFactory.decodeFile(source.getPath());
        if (bitmap == null) {
            Logger.e("CropImageActivity can't decode " + source);
            finish();
            return;
        }
        cropImageView.setImageBitmap(bitmap);
        findViewById(ResourceUtils.getViewId(this, "wp_crop_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(ResourceUtils.getViewId(this, "wp_crop_done")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAndFinish();
            }
        });
    }

    private void saveAndFinish() {
        // The timestamp in the name keeps successive crops from overwriting each other.
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Compressed as JPEG at quality 90 into the cache file.
            cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.JPEG, 90, out);
            result = Uri.fromFile(file);
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, result));
        } catch (Exception e) {
            Logger.e("CropImageActivity save fail " + e.getMessage());
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing skips destruction for a configuration change; the listener is cleared before
        // it is called, so it fires at most once.
        if (isFinishing() && CropImage.pendingListener != null) {
            CropImage.OnCropListener listener = CropImage.pendingListener;
            CropImage.pendingListener = null;
            listener.onCropResult(result);
        }
    }
}
