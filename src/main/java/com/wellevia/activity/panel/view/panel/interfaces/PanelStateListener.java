/*
 * Panel-switching events: keyboard shown, panel shown, everything hidden, panel size changes.
 */
package com.wellevia.activity.panel.view.panel.interfaces;

import com.wellevia.activity.panel.view.panel.Panel;

public interface PanelStateListener {
    void onKeyboardShow();

    void onPanelShow(Panel panel);

    void onAllPanelsHidden();

    void onPanelSizeChange(Panel panel, boolean isChanged, int oldWidth, int oldHeight, int newWidth, int newHeight);
}
