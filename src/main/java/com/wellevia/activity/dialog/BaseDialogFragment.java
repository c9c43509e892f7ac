/*
 * Hosts a Brower inside a borderless, transparent dialog and lets subclasses position, size and
 * rotate it. onCreateView sets up the window before it creates the browser, so topLeftGravity must
 * be set before the view is created. setDialogPosition and setDialogSize act only once the dialog
 * exists and silently return otherwise. The back key goes to the web view's history first, and the
 * onBackHandled and onBackNotHandled hooks tell subclasses which way it went. rotateScreen records
 * each applied rotation in currentRotation, so repeated identical calls can be skipped.
 */
package com.wellevia.activity.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.wellevia.activity.manager.ScreenMetrics;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.widget.Brower;

/**
 * 活动窗口的基类：无标题、透明背景的对话框，内容为 Brower；负责窗口位置/大小、内容旋转和返回键
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * Created in onCreateView and null before that; rotateScreen and the back-key handler both
     * check for null.
     */
    protected Brower browser;

    /**
     * 离屏加载：窗口先缩为 1x1，页面渲染完成后再恢复大小
     */
    protected boolean offScreenLoad;

    /**
     * 引擎使用时窗口贴左上角
     */
    protected boolean topLeftGravity;

    /**
     * 当前内容旋转（-1、0、1，单位 90 度），Integer.MAX_VALUE 表示尚未设置
     */
    protected int currentRotation = Integer.MAX_VALUE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // A window feature must be requested before the dialog's content is set, so this
            // happens before the view is returned.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent background and a full-screen layout leave only the browser
                // visible; setDialogSize can later shrink the window.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                if (topLeftGravity) {
                    window.setGravity(Gravity.TOP | Gravity.START);
                }
            }
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    // Other keys return false and pass on; back key-down returns true and does
                    // nothing, so only the key-up acts and each press goes back once.
                    if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
                        return keyCode == KeyEvent.KEYCODE_BACK;
                    }
                    // The browser's history comes first: only when the web view can't go back is
                    // the subclass told the press was unhandled. This handler never dismisses the
                    // dialog itself.
                    WebView webView = browser == null ? null : browser.getWebView();
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                        onBackHandled();
                    } else {
                        onBackNotHandled();
                    }
                    return true;
                }
            });
        }
        browser = new Brower(getActivity());
        return browser;
    }

    /**
     * 窗口左上角位置（dp），负数不生效
     */
    protected void setDialogPosition(int x, int y) {
        Window window = getWindow();
        if (window == null || x < 0 || y < 0) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // TOP|LEFT gravity is required for lp.x and lp.y to act as offsets from the top-left
        // corner; both dp values are converted to pixels by ScreenMetrics.
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.x = ScreenMetrics.getInstance().dpToPx(getActivity(), x);
        lp.y = ScreenMetrics.getInstance().dpToPx(getActivity(), y);
        window.setAttributes(lp);
    }

    /**
     * 窗口大小（dp），非正数时该边铺满
     */
    protected void setDialogSize(int width, int height) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // 先建好 decor：建 decor 时浮动窗口会被重设为 wrap_content
        window.getDecorView();
        // Example: setDialogSize(300, 0) gives a window 300 dp wide, converted to px, that fills
        // the full height.
        int w = width > 0 ? ScreenMetrics.getInstance().dpToPx(getActivity(), width) : ViewGroup.LayoutParams.MATCH_PARENT;
        int h = height > 0 ? ScreenMetrics.getInstance().dpToPx(getActivity(), height) : ViewGroup.LayoutParams.MATCH_PARENT;
        window.setLayout(w, h);
    }

    /**
     * 把内容旋转 rotation*90 度（-1、0、1），±90 度时宽高互换以铺满窗口。
     * onlyIfChanged 为 true 时，与当前旋转相同则不处理；返回是否做了旋转
     */
    protected boolean rotateScreen(int rotation, boolean onlyIfChanged) {
        // The initial Integer.MAX_VALUE never equals -1, 0 or 1, so the first call always applies
        // even when onlyIfChanged is true.
        if (browser == null || (onlyIfChanged && currentRotation == rotation)) {
            return false;
        }
        Logger.d("rotateScreen rotation = " + rotation + ", currentRotation = " + currentRotation);
        DisplayMetrics metrics = browser.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = browser.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (rotation == 0) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            browser.setTranslationX(0);
            browser.setTranslationY(0);
        } else {
            // Any non-zero rotation takes this branch. The view gets swapped dimensions and is
            // shifted so its centre stays at the screen centre while it rotates about its own
            // centre. Example: a 1080x1920 screen gives a 1920x1080 view translated by (-420,
            // 420).
            params.width = metrics.heightPixels;
            params.height = metrics.widthPixels;
            browser.setTranslationX((metrics.widthPixels - metrics.heightPixels) / 2f);
            browser.setTranslationY((metrics.heightPixels - metrics.widthPixels) / 2f);
        }
        // Layout params must be set again for the new width and height to take effect.
        browser.setLayoutParams(params);
        browser.setRotation(rotation * 90f);
        currentRotation = rotation;
        return true;
    }

    /**
     * Returns false when there is no dialog yet or when it is not currently showing.
     */
    public boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * 返回键使网页后退了一页
     */
    protected void onBackHandled() {
    }

    /**
     * 返回键时网页已无可后退的页面
     */
    protected void onBackNotHandled() {
        Logger.d("onBackNotHandled");
    }

    /**
     * Returns null whenever the fragment has no dialog; setDialogPosition and setDialogSize return
     * early in that case.
     */
    private Window getWindow() {
        return getDialog() == null ? null : getDialog().getWindow();
    }
}
