/*
 * Plain holder whose public fields the caller sets directly.
 */
package com.wellevia.activity.bean.open;

/**
 * 图片编辑参数：图片数据或路径二选一，saveAlbum 为 true 时结果保存到相册。
 */
public class AlbumEditorInfo {
    public byte[] imageData;
    public String imagePath;
    public boolean saveAlbum;
}
