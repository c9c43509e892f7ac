/*
 * Data holder for one album folder: its name, path, cover image path, an image count and its
 * MediasInfo list. imageNum is a separate field, not computed from images, so whoever fills the
 * folder must set both. images starts as an empty list, not null.
 */
package com.wellevia.activity.media.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册文件夹
 */
public class MediaFolder {
    private String name;
    private String path;
    private String firstImagePath;
    private int imageNum;
    private List<MediasInfo> images = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public int getImageNum() {
        return imageNum;
    }

    public void setImageNum(int imageNum) {
        this.imageNum = imageNum;
    }

    public List<MediasInfo> getImages() {
        return images;
    }

    public void setImages(List<MediasInfo> images) {
        this.images = images;
    }
}
