/*
 * Inflates a layout found by name into this view and looks up its back, close, title text and
 * title image views by name. Back and close clicks go to an optional listener. The title shows
 * either text or an image, and each setter switches the other one to GONE.
 */
package com.wellevia.global.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.utils.DrawableUtil;

/**
 * SDK 页面的标题栏：返回、标题（文字或图片）、关闭。
 */
public class SdkHeadTitleView extends FrameLayout {
    private ImageView mNavBack;
    private ImageView mNavClose;
    private TextView mTitle;
    private ImageView mTitleImage;
    private ClickHeadListener mListener;

    public SdkHeadTitleView(Context context) {
        this(context, null);
    }

    public SdkHeadTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SdkHeadTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot true makes the inflated content children of this FrameLayout, which is why
        // findViewById on this view works next.
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "global_sdk_head_title_view"), this, true);
        // Each of these names must resolve to a view in that layout, because the fields are used
        // without null checks.
        mNavBack = findViewById(ResourceUtil.getId(context, "global_head_nav_back"));
        mNavClose = findViewById(ResourceUtil.getId(context, "global_head_nav_close"));
        mTitle = findViewById(ResourceUtil.getId(context, "global_head_title"));
        mTitleImage = findViewById(ResourceUtil.getId(context, "global_head_title_img"));
        mNavBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read on every click, so it can be set or replaced at any time.
                // With none set, clicks do nothing.
                if (mListener != null) {
                    mListener.clickNavBack();
                }
            }
        });
        mNavClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.clickNavClose();
                }
            }
        });
    }

    public void setTitleText(String title) {
        mTitle.setText(title);
        mTitle.setVisibility(VISIBLE);
        mTitleImage.setVisibility(GONE);
    }

    /** 用图片代替标题文字 */
    public void setTitleImageView(String drawableName) {
        mTitleImage.setImageDrawable(DrawableUtil.getDrawable(getContext(), drawableName));
        mTitleImage.setVisibility(VISIBLE);
        mTitle.setVisibility(GONE);
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setLeftVisibility(int visibility) {
        mNavBack.setVisibility(visibility);
    }

    public void setRightVisibility(int visibility) {
        mNavClose.setVisibility(visibility);
    }

    public void setClickHeadListener(ClickHeadListener listener) {
        mListener = listener;
    }

    /**
     * Implemented by the page that owns the bar to handle its back and close buttons.
     */
    public interface ClickHeadListener {
        void clickNavBack();

        void clickNavClose();
    }
}
