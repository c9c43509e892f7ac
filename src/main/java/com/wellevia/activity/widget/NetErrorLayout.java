/*
 * Builds an error overlay in code: a vertical, centered stack of image, tip text, retry text and
 * close text. It starts invisible and appears only through showErrorImage, which puts the error
 * code into the tip and decides whether close is shown. Nothing here hides it again, so the owner
 * must do that. Retry and close clicks go to the listener set last, and are dropped while none is
 * set.
 */
package com.wellevia.activity.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellevia.activity.manager.ScreenMetrics;
import com.wellevia.activity.manager.UiResources;

/**
 * 页面加载失败时覆盖在网页上的错误提示：图片、提示文字、重试和关闭
 */
public class NetErrorLayout extends LinearLayout {

    /**
     * Callbacks for the two text buttons; both fire from click handlers on the UI thread.
     */
    public interface NetErrorListener {
        void onReload();

        void onErrorClose();
    }

    private final TextView tipView;
    private final TextView closeView;
    private NetErrorListener listener;

    public NetErrorLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Clickable so that taps on empty parts of the overlay are consumed instead of reaching
        // the page underneath.
        setClickable(true);
        setVisibility(View.INVISIBLE);
        int padding = ScreenMetrics.getInstance().dpToPx(context, 12);

        ImageView errorImage = new ImageView(context);
        // Resource ids of zero or less are skipped, which leaves the image empty rather than
        // failing.
        if (UiResources.getNetErrorId(context) > 0) {
            errorImage.setImageResource(UiResources.getNetErrorId(context));
        }
        addView(errorImage);

        tipView = new TextView(context);
        tipView.setTextColor(UiResources.getNetErrorTipColor(context));
        tipView.setGravity(Gravity.CENTER);
        tipView.setPadding(padding, padding, padding, padding);
        addView(tipView);

        TextView retryView = new TextView(context);
        retryView.setText(UiResources.getString(context, "wp_act_net_error_retry"));
        if (UiResources.getNetErrorRetryId(context) > 0) {
            retryView.setBackgroundResource(UiResources.getNetErrorRetryId(context));
        }
        // Retry gets half the vertical padding, so with 12dp it has 12dp on the sides and 6dp on
        // top and bottom.
        retryView.setPadding(padding, padding / 2, padding, padding / 2);
        retryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReload();
                }
            }
        });
        addView(retryView);

        closeView = new TextView(context);
        closeView.setText(UiResources.getString(context, "wp_act_net_error_close"));
        closeView.setPadding(padding, padding, padding, padding);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onErrorClose();
                }
            }
        });
        addView(closeView);
    }

    public void setNetErrorListener(NetErrorListener listener) {
        this.listener = listener;
    }

    /**
     * 全屏页面没有窗口外区域可点，另外显示关闭按钮
     */
    public void showErrorImage(int errorCode, boolean fullScreen) {
        // For code 404 the tip reads as the localized tip text followed by " (404)".
        tipView.setText(UiResources.getString(getContext(), "wp_act_net_error_tip") + " (" + errorCode + ")");
        closeView.setVisibility(fullScreen ? View.VISIBLE : View.GONE);
        setVisibility(View.VISIBLE);
    }
}
