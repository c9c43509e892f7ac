/*
 * Loads an image into an ImageView with Glide, picking a network or file source from the path.
 */
package com.wellevia.activity.panel.view.panel.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

public class ImageUtils {

    /**
     * Loads a url or a local file path.
     */
    public static void loadImage(ImageView imageView, String path) {
        // Null or empty paths leave the view unchanged.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // The "http" prefix also matches https. Anything else is treated as a local file path.
        if (path.startsWith("http")) {
            Glide.with(imageView.getContext()).load(path).into(imageView);
        } else {
            Glide.with(imageView.getContext()).load(new File(path)).into(imageView);
        }
    }
}
