/*
 * Reports focus gained or lost on the layout's input field.
 */
package com.wellevia.activity.panel.view.panel.interfaces;

import android.view.View;

public interface FocusChangeListener {
    void onFocusChange(View view, boolean hasFocus);
}
