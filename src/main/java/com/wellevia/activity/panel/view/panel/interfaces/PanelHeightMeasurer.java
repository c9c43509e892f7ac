/*
 * Supplies a fixed panel height for a trigger view's id.
 */
package com.wellevia.activity.panel.view.panel.interfaces;

/**
 * Gives the height of the panel bound to a trigger view, instead of the keyboard height.
 */
public interface PanelHeightMeasurer {
    int getPanelTriggerId();

    int getTargetPanelDefaultHeight();
}
