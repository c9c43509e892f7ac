/*
 * A RelativeLayout container for a live-show web page. It sizes itself from the display,
 * configures its child web view and loads the page into it, shows an error overlay when loading
 * fails, and can be dragged within the screen. OnUpdateInfo is the main entry: it refreshes the
 * cached display size, picks either a tall portrait box or a 16:9 box scaled by percent, then
 * configures the web view and loads the url. onMeasure keeps width and height in step with the
 * real size, and onTouchEvent uses them with the cached maxima to clamp drags. The error overlay
 * is created lazily and reports close or reload through the listener callbacks.
 */
package com.wellevia.activity.video.live;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.jsbridge.WebViewBridgeManager;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResourceUtils;
import com.wellevia.activity.widget.NetErrorLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveShowView extends RelativeLayout implements NetErrorLayout.NetErrorListener {

  /**
   * Display size in pixels, refreshed by OnUpdateInfo and setOrientation; onTouchEvent uses it as
   * the drag bounds.
   */
  private int maxWidth;
  private int maxHeight;

  /**
   * The view's own size used when dragging; OnUpdateInfo sets it and every measure pass overwrites
   * it.
   */
  private int width;
  private int height;

  private float downX;
  private float downY;
  private boolean isDrag = false;
  private boolean isCanDrag = false;
  /**
   * Replaced in the constructor by the system's scaled touch slop; movement within it does not
   * count as a drag.
   */
  int mTouchSlop = 3;
  private LiveShowWebView mLiveShowWebView;

  private Context mContext;
  /**
   * A sentinel that matches no visibility constant, so the first setVisibility call always passes
   * the duplicate check.
   */
  private int mLastVisible = -222;

  private NetErrorLayout mNetErrorLayout;

  public LiveShowView(Context context) {
    this(context, null);
  }

  public LiveShowView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
    mTouchSlop =  ViewConfiguration.get(context).getScaledTouchSlop();
    Logger.d("exception LiveShowView mContext = "+mContext);
  }

  /**
   * Reads the default display's metrics; if the window service is missing, the fresh
   * DisplayMetrics keeps its zero fields and 0 is returned.
   */
  public static int getMaxHeight(Context mContext) {
    WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics dm = new DisplayMetrics();
    if (windowManager != null) {
      windowManager.getDefaultDisplay().getMetrics(dm);
    }
    return dm.heightPixels;
  }

  public static int getMaxWidth(Context mContext) {
    WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics dm = new DisplayMetrics();
    if (windowManager != null) {
      windowManager.getDefaultDisplay().getMetrics(dm);
    }
    return dm.widthPixels;
  }

  /**
   * Only ORIENTATION_PORTRAIT is reported as portrait; every other configuration value, undefined
   * included, is reported as landscape.
   */
  private void setViewScreenOrientation() {

    Configuration cfg = getContext().getResources().getConfiguration();
    int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    if (cfg.orientation != Configuration.ORIENTATION_PORTRAIT) {
      orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }
    LiveShowUtil.setScreenOrientation(orientation);
  }

  /**
   * Records the down point before forwarding, so events dispatched from outside still have a start
   * position for the move deltas.
   */
  public void OnTouch(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      downX = event.getX();
      downY = event.getY();
    }
    onTouchEvent(event);
  }

  /**
   * Keeps the current drag setting.
   */
  public void OnUpdateInfo(String url, int percent, boolean portraitScreen) {
    OnUpdateInfo(url, percent, portraitScreen, isCanDrag);
  }

  public void OnUpdateInfo(String url, int percent, boolean portraitScreen, boolean canDrag) {

    isCanDrag = canDrag;
    maxWidth = getMaxWidth(mContext);
    maxHeight = getMaxHeight(mContext);

    boolean isPortrait = false;

    // The tall layout needs all three conditions: the device is in portrait, portraitScreen is
    // requested, and dragging is off.
    if (getContext() != null && getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
            && portraitScreen && !canDrag) {
      isPortrait = true;
    }

    Logger.d("OnUpdateInfo halfScreen=" + portraitScreen + ", canDrag=" + canDrag);

    if (getContext() != null) {
      Logger.d("OnUpdateInfo getContext().getResources().getConfiguration().orientation=" + getContext().getResources().getConfiguration().orientation);
    }

    // The tall box keeps a 750:1240 aspect. On a 1080x2340 display, 1080*1240/750 truncates to
    // 1785, which fits, giving 1080x1785. Had it exceeded the height, the height would be fixed
    // and the width derived from it instead.
    if (isPortrait) {
      int tempW = maxWidth;
      int tempH = maxWidth * 1240 / 750;
      if (maxHeight > tempH) {
        width = tempW;
        height = tempH;
      } else {
        height = maxHeight;
        width = maxHeight * 750 / 1240;
      }
    } else {
      // Otherwise the largest 16:9 box that fits is scaled by percent. For 2340x1080 at 50:
      // 2340/16=146.25 and 1080/9=120, so the smaller 120 gives 960x540. A percent of 0 yields a
      // zero size.
      float temp1 = maxWidth / 16.0f;
      float temp2 = maxHeight / 9.0f;
      if (temp1 > temp2) {
        temp1 = temp2;
      }
      height = (int) (temp1 * 9 * percent / 100);
      width = (int) (temp1 * 16 * percent / 100);
    }
    Logger.d("OnUpdateInfo width=" + width + ", height=" + height + ", portraitNormal = " + isPortrait);

    LayoutParams params = new LayoutParams(width, height);
    if (isPortrait) {
      params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    } else {
      params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    }

    // The child web view is looked up by a resource id resolved at runtime and cached after the
    // first successful lookup.
    if (mLiveShowWebView == null) {
      mLiveShowWebView = findViewById(ResourceUtils.getId(getContext(), "gamewebviewdiy"));
    }

    // Settings, clients and loading run only for a non-empty url; otherwise only the layout params
    // change and the overlay is hidden.
    if (mLiveShowWebView != null && !TextUtils.isEmpty(url)) {
      WebSettings webSettings = mLiveShowWebView.getSettings();

      mLiveShowWebView.getSettings().setJavaScriptEnabled(true);// 启用javaScript
      mLiveShowWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
      mLiveShowWebView.getSettings().setUseWideViewPort(true);
      mLiveShowWebView.getSettings().setGeolocationEnabled(true);

      // 启用数据库存储
      mLiveShowWebView.getSettings().setDatabaseEnabled(true);
      // 开启DOM storage API 功能
      mLiveShowWebView.getSettings().setDomStorageEnabled(true);

      // 设置是否支持缩放
      webSettings.setSupportZoom(true);
      webSettings.setBuiltInZoomControls(true);

      // 隐藏原生的缩放控件
      webSettings.setDisplayZoomControls(false);
      // 具体放大的倍数
      webSettings.setTextZoom(100);

      // 启用插件
      webSettings.setPluginState(WebSettings.PluginState.ON);

      // 设置WebChromeClient类
      mLiveShowWebView.setWebChromeClient(new WebChromeClient());

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
      }
      // 启用插件
      webSettings.setPluginState(WebSettings.PluginState.ON);

      webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
      webSettings.setAllowFileAccess(true);
      webSettings.setLoadsImagesAutomatically(true);
      webSettings.setDefaultTextEncodingName("utf-8");
      // 允许视频自动播放
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        webSettings.setMediaPlaybackRequiresUserGesture(false);
      }
      // Returning false keeps page navigation inside this view. Only the legacy error callback
      // shows the overlay; request-based and HTTP errors are only forwarded to LiveShowUtil.
      mLiveShowWebView.setWebViewClient(new WebViewClient() {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
          return false;
        }

        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        }

        public void onPageFinished(WebView view, String url) {
          view.getSettings().setJavaScriptEnabled(true);
          super.onPageFinished(view, url);
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
          super.onReceivedError(view, errorCode, description, failingUrl);
          showErrorLayout();
          LiveShowUtil.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * 断网 或者 网络状态差回调
         *
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
          super.onReceivedError(view, request, error);
          LiveShowUtil.onWebResourceError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
          super.onReceivedHttpError(view, request, errorResponse);
          LiveShowUtil.onHttpError(view, request, errorResponse);
        }

      });

      // Replaces the WebChromeClient set earlier in this method, so this one is the client that
      // stays.
      mLiveShowWebView.setWebChromeClient(new WebChromeClient() {
        public void onProgressChanged(WebView view, int progress) {
        }
      });

      mLiveShowWebView.setBackgroundColor(Color.TRANSPARENT);
      mLiveShowWebView.setInitialScale(2);

      ActivitySDK.getInstance().setUniWebView(mLiveShowWebView, null);
      mLiveShowWebView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);

      mLiveShowWebView.loadUrl(url);

      Logger.e("webview", "loadurl=" + url);
    }

    // Layout params are applied after any load has started, and for empty urls too.
    setLayoutParams(params);

    hideErrorLayout();
    Logger.e("FreeView", "OnUpdateInfo down");
  }


  public WebView getLiveWebView() {
    return findViewById(ResourceUtils.getId(getContext(), "gamewebviewdiy"));
  }

  /**
   * Destroys the web view found by id; the cached mLiveShowWebView field still refers to it.
   */
  public void closeWeb() {
    LiveShowWebView liveShowWebView = findViewById(ResourceUtils.getId(getContext(), "gamewebviewdiy"));
    if (liveShowWebView != null) {
      liveShowWebView.destroy();
    }
  }

  public void reloadWeb() {
    LiveShowWebView liveShowWebView = findViewById(ResourceUtils.getId(getContext(), "gamewebviewdiy"));
    if (liveShowWebView != null) {
      liveShowWebView.reload();
    }
  }

  /**
   * Fills the parent and paints black; width and height follow on the next measure pass.
   */
  public void onUpdateLayoutFullScreen() {
    LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    setLayoutParams(params);
    setBackgroundColor(Color.BLACK);
  }

  /**
   * Keeps width and height equal to the measured size, so drag clamping uses the real size after
   * full-screen or other layout changes.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    width = getMeasuredWidth();
    height = getMeasuredHeight();
  }

  /**
   * Hiding is posted to the view's queue; with no overlay created yet there is nothing to hide.
   */
  public void hideErrorLayout() {
    if (mNetErrorLayout != null) {
      post(new Runnable() {
        @Override
        public void run() {
          mNetErrorLayout.setVisibility(GONE);
        }
      });
    }
  }

  /**
   * The first call builds the white full-size overlay and shows it at once on the calling thread;
   * later calls post the show to the view's queue.
   */
  public void showErrorLayout() {
    if (mNetErrorLayout == null) {
      mNetErrorLayout = new NetErrorLayout(getContext());
      mNetErrorLayout.setNetErrorListener(this);
      final LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      addView(mNetErrorLayout, layoutParams);

      mNetErrorLayout.setVisibility(View.VISIBLE);
      // 设置背景颜色
      mNetErrorLayout.setBackgroundColor(Color.WHITE);
      mNetErrorLayout.showErrorImage(-1, true);
    } else {
      post(new Runnable() {
        @Override
        public void run() {
          Logger.e("LiveShowView showErrorLayout");
          mNetErrorLayout.setVisibility(View.VISIBLE);
          mNetErrorLayout.showErrorImage(-1, true);
        }
      });
    }
  }

  /**
   * Hides the overlay and sends a liveErrorClose message to the page through the bridge; the
   * cached web view is null if OnUpdateInfo never found it.
   */
  @Override
  public void onErrorClose() {
    hideErrorLayout();
    JSONObject object = new JSONObject();
    try {
      object.put("type", "liveErrorClose");
    } catch (JSONException e) {
      Logger.e("onErrorClose e = " + e.getMessage());
    }
    WebViewBridgeManager.getInstance().nativeToJsWithWebView(object.toString(), mLiveShowWebView);
    Logger.d("LiveShowView onErrorClose");

  }

  @Override
  public void onReload() {
    hideErrorLayout();
    reloadWeb();
    Logger.d("LiveShowView onReload");

  }

  /**
   * Repeated requests for the same visibility are ignored. On a change from not visible to
   * VISIBLE, the orientation is reported in a posted runnable.
   */
  @Override
  public void setVisibility(int visibility) {
    if (mLastVisible == visibility) {
      return;
    }

    mLastVisible = visibility;

    final int before = getVisibility();

    super.setVisibility(visibility);

    if (before != View.VISIBLE && visibility == View.VISIBLE) {
      post(new Runnable() {
        @Override
        public void run() {
          setViewScreenOrientation();
        }
      });
    }
  }

  /**
   * Always returns false, so the touch is never consumed here, even while dragging; nothing
   * happens unless dragging is enabled.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!isCanDrag) {
      return false;
    }

    Logger.d("OnUpdateInfo onTouchEvent event =" + event);

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        isDrag = false;
        downX = event.getX();
        downY = event.getY();
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        setPressed(false);
        break;
      case MotionEvent.ACTION_MOVE:
        float moveX = event.getX() - downX;
        float moveY = event.getY() - downY;
        // Moves inside the slop reset isDrag and end handling; larger moves relocate the view.
        if (Math.abs(moveX) > mTouchSlop || Math.abs(moveY) > mTouchSlop) {

        } else {
          isDrag = false;
          return false;
        }

        // New bounds keep the current size and are clamped to the display. For example, width 960
        // at left 1500 on a 2340-wide display gives right 2460, so right becomes 2340 and left
        // becomes 1380.
        int targetLeft = (int) (getLeft() + moveX);
        int targetRight = width + targetLeft;
        int targetTop = (int) (getTop() + moveY);
        int targetBottom = height + targetTop;
        if (targetLeft < 0) {
          targetLeft = 0;
          targetRight = width + targetLeft;
        } else if (targetRight > maxWidth) {
          targetRight = maxWidth;
          targetLeft = targetRight - width;
        }
        if (targetTop < 0) {
          targetTop = 0;
          targetBottom = targetTop + height;
        } else if (targetBottom > maxHeight) {
          targetBottom = maxHeight;
          targetTop = targetBottom - height;
        }
        // layout() moves the view directly without touching its layout params, so the position
        // holds only until the parent lays it out again.
        layout(targetLeft, targetTop, targetRight, targetBottom);
        isDrag = true;
      // ACTION_MOVE falls through to default, which only breaks.
      default:
        break;
    }
    return false;
  }

  public boolean isDrag() {
    return isDrag;
  }

  public boolean getCanDrag() {
    return this.isCanDrag;
  }

  public void setCanDrag(boolean isCanDrag) {
    this.isCanDrag = isCanDrag;
  }

  /**
   * Refreshes the cached display size, for example after rotation, so the drag bounds match the
   * new screen; the view's own size waits for the next measure.
   */
  public void setOrientation() {
    maxWidth = getMaxWidth(mContext);
    maxHeight = getMaxHeight(mContext);
    Logger.d("setOrientation -> maxWidth = " + maxWidth + ", maxHeight = " + maxHeight);
  }
}
