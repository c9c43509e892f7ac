/*
 * RequestInspector assigns FORM to every submission it records.
 */
package com.wellevia.global.login.apple.requestinspectorwebview;

/**
 * How a request seen by the WebView was started: a plain page load, or a form submission that
 * the inspector script recorded.
 */
public enum WebViewRequestType {
    HTML,
    FORM
}
