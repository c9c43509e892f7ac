/*
 * Switches between the soft keyboard and the PanelViews it contains. bindWindow must run after the
 * children exist: it walks the tree once to collect the panels and the first input, wires trigger
 * and input clicks, and watches the decor view's layout to detect the keyboard. Measured keyboard
 * state lives in keyboardOpen, keyboardHeight and bottomInsetWhenClosed, which checkKeyboard
 * updates and showPanel reads. Listener lists and measurers are read from the fields at event
 * time, so replacing them after binding still takes effect. Calling bindWindow twice collects the
 * panels again and adds a second layout listener.
 */
package com.wellevia.activity.panel.view.panel.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.wellevia.activity.panel.view.panel.Panel;
import com.wellevia.activity.panel.view.panel.PanelConstants;
import com.wellevia.activity.panel.view.panel.PanelView;
import com.wellevia.activity.panel.view.panel.interfaces.ClickListener;
import com.wellevia.activity.panel.view.panel.interfaces.FocusChangeListener;
import com.wellevia.activity.panel.view.panel.interfaces.KeyboardVisibilityListener;
import com.wellevia.activity.panel.view.panel.interfaces.PanelHeightMeasurer;
import com.wellevia.activity.panel.view.panel.interfaces.PanelStateListener;
import com.wellevia.activity.panel.view.panel.interfaces.ScrollMeasurer;
import com.wellevia.activity.panel.view.panel.interfaces.TriggerViewClickInterceptor;
import com.wellevia.activity.panel.view.panel.util.DensityUtils;
import com.wellevia.activity.panel.view.panel.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches between the soft keyboard and the PanelViews it contains. Each panel's trigger view
 * toggles it; the input (first EditText inside) brings the keyboard back. A panel takes the last
 * keyboard height (or its measurer's height, or the default) so the input does not jump.
 */
public class PanelSwitchLayout extends LinearLayout {
    private static final String TAG = PanelConstants.panelTag;

    /**
     * Filled by collect in tree order. Panels nested inside a panel are not collected.
     */
    private final List<PanelView> panels = new ArrayList<>();
    private List<ClickListener> clickListeners = new ArrayList<>();
    private List<PanelStateListener> panelListeners = new ArrayList<>();
    private List<KeyboardVisibilityListener> keyboardListeners = new ArrayList<>();
    private List<FocusChangeListener> focusListeners = new ArrayList<>();
    private List<PanelHeightMeasurer> panelHeightMeasurers = new ArrayList<>();
    private List<ScrollMeasurer> scrollMeasurers = new ArrayList<>();
    private TriggerViewClickInterceptor triggerViewClickInterceptor;
    private boolean contentScrollOutsizeEnable;
    private boolean logEnabled;
    private EditText editText;
    private Window window;
    /**
     * The last keyboard state seen, so listeners are told only when it changes.
     */
    private boolean keyboardOpen;
    /**
     * The keyboard's own height, without the bottom inset. It stays 0 until the keyboard has
     * opened once, and showPanel uses the default until then.
     */
    private int keyboardHeight;
    /**
     * The space below the visible frame while the keyboard is closed, such as a navigation bar. It
     * is subtracted when the keyboard height is measured.
     */
    private int bottomInsetWhenClosed;

    public PanelSwitchLayout(Context context) {
        super(context);
    }

    public PanelSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTriggerViewClickInterceptor(TriggerViewClickInterceptor interceptor) {
        this.triggerViewClickInterceptor = interceptor;
    }

    public void setContentScrollOutsizeEnable(boolean enable) {
        this.contentScrollOutsizeEnable = enable;
    }

    public void setScrollMeasurers(List<ScrollMeasurer> measurers) {
        this.scrollMeasurers = measurers;
    }

    public void setPanelHeightMeasurers(List<PanelHeightMeasurer> measurers) {
        this.panelHeightMeasurers = measurers;
    }

    public void setLogEnabled(boolean enable) {
        this.logEnabled = enable;
    }

    public void bindListener(List<ClickListener> clickListeners, List<PanelStateListener> panelListeners,
            List<KeyboardVisibilityListener> keyboardListeners, List<FocusChangeListener> focusListeners) {
        this.clickListeners = clickListeners;
        this.panelListeners = panelListeners;
        this.keyboardListeners = keyboardListeners;
        this.focusListeners = focusListeners;
    }

    public void bindWindow(Window window) {
        this.window = window;
        // ADJUST_RESIZE makes the visible frame shrink when the keyboard opens, which is what
        // checkKeyboard measures. STATE_HIDDEN keeps the keyboard closed when the window first
        // appears.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        collect(this);
        for (final PanelView panel : panels) {
            panel.setVisibility(GONE);
            panel.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                        int oldRight, int oldBottom) {
                    int w = right - left;
                    int h = bottom - top;
                    int oldW = oldRight - oldLeft;
                    int oldH = oldBottom - oldTop;
                    // Reports only a non-empty size that differs from the old one, with isChanged
                    // always true. For example, a first layout from 0x0 to 1080x900 is reported,
                    // and re-laying out at 1080x900 is not.
                    if (w > 0 && h > 0 && (w != oldW || h != oldH)) {
                        for (PanelStateListener l : panelListeners) {
                            l.onPanelSizeChange(panel, true, oldW, oldH, w, h);
                        }
                    }
                }
            });
            // Trigger views are looked up only inside this layout, so they must be its
            // descendants.
            View trigger = findViewById(panel.getBindingTriggerViewId());
            if (trigger != null) {
                trigger.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Click listeners are told before the interceptor runs, so they see
                        // intercepted clicks too.
                        notifyClick(view);
                        if (triggerViewClickInterceptor != null && triggerViewClickInterceptor.intercept(view.getId())) {
                            return;
                        }
                        // A second click on the trigger of an open panel goes back to the
                        // keyboard. Otherwise this panel replaces whatever was shown.
                        if (panel.isShowing() && panel.isTriggerViewCanToggle()) {
                            toKeyboardState(true);
                        } else {
                            showPanel(panel);
                        }
                    }
                });
            }
        }
        if (editText != null) {
            editText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyClick(view);
                    toKeyboardState(true);
                }
            });
            editText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    for (FocusChangeListener l : focusListeners) {
                        l.onFocusChange(view, hasFocus);
                    }
                }
            });
        }
        window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkKeyboard();
            }
        });
    }

    /**
     * true: hide the panels and open the keyboard; false: close the keyboard.
     */
    public void toKeyboardState(boolean open) {
        // Without an input field found in bindWindow, neither opening nor closing does anything.
        if (editText == null) {
            return;
        }
        if (open) {
            // Panels are hidden before the keyboard is requested so the two never stack.
            hidePanels();
            KeyboardUtils.showSoftInput(getContext(), editText);
            // This fires when the keyboard is requested, before checkKeyboard sees it actually
            // open.
            for (PanelStateListener l : panelListeners) {
                l.onKeyboardShow();
            }
        } else {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    /**
     * Back closes an open panel; returns false when nothing was open.
     */
    public boolean hookSystemBackByPanelSwitcher() {
        // Returns false when no panel was visible so the caller can run its normal back action.
        // The keyboard is left alone.
        if (!hidePanels()) {
            return false;
        }
        for (PanelStateListener l : panelListeners) {
            l.onAllPanelsHidden();
        }
        return true;
    }

    private void showPanel(PanelView panel) {
        // The keyboard is asked to close before the panel appears. When the layout later reports
        // it closed, a panel is already visible, so onAllPanelsHidden is not sent.
        toKeyboardState(false);
        // Falls back to PanelConstants.keyboardHeightDefault dp when no keyboard height has been
        // measured yet.
        int height = keyboardHeight > 0 ? keyboardHeight
                : DensityUtils.dpToPx(getContext(), PanelConstants.keyboardHeightDefault);
        // A measurer whose trigger id matches overrides the height. If several match, the last one
        // wins.
        for (PanelHeightMeasurer measurer : panelHeightMeasurers) {
            if (measurer.getPanelTriggerId() == panel.getBindingTriggerViewId()) {
                height = measurer.getTargetPanelDefaultHeight();
            }
        }
        for (PanelView other : panels) {
            other.setVisibility(other == panel ? VISIBLE : GONE);
        }
        ViewGroup.LayoutParams params = panel.getLayoutParams();
        // This assumes the panel already has layout params, which it does as a child of this
        // layout.
        params.height = height;
        panel.setLayoutParams(params);
        log("show panel " + panel + " height " + height);
        for (PanelStateListener l : panelListeners) {
            l.onPanelShow(panel);
        }
    }

    private boolean hidePanels() {
        boolean hidden = false;
        for (PanelView panel : panels) {
            if (panel.isShowing()) {
                panel.setVisibility(GONE);
                hidden = true;
            }
        }
        return hidden;
    }

    private void checkKeyboard() {
        View decor = window.getDecorView();
        Rect frame = new Rect();
        decor.getWindowVisibleDisplayFrame(frame);
        // Height is the gap between the bottom of the visible frame and the bottom of the root
        // view. For example, a 2400 px root with the frame ending at 2274 gives 126 for a bar;
        // with the keyboard up, the frame ends at 1374 and the gap is 1026.
        int height = decor.getRootView().getHeight() - frame.bottom;
        // Gaps under 100 dp count as system bars, not a keyboard. At density 2.75 that is 275 px,
        // so 126 is closed and 1026 is open.
        boolean open = height > DensityUtils.dpToPx(getContext(), 100f);
        if (!open) {
            // Refreshed on every closed layout so the inset follows bar changes.
            bottomInsetWhenClosed = height;
        }
        if (open == keyboardOpen) {
            return;
        }
        keyboardOpen = open;
        if (open) {
            // Continuing the example, 1026 - 126 = 900 is stored. Keyboard listeners still receive
            // the full gap of 1026.
            keyboardHeight = height - bottomInsetWhenClosed;
        }
        log("keyboard " + open + " " + height);
        for (KeyboardVisibilityListener l : keyboardListeners) {
            l.onKeyboardChange(open, height);
        }
        // A close with no panel showing means everything is now hidden.
        if (!open && !anyPanelShowing()) {
            for (PanelStateListener l : panelListeners) {
                l.onAllPanelsHidden();
            }
        }
    }

    private boolean anyPanelShowing() {
        for (Panel panel : panels) {
            if (panel.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private void notifyClick(View view) {
        for (ClickListener l : clickListeners) {
            l.onViewClick(view);
        }
    }

    private void collect(View view) {
        // Recursion stops at a panel, so an EditText inside a panel is never taken as the input.
        if (view instanceof PanelView) {
            panels.add((PanelView) view);
            return;
        }
        // The first EditText found in depth-first order wins. Later ones are ignored.
        if (view instanceof EditText && editText == null) {
            editText = (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i));
            }
        }
    }

    private void log(String msg) {
        if (logEnabled) {
            Log.d(TAG, msg);
        }
    }
}
