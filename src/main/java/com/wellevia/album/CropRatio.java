/*
 * Width-to-height pairs passed to the cropper; CropAction reads only the first ratio it is given.
 */
package com.wellevia.album;

/**
 * 裁剪比例，RATIO_0_0 为不限比例（按原图）
 */
public enum CropRatio {
    RATIO_1_1(1, 1), RATIO_4_3(4, 3), RATIO_3_4(3, 4), RATIO_0_0(0, 0);

    public final int x;
    public final int y;

    CropRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
