/*
 * Keeps a process-wide record of WebViews, each under a string id taken from the clock at
 * registration and held through a weak reference, so the map never keeps a view alive. Each id is
 * also pushed onto one of two stacks, one for activity views and one for others, so the newest of
 * each kind can be peeked; getTopWebViewId prefers the activity stack. The id is stored as the
 * view's tag, which lets getWebViewId and removeWebView find it directly, with a scan of the map
 * by identity as the fallback.
 */
package com.wellevia.activity.impl;

import android.text.TextUtils;
import android.webkit.WebView;

import com.wellevia.activity.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class WebViewRegistry {
    /**
     * Maps each id to a weak reference; an entry stays after its view is collected, and get() on
     * it then returns null, until a remove call drops the id.
     */
    private HashMap<String, WeakReference<WebView>> webViewMap;
    /**
     * Ids in registration order with the newest on top; Stack.remove(Object) removes the first
     * equal element wherever it sits, not only the top.
     */
    private Stack<String> actWebViewIds;
    private Stack<String> otherWebViewIds;
    /**
     * Public, so besides the shared instance a caller can build a separate registry with its own
     * empty collections.
     */
    public WebViewRegistry() {
        webViewMap = new HashMap<String, WeakReference<WebView>>();
        actWebViewIds = new Stack<String>();
        otherWebViewIds = new Stack<String>();
        webViewMap.clear();
        actWebViewIds.clear();
        otherWebViewIds.clear();
    }
    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static WebViewRegistry INSTANCE = new WebViewRegistry();
    }
    public static WebViewRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }
    /**
     * Returns the new id, or an empty string when view is null, in which case nothing is recorded.
     * If two views register in the same millisecond, say both at 12345, the second put replaces
     * the first view's map entry while the stack holds 12345 twice.
     */
    public String addWebView(WebView view, boolean isOtherWebView) {
        if (view != null) {
            // the current time in milliseconds serves as the id, also stored as the view's tag
            String webViewId = String.valueOf(System.currentTimeMillis());
            webViewMap.put(webViewId, new WeakReference<WebView>(view));
            if (isOtherWebView) {
                otherWebViewIds.add(webViewId);
            } else {
                actWebViewIds.add(webViewId);
            }
            // setTag replaces any tag already on the view, and getWebViewId later casts this tag
            // back to String.
            view.setTag(webViewId);
            return webViewId;
        }
        return "";
    }
    /**
     * Finds the id by tag or by map scan, then removes it from the map and both stacks. A true
     * result means the map was non-empty and a non-empty id was found, even when that id, for
     * example a stale tag, was not a key.
     */
    public boolean removeWebView(WebView webView) {
        String webViewId = getWebViewId(webView);
        if (null != webViewMap) {
            Logger.d("mWebViewHashMap.size() = " + webViewMap.size() + ", webViewId = " + webViewId);
            // Fast path: the id is a current key, so the three removals are enough.
            if (!TextUtils.isEmpty(webViewId) && webViewMap.containsKey(webViewId)) {
                webViewMap.remove(webViewId);
                actWebViewIds.remove(webViewId);
                otherWebViewIds.remove(webViewId);
                return true;
            } else {
                // The loop overwrites webViewId only on an identity match; with no match it keeps
                // the tag id, which is still removed and reported as true.
                if (webViewMap.size() > 0) {
                    for (Map.Entry<String, WeakReference<WebView>> map : webViewMap.entrySet()) {
                        Logger.d("map.getValue() = " + map.getValue() + ", webView = " + webView);
                        if (map.getValue() != null && map.getValue().get() == webView) {
                            webViewId = map.getKey();
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(webViewId)) {
                        webViewMap.remove(webViewId);
                        actWebViewIds.remove(webViewId);
                        otherWebViewIds.remove(webViewId);
                        return true;
                    }
                }
            }
        }
        // Reached only when the map is empty or no id was found; a non-empty id is still cleared
        // from the stacks, but the result is false.
        if (!TextUtils.isEmpty(webViewId)) {
            webViewMap.remove(webViewId);
            actWebViewIds.remove(webViewId);
            otherWebViewIds.remove(webViewId);
        }
        return false;
    }
    /**
     * Returns true for any non-empty id, whether or not it was ever registered; null or an empty
     * string returns false and changes nothing.
     */
    public boolean removeWebViewById(String webViewId) {
        if (!TextUtils.isEmpty(webViewId)) {
            webViewMap.remove(webViewId);
            actWebViewIds.remove(webViewId);
            otherWebViewIds.remove(webViewId);
            return true;
        }
        return false;
    }
    /**
     * Returns the tag as soon as it is non-null, without checking the map, and a non-String tag
     * throws ClassCastException. Otherwise it scans the map by identity and caches a match as the
     * tag, so the next lookup skips the scan; null input or no match gives an empty string.
     */
    public String getWebViewId(WebView webView) {
        String webViewId = "";
        if (webView != null) {
            if (webView.getTag() != null) {
                Logger.d("webView.getTag() = " + webView.getTag());
                return (String) webView.getTag();
            } else {
                Logger.d("mWebViewHashMap = " + webViewMap);
                if (null != webViewMap && webViewMap.size() > 0) {
                    Logger.d("mWebViewHashMap.size() = " + webViewMap.size());
                    for (Map.Entry<String, WeakReference<WebView>> map : webViewMap.entrySet()) {
                        Logger.d("map.getValue() = " + map.getValue() + ", webView = " + webView);
                        if (map.getValue() != null && map.getValue().get() == webView) {
                            webViewId = map.getKey();
                            webView.setTag(webViewId);
                            break;
                        }
                    }
                }
            }
        } else {
            return "";
        }
        Logger.d("webViewId = " + webViewId);
        return webViewId;
    }
    /**
     * Returns the internal map itself, so entries added or removed through it do not update either
     * stack.
     */
    public HashMap<String, WeakReference<WebView>> getWebViewMap() {
        return webViewMap;
    }
    /**
     * Peeks the newest activity id without removing it, or returns an empty string when that stack
     * is empty.
     */
    public String getActWebViewId() {
        Logger.d("mWebViewHashMap.size() = " + webViewMap.size());
        if (actWebViewIds != null && actWebViewIds.size() > 0) {
            Logger.d("mActWebViewQueue.size() = " + actWebViewIds.size());
            return actWebViewIds.peek();
        }
        return "";
    }
    // prefers the newest activity web view, falling back to the newest other one
    public String getTopWebViewId() {
        // peek leaves the id in place; an id stays on top until a remove call drops it, even after
        // its view has been collected.
        if (actWebViewIds.size() > 0) {
            return actWebViewIds.peek();
        } else if (otherWebViewIds.size() > 0) {
            return otherWebViewIds.peek();
        }
        return "";
    }
}
