/*
 * WebView that forwards every touch event to the nearest enclosing LiveShowView before handling
 * the event itself.
 */
package com.wellevia.activity.video.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.webkit.WebView;

/**
 * The live page's WebView. Touches also go to the enclosing LiveShowView so the window can be
 * dragged by the page.
 */
public class LiveShowWebView extends WebView {

    public LiveShowWebView(Context context) {
        super(context);
    }

    public LiveShowWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewParent parent = getParent();
        // Walks up the parent chain, so the LiveShowView may be any number of levels above; with
        // none found, nothing is forwarded.
        while (parent != null && !(parent instanceof LiveShowView)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            ((LiveShowView) parent).OnTouch(event);
        }
        // The WebView still handles the event afterwards, so the page and the window both receive
        // the same touches.
        return super.onTouchEvent(event);
    }
}
