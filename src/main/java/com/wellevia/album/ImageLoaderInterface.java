/*
 * Host hook that init stores and getImageLoader returns, used to show an image from a url.
 */
package com.wellevia.album;

import android.widget.ImageView;

/**
 * 相册界面加载图片的方式，由宿主提供
 */
public interface ImageLoaderInterface {
    void loadImage(ImageView imageView, String url);
}
