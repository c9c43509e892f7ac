/*
 * Builds an in-app browser view in which a white container holds a navigation bar, a BridgeWebView
 * and a NetErrorLayout, all inside this RelativeLayout. init puts the pieces together in the
 * constructor and then calls the subclass hook initFinish. setNavPos places the bar on any side
 * and anchors the web view and the error layout next to it through one shared LayoutParams object,
 * using the bar's fixed id. Other methods load pages, switch between the web view and the error
 * layout, style the bar, size and place the web container, and pass strings to the page's
 * nativeToJs function.
 */
package com.wellevia.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellevia.activity.manager.ScreenMetrics;
import com.wellevia.activity.manager.UiResources;
import com.wellevia.activity.utils.Logger;
import com.wellevia.jsbridge.BridgeWebView;

/**
 * 应用sdk开放的布局文件，含有进度条和网页部分。
 */
public abstract class AbstractBrower extends RelativeLayout implements
		NetErrorLayout.NetErrorListener, NavigationBar.NavigationListener {

	/**
	 * Holds the bar, the web view and the error layout, so setWebPosition and setWebSize move and
	 * size them as one unit.
	 */
	private RelativeLayout mWebLayout;

	private RelativeLayout.LayoutParams mWebLayoutParams;

	private NavigationBar mNavigation;

	/**
	 * Shared by the web view, the error layout and any view added through addLiveView, so a rule
	 * changed here affects all of them.
	 */
	private LayoutParams mContentParams;

	/**
	 * Built in init but applied only when setNavPos runs; until then the bar is added without
	 * these params.
	 */
	private LayoutParams mNavLayoutParams;

	protected WebView mWebView;

	private NetErrorLayout mNetErrorLayout;

	/**
	 * Thickness of the bar in dp, converted to pixels through ScreenMetrics.dpToPx where it is
	 * used.
	 */
	private static final int NAV_HEIGHT = 45;

	public AbstractBrower(Context context) {
		this(context, null);
	}

	public AbstractBrower(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public AbstractBrower(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 初始化布局
	 * 
	 * @param context
	 */
	private void init(Context context) {
		mWebLayout = new RelativeLayout(context);
		mWebLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mWebLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mWebLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		mWebLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		mWebLayout.setLayoutParams(mWebLayoutParams);
		mWebLayout.setBackgroundColor(Color.WHITE);
		addView(mWebLayout);

		// add navigation
		mNavigation = new NavigationBar(context);
		// This fixed id is the anchor setNavPos uses for the BELOW, ABOVE, LEFT_OF and RIGHT_OF
		// rules.
		mNavigation.setId(10000);
		int height = ScreenMetrics.getInstance().dpToPx(context, NAV_HEIGHT);
		mNavLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				height);
		mNavigation.setNavigationListener(this);
		mWebLayout.addView(mNavigation);

		// WebView
		mWebView = new BridgeWebView(context);
		mContentParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mContentParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		// Added after the bar and before the error layout, so the error layout draws above the web
		// view where they overlap.
		mWebLayout.addView(mWebView);

		// add netErrorLayout
		mNetErrorLayout = new NetErrorLayout(context);
		mNetErrorLayout.setNetErrorListener(this);
		mWebLayout.addView(mNetErrorLayout);

		// Called from the constructor, so a subclass override runs before that subclass's own
		// field initializers.
		initFinish();
	}

	private void showToast(String msg) {
		Context context = getContext();
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	abstract void initFinish();

	/**
	 * add live view
	 * 
	 * @param view
	 */
	public void addLiveView(View view) {
		if (view == null) {
			return;
		}
		// A view that already has a parent is ignored rather than moved; index 0 puts it behind
		// the web container.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent == null) {
			addView(view, 0);
			view.setLayoutParams(mContentParams);
		}
	}

	/**
	 * close
	 */
	public void close() {
		if (mWebView != null) {
			// Blanks the page and clears its history before the view is removed.
			mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			mWebView.clearHistory();
			removeView(mWebView);
		}
	}

	/**
	 * 调用JavaScript方法
	 *
	 * @param methodName
	 *            方法参数（非JS格式字符串）
	 */
	public void executeJs(String methodName) {
		if (mWebView != null) {
			// 转义为JS单引号字符串字面量
			String escaped = methodName == null ? null : methodName.replace("\\", "\\\\")
					.replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
					.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
			// Backslashes are doubled first so that the backslashes added for quotes and line
			// breaks are not doubled again, and U+2028 and U+2029 are escaped because they also
			// end a JS string literal. For example, a'b becomes nativeToJs('a\'b');, and a null
			// argument gives nativeToJs('null');.
			String methodNameStr = "nativeToJs('" + escaped + "');";
			// Above KitKat the script runs through evaluateJavascript with no result callback;
			// otherwise it is loaded as a javascript: URL.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				mWebView.evaluateJavascript(methodNameStr, null);
			} else {
				String execStr = "javascript:" + methodNameStr;
				mWebView.loadUrl(execStr);
			}
		}
	}

	/**
	 * 获取当前的url
	 *
	 * @return
	 */
	protected String getCurrentUrl() {
		String result = null;
		WebHistoryItem item = null;
		// Reads the current entry from a copy of the history and returns null when there is no
		// list or no current item; the title and original URL are only logged.
		WebBackForwardList list = mWebView.copyBackForwardList();
		if (list == null) {
			return null;
		}
		Logger.d("size = " + list.getSize() + ", index = "
				+ list.getCurrentIndex());
		item = list.getCurrentItem();
		if (item != null) {
			String title = item.getTitle();
			String originUrl = item.getOriginalUrl();
			result = item.getUrl();
			Logger.d("title = " + title + ", originUrl = " + originUrl
					+ ", url = " + result);
		}
		Logger.d("result = " + result);
		return result;
	}

	public WebView getWebView() {
		return mWebView;
	}

	protected boolean goBack() {
		// Returns whether a back step was taken, so a caller can handle the back press itself when
		// the result is false.
		boolean result = mWebView.canGoBack();
		if (result) {
			mWebView.goBack();
		}
		return result;
	}

	protected void goForward() {
		// On the last page the user gets a toast from a string resource instead.
		if (mWebView.canGoForward()) {
			mWebView.goForward();
		} else {
			showToast(UiResources.getString(getContext(), "wp_act_web_last_page"));
		}
	}

	protected void goReload() {
		if (mWebView != null) {
			mWebView.reload();
		}
	}

	/**
	 * 显示网页，隐藏错误布局
	 */
	protected void loadCorret() {
		// Undoes what showErrorImage does.
		mWebView.setVisibility(View.VISIBLE);
		mNetErrorLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * load web url
	 * 
	 * @param url
	 */
	public void loadUrl(String url) {
		// The error layout is hidden before every load.
		loadCorret();
		mWebView.loadUrl(url);
	}

	protected void setNavBackground(String webNavBgColor) {
		try {
			// Takes Color.parseColor formats such as #RRGGBB; a bad string is logged and the bar
			// keeps its color.
			int navBgColor = Color.parseColor(webNavBgColor);
			mNavigation.setBackgroundColor(navBgColor);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(e.toString());
		}
	}

	protected void setNavDefault() {
		setNavPos("top");
	}

	protected void setNavImage(int buttonType, Bitmap bitmap) {
		if (bitmap == null) {
			Logger.w("bitmap is null!!!");
			return;
		}
		// -1 selects the background of the whole bar; any other value goes to the bar as a button
		// type.
		if (buttonType == -1) {
			// 设置为导航栏的背景图片
			byte[] chunk = bitmap.getNinePatchChunk();
			// A bitmap with nine-patch data stretches as a NinePatchDrawable; a plain bitmap is
			// used as it is, and below Jelly Bean it is not applied at all.
			boolean isNinePatch = NinePatch.isNinePatchChunk(chunk);
			Logger.d("isNinePatchChunk: " + isNinePatch);
			if (isNinePatch) {
				Drawable drawable = new NinePatchDrawable(bitmap, chunk,
						new Rect(), null);
				mNavigation.setBackgroundDrawable(drawable);
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					Drawable drawable = new BitmapDrawable(bitmap);
					mNavigation.setBackground(drawable);
				}
			}
		} else {
			mNavigation.setButtonImage(buttonType, bitmap);
		}
	}

	protected void setNavPos(String position) {

		// Any value other than bottom, right or left, null included, gives the top layout. For
		// example, left gives a bar 45 dp wide and full height at the parent's left, with the
		// content RIGHT_OF the bar.
		int gravity = RelativeLayout.ALIGN_PARENT_TOP;
		int webGravity = RelativeLayout.BELOW;
		int height = NAV_HEIGHT;
		int width = LayoutParams.MATCH_PARENT;
		if ("bottom".equalsIgnoreCase(position)) {
			height = ScreenMetrics.getInstance().dpToPx(getContext(), NAV_HEIGHT);
			width = LayoutParams.MATCH_PARENT;
			gravity = RelativeLayout.ALIGN_PARENT_BOTTOM;
			webGravity = RelativeLayout.ABOVE;
			mNavLayoutParams = new LayoutParams(width, height);
			// MATCH_PARENT and RelativeLayout.TRUE are both -1, so this turns the alignment rule
			// on.
			mNavLayoutParams.addRule(gravity, LayoutParams.MATCH_PARENT);
		} else if ("right".equalsIgnoreCase(position)) {
			height = LayoutParams.MATCH_PARENT;
			width = ScreenMetrics.getInstance().dpToPx(getContext(), NAV_HEIGHT);
			gravity = RelativeLayout.ALIGN_PARENT_RIGHT;
			webGravity = RelativeLayout.LEFT_OF;
			mNavLayoutParams = new LayoutParams(width, height);
			mNavLayoutParams.addRule(gravity, LayoutParams.MATCH_PARENT);
		} else if ("left".equalsIgnoreCase(position)) {
			height = LayoutParams.MATCH_PARENT;
			width = ScreenMetrics.getInstance().dpToPx(getContext(), NAV_HEIGHT);
			gravity = RelativeLayout.ALIGN_PARENT_LEFT;
			webGravity = RelativeLayout.RIGHT_OF;
			mNavLayoutParams = new LayoutParams(width, height);
			mNavLayoutParams.addRule(gravity, LayoutParams.MATCH_PARENT);
		} else {
			height = ScreenMetrics.getInstance().dpToPx(getContext(), NAV_HEIGHT);
			width = LayoutParams.MATCH_PARENT;
			gravity = RelativeLayout.ALIGN_PARENT_TOP;
			webGravity = RelativeLayout.BELOW;
			mNavLayoutParams = new LayoutParams(width, height);
			mNavLayoutParams.addRule(gravity, LayoutParams.MATCH_PARENT);
		}

		// An anchor of 0 removes a rule, so all four relative rules are cleared before the one for
		// this side is set; otherwise moving the bar from top to bottom would leave the content
		// both BELOW and ABOVE it.
		mContentParams.addRule(RelativeLayout.BELOW, 0);
		mContentParams.addRule(RelativeLayout.ABOVE, 0);
		mContentParams.addRule(RelativeLayout.LEFT_OF, 0);
		mContentParams.addRule(RelativeLayout.RIGHT_OF, 0);
		mContentParams.addRule(webGravity, mNavigation.getId());
		mWebView.setLayoutParams(mContentParams);
		mNetErrorLayout.setLayoutParams(mContentParams);
		mNavigation.setLayoutParams(mNavLayoutParams);
		mNavigation.setPosition(position);
	}

	protected void setNavProgressColor(String webProgressColor) {
		mNavigation.setProgressColor(webProgressColor);
	}

	protected void setNavVisibility(boolean visible, int buttonType) {
		if (buttonType == -1) {
			// GONE lets the hidden bar take no space; any value other than -1 toggles a single
			// button instead.
			int visibility = visible ? View.VISIBLE : View.GONE;
			mNavigation.setVisibility(visibility);
		} else {
			mNavigation.setButtonVisibility(buttonType, visible);
		}
	}

	/**
	 * 设置进度
	 * 
	 * @param progress
	 */
	public void setProgress(int progress) {
		mNavigation.setProgress(progress);
	}

	/**
	 * 设置背景透明
	 */
	public void setTransparent() {
		Logger.d("setTransparent:");
		// #00000000 is fully transparent in #AARRGGBB form.
		setWebBackground("#00000000");
	}

	/**
	 * 设置web区域背景颜色
	 * 
	 * @param webBgColor
	 */
	protected void setWebBackground(String webBgColor) {
		Logger.d("webBgColor: " + webBgColor);
		// An empty color is ignored, and a bad one throws on the first parse before any background
		// changes, so the three views change together or not at all.
		if (TextUtils.isEmpty(webBgColor)) {
			return;
		}
		try {
			int bgColor = Color.parseColor(webBgColor);
			setBackgroundColor(bgColor);
			if (mWebLayout != null) {
				mWebLayout.setBackgroundColor(Color.parseColor(webBgColor));
			}
			if (mWebView != null) {
				mWebView.setBackgroundColor(Color.parseColor(webBgColor));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(e.toString());
		}
	}

	/**
	 * 设置网页显示位置
	 * 
	 * @param x
	 * @param y
	 */
	public void setWebPosition(int x, int y) {
		// Both coordinates must be positive, so 0 is ignored rather than moving the container to
		// the edge; the margins are used as given, with no dp conversion, unlike setWebSize.
		if (x > 0 && y > 0) {
			mWebLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			mWebLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			mWebLayoutParams.leftMargin = x;
			mWebLayoutParams.topMargin = y;
			mWebLayout.setLayoutParams(mWebLayoutParams);
		}
	}

	/**
	 * 设置网页大小
	 * 
	 * @param width
	 * @param height
	 */
	public void setWebSize(int width, int height) {
		// Sizes that are not positive leave the container unchanged; width and height are taken as
		// dp and converted through dpToPx.
		if (width > 0 && height > 0) {
			Logger.d("setWebSize = ");
			int w = width;
			int h = height;
			mWebLayoutParams.width = ScreenMetrics.getInstance().dpToPx(getContext(), w);
			mWebLayoutParams.height = ScreenMetrics.getInstance().dpToPx(getContext(),
					h);
			mWebLayout.setLayoutParams(mWebLayoutParams);
		}
	}

	/**
	 * 当页面请求错误时，使用此方法显示错误提示
	 * 
	 * @param errorCode
	 */
	public void showErrorImage(int errorCode) {
		mWebView.setVisibility(View.INVISIBLE);
		boolean isFullScreen = false;
		// The error layout is told it is full screen when the container spans the screen's width,
		// either as MATCH_PARENT or as an exact pixel width equal to the screen's.
		if (mWebLayoutParams.width == ScreenMetrics.getInstance().getScreenWidth()
				|| mWebLayoutParams.width == LayoutParams.MATCH_PARENT) {
			isFullScreen = true;
		}
		Logger.d("isFullScreen = " + isFullScreen + ", width = "
				+ ScreenMetrics.getInstance().getScreenWidth() + ", "
				+ mWebLayoutParams.width);
		mNetErrorLayout.showErrorImage(errorCode, isFullScreen);
	}

}
