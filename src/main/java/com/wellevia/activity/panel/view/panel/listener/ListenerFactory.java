/*
 * Supplies one object with empty bodies for every callback of the four listener interfaces that
 * PanelSwitchLayout.bindListener takes.
 */
package com.wellevia.activity.panel.view.panel.listener;

import android.view.View;

import com.wellevia.activity.panel.view.panel.Panel;
import com.wellevia.activity.panel.view.panel.interfaces.ClickListener;
import com.wellevia.activity.panel.view.panel.interfaces.FocusChangeListener;
import com.wellevia.activity.panel.view.panel.interfaces.KeyboardVisibilityListener;
import com.wellevia.activity.panel.view.panel.interfaces.PanelStateListener;

/**
 * One listener that does nothing, for each of the four listener lists.
 */
public class ListenerFactory {

    /**
     * Returns a new instance on every call. The same instance can go into all four listener lists.
     */
    public static Listener create() {
        return new Listener();
    }

    /**
     * All methods are empty, so a subclass overrides only the callbacks it needs and ignores the
     * others.
     */
    public static class Listener implements ClickListener, FocusChangeListener, KeyboardVisibilityListener,
            PanelStateListener {
        @Override
        public void onViewClick(View view) {
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
        }

        @Override
        public void onKeyboardChange(boolean isOpen, int height) {
        }

        @Override
        public void onKeyboardShow() {
        }

        @Override
        public void onPanelShow(Panel panel) {
        }

        @Override
        public void onAllPanelsHidden() {
        }

        @Override
        public void onPanelSizeChange(Panel panel, boolean isChanged, int oldWidth, int oldHeight, int newWidth,
                int newHeight) {
        }
    }
}
