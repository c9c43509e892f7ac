/*
 * Draws a Drawable inline in text as an ImageSpan using ALIGN_BASELINE.
 */
package com.wellevia.activity.panel.view.panel.emotion;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An emoticon drawn inline in the text, aligned to the baseline.
 */
public class EmotionDrawableSpan extends ImageSpan {
    public EmotionDrawableSpan(Drawable drawable) {
        super(drawable, ImageSpan.ALIGN_BASELINE);
    }
}
