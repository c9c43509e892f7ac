/*
 * Connects a PanelSwitchLayout found under a Fragment's root view to the Fragment's window and to
 * the listeners, measurers and interceptor collected in a Builder. The Builder constructor
 * captures the window and root view and throws if either is null. build or buildWithKeyboardState
 * then searches the view tree depth-first and throws unless exactly one PanelSwitchLayout is
 * found. The private constructor applies all settings through setup, after which handleBackPressed
 * hands back-press handling to the layout.
 */
package com.wellevia.activity.panel.view.panel;

import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.wellevia.activity.panel.view.panel.interfaces.ClickListener;
import com.wellevia.activity.panel.view.panel.interfaces.FocusChangeListener;
import com.wellevia.activity.panel.view.panel.interfaces.KeyboardVisibilityListener;
import com.wellevia.activity.panel.view.panel.interfaces.PanelHeightMeasurer;
import com.wellevia.activity.panel.view.panel.interfaces.PanelStateListener;
import com.wellevia.activity.panel.view.panel.interfaces.ScrollMeasurer;
import com.wellevia.activity.panel.view.panel.interfaces.TriggerViewClickInterceptor;
import com.wellevia.activity.panel.view.panel.listener.ListenerFactory;
import com.wellevia.activity.panel.view.panel.view.PanelSwitchLayout;

import java.util.ArrayList;
import java.util.List;

public class KeyboardPanelHelper {

    private PanelSwitchLayout panelSwitchLayout;


    private KeyboardPanelHelper(Builder builder, boolean needShowPanel) {

        setup(builder, needShowPanel);
    }


    private void setup(Builder builder, boolean needShowPanel) {
        // This is a static value shared across the process, so the helper built last decides it.
        PanelConstants.keyboardVisible = builder.fullScreenEnabled;

        // With full screen on, one object from ListenerFactory.create() is added to each of the
        // four listener lists. The lists belong to the Builder, so these additions stay in it.
        if (builder.fullScreenEnabled) {
            builder.panelListeners.add(ListenerFactory.create());
            builder.keyboardListeners.add(ListenerFactory.create());
            builder.editFocusListeners.add(ListenerFactory.create());
            builder.contentScrollListeners.add(ListenerFactory.create());
        }

        this.panelSwitchLayout = builder.panelSwitchLayout;
        panelSwitchLayout.setTriggerViewClickInterceptor(builder.triggerViewClickInterceptor);
        panelSwitchLayout.setContentScrollOutsizeEnable(builder.contentScrollOutsideEnabled);
        panelSwitchLayout.setScrollMeasurers(builder.scrollMeasurers);
        panelSwitchLayout.setPanelHeightMeasurers(builder.panelHeightMeasurers);

        // The four lists are passed in this order: ClickListener, PanelStateListener,
        // KeyboardVisibilityListener, FocusChangeListener.
        panelSwitchLayout.bindListener(builder.panelListeners
                , builder.keyboardListeners
                , builder.editFocusListeners
                , builder.contentScrollListeners);

        panelSwitchLayout.bindWindow(builder.window);
        panelSwitchLayout.setLogEnabled(builder.logEnabled);

        // When true, the layout is switched to the keyboard state as part of construction.
        if (needShowPanel) {
            panelSwitchLayout.toKeyboardState(true);
        }
    }

    /**
     * Returns the layout's answer unchanged.
     */
    public boolean handleBackPressed() {
        return panelSwitchLayout.hookSystemBackByPanelSwitcher();
    }

    public static class Builder {

        /**
         * Taken from fragment.getView(), so the Builder can only be created once the fragment's
         * view exists; otherwise checkWindow throws.
         */
        View rootView;
        Window window;

        List<ClickListener> panelListeners = new ArrayList<>();
        List<PanelStateListener> keyboardListeners = new ArrayList<>();
        List<KeyboardVisibilityListener> editFocusListeners = new ArrayList<>();
        List<FocusChangeListener> contentScrollListeners = new ArrayList<>();
        List<ScrollMeasurer> scrollMeasurers = new ArrayList<>();
        List<PanelHeightMeasurer> panelHeightMeasurers = new ArrayList<>();

        TriggerViewClickInterceptor triggerViewClickInterceptor = null;

        PanelSwitchLayout panelSwitchLayout = null;

        //为true时额外注册ListenerFactory创建的监听
        boolean fullScreenEnabled = false;
        boolean contentScrollOutsideEnabled = true;
        boolean logEnabled = false;

        /**
         * Requires the fragment to be attached to an activity and to have a view; either one
         * missing throws a RuntimeException from checkWindow.
         */
        public Builder(Fragment fragment) {

            if (fragment.getActivity() != null) {
                window = fragment.getActivity().getWindow();
            }

            rootView = fragment.getView();

            checkWindow(window);
        }


        /**
         * Depth-first search that stops descending at a PanelSwitchLayout, so a layout nested
         * inside one is never seen. Finding a second layout elsewhere in the tree throws.
         */
        private void findPanelSwitchLayout(View rootView) {

            if (rootView instanceof PanelSwitchLayout) {
                if (panelSwitchLayout != null) {
                    throw new RuntimeException("PanelSwitchHelper Builderbuild : rootView has one more panelSwitchLayout!!");
                }

                panelSwitchLayout = (PanelSwitchLayout) rootView;
                return;
            }

            //深度优先
            if (rootView instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) rootView;
                int count = viewGroup.getChildCount();
                for (int i = 0; i < count; i++) {
                    findPanelSwitchLayout(viewGroup.getChildAt(i));
                }
            }
        }

        private void checkWindow(Window window) {
            if (window == null) {
                throw new RuntimeException("PanelSwitchHelper Builderbuild : window can't be null!please set value by call #Builder!!");
            }

            if (rootView == null) {
                throw new RuntimeException("PanelSwitchHelper Builderbuild : rootView can't be null!please set value by call #Builder");
            }
        }


        //增加一个listener
        public Builder addEditFocusChangeListener(FocusChangeListener listener) {
            // Each add method ignores a listener that is already present, judged by equals. This
            // one stores into contentScrollListeners, the fourth list given to bindListener.
            if (!contentScrollListeners.contains(listener)) {
                contentScrollListeners.add(listener);
            }
            return this;
        }

        //增加一个listener
        public Builder addKeyboardStateListener(KeyboardVisibilityListener listener) {
            // Stores into editFocusListeners, the third list given to bindListener.
            if (!editFocusListeners.contains(listener)) {
                editFocusListeners.add(listener);
            }
            return this;
        }

        //增加一个listener
        public Builder addPanelChangeListener(PanelStateListener listener) {
            // Stores into keyboardListeners, the second list given to bindListener.
            if (!keyboardListeners.contains(listener)) {
                keyboardListeners.add(listener);
            }
            return this;
        }

        //增加一个listener
        public Builder addViewClickListener(ClickListener listener) {
            // Stores into panelListeners, the first list given to bindListener.
            if (!panelListeners.contains(listener)) {
                panelListeners.add(listener);
            }
            return this;
        }

        /**
         * @param fullScreenEnabled 是否使用全屏
         */
        public Builder setFullScreen(boolean fullScreenEnabled) {
            // Also decides the value of PanelConstants.keyboardVisible in setup.
            this.fullScreenEnabled = fullScreenEnabled;
            return this;
        }

        public Builder enableLog(boolean enable) {
            this.logEnabled = enable;
            return this;
        }

        public KeyboardPanelHelper build() {
            return buildWithKeyboardState(false);
        }

        public KeyboardPanelHelper buildWithKeyboardState(boolean needShowPanel) {
            // The found layout is kept in the Builder. Calling build again on the same Builder
            // finds it already set and throws.
            findPanelSwitchLayout(rootView);

            if (panelSwitchLayout == null) {
                throw new RuntimeException("PanelSwitchHelper Builderbuild : not found PanelSwitchLayout!");
            }

            return new KeyboardPanelHelper(this, needShowPanel);
        }
    }


}
