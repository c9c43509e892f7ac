/*
 * Builds a browser panel: a white inner layout holding a navigation bar, a BridgeWebView and a
 * network-error layout, all placed inside this RelativeLayout. The constructors build these views
 * and then call initFinish so subclasses can finish setup. setNavPos must run before the bar and
 * content get their layout rules, because init adds them without any. Other methods load pages,
 * move through history, run JS in the page, style the bar, and resize or move the inner layout,
 * switching between the page and the error view.
 */
package com.tortatix.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortatix.activity.log.LogUtil;
import com.tortatix.activity.manager.DisplayUtil;
import com.tortatix.activity.manager.ResourceUtil;
import com.tortatix.jsbridge.BridgeWebView;

import org.json.JSONObject;

public abstract class AbstractBrower extends RelativeLayout implements NavigationBar.NavigationListener,
        NetErrorLayout.NetErrorListener {

    /**
     * Bar height in dp; init converts it to pixels, but getBottomNavHeight returns it unconverted.
     */
    private static final int NAV_HEIGHT = 44;

    private NavigationBar mNavigation;

    private RelativeLayout mWebLayout;
    protected WebView mWebView;
    private NetErrorLayout mNetErrorLayout;

    private LayoutParams mNavLayoutParams;
    private LayoutParams mContentParams;
    private LayoutParams mWebLayoutParams;

    private void init(Context context) {

        mWebLayout = new RelativeLayout(context);
        mWebLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mWebLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mWebLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        mWebLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        mWebLayout.setLayoutParams(mWebLayoutParams);
        mWebLayout.setBackgroundColor(Color.WHITE);
        addView(mWebLayout);

        mNavigation = new NavigationBar(context);
        // Gives the bar a fixed id so the ABOVE and BELOW rules set in setNavPos can point at it.
        ViewIdUtil.setViewId(mNavigation, 10000);
        LogUtil.debug("nav id = " + mNavigation.getId());
        int height = DisplayUtil.getInstance().dpToPx(context, NAV_HEIGHT);
        mNavLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        mNavigation.setListener(this);
        mWebLayout.addView(mNavigation);

        mWebView = new BridgeWebView(context);
        mContentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mContentParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mWebLayout.addView(mWebView);

        mNetErrorLayout = new NetErrorLayout(context);
        mNetErrorLayout.setListener(this);
        mWebLayout.addView(mNetErrorLayout);

        // Runs from inside the constructor, so a subclass's own field initialisers have not run
        // yet when initFinish is called.
        initFinish();
    }

    private void showToast(@NonNull String text){
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public AbstractBrower(Context context) {
        this(context, null);
    }

    public AbstractBrower(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AbstractBrower(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void close(){
        if (mWebView != null) {
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            removeView(mWebView);
        }
    }

    /**
     * Passes the text as one quoted JS string argument, so {"a":1} becomes
     * nativeToJs("{\"a\":1}"), with the quotes inside the data escaped.
     */
    public void executeJs(@NonNull String jsonData){
        if(mWebView != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("nativeToJs").append("(")
                    .append(JSONObject.quote(jsonData))
                    .append(")").append(";");
            String jsCode = sb.toString();
            // API 20 and up evaluate the code directly; older versions run the same code through a
            // javascript: URL.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                mWebView.evaluateJavascript(jsCode, null);
            } else {
                mWebView.loadUrl("javascript:" + jsCode);
            }
        }
    }

    /**
     * Returns 44 only when the bar is both visible and placed at the bottom; otherwise it returns
     * 0.
     */
    public int getBottomNavHeight(){
        LogUtil.debug(mNavigation.getVisibility() + ", isNavBottom = " + isNavBottom);
        if(mNavigation.getVisibility() == VISIBLE && isNavBottom)
            return NAV_HEIGHT;

        return 0;
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Returns whether a step back was taken, so false tells the caller the page is at the start of
     * its history.
     */
    protected boolean goBack(){
        boolean canGoBack = mWebView.canGoBack();
        if (canGoBack) {
            mWebView.goBack();
        }
        return canGoBack;
    }

    /**
     * Reports the current history entry's URL, not its original URL. Returns null when there is no
     * history list or no current entry.
     */
    protected String getCurrentUrl(){
        WebBackForwardList backForwardList = mWebView.copyBackForwardList();
        if(backForwardList == null)
            return null;

        LogUtil.debug("size = " + backForwardList.getSize() + ", index = " + backForwardList.getCurrentIndex());
        WebHistoryItem item = backForwardList.getCurrentItem();
        String result = null;
        if(item != null){
            String title = item.getTitle();
            String originUrl = item.getOriginalUrl();
            String url = item.getUrl();
            LogUtil.debug("title = " + title + ", originUrl = " + originUrl + ", url = " + url);
            result = url;
        }

        LogUtil.debug("result = " + result);
        return result;
    }

    protected void goForward(){
        if (mWebView.canGoForward()) {
            mWebView.goForward();
        }else {
            // At the last page, a short toast shows a string resource looked up by name instead.
            showToast(ResourceUtil.getString(getContext(), "pw_act_web_last_page"));
        }
    }

    protected void goReload(){
        if(mWebView != null)
            mWebView.reload();
    }

    abstract void initFinish();

    protected void loadCorret() {
        mWebView.setVisibility(VISIBLE);
        mNetErrorLayout.setVisibility(INVISIBLE);
    }

    /**
     * Clears any earlier error view before loading, so each new load shows the web view.
     */
    public void loadUrl(String url) {
        loadCorret();
        mWebView.loadUrl(url);
    }

    /**
     * Color.parseColor rejects unknown text; the failure is logged and the bar keeps its colour.
     */
    protected void setNavBackground(String color){
        try {
            mNavigation.setBackgroundColor(Color.parseColor(color));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(e.toString());
        }
    }

    protected void setNavImage(int index, Bitmap image){
        if(image == null){
            LogUtil.warn("bitmap is null!!!");
            return ;
        }
        // Index -1 means the whole bar. A bitmap carrying a nine-patch chunk becomes a stretchable
        // background; any other bitmap becomes a plain background on API 16 and up, and below API
        // 16 it is not applied. Any other index sets that item's image.
        if (index == -1) {
            byte[] chunk = image.getNinePatchChunk();
            LogUtil.debug("isNinePatchChunk: " + NinePatch.isNinePatchChunk(chunk));
            if (NinePatch.isNinePatchChunk(chunk)) {
                NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(image, chunk, new Rect(), null);
                mNavigation.setBackgroundDrawable(ninePatchDrawable);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mNavigation.setBackground(new BitmapDrawable(image));
            }

        } else {
            mNavigation.setImage(index, image);
        }
    }

    private boolean isNavBottom = false;
    protected void setNavPos(boolean isNavBottom){
        this.isNavBottom = isNavBottom;
        // At the bottom the content sits above the bar, otherwise below it. The web view and error
        // layout share mContentParams, so they always cover the same area.
        if (isNavBottom) {
            mNavLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, TRUE);
            mContentParams.addRule(RelativeLayout.ABOVE, mNavigation.getId());
        }else{
            mNavLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, TRUE);
            mContentParams.addRule(RelativeLayout.BELOW, mNavigation.getId());
        }

        mNavigation.setLayoutParams(mNavLayoutParams);
        mWebView.setLayoutParams(mContentParams);
        mNetErrorLayout.setLayoutParams(mContentParams);
        mNavigation.setNavBottom(isNavBottom);
    }

    protected void setNavProgressColor(String color){
        mNavigation.setProgressColor(color);
    }

    protected void setNavVisibility(boolean visible, int index){
        // -1 targets the whole bar, which uses GONE to take it out of the layout; other values
        // toggle a single item.
        if(index == -1){
            mNavigation.setVisibility(visible ? VISIBLE : GONE);
        }else{
            mNavigation.setItemVisibility(index, visible);
        }
    }

    public void setProgress(int progress){
        mNavigation.setProgress(progress);
    }

    protected void setWebBackground(String bgColor){
        LogUtil.debug("webBgColor: " + bgColor);
        // Null or empty text leaves the colour as it is. This colours the outer layout, while the
        // inner layout stays white.
        if(TextUtils.isEmpty(bgColor))
            return;
        try{
            setBackgroundColor(Color.parseColor(bgColor));
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.error(e.toString());
        }

    }

    public void setWebPosition(int marginLeft, int marginTop){
        // Both margins must be above 0, so a 0 on either axis leaves the position unchanged.
        // Margins are used as pixels, unlike setWebSize, which converts dp.
        if(marginLeft > 0 && marginTop > 0) {
            mWebLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, TRUE);
            mWebLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, TRUE);

            mWebLayoutParams.leftMargin = marginLeft;
            mWebLayoutParams.topMargin = marginTop;
            mWebLayout.setLayoutParams(mWebLayoutParams);
        }
    }

    public void setWebSize(int width, int height){
        // For example, setWebSize(300, 200) sets the inner layout to 300 by 200 dp, converted to
        // pixels; a 0 or negative side keeps the earlier size.
        if(width > 0 && height > 0) {
            mWebLayoutParams.width = DisplayUtil.getInstance().dpToPx(getContext(), width);
            mWebLayoutParams.height = DisplayUtil.getInstance().dpToPx(getContext(), height);
            mWebLayout.setLayoutParams(mWebLayoutParams);
        }
    }

    public void showErrorImage(int resId){
        mWebView.setVisibility(INVISIBLE);
        // The panel counts as full screen when the inner width is still MATCH_PARENT, because
        // setWebSize never applied, or equals the screen width in pixels.
        boolean isFullScreen = (mWebLayoutParams.width == DisplayUtil.getInstance().screenWidth() || mWebLayoutParams.width == LayoutParams.MATCH_PARENT);
        LogUtil.debug("isFullScreen = " + isFullScreen + ", width = " + DisplayUtil.getInstance().screenWidth() + ", " + mWebLayoutParams.width);
        mNetErrorLayout.showError(resId, isFullScreen);
    }
}
