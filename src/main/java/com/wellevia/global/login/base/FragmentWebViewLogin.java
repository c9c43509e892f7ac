/*
 * Shows a login page in a WebView and turns its navigation into an activity result for the host.
 * onInitData reads the start URL, title, two intercept URLs and the cookie flag from the
 * arguments. initTitle and initWebView use those fields, so they must be set before onInitView
 * runs. A URL starting with reInterceptUrl ends the flow with RESULT_OK, a URL equal to
 * pwsInterceptUrl goes to an external app, and backing out past the first page ends with
 * RESULT_CANCELED. Some load failures swap the WebView for a retry panel.
 */
package com.wellevia.global.login.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.UrlParams;
import com.wellevia.global.base.ui.BaseFragment;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;

/**
 * desc   : 网页登录Fragment
 */
public class FragmentWebViewLogin extends BaseFragment {

    @ViewMapping(type = "id", str_ID = "global_mail_ru_title")
    SdkHeadTitleView titleView;

    @ViewMapping(type = "id", str_ID = "global_mail_ru_login_view")
    WebView webView;

    @ViewMapping(type = "id", str_ID = "global_mail_ru_view_progress")
    ProgressBar progressBar;

    @ViewMapping(type = "id", str_ID = "global_warm_net_error")
    ConstraintLayout errorLayout;
    @ViewMapping(type = "id", str_ID = "global_warm_net_retry")
    Button retryButton;
    @ViewMapping(type = "id", str_ID = "global_warm_net_hint")
    TextView hintText;

    /**
     * reInterceptUrl is matched as a URL prefix and pwsInterceptUrl as an exact URL in both
     * shouldOverrideUrlLoading overloads.
     */
    private String loadUrl;
    private String headTitle;
    private String reInterceptUrl;
    private String pwsInterceptUrl;
    /**
     * Defaults to true, so cookies are cleared unless the arguments pass is_remove_cookie as
     * false.
     */
    private boolean removeCookie = true;
    /**
     * Load failures show the error panel from onReceivedError only when the failing URL's host
     * equals this value exactly.
     */
    private final String ssoHost = "sso.crunchyroll.com";
    /**
     * Scheme-included prefix that isFilteredError uses to keep HTTP errors from these URLs off the
     * error panel.
     */
    private final String twitterApiHost = "https://api.twitter.com";

    @Override
    protected String getLayoutId() {
        return "global_fragment_mail_ru_login";
    }

    @Override
    protected void onInitView() {
        initTitle();
        initWebView();
        initErrorView();
    }

    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            loadUrl = bundle.getString("loginLoadUrl");
            headTitle = bundle.getString("headTitle");
            reInterceptUrl = bundle.getString("re_intercept");
            pwsInterceptUrl = bundle.getString("pws_intercept");
            removeCookie = bundle.getBoolean("is_remove_cookie", true);
            Logger2.error("--FragmentWebViewLogin--mReInterceptedUrl = " + reInterceptUrl);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            cancelLogin();
        }
    }

    protected void initTitle() {
        titleView.setLeftVisibility(View.VISIBLE);
        titleView.setRightVisibility(View.VISIBLE);
        titleView.setTitleText(headTitle);
        titleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                onBackPressed();
            }

            @Override
            public void clickNavClose() {
                // Closes without setting a result here, unlike the back path, which goes through
                // cancelLogin.
                finishSelf();
            }
        });
    }

    private void initErrorView() {
        retryButton.setText(ResourceUtil.getString(mActivity, "global_lib_retry"));
        hintText.setText(ResourceUtil.getString(mActivity, "global_lib_warm_prompt_hint"));
        // Reloads first and then unhides the WebView; if the reload fails again, the error
        // callbacks switch back to the panel.
        retryButton.setOnClickListener(v -> {
            webView.reload();
            showWebView();
        });
    }

    private void initWebView() {
        // Runs before loadUrl, so when removeCookie is true the clearing is started before the
        // login page is requested.
        if (removeCookie) {
            clearCookies();
        }
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request == null || request.getUrl() == null) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
                String url = request.getUrl().toString();
                Logger2.info("--FragmentWebViewLogin--newApi url = " + url);
                // From Lollipop both the prefix redirect and the exact browser URL are
                // intercepted; below it only the browser URL is. Returning true stops the WebView
                // from loading that URL itself, and any other URL falls through to the default
                // handling.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (url.startsWith(reInterceptUrl)) {
                        //截获后处理
                        finishWithRedirect(request.getUrl().toString());
                        return true;
                    } else if (url.equals(pwsInterceptUrl)) {
                        openInBrowser(request.getUrl());
                        return true;
                    }
                } else {
                    if (url.equals(pwsInterceptUrl)) {
                        openInBrowser(request.getUrl());
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Older-API counterpart applying the same two rules whenever the URL is not empty.
                Logger2.info("--FragmentWebViewLogin--oldApi url = " + url);
                if (!TextUtils.isEmpty(url)) {
                    if (url.startsWith(reInterceptUrl)) {
                        //截获后处理
                        finishWithRedirect(url);
                        return true;
                    } else if (url.equals(pwsInterceptUrl)) {
                        openInBrowser(Uri.parse(url));
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                //显示进度条
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //隐藏进度条
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError
                    error) {
                super.onReceivedError(view, request, error);

                Logger2.error("--FragmentWebViewLogin--onReceivedError : " + error.getDescription() + error.getErrorCode());
                if (!UrlParams.isValidUrl(request.getUrl().toString())) {
                    return;
                }

                if (request == null || request.getUrl() == null) {
                    return;
                }

                String errorUrl = request.getUrl().toString();
                Logger2.error("--FragmentWebViewLogin--onReceivedError errorUrl: " + errorUrl);
                // Failures on any other host are only logged. For example, a failed resource from
                // a third-party domain leaves the page visible.
                if (ssoHost.equals(Uri.parse(errorUrl).getHost())) {
                    showErrorView();
                }
            }

            @Override

            @SuppressWarnings("deprecation")
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (!UrlParams.isValidUrl(failingUrl)) {
                    return;
                }
                // URLs rejected by UrlParams.isValidUrl have already returned, and only the
                // ssoHost host switches to the error panel.
                if (failingUrl != null) {
                    Logger2.error("--FragmentWebViewLogin--onReceivedError deprecate errorUrl: " + failingUrl);
                    if (ssoHost.equals(Uri.parse(failingUrl).getHost())) {
                       showErrorView();
                    }
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (!UrlParams.isValidUrl(request.getUrl().toString())) {
                    return;
                }

                int statusCode = errorResponse.getStatusCode();

                // Only 404 and 500 on the main frame show the error view; other statuses are only logged.
                if ((404 == statusCode || 500 == statusCode) && request.isForMainFrame() && !isFilteredError(request.getUrl().toString())) {
                    // A 404 or 500 from a URL that starts with twitterApiHost is logged but leaves
                    // the WebView showing.
                    showErrorView();
                }
                Logger2.error("--FragmentWebViewLogin--onReceivedHttpError statusCode : " + statusCode + " request=" + request.getUrl());
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //设置进度条数据
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
        Logger2.info("--FragmentWebViewLogin--loadUrl: " + loadUrl);
        // The only explicit load; the retry button uses reload and back navigation uses goBack.
        webView.loadUrl(loadUrl);
    }

    /**
     * Plain prefix test. For example, the twitterApiHost prefix followed by any path returns true,
     * while the same host over http or with a different subdomain does not match.
     */
    private boolean isFilteredError(String errorUrl){
        if (errorUrl.startsWith(twitterApiHost)){
            Logger2.error("--FragmentWebViewLogin--filterError url : " + errorUrl);
            return true;
        }else {
            return false;
        }
    }

    private void openInBrowser(Uri uri) {
        // ACTION_VIEW hands the URL to another app chosen by the system, and the WebView does not
        // load it.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    private void showErrorView(){
        errorLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }
    private void showWebView(){
        errorLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the full intercepted URL to the host activity under the redirectUrl extra with
     * RESULT_OK, then closes; subclasses may override it to handle the URL differently.
     */
    protected void finishWithRedirect(String redirectUrl) {
        Intent result = new Intent();
        result.putExtra("redirectUrl", redirectUrl);
        mActivity.setResult(Activity.RESULT_OK, result);
        finishSelf();
    }

    @SuppressWarnings("deprecation")
    private void clearCookies() {
        // CookieSyncManager is created and synced for older WebView versions. From Lollipop,
        // removeAllCookies runs asynchronously with no callback; earlier versions use the
        // deprecated removeAllCookie.
        CookieSyncManager.createInstance(mActivity);
        CookieSyncManager.getInstance().startSync();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null);
        } else {
            CookieManager.getInstance().removeAllCookie();
        }
    }

    private void cancelLogin() {
        // An empty Intent still goes with RESULT_CANCELED, so the caller receives a result for the
        // cancelled login.
        Intent result = new Intent();
        mActivity.setResult(Activity.RESULT_CANCELED, result);
        finishSelf();
    }
}
