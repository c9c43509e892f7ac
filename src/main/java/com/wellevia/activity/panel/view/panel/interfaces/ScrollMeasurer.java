package com.wellevia.activity.panel.view.panel.interfaces;

/**
 * Content scroll measurer; kept by PanelSwitchLayout, which does not scroll its content.
 */
public interface ScrollMeasurer {
}
