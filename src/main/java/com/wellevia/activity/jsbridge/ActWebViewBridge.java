/*
 * Routes each JSON message that page script sends over the bridge named "sdkweb" to one
 * JsActionDispatcher call. handleMessage logs the raw text and hands it to loadUrl2. loadUrl2
 * parses it with JsonParser into a BaseInfo subclass, walks an if/else chain comparing
 * getFuncname() against fixed strings, and casts the parsed object to the model type its branch
 * expects. The config, webView and pageListener fields inherited from BaseWebViewBridge supply
 * headers, ids, the page URL and listeners to the dispatcher, while replies travel through the
 * JsCallback passed in. Exceptions raised while routing are caught and logged in handleMessage and
 * do not propagate to its caller.
 */
package com.wellevia.activity.jsbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.wellevia.activity.impl.JsActionDispatcher;
import com.wellevia.activity.manager.ErrorMessages;
import com.wellevia.activity.models.AjaxInfo;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.CustomInfo;
import com.wellevia.activity.models.DatabaseInfo;
import com.wellevia.activity.models.EditNativeFileInfo;
import com.wellevia.activity.models.EmojiDataInfo;
import com.wellevia.activity.models.ImageBrowserInfo;
import com.wellevia.activity.models.JsLogInfo;
import com.wellevia.activity.models.JsonParser;
import com.wellevia.activity.models.MediaPickInfo;
import com.wellevia.activity.models.NotifyNextShowInfo;
import com.wellevia.activity.models.OpenStateInfo;
import com.wellevia.activity.models.PermissionRequestInfo;
import com.wellevia.activity.models.PlayerPositionInfo;
import com.wellevia.activity.models.RenderPageCompleteInfo;
import com.wellevia.activity.models.RenderPageTimeoutInfo;
import com.wellevia.activity.models.ShareDataInfo;
import com.wellevia.activity.models.ShareInfo;
import com.wellevia.activity.models.UploadNativeFileInfo;
import com.wellevia.activity.models.VideoInfo2;
import com.wellevia.activity.models.VideoSourceInfo;
import com.wellevia.activity.models.WebViewCaptureInfo;
import com.wellevia.activity.models.WebViewPropertyInfo;
import com.wellevia.activity.moment.jsaction.bean.ImagePickerBean;
import com.wellevia.activity.utils.GsonUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.jsbridge.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class ActWebViewBridge extends BaseWebViewBridge {

    public ActWebViewBridge(JsActionDispatcher actions) {
        super(actions);
    }

    /**
     * Returns true when the parsed funcname equals any of the given names and stops at the first
     * hit, so "uploadImg" matches the ("uploadImg", "uploadImgPicker") pair on the first pass.
     * With no names it returns false. equals is called on the constant, so a null funcname never
     * matches.
     */
    private boolean matchesFuncname(BaseInfo baseInfo, String... names) {
        boolean matches = false;
        for (String name : names) {
            matches = name.equals(baseInfo.getFuncname());
            if (matches) {
                break;
            }
        }
        return matches;
    }

    @Override
    protected String getBridgeName() {
        // Fixed name that the base class reads through this override.
        return "sdkweb";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // WebViewBridgeManager.onActivityResult reaches this override for the view's bridge, and
        // the result is passed to the dispatcher unchanged without any filtering on requestCode.
        actions.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void handleMessage(String json, JsCallback callback) {
        // The raw JSON is logged before parsing, so a message that later fails still shows up in
        // the log.
        Logger.d("ActWebViewBridge handle json: " + json);
        // The try covers the whole routing. A failed parse, a ClassCastException from a branch
        // cast, or an exception from the dispatcher is printed and logged here instead of being
        // thrown to the caller.
        try {
            loadUrl2(json, callback);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("ActWebViewBridge handle e: " + e.getMessage());
        }
    }

    private void loadUrl2(String json, final JsCallback callback) {
        Logger.d("wp_log_console_wellevia","JsToNative --> " + json);
        Logger.d("ActWebViewBridge this : " + this);
        // JsonParser chooses the concrete BaseInfo subclass. Each branch below casts to the type
        // it needs, and a mismatch throws into handleMessage's catch, except in the ajax branch,
        // which has its own try.
        BaseInfo baseInfo = JsonParser.parse(json);
        Logger.d(baseInfo.toString() + "-" + baseInfo.getFuncname());
        // Failures in the ajax branch are logged with Logger.e inside this branch and do not reach
        // the outer catch.
        if (matchesFuncname(baseInfo, "ajax")) {
            try {
                final AjaxInfo ajax = (AjaxInfo) baseInfo;

                // The request's signature selects a signing key from config.mSignatureInfo.
                // signKey stays null when config is null, the map is null, or the map has no entry
                // for that signature.
                String signKey = null;
                if (config != null && config.mSignatureInfo != null) {
                    signKey = config.mSignatureInfo.get(ajax.getSignature());
                }

                // The headers, channel id and media id all come from the page config. The callback
                // is handed over so the dispatcher can answer the page.
                actions.sendRequest(signKey, ajax, config.mHeaderInfo, config.mChannelId, config.mMediaId, callback);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(e.getMessage());
            }

        } else if (matchesFuncname(baseInfo, "close")) {
            // close sends no reply to the page; only the dispatcher's onPause runs.
            actions.onPause();
        } else if (matchesFuncname(baseInfo, "safariOpen")) {
            // Branches that need an Android Context take it from the attached WebView.
            actions.openAction(webView.getContext(), baseInfo, callback);
        } else if (matchesFuncname(baseInfo, "share")) {
            ShareInfo shareInfo = (ShareInfo) baseInfo;
            actions.shareWithListener(shareInfo, callback, config.mOnJsActionListener);
        } else if (matchesFuncname(baseInfo, "getUserMes")) {
            actions.runWithListener(baseInfo, callback, config.mOnJsActionListener);
        } else if (matchesFuncname(baseInfo, "uploadImg", "uploadImgPicker")) {
            actions.openUrlInNewTab(webView.getContext(), baseInfo, callback);
        } else if (matchesFuncname(baseInfo, "imgPicker")) {
            actions.openUrl(webView.getContext(), baseInfo, callback);
        } else if (matchesFuncname(baseInfo, "custom")) {
            // A finished-surveys message is consumed here only when a survey listener is set.
            // Without a listener, or for any other type, the message goes on to the generic custom
            // handling below.
            if (config.mOnSurveyFinishListener != null) {
                CustomInfo customInfo = (CustomInfo) baseInfo;
                if ("finished-surveys".equals(customInfo.getmType())) {
                    Logger.d("wp_log_console_wellevia", "Survey data is: " + customInfo.toString());
                    JSONObject data = customInfo.getData();
                    if (data != null) {
                        try {
                            // Both keys must be present. A missing survey_id or answerId makes
                            // getString throw before the call, so the exception is printed and the
                            // listener is not invoked.
                            config.mOnSurveyFinishListener.onSurveyFinish(data.getString("survey_id"), data.getString("answerId"));
                            Logger.d("mOnSurveyFinishListener " + data.getString("survey_id") + " " + data.getString("answerId"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Logger.e("wp_log_console_wellevia", "Survey data is null!");
                    }
                    // This return runs even when data was null or parsing failed, so a
                    // finished-surveys message never reaches executeWithListener while a survey
                    // listener is set.
                    return;
                }
            }

            CustomInfo tmpInfo = (CustomInfo) baseInfo;
            if (TextUtils.equals("openImagePicker", tmpInfo.getmType())) {
                // The data JSON is turned back into text and bound to ImagePickerBean through
                // GsonUtils.
                ImagePickerBean data = GsonUtils.fromJson2(tmpInfo.getData().toString(), ImagePickerBean.class);
                actions.handleImagePicker(data, callback);
            } else if (TextUtils.equals("getLoginData", tmpInfo.getmType())) {
                actions.onShow(callback);
            } else {
                // Any other custom type goes to the dispatcher together with the host's JS action
                // listener from config.
                actions.executeWithListener((CustomInfo)baseInfo, callback, config.mOnJsActionListener);
            }
        } else if (matchesFuncname(baseInfo, "log")) {
            actions.setInfo((JsLogInfo) baseInfo);
        } else if (matchesFuncname(baseInfo, "showConsole")) {
            actions.bindView(webView);
        } else if (matchesFuncname(baseInfo, "database")) {
            DatabaseInfo databaseInfo = (DatabaseInfo) baseInfo;
            actions.showDialog(databaseInfo, callback, webView);
        } else if (matchesFuncname(baseInfo, "clearCookie")) {
            actions.showShareView(baseInfo, callback, webView, config.mUrl);
        } else if (matchesFuncname(baseInfo, "getDeviceInfo")) {
            // The page URL plus the same channel and media ids used by the ajax branch are passed
            // here.
            actions.showPopup(callback, webView, config.mUrl, config.mChannelId, config.mMediaId);
        } else if (matchesFuncname(baseInfo, "notifyNextShow")) {
            NotifyNextShowInfo notifyNextShow = (NotifyNextShowInfo) baseInfo;
            actions.openPage(webView.getContext(), notifyNextShow);
        } else if (matchesFuncname(baseInfo, "requestPermission")) {
            PermissionRequestInfo tmpInfo = (PermissionRequestInfo) baseInfo;
            actions.handleScan(tmpInfo, callback);
        } else if (matchesFuncname(baseInfo, "renderPageComplete")) {
            RenderPageCompleteInfo tmpInfo = (RenderPageCompleteInfo) baseInfo;
            // Both render branches report to pageListener, set through setPageListener, rather
            // than to the page callback.
            actions.handleClick(tmpInfo, pageListener);
        } else if (matchesFuncname(baseInfo, "renderPageTimeout")) {
            RenderPageTimeoutInfo tmpInfo = (RenderPageTimeoutInfo) baseInfo;
            actions.handleView(tmpInfo, pageListener);
        } else if (matchesFuncname(baseInfo, "canPlayVideo")) {
            actions.stopAll(callback);
        } else if (matchesFuncname(baseInfo, "canPlayVod")) {
            actions.onHide(callback);
        } else if (matchesFuncname(baseInfo, "setPlayerBackground")) {
            actions.onRefresh(callback);
        } else if (matchesFuncname(baseInfo, "createVideoPlayer")) {
            VideoInfo2 tmpInfo = (VideoInfo2) baseInfo;
            actions.handleLocation(tmpInfo, callback);
        } else if (matchesFuncname(baseInfo, "controlVideoPlayer")) {
            PlayerPositionInfo tmpInfo = (PlayerPositionInfo) baseInfo;
            actions.handleNotify(tmpInfo, callback);
        } else if (matchesFuncname(baseInfo, "screenRotate")) {
            OpenStateInfo tmpInfo = (OpenStateInfo) baseInfo;
            actions.handleProfile(tmpInfo, callback);
        } else if (matchesFuncname(baseInfo, "openNativeWebview")) {
            actions.refreshInfo(baseInfo, callback);
        } else if (matchesFuncname(baseInfo, "savePhoto")) {
            actions.handleInfo(baseInfo, callback);
        } else if (matchesFuncname(baseInfo, "screenShots")) {
            WebViewCaptureInfo tmpInfo = (WebViewCaptureInfo) baseInfo;
            actions.handleWindow(tmpInfo, callback);
        } else if (matchesFuncname(baseInfo, "getWebViewState")) {
            actions.onClose(callback);
        } else if (matchesFuncname(baseInfo, "closeVideoPlayer")) {
            actions.onBack(callback);
        } else if (matchesFuncname(baseInfo, "updateWebViewProperty")) {
            WebViewPropertyInfo tmpInfo = (WebViewPropertyInfo) baseInfo;
            actions.handlePhoto(tmpInfo, callback);
        } else if (matchesFuncname(baseInfo, "closeVodPlayer")) {
            actions.removeInfo(baseInfo, callback);
        } else if (matchesFuncname(baseInfo, "createVodPlayer")) {
            VideoSourceInfo tmpInfo = (VideoSourceInfo) baseInfo;
            actions.handleShareParams(tmpInfo, callback);
        } else if (matchesFuncname(baseInfo, "showAlbumPicker")) {
            MediaPickInfo tmpInfo = (MediaPickInfo) baseInfo;
            actions.handleMedia(tmpInfo, callback);
        } else if (matchesFuncname(baseInfo, "sharePageComplete")) {
            actions.closeInfo(baseInfo, callback);
        } else if (matchesFuncname(baseInfo, "editNativeFile")) {
            EditNativeFileInfo tmpInfo = (EditNativeFileInfo) baseInfo;
            actions.handleLogin(tmpInfo, callback);
        } else if (matchesFuncname(baseInfo, "uploadNativeFile2Cloud")) {
            UploadNativeFileInfo tmpInfo = (UploadNativeFileInfo) baseInfo;
            actions.handleVideo(tmpInfo, callback);
        } else if (matchesFuncname(baseInfo, "actSDKShare")) {
            ShareDataInfo shareData = (ShareDataInfo) baseInfo;
            actions.handlePayInfo(shareData, callback);
        } else if (matchesFuncname(baseInfo, "openImageBrowser")) {
            ImageBrowserInfo imageBrowserInfo = (ImageBrowserInfo) baseInfo;
            actions.handleUpload(imageBrowserInfo, callback);
        } else if (matchesFuncname(baseInfo, "downloadKeyboardEmojiData")) {
            EmojiDataInfo emojiDataInfo = (EmojiDataInfo) baseInfo;
            actions.handleContact(emojiDataInfo, callback);
        } else if (matchesFuncname(baseInfo, "keyboardInputText")) {
            actions.onReload(callback);
        } else if (matchesFuncname(baseInfo, "cancelClosingNotice")) {
            // Like close, cancelClosingNotice takes no callback, and the page receives no reply.
            actions.onResume();
        } else {
            // unknown function name: answer with the generic error response
            callback.onCallBack(ErrorMessages.getInstance().getErrorResponse(-1));
        }
    }

}
