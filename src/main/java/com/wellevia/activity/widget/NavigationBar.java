/*
 * Bar of five image buttons and a thin progress line, laid out in a row or a column. A button's
 * index is also its type constant, its view tag and its array slot, so BUTTON_* values must stay 0
 * to 4 in the order of icons. onClick maps the tag back to a NavigationListener call. The line's
 * pixel width comes from the bar width each time setProgress runs, and setPosition runs it again
 * after changing the layout.
 */
package com.wellevia.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellevia.activity.manager.ScreenMetrics;
import com.wellevia.activity.manager.UiResources;
import com.wellevia.activity.utils.Logger;

/**
 * 网页导航栏：后退、前进、刷新、外部浏览器打开、关闭，以及页面加载进度条
 */
public class NavigationBar extends FrameLayout implements View.OnClickListener {

    public static final int BUTTON_BACK = 0;
    public static final int BUTTON_FORWARD = 1;
    public static final int BUTTON_REFRESH = 2;
    public static final int BUTTON_BROWSER = 3;
    public static final int BUTTON_CLOSE = 4;

    public interface NavigationListener {
        void onNavBack();

        void onNavForward();

        void onNavRefresh();

        void onNavOpenOuter();

        void onNavClose();
    }

    private final LinearLayout buttonLayout;
    /**
     * Indexed by BUTTON_* type and filled in the constructor in icons order.
     */
    private final ImageView[] buttons = new ImageView[5];
    private final View progressView;
    private NavigationListener listener;
    private boolean vertical;
    /**
     * Last progress value, applied again by setPosition; it starts at 100 so the line starts
     * hidden.
     */
    private int progress = 100;

    public NavigationBar(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        buttonLayout = new LinearLayout(context);
        buttonLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(buttonLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int[] icons = {UiResources.getNavBackId(context), UiResources.getNavForwardId(context),
                UiResources.getNavRefreshId(context), UiResources.getNavOpenId(context), UiResources.getNavCloseId(context)};
        for (int i = 0; i < buttons.length; i++) {
            ImageView button = new ImageView(context);
            button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Ids of 0 or below are skipped, leaving that button without an image until
            // setButtonImage.
            if (icons[i] > 0) {
                button.setImageResource(icons[i]);
            }
            // onClick reads this index tag to find the button type.
            button.setTag(i);
            button.setOnClickListener(this);
            buttons[i] = button;
            // Zero width with weight 1 shares the bar width equally among the visible buttons.
            buttonLayout.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        progressView = new View(context);
        // setProgressColor casts this background back to ShapeDrawable to recolour its paint.
        ShapeDrawable background = (ShapeDrawable) UiResources.createRoundRectBackground(context);
        progressView.setBackground(background);
        progressView.setVisibility(View.GONE);
        // 2 dp high and 0 wide until setProgress sizes it.
        addView(progressView, new LayoutParams(0, ScreenMetrics.getInstance().dpToPx(context, 2), Gravity.BOTTOM));
    }

    public void setNavigationListener(NavigationListener listener) {
        this.listener = listener;
    }

    /**
     * top / bottom 为横向按钮，left / right 为纵向按钮
     */
    public void setPosition(String position) {
        // Anything other than left or right, null included, gives the horizontal layout.
        vertical = "left".equalsIgnoreCase(position) || "right".equalsIgnoreCase(position);
        buttonLayout.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        for (ImageView button : buttons) {
            // In vertical mode the weight moves to the height, so the buttons split the bar's
            // height.
            button.setLayoutParams(vertical ? new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1)
                    : new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        LayoutParams params = (LayoutParams) progressView.getLayoutParams();
        // A bottom bar draws the line on its top edge; every other position uses the bottom edge.
        params.gravity = "bottom".equalsIgnoreCase(position) ? Gravity.TOP : Gravity.BOTTOM;
        progressView.setLayoutParams(params);
        // Applied again so the line's width and visibility match the new orientation.
        setProgress(progress);
    }

    public void setButtonImage(int type, Bitmap bitmap) {
        // Out-of-range types such as -1 and null bitmaps are ignored.
        if (type >= 0 && type < buttons.length && bitmap != null) {
            buttons[type].setImageBitmap(bitmap);
        }
    }

    public void setButtonVisibility(int type, boolean visible) {
        if (type >= 0 && type < buttons.length) {
            // GONE rather than INVISIBLE, so the remaining buttons widen into the freed space.
            buttons[type].setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 0-100，100 时隐藏进度条
     */
    public void setProgress(int progress) {
        this.progress = progress;
        // A vertical bar never shows the line. Before layout the width is 0, so the line is 0
        // wide.
        int total = vertical ? 0 : getWidth();
        LayoutParams params = (LayoutParams) progressView.getLayoutParams();
        // Progress is clamped to 0 to 100 before scaling: with width 1080 and progress 45 the line
        // is 1080*45/100 = 486 px; integer division truncates.
        params.width = total > 0 ? total * Math.max(0, Math.min(progress, 100)) / 100 : 0;
        progressView.setLayoutParams(params);
        // Hidden at 100 or more, and always when vertical.
        progressView.setVisibility(progress >= 100 || vertical ? View.GONE : View.VISIBLE);
    }

    public void setProgressColor(String color) {
        try {
            ((ShapeDrawable) progressView.getBackground()).getPaint().setColor(Color.parseColor(color));
            progressView.invalidate();
        } catch (Exception e) {
            Logger.e("setProgressColor " + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // BUTTON_CLOSE and any unexpected tag fall through to default and close.
        switch ((Integer) v.getTag()) {
            case BUTTON_BACK:
                listener.onNavBack();
                break;
            case BUTTON_FORWARD:
                listener.onNavForward();
                break;
            case BUTTON_REFRESH:
                listener.onNavRefresh();
                break;
            case BUTTON_BROWSER:
                listener.onNavOpenOuter();
                break;
            default:
                listener.onNavClose();
                break;
        }
    }
}
