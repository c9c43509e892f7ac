package com.wellevia.jsbridge;

import android.text.TextUtils;
import android.webkit.WebView;

/**
 * yy:// 协议的解析与页面端桥脚本的注入。
 * 页面 -> native：消息入队后以 yy://__QUEUE_MESSAGE__/ 通知，native 调用 _fetchQueue()，
 * 页面以 yy://return/_fetchQueue/&lt;消息数组&gt; 交出队列；native -> 页面：_handleMessageFromNative(json)。
 */
public class JsBridgeUtil {
    private static final String RETURN_PREFIX = "yy://return/";
    private static final String JS_PREFIX = "javascript:WebViewJavascriptBridge.";

    /**
     * The window.WebViewJavascriptBridge guard means a second injection keeps the first bridge
     * with its queue and callbacks. Callback ids run cb_1_<ms>, cb_2_<ms> and so on, and each
     * callback is deleted once its responseId arrives. An incoming message with a callbackId gets
     * a reply that queues a responseId answer. handlerName picks a registered handler and falls
     * back to the one given to init. The ready event lets page code wait for the object to exist.
     */
    static final String BRIDGE_JS = "(function() {\n"
            + "  if (window.WebViewJavascriptBridge) { return; }\n"
            + "  var SCHEME = 'yy';\n"
            + "  var sendQueue = [];\n"
            + "  var handlers = {};\n"
            + "  var callbacks = {};\n"
            + "  var defaultHandler = null;\n"
            + "  var uid = 1;\n"
            + "  var frame = document.createElement('iframe');\n"
            + "  frame.style.display = 'none';\n"
            + "  document.documentElement.appendChild(frame);\n"
            + "  function queue(message, callback) {\n"
            + "    if (callback) {\n"
            + "      var id = 'cb_' + (uid++) + '_' + new Date().getTime();\n"
            + "      callbacks[id] = callback;\n"
            + "      message.callbackId = id;\n"
            + "    }\n"
            + "    sendQueue.push(message);\n"
            + "    frame.src = SCHEME + '://__QUEUE_MESSAGE__/';\n"
            + "  }\n"
            + "  function _fetchQueue() {\n"
            + "    var text = JSON.stringify(sendQueue);\n"
            + "    sendQueue = [];\n"
            + "    if (text !== '[]') {\n"
            + "      frame.src = SCHEME + '://return/_fetchQueue/' + encodeURIComponent(text);\n"
            + "    }\n"
            + "  }\n"
            + "  function _handleMessageFromNative(json) {\n"
            + "    var message = JSON.parse(json);\n"
            + "    if (message.responseId) {\n"
            + "      var cb = callbacks[message.responseId];\n"
            + "      if (cb) { delete callbacks[message.responseId]; cb(message.responseData); }\n"
            + "      return;\n"
            + "    }\n"
            + "    var reply = function() {};\n"
            + "    if (message.callbackId) {\n"
            + "      var callbackId = message.callbackId;\n"
            + "      reply = function(data) { queue({ responseId: callbackId, responseData: data }); };\n"
            + "    }\n"
            + "    var handler = (message.handlerName && handlers[message.handlerName]) || defaultHandler;\n"
            + "    if (handler) {\n"
            + "      try { handler(message.data, reply); } catch (e) { console.log('WebViewJavascriptBridge: ' + e); }\n"
            + "    }\n"
            + "  }\n"
            + "  window.WebViewJavascriptBridge = {\n"
            + "    init: function(handler) { defaultHandler = handler; },\n"
            + "    send: function(data, callback) { queue({ data: data }, callback); },\n"
            + "    callHandler: function(name, data, callback) { queue({ handlerName: name, data: data }, callback); },\n"
            + "    registerHandler: function(name, handler) { handlers[name] = handler; },\n"
            + "    _fetchQueue: _fetchQueue,\n"
            + "    _handleMessageFromNative: _handleMessageFromNative\n"
            + "  };\n"
            + "  var event = document.createEvent('Events');\n"
            + "  event.initEvent('WebViewJavascriptBridgeReady');\n"
            + "  event.bridge = window.WebViewJavascriptBridge;\n"
            + "  document.dispatchEvent(event);\n"
            + "})();";

    /** yy://return/&lt;fn&gt;/&lt;data&gt; 中的 fn */
    public static String extractFunctionName(String url) {
        String rest = url.substring(RETURN_PREFIX.length());
        int index = rest.indexOf('/');
        return index < 0 ? rest : rest.substring(0, index);
    }

    /** yy://return/&lt;fn&gt;/&lt;data&gt; 中的 data，没有时为 "" */
    public static String extractData(String url) {
        // Takes everything after the first slash, still percent-encoded and possibly holding more
        // slashes, so the same example yields %5B%5D.
        String rest = url.substring(RETURN_PREFIX.length());
        int index = rest.indexOf('/');
        return index < 0 ? "" : rest.substring(index + 1);
    }

    /** javascript:WebViewJavascriptBridge.&lt;fn&gt;(); 中的 fn */
    public static String extractKey(String jsUrl) {
        // The prefix is optional: javascript:WebViewJavascriptBridge._fetchQueue(); gives
        // _fetchQueue, and text without the prefix is cut at its first "(" or kept whole.
        String rest = jsUrl.startsWith(JS_PREFIX) ? jsUrl.substring(JS_PREFIX.length()) : jsUrl;
        int index = rest.indexOf('(');
        return index < 0 ? rest : rest.substring(0, index);
    }

    /** 注入脚本，script 为空时注入内置的桥脚本 */
    public static void injectScript(WebView view, String script) {
        // A null view is ignored. A null or empty script injects BRIDGE_JS, and the null result
        // callback discards the value the script returns.
        if (view == null) {
            return;
        }
        view.evaluateJavascript(TextUtils.isEmpty(script) ? BRIDGE_JS : script, null);
    }
}
