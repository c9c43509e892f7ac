/*
 * A FrameLayout that PanelSwitchLayout finds while walking its children and treats as a switchable
 * panel. It resolves its trigger view's id from the tag string at call time, always allows its
 * trigger to toggle it, and counts as showing only while VISIBLE.
 */
package com.wellevia.activity.panel.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.wellevia.activity.utils.ResourceUtils;

/**
 * A panel inside PanelSwitchLayout. Its android:tag names the id of the view that toggles it.
 */
public class PanelView extends FrameLayout implements Panel {

    public PanelView(Context context) {
        super(context);
    }

    public PanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isTriggerViewCanToggle() {
        // Returning true lets a second click on the trigger close the panel and bring back the
        // keyboard.
        return true;
    }

    @Override
    public int getBindingTriggerViewId() {
        Object tag = getTag();
        // With no tag this returns View.NO_ID, and findViewById then returns null, so no trigger
        // gets bound.
        return tag == null ? NO_ID : ResourceUtils.getId(getContext(), tag.toString());
    }

    @Override
    public boolean isShowing() {
        // Both INVISIBLE and GONE count as hidden.
        return getVisibility() == VISIBLE;
    }
}
