/*
 * Draws a fixed-aspect crop frame over a FIT_CENTER image and maps the frame back to bitmap
 * pixels. The frame is kept in view coordinates. setOptions and setImageBitmap reset it to empty,
 * and onDraw lazily rebuilds it as the largest centred rectangle of the aspect ratio inside the
 * displayed image. Drags move the frame without resizing it and keep it within the image.
 * getCroppedImage converts the frame to bitmap pixels through the inverse image matrix.
 */
package com.wellevia.activity.media.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 显示图片并叠加一个按比例的裁剪框（可拖动），getCroppedImage 取框内的原图像素
 */
public class CropImageView extends ImageView {

    /**
     * OFF never draws the thirds grid, ON always draws it, and ON_TOUCH draws it only while a
     * finger is down.
     */
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    /**
     * Empty means not yet computed; onDraw, onTouchEvent and getCroppedImage all check for this.
     */
    private final RectF cropRect = new RectF();
    private Bitmap bitmap;
    private int aspectX = 1;
    private int aspectY = 1;
    private float cornerThickness;
    private Guidelines guidelines = Guidelines.ON;
    private boolean touching;
    /**
     * The previous touch position, used to turn MOVE events into deltas.
     */
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2f);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setColor(0xAAFFFFFF);
        guidePaint.setStrokeWidth(1f);
        shadePaint.setColor(0x99000000);
    }

    public void setOptions(int aspectX, int aspectY, float borderThickness, float cornerThickness, Guidelines guidelines) {
        // Non-positive ratio parts fall back to 1, which keeps the divisions in initCropRect and
        // getCroppedImage away from zero.
        this.aspectX = aspectX > 0 ? aspectX : 1;
        this.aspectY = aspectY > 0 ? aspectY : 1;
        borderPaint.setStrokeWidth(borderThickness);
        this.cornerThickness = cornerThickness;
        this.guidelines = guidelines == null ? Guidelines.ON : guidelines;
        // Emptied so the next draw rebuilds the frame for the new ratio.
        cropRect.setEmpty();
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        cropRect.setEmpty();
        super.setImageBitmap(bm);
    }

    /** 图片在控件中的显示区域 */
    private RectF imageBounds() {
        // Maps the bitmap's corners through the image matrix, then adds padding, because the
        // matrix works inside the padded content area.
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageMatrix().mapRect(bounds);
        bounds.offset(getPaddingLeft(), getPaddingTop());
        return bounds;
    }

    private void initCropRect() {
        RectF bounds = imageBounds();
        float w = bounds.width();
        // Fits the width first, then shrinks to the height if needed. Example: bounds of 1000x800
        // with aspect 4:3 give 1000x750, which fits; aspect 1:1 would give a height of 1000, so it
        // becomes 800x800.
        float h = w * aspectY / aspectX;
        if (h > bounds.height()) {
            h = bounds.height();
            w = h * aspectX / aspectY;
        }
        cropRect.set(bounds.centerX() - w / 2, bounds.centerY() - h / 2, bounds.centerX() + w / 2,
                bounds.centerY() + h / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        if (cropRect.isEmpty()) {
            initCropRect();
        }
        // The outer rectangle clockwise plus the crop rectangle counter-clockwise leaves the crop
        // as a hole under the default winding fill, so only the area outside it is darkened.
        Path shade = new Path();
        shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        shade.addRect(cropRect, Path.Direction.CCW);
        canvas.drawPath(shade, shadePaint);
        canvas.drawRect(cropRect, borderPaint);
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && touching)) {
            for (int i = 1; i < 3; i++) {
                // Two lines in each direction, at 1/3 and 2/3 of the frame.
                float x = cropRect.left + cropRect.width() * i / 3;
                float y = cropRect.top + cropRect.height() * i / 3;
                canvas.drawLine(x, cropRect.top, x, cropRect.bottom, guidePaint);
                canvas.drawLine(cropRect.left, y, cropRect.right, y, guidePaint);
            }
        }
        if (cornerThickness > 0) {
            Paint corner = new Paint(borderPaint);
            corner.setStrokeWidth(cornerThickness);
            // Corner marks are drawn only at the top-left and bottom-right, each one eighth of the
            // shorter side long.
            float len = Math.min(cropRect.width(), cropRect.height()) / 8;
            canvas.drawLine(cropRect.left, cropRect.top, cropRect.left + len, cropRect.top, corner);
            canvas.drawLine(cropRect.left, cropRect.top, cropRect.left, cropRect.top + len, corner);
            canvas.drawLine(cropRect.right, cropRect.bottom, cropRect.right - len, cropRect.bottom, corner);
            canvas.drawLine(cropRect.right, cropRect.bottom, cropRect.right, cropRect.bottom - len, corner);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored until the first draw has built the frame.
        if (bitmap == null || cropRect.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                RectF bounds = imageBounds();
                // The delta is clamped so the frame stays inside the image. Example: frame left at
                // 50, image left at 40, finger moved by -30 gives dx = max(-10, -30) = -10,
                // assuming the right edge has room.
                float dx = Math.max(bounds.left - cropRect.left, Math.min(bounds.right - cropRect.right, event.getX() - lastX));
                float dy = Math.max(bounds.top - cropRect.top, Math.min(bounds.bottom - cropRect.bottom, event.getY() - lastY));
                cropRect.offset(dx, dy);
                break;
            // UP, CANCEL and any other action end the touch, which hides ON_TOUCH guidelines.
            default:
                touching = false;
                break;
        }
        // Recorded on every event, including DOWN, so the first MOVE measures from the touch-down
        // point.
        lastX = event.getX();
        lastY = event.getY();
        invalidate();
        return true;
    }

    /**
     * 框内的原图区域；还没布局时为居中的最大比例区域
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        RectF src;
        // Before layout, the same centred max-aspect calculation runs directly in bitmap pixels.
        if (cropRect.isEmpty() || getWidth() == 0) {
            float w = bitmap.getWidth();
            float h = w * aspectY / aspectX;
            if (h > bitmap.getHeight()) {
                h = bitmap.getHeight();
                w = h * aspectX / aspectY;
            }
            src = new RectF((bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2,
                    (bitmap.getWidth() + w) / 2, (bitmap.getHeight() + h) / 2);
        } else {
            Matrix inverse = new Matrix();
            getImageMatrix().invert(inverse);
            src = new RectF(cropRect);
            // Removes the padding added in imageBounds, then maps through the inverse matrix into
            // bitmap coordinates.
            src.offset(-getPaddingLeft(), -getPaddingTop());
            inverse.mapRect(src);
        }
        // Rounding and clamping keep the region's start inside the bitmap, and its width and
        // height within what remains, with at least 1 pixel each.
        int left = Math.max(0, Math.round(src.left));
        int top = Math.max(0, Math.round(src.top));
        int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(src.width())));
        int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(src.height())));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }
}
