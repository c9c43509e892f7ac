/*
 * Lets a RelativeLayout child be dragged around its parent by rewriting its left and top margins
 * as the finger moves, keeping it inside a bounding area. The bounds start as the display size.
 * setParams can replace them and also sets the view's own width and height, which are 0 until
 * then. A touch that never passes the slop counts as a tap and goes to the TouchClick() hook.
 */
package com.wellevia.activity.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.wellevia.activity.utils.Logger;

/**
 * 可以拖动的播放器
 */
public class DragPlayerView extends RelativeLayout {

    private Context mContext;
    private boolean mIsCanDrag = true;
    private boolean isDrag = false;
    private boolean isCanDrag=false;
    /**
     * A move must exceed this many pixels on either axis before it counts as a drag.
     */
    int mTouchSlop=3;//距离
    private float downX,downY;
    private int width,height,maxWidth,maxHeight;

    public DragPlayerView(Context context) {
        super(context);
        init(context);
    }


    public DragPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private int getMaxHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // If the window service is missing, the metrics stay unfilled and 0 is returned; the same
        // holds for the width lookup.
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
        }
        return outMetrics.heightPixels;
    }

    private int getMaxWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
        }
        return outMetrics.widthPixels;
    }

    private void init(Context context) {

        setOnTouchListener(mOnTouchListener);
        // The initial clamping bounds are the display size in pixels; setParams can replace them.
        maxWidth=getMaxWidth(context);
        maxHeight=getMaxHeight(context);
    }

    private OnTouchListener mOnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // With dragging off, returning false hands the event to the view's normal touch
            // handling.
            if (!mIsCanDrag) {
                return false;
            }
            Logger.d("wp_","OnUpdateInfo onTouchEvent event ="+event.getAction());
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Reset on each new gesture so that an earlier drag does not suppress this
                    // tap.
                    isDrag=false;
                    downX=event.getX();
                    downY=event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx=event.getX()-downX;
                    float dy=event.getY()-downY;
                    Logger.d("DragPlayerView","OnUpdateInfo onTouchEvent width ="+width+", height = "+height);
                    // Example: width 300, maxWidth 1080, left 900, dx +50 gives l 950 and r 1250.
                    // r is then clamped to 1080 and l moves back to 780. The vertical axis is
                    // clamped the same way with t and b.
                    if(Math.abs(dx)>mTouchSlop||Math.abs(dy)>mTouchSlop){
                        int l=(int)(getLeft()+dx);
                        int r=width+l;
                        int t=(int)(getTop()+dy);
                        int b=height+t;
                        if(l<0){
                            l=0;
                            r=width+l;
                        }else if(r>maxWidth){
                            r=maxWidth;
                            l=r-width;
                        }
                        if(t<0){
                            t=0;
                            b=height+t;
                        }else if(b>maxHeight){
                            b=maxHeight;
                            t=b-height;
                        }
                        Logger.d("wp_","OnUpdateInfo onTouchEvent l ="+l+", t = "+t+", r = "+r+", b = "+b);
                        // The cast requires the parent to be a RelativeLayout. The new position is
                        // applied through margins, not through layout calls.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                        layoutParams.leftMargin = l;
                        layoutParams.topMargin = t;
                        setLayoutParams(layoutParams);
                        isDrag=true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    //设置松开时背景状态
                    if(!isDrag){
                        // Only a gesture that never exceeded the slop reaches TouchClick().
                        TouchClick();
                    }
                    setPressed(false);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setPressed(false);
                    break;
            }

            // Returning true consumes every event, so the view's own onTouchEvent and click
            // handling do not run while dragging is enabled. TouchClick() stands in for clicks.
            return true;
        }
    };

    /**
     * Empty hook that subclasses override to react to a tap.
     */
    protected void TouchClick() {

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    protected void setCanDrag(boolean canDrag) {
        mIsCanDrag = canDrag;
    }

    /**
     * w and h should be the view's size, and maxW and maxH the area it must stay within, all in
     * pixels.
     */
    protected void setParams(final int w, final int h,final int maxW,final int maxH) {
        width=w;
        height=h;
        maxWidth=maxW;
        maxHeight=maxH;
    }
}
