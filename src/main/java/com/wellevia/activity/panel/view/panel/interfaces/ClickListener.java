/*
 * A callback for a click on a trigger view or the input.
 */
package com.wellevia.activity.panel.view.panel.interfaces;

import android.view.View;

public interface ClickListener {
    void onViewClick(View view);
}
