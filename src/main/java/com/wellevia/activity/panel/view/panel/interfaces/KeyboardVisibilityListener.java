/*
 * Reports the keyboard opening or closing with its measured height.
 */
package com.wellevia.activity.panel.view.panel.interfaces;

public interface KeyboardVisibilityListener {
    void onKeyboardChange(boolean isOpen, int height);
}
