/*
 * Draws the scan overlay in onDraw and keeps it moving by scheduling its own redraw of the frame
 * area every ANIMATION_DELAY ms. getFramingRect() recomputes the square from the current view size
 * on each call.
 */
package com.wellevia.global.core.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫码框：中间留出方形取景区，四周半透明遮罩，框内一条上下移动的扫描线
 */
public class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 20L;
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0xFFCF5E54;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mFrame = new Rect();
    private int mLaserTop;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 取景区：居中，边长为宽高较小者的 60%
     */
    public Rect getFramingRect() {
        // For a 1080x1920 view this gives size 648, left 216 and top 636. The same Rect object is
        // returned and overwritten on every call, so a caller must copy it to keep it.
        int size = Math.min(getWidth(), getHeight()) * 3 / 5;
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        mFrame.set(left, top, left + size, top + size);
        return mFrame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = getFramingRect();
        int width = getWidth();
        int height = getHeight();
        mPaint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, frame.top, mPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, mPaint);
        canvas.drawRect(0, frame.bottom, width, height, mPaint);

        mPaint.setColor(FRAME_COLOR);
        // Corner arms are an eighth of the frame edge, and their thickness is a sixth of that with
        // a floor of 4: a 648 px frame gives 81 and 13.
        int corner = frame.width() / 8;
        int line = Math.max(4, corner / 6);
        canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + line, mPaint);
        canvas.drawRect(frame.left, frame.top, frame.left + line, frame.top + corner, mPaint);
        canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + line, mPaint);
        canvas.drawRect(frame.right - line, frame.top, frame.right, frame.top + corner, mPaint);
        canvas.drawRect(frame.left, frame.bottom - line, frame.left + corner, frame.bottom, mPaint);
        canvas.drawRect(frame.left, frame.bottom - corner, frame.left + line, frame.bottom, mPaint);
        canvas.drawRect(frame.right - corner, frame.bottom - line, frame.right, frame.bottom, mPaint);
        canvas.drawRect(frame.right - line, frame.bottom - corner, frame.right, frame.bottom, mPaint);

        // Restarts the line at the top once it passes the bottom, or when it lies outside the
        // frame, as on the first draw while mLaserTop is still 0.
        if (mLaserTop < frame.top || mLaserTop > frame.bottom - line) {
            mLaserTop = frame.top;
        }
        // Same RGB as FRAME_COLOR at alpha 200; the line is half the corner thickness tall.
        mPaint.setColor(Color.argb(200, 207, 94, 84));
        canvas.drawRect(frame.left + line, mLaserTop, frame.right - line, mLaserTop + line / 2, mPaint);
        // Steps the line by one corner thickness per tick: 13 px every 20 ms crosses a 648 px
        // frame in about a second.
        mLaserTop += line;
        // Only the frame area is invalidated, and each draw schedules the next one.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
