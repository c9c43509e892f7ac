/*
 * Shows Apple's authorize page in a WebView and catches the redirect to the configured callback
 * URL, handing its parameters back to the launching activity. onInitData builds the authorize URL
 * from the bundle arguments, with a fresh UUID state. onInitView sets up the header, the WebView
 * and the retry button, and setupWebView loads that URL. The redirect is caught in two ways.
 * shouldInterceptRequest takes the POST body of a request to the callback URL. handleUrlOverride
 * takes the query after '?' of a navigation that contains it. Both end in returnResult.
 * setupWebView reads redirectUrl and authUrl, which onInitData fills, so it depends on onInitData
 * running first.
 */
package com.wellevia.global.login.apple;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.ui.BaseFragment;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.login.apple.requestinspectorwebview.RequestInspectorWebViewClient;
import com.wellevia.global.login.apple.requestinspectorwebview.RequestInfo;

import java.util.UUID;

public class FragmentAppleLogin extends BaseFragment {

    /**
     * Built in onInitData and loaded once by setupWebView.
     */
    String authUrl ;
    String redirectUrl ;
    /**
     * A new random UUID on each onInitData. It is returned with the result so the platform can
     * compare it with the state in Apple's response.
     */
    String state ;

    @Override
    protected String getLayoutId() {
        return "global_fragment_apple_login";
    }

    @ViewMapping(str_ID = "global_apple_login_view", type = "id")
    WebView webView;

    @ViewMapping(str_ID = "global_warm_net_retry", type = "id")
    Button retryButton;

    @ViewMapping(str_ID = "global_warm_net_hint", type = "id")
    TextView hintText;

    @ViewMapping(str_ID = "global_apple_view_progress", type = "id")
    ProgressBar progressBar;

    @ViewMapping(str_ID = "global_warm_net_error", type = "id")
    ConstraintLayout errorLayout;

    @ViewMapping(str_ID = "global_apple_title", type = "id")
    SdkHeadTitleView headTitleView ;

    /**
     * setupWebView also starts loading the page, so the header and buttons are set up around an
     * already loading WebView.
     */
    @Override
    protected void onInitView() {
        setupHeader();
        setupWebView();
        setupButtons();

    }


    protected void setupHeader(){

        headTitleView.setRightVisibility(View.VISIBLE);
        headTitleView.setLeftVisibility(View.VISIBLE);
        headTitleView.setTitleText(ResourceUtil.getString(mActivity,"global_lib_view_login_apple_text"));
        headTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                // Goes through onBackPressed, so web history is stepped back first.
                onBackPressed();
            }

            @Override
            public void clickNavClose() {
                // Closes without setting a result here, unlike back with no history, which sets a
                // cancel.
                FragmentAppleLogin.this.finishSelf();
            }
        });
    }



    @Override
    protected void onInitData() {
        final Bundle bundle = getArguments();
        if (bundle != null) {
            // The state is generated only when arguments exist. With no bundle, authUrl and
            // redirectUrl stay null.
            this.state = UUID.randomUUID().toString();
            final String appleClientID = bundle.getString("apple_client_id");
            redirectUrl = bundle.getString("apple_redirect_url");

            // response_mode=form_post makes Apple POST the result to redirectUrl. The parameters
            // then arrive as request data rather than in the URL, which is why
            // shouldInterceptRequest reads getPostData(). The scope and response_type values are
            // already percent-encoded. The client id and redirect URL are appended unencoded.
            this.authUrl = "https://appleid.apple.com/auth/authorize?response_type=code%20id_token&response_mode=form_post" +
                    "&client_id=" + appleClientID + "&scope=name%20email&state=" + state + "&redirect_uri=" + redirectUrl;
        }

    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history. Only when none is left does it run the default
        // back handling and then return a cancel result.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            cancelAndFinish();
        }
    }

    private void setupButtons() {
        retryButton.setText(ResourceUtil.getString(mActivity, "global_lib_retry"));
        hintText.setText(ResourceUtil.getString(mActivity, "global_lib_warm_prompt_hint"));
        // Reloads the current page and brings the WebView back in place of the error layout.
        retryButton.setOnClickListener(view -> {
                    webView.reload();
                    hideErrorView();
                }
        );
    }

    private void setupWebView() {

        final WebSettings settings = webView.getSettings();
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // setMixedContentMode exists only from API 21, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The inspecting client is given redirectUrl and calls the RequestInfo overload below with
        // each request's URL and POST data.
        webView.setWebViewClient(new RequestInspectorWebViewClient(webView,redirectUrl){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true keeps the WebView from loading the matched redirect itself.
                return handleUrlOverride(view, request.getUrl());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, RequestInfo request) {
                // 回传数据含令牌，只记录长度
                Logger2.debug("--FragmentAppleLogin-- state out length: " + request.getPostData().length());
                Logger2.debug("--FragmentAppleLogin-- received url: " + request.getUrl());

                // A request to the callback URL with a non-empty body returns the whole body, such
                // as "code=a&id_token=b&state=c". A request with an empty body, such as a plain
                // GET, falls through. WebView calls this hook on a background thread, not the main
                // thread.
                if (request.getUrl().startsWith(redirectUrl) && !request.getPostData().isEmpty()){
                    String stateResult = request.getPostData();
                    Logger2.debug("--FragmentAppleLogin--Redirect shouldInterceptRequest state inner length: " + request.getPostData().length());
                    returnResult(stateResult);
                }



                // The request is still passed on to the base class, which produces the response.
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }


            // On newer API levels this overload gets the failing request. A failed image or script
            // is only logged, while a main-frame failure hides the page.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Logger2.error("--FragmentAppleLogin--onReceivedError : " + error.getDescription()+error.getErrorCode());
                // Only an error on the main frame shows the error view. Subresource errors are
                // only logged.
                if (request != null && request.isForMainFrame()) {
                    showErrorView();
                }
            }

            // This older overload has no request to inspect, so every error it receives shows the
            // error view.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showErrorView();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                int statusCode = errorResponse.getStatusCode();
                // Only 404 and 500 on the main frame replace the page with the error view. Other
                // HTTP errors are only logged.
                if (request.isForMainFrame() && (404 == statusCode || 500 == statusCode)) {
                    showErrorView();
                }

                Logger2.error("--FragmentAppleLogin--statusCode : " + statusCode);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // The progress value runs from 0 to 100 as the page loads.
                progressBar.setProgress(i);
                super.onProgressChanged(webView, i);
            }
        });
        Logger2.debug("--FragmentAppleLogin--loadUrl: " + authUrl);
        webView.loadUrl(authUrl);
    }

    /**
     * The error layout and the WebView take turns being visible. hideErrorView reverses this.
     */
    private void showErrorView() {
        errorLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    /**
     * 隐藏错误页，重新显示网页
     */
    private void hideErrorView() {
        errorLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Result code -1 equals Activity.RESULT_OK, which AppleLoginPlatform treats as a result to
     * parse. The returned state is the one sent in authUrl.
     */
    protected void returnResult(final String data) {
        Intent intent = new Intent();
        intent.putExtra("apple_data",data);
        intent.putExtra("apple_state",state);
        mActivity.setResult(-1,intent);
        finishSelf();

    }

    /**
     * 取消并且销毁
     */
    private void cancelAndFinish() {
        Intent intent = new Intent();
        // Result code 0 equals Activity.RESULT_CANCELED, which AppleLoginPlatform reports as a
        // cancel.
        mActivity.setResult(0,intent);
        finishSelf();
    }

    /**
     * 拦截重定向URL并回传其参数
     */
    private boolean handleUrlOverride(WebView view, Uri url) {
        boolean isUrlOverridden = false;
        // The match uses contains, so the callback URL can appear anywhere in the navigated URL.
        if (url != null && url.toString().contains(redirectUrl)) {
            isUrlOverridden = true;
            // 查询参数含令牌，只记录路径
            Logger2.debug("--FragmentAppleLogin--isUrlOverridden =" + url.getPath());

            int indexOfToken = url.toString().indexOf("?");
            // For redirectUrl + "?code=a&state=b", the returned data is "code=a&state=b". A
            // matching URL without '?' is still blocked, but nothing is returned and the screen
            // stays open.
            if (indexOfToken != -1) {
                String stateResult = url.toString().substring(indexOfToken + 1);
                Logger2.debug("--FragmentAppleLogin--Redirect shouldOverrideUrlLoading state inner length: " + stateResult.length());
                returnResult(stateResult);
            }
        }
        return isUrlOverridden;
    }
}
