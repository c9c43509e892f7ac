/*
 * Keeps its own Matrix and a running scale, fed by a ScaleGestureDetector for pinch zoom and a
 * GestureDetector for drag, single tap and double tap. The first gesture switches the view from
 * its layout scale type to MATRIX and seeds mMatrix with the current placement. A double tap
 * resets both and returns to FIT_CENTER, so the next gesture seeds again.
 */
package com.wellevia.global.core.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动的图片；点击图片以外的区域时回调 OnOutsidePhotoTapListener
 */
public class ZoomImageView extends ImageView {

    public interface OnOutsidePhotoTapListener {
        void onOutsidePhotoTap(ImageView imageView);
    }

    private static final float MAX_SCALE = 4f;

    private final Matrix mMatrix = new Matrix();
    /**
     * Zoom relative to the seeded placement, held between 1 and MAX_SCALE by onScale.
     */
    private float mScale = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private OnOutsidePhotoTapListener mOutsideListener;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps this step so mScale stays in [1, MAX_SCALE]. At mScale 3 a factor of 2
                // becomes 4/3 and mScale ends at 4; at mScale 1.5 a factor of 0.5 becomes 2/3 and
                // mScale ends at 1.
                float factor = Math.max(1f / mScale, Math.min(detector.getScaleFactor(), MAX_SCALE / mScale));
                mScale *= factor;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // GestureDetector reports distance as previous minus current position, so it is
                // negated to move the image with the finger.
                mMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                // A view with no drawable counts as outside, as does a tap beyond the mapped image
                // bounds.
                if (mOutsideListener != null && (rect == null || !rect.contains(e.getX(), e.getY()))) {
                    mOutsideListener.onOutsidePhotoTap(ZoomImageView.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                mScale = 1f;
                mMatrix.reset();
                setScaleType(ScaleType.FIT_CENTER);
                return true;
            }
        });
    }

    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        mOutsideListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Both detectors see every event, and returning true keeps the rest of the gesture coming
        // to this view.
        return true;
    }

    /**
     * 图片当前显示区域（视图坐标），没有图片时为 null
     */
    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        return rect;
    }

    private void apply() {
        // getImageMatrix() is read before the switch, while it still holds the layout placement.
        // mMatrix already carries the new gesture step, so preConcat applies the placement first
        // and the gesture after it.
        if (getScaleType() != ScaleType.MATRIX) {
            // 第一次缩放前，以当前显示位置为起点
            mMatrix.preConcat(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        setImageMatrix(mMatrix);
    }
}
