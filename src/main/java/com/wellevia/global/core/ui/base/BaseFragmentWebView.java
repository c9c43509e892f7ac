/*
 * Fragment that shows one URL in a WebView, with an optional title bar, a progress bar and an
 * error panel with a retry button. onInitData reads the URL and the navbar flag from the
 * arguments. onInitView configures the WebView and its clients in setViews and then starts the
 * first load. Each URL passing through shouldOverrideUrlLoading is stored in mUrl, so retry
 * reloads the latest page rather than the first one. Load failures swap the WebView for the error
 * panel, and retry swaps it back. A file-chooser request waits in uploadFiles until
 * onActivityResult answers it, and back presses walk the WebView history before leaving the
 * fragment.
 */
package com.wellevia.global.core.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentWebView extends BaseLanguageFragment {

    public static final String TAG = "---BaseFragmentWebView---";

    /**
     * Argument keys read by onInitData: callers put the start URL and a boolean for the title bar
     * into the fragment's Bundle under these names.
     */
    public static final String EXTRA_WEBVIEW_URL = "webview_url";
    public static final String EXTRA_SHOW_NAVBAR = "webview_showNavbar";

    /**
     * onReceivedTitle cuts longer titles to TITLE_MAX_LENGTH - 1 characters plus an ellipsis.
     */
    private static final int TITLE_MAX_LENGTH = 10;

    @ViewMapping(type = "id", str_ID = "global_base_web_view_web")
    private WebView mWebView;

    @ViewMapping(type = "id", str_ID = "global_base_web_view_progress")
    private ProgressBar mProgressBar;

    @ViewMapping(type = "id", str_ID = "global_base_web_view_title")
    private SdkHeadTitleView mHeadTitleView;

    private String mUrl;

    /**
     * Trimmed page titles in the order received. The list is created on first use and cleared in
     * onDestroy.
     */
    private List<String> titles = null;

    private boolean isShowNavbar;

    /**
     * Callback of the pending file-chooser request. onShowFileChooser sets it, and
     * onActivityResult answers and clears it.
     */
    private ValueCallback<Uri[]> uploadFiles;

    @ViewMapping(type = "id", str_ID = "global_base_prompt_error")
    private ConstraintLayout mErrorView;// 加载失败

    @ViewMapping(type = "id", str_ID = "global_base_web_view_retry")
    private Button mRetryBtn;// 加载失败重试按钮

    private boolean isReceiveError;// 加载失败 标识

    @Override
    protected void onInitData() {
        Bundle bundle = this.getArguments();
        // Without arguments, mUrl stays null and the title bar stays hidden, because isShowNavbar
        // defaults to false.
        if (bundle != null) {
            mUrl = bundle.getString(EXTRA_WEBVIEW_URL);
            isShowNavbar = bundle.getBoolean(EXTRA_SHOW_NAVBAR);
        }
        Logger2.d(TAG + "url : " + mUrl);
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_base_webview";
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        // setViews ends by loading mUrl, so the URL must already have been read from the
        // arguments.
        setViews();
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    private void setViews() {
        // Without the navbar the title bar is gone, and onReceivedTitle and showErrorView leave it
        // untouched.
        if (isShowNavbar) {
            mHeadTitleView.setVisibility(View.VISIBLE);
            mHeadTitleView.setLeftVisibility(View.VISIBLE);
            mHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
                @Override
                public void clickNavBack() {
                    // The back arrow goes through onBackPressed, so it first steps back in the
                    // WebView history.
                    onBackPressed();
                }

                @Override
                public void clickNavClose() {

                }
            });
        } else {
            mHeadTitleView.setVisibility(View.GONE);
        }

        mRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error panel is hidden before reloading; if the load fails again, the error
                // callbacks show it again.
                hideErrorView();
                loadUrl(mUrl);
            }
        });

        WebSettings webSettings = mWebView.getSettings();
        // Zoom is off, and pages are laid out on a wide viewport scaled to fit. JavaScript is on,
        // and passwords and form data are not saved.
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadsImagesAutomatically(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        webSettings.setDomStorageEnabled(false);// 关闭 DOM storage API 功能
        mWebView.requestFocus();// 如果页面中链接，如果希望点击链接继续在当前browser中响应,调用mWebView.requestFocus()
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
        // The mixed-content setting exists only from API 21, so older devices keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);// 混合内容(Mixed Content)
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger2.d(TAG + "shouldOverrideUrlLoading : < N " + url);
                mUrl = url;
                return shouldOverride();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Logger2.d(TAG + "shouldOverrideUrlLoading : N " + request.getUrl());
                mUrl = request.getUrl().toString();
                return shouldOverride();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Logger2.e(TAG + "onReceivedError : ");
                // Only main-frame failures show the error panel, so a failing image or script does
                // not hide the page.
                if (request.isForMainFrame())
                    showErrorView();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                Logger2.e(TAG + "onReceivedError : errorCode = " + errorCode + " description = " + description + " failingUrl = " + failingUrl);
                // This older overload has no request to check, so every error it reports shows the
                // error panel.
                showErrorView();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                int statusCode = errorResponse.getStatusCode();
                // Only main-frame 404 and 500 switch to the error view; other HTTP errors are only logged.
                if (request.isForMainFrame() && (404 == statusCode || 500 == statusCode))
                    showErrorView();
                Logger2.e(TAG + "statusCode : " + statusCode);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The progress bar is visible only between page start and page finish, and
                // onProgressChanged moves it in between.
                mProgressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Logger2.d(TAG + "onReceivedTitle : " + title);

                if (isShowNavbar) {
                    // Example: a 21-character title such as "Account settings page" becomes
                    // "Account s...", the first 9 characters plus an ellipsis.
                    if (title != null && title.length() > 0) {
                        if (title.length() > TITLE_MAX_LENGTH) {
                            title = title.substring(0, TITLE_MAX_LENGTH - 1) + "...";
                        }

                        // Titles are stored only on API 19 and above; below that they are shown
                        // but not kept.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            if (titles == null) {
                                titles = new ArrayList<>();
                            }
                            titles.add(title);
                        }
                    }
                    // Null or empty titles also reach this line and are passed unchanged to the
                    // title bar.
                    mHeadTitleView.setTitleText(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that this fragment will answer
                // filePathCallback, which is kept until onActivityResult delivers the chosen file
                // or null.
                uploadFiles = filePathCallback;
                openFileChooseProcess();
                return true;
            }
        });

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                // Downloads are not handled inside the WebView: the URL goes to whichever app
                // handles ACTION_VIEW for it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        loadUrl(mUrl);
    }

    private void openFileChooseProcess() {
        // Any openable file type may be picked; request code 0 is the one onActivityResult
        // matches.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, ""), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success the chosen Uri is passed back in a one-element array, which holds null if no
        // data came back. Cancellation passes null instead. Either way uploadFiles is cleared, so
        // the next chooser request starts fresh.
        if (Activity.RESULT_OK == resultCode) {
            if (0 == requestCode) {
                if (null != uploadFiles) {
                    Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                    uploadFiles.onReceiveValue(new Uri[]{result});
                    uploadFiles = null;
                }
            }
        } else if (Activity.RESULT_CANCELED == resultCode) {
            if (null != uploadFiles) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
        }
    }

    /**
     * 打开新链接
     */
    private boolean shouldOverride() {
        // Returns true when the WebView should not load mUrl itself. With no hit-test result the
        // WebView loads it. A URL not starting with "http", such as a mailto: link, is dropped. A
        // link the user hit, meaning any known hit type, is loaded here explicitly. Otherwise, for
        // example on a redirect with UNKNOWN_TYPE, the WebView loads it itself.
        final WebView.HitTestResult hitTestResult = mWebView.getHitTestResult();
        if (null == hitTestResult)
            return false;
        final int hitType = hitTestResult.getType();

        if (!mUrl.startsWith("http"))
            return true;

        if (WebView.HitTestResult.UNKNOWN_TYPE != hitType) {
            mWebView.clearFocus();
            mWebView.loadUrl(mUrl);
            return true;
        }

        return false;
    }

    private void loadUrl(String url) {
        // The error flag is cleared before each load, and showErrorView sets it again if the load
        // fails.
        isReceiveError = false;
        mWebView.loadUrl(url);
    }

    private void hideErrorView() {
        mErrorView.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
    }

    private void showErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        isReceiveError = true;
        // The title is blanked so the failed page's title does not stay above the error panel.
        if (isShowNavbar)
            mHeadTitleView.setTitleText("");
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView history; the fragment's own back handling runs only
        // when no earlier page remains.
        if (mWebView.canGoBack())
            mWebView.goBack();
        else
            super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Loading is stopped and child views are removed before destroy. The field is then nulled,
        // so a repeated call skips this block.
        if (null != mWebView) {
            mWebView.stopLoading();
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        if (null != titles) {
            titles.clear();
            titles = null;
        }
        super.onDestroy();
    }
}
