/*
 * Builds a SpannableString from the full text and turns up to two substrings into ClickableSpans,
 * each calling its own listener. The builder-style setters only store values; nothing reaches the
 * TextView until complete() runs, and running it again rebuilds the spans from the current fields.
 * Both links share one colour and one underline setting.
 */
package com.wellevia.global.core.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 一段文字中的一到两段子串可点击（隐私协议、用户协议等链接）。
 * 先设置全文、子串、颜色和回调，最后调用 complete() 生效。
 */
public class StyleTextView extends TextView {

    public interface OnClickItemListener {
        void onClick(View view);
    }

    private String mAllText;
    private String mSubOneText;
    private String mSubTwoText;
    /**
     * Link colour used when setClickTextColor is never called; underline is off by default.
     */
    private int mClickTextColor = Color.BLUE;
    private boolean mHasUnderLine;
    private OnClickItemListener mSubOneListener;
    private OnClickItemListener mSubTwoListener;

    public StyleTextView(Context context) {
        super(context);
    }

    public StyleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StyleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StyleTextView setAllText(String allText) {
        mAllText = allText;
        return this;
    }

    public StyleTextView setSubOneText(String subOneText) {
        mSubOneText = subOneText;
        return this;
    }

    public StyleTextView setSubTwoText(String subTwoText) {
        mSubTwoText = subTwoText;
        return this;
    }

    public StyleTextView setClickTextColor(int color) {
        mClickTextColor = color;
        return this;
    }

    public StyleTextView setHasUnderLine(boolean hasUnderLine) {
        mHasUnderLine = hasUnderLine;
        return this;
    }

    public StyleTextView setSubOneListener(OnClickItemListener listener) {
        mSubOneListener = listener;
        return this;
    }

    public StyleTextView setSubTwoListener(OnClickItemListener listener) {
        mSubTwoListener = listener;
        return this;
    }

    public void complete() {
        // Null or empty full text clears the view and skips span building, since addClickSpan
        // calls indexOf on mAllText.
        if (TextUtils.isEmpty(mAllText)) {
            setText("");
            return;
        }
        SpannableString spannable = new SpannableString(mAllText);
        addClickSpan(spannable, mSubOneText, mSubOneListener);
        addClickSpan(spannable, mSubTwoText, mSubTwoListener);
        setText(spannable);
        // LinkMovementMethod routes touches to the ClickableSpans; without it the links draw but
        // never fire. The transparent highlight hides the press background.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * 子串在全文中第一次出现的位置可点击；找不到时不处理
     */
    private void addClickSpan(SpannableString spannable, String sub, final OnClickItemListener listener) {
        if (TextUtils.isEmpty(sub)) {
            return;
        }
        int start = mAllText.indexOf(sub);
        if (start < 0) {
            return;
        }
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Replaces ClickableSpan's default link colour and underline; the fields are read
                // at draw time, not when complete() ran.
                ds.setColor(mClickTextColor);
                ds.setUnderlineText(mHasUnderLine);
            }
        }, start, start + sub.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
