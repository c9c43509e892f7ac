/*
 * Routes JSON messages from a web page's JavaScript to native actions. handleMessage wraps
 * dispatch in a catch-all. dispatch turns the JSON into a BaseInfo subtype with JsonParser,
 * matches its function name against a fixed chain of names, casts it to the model class that name
 * expects, and forwards it to the WebActionDispatcher singleton. Along with the message it passes
 * the inherited webViewParams, webView, pageContext and the per-message JsResponder.
 * onActivityResult hands activity results to the same singleton.
 */
package com.wellevia.global.core.web.jsbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.web.common.ErrorCodeFactory;
import com.wellevia.global.core.web.imagechooser.WebActionDispatcher;
import com.wellevia.global.core.web.innerbridge.JsResponder;
import com.wellevia.global.core.web.models.ActionInfo;
import com.wellevia.global.core.web.models.AlertInfo;
import com.wellevia.global.core.web.models.BaseInfo;
import com.wellevia.global.core.web.models.CustomInfo;
import com.wellevia.global.core.web.models.DatabaseInfo;
import com.wellevia.global.core.web.models.EventInfo;
import com.wellevia.global.core.web.models.HttpRequestInfo;
import com.wellevia.global.core.web.models.JsLogInfo;
import com.wellevia.global.core.web.models.JsonParser;
import com.wellevia.global.core.web.models.NotifyNextShowInfo;
import com.wellevia.global.core.web.models.RenderPageCompleteInfo;
import com.wellevia.global.core.web.models.ShareInfo;

import org.json.JSONException;
import org.json.JSONObject;

final class ActWebViewBridge extends BaseBridge {

    /**
     * No filtering by requestCode happens here: the dispatcher receives every activity result this
     * bridge is given.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WebActionDispatcher.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void handleMessage(String data, JsResponder jsResponder) {
        Logger2.debug("ActWebViewBridge handle json: " + data);
        // Any exception from dispatch is logged and swallowed, such as a failed model cast or a
        // JSON error. A malformed message therefore neither propagates to the caller nor gets an
        // answer through jsResponder.
        try {
            dispatch(data, jsResponder);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.debug("ActWebViewBridge handle e: " + e.getMessage());
        }
    }

    private void dispatch(String data, JsResponder jsResponder) {
        Logger2.debug("wp_log_consoleJsToNative --> " + data);
        // Each branch below casts info to a specific subtype, so it relies on the parser producing
        // that class for that function name; a mismatch throws ClassCastException, which ends up
        // in handleMessage's catch.
        BaseInfo info = JsonParser.parse(data);
        Logger2.debug(info.toString() + "-" +info.getFuncname());

        // The first matching branch wins, and matching is exact, case-sensitive string equality.
        if (hasFuncname(info,"ajax")){
            try {
                HttpRequestInfo requestInfo = (HttpRequestInfo) info;
                String signatureData = null;
                // signatureData stays null when there are no params, no signature map, or no entry
                // for the request's key; the request is still sent in that case.
                if (webViewParams != null && webViewParams.mSignatureInfo != null) {
                    signatureData = webViewParams.mSignatureInfo.get(requestInfo.getSignatureKey());
                }
                WebActionDispatcher.getInstance().requestAjax(signatureData, requestInfo, webViewParams.mHeaderInfo, webViewParams.mChannelId, webViewParams.mMediaId, jsResponder);
            } catch (Exception e){
                e.printStackTrace();
                Logger2.error(e.getMessage());
            }

        } else if (hasFuncname(info,"close")) {
            WebActionDispatcher.getInstance().closePage();

        } else if (hasFuncname(info,"safariOpen")) {
            WebActionDispatcher.getInstance().openInBrowser(webView.getContext(), info, jsResponder);

        } else if (hasFuncname(info,"share")) {
            WebActionDispatcher.getInstance().share((ShareInfo) info, jsResponder, webViewParams.mOnJsActionListener);

        } else if (hasFuncname(info,"getUserMes")) {
            WebActionDispatcher.getInstance().getUserMessage(info, jsResponder, webViewParams.mOnJsActionListener);

        } else if (hasFuncname(info,"uploadImg")) {
            WebActionDispatcher.getInstance().uploadImage(webView.getContext(),info, jsResponder);

        } else if (hasFuncname(info,"uploadImgPicker")) {
            WebActionDispatcher.getInstance().uploadImage(webView.getContext(),info, jsResponder);

        } else if (hasFuncname(info,"imgPicker")) {
            WebActionDispatcher.getInstance().pickImage(webView.getContext(),info, jsResponder);

        } else if (hasFuncname(info,"custom")) {
            // A custom message of type "finished-surveys" is consumed here only when a
            // survey-finish listener is set. Without a listener it falls through to the checks
            // below and then to handleCustom.
            if (null != webViewParams.mOnSurveyFinishListener) {
                CustomInfo customInfo = (CustomInfo) info;
                if ("finished-surveys".equals(customInfo.getmType())) {
                    Logger2.debug("wp_log_consoleSurvey data is: " + customInfo.toString());
                    JSONObject dataObject = customInfo.getData();
                    if (dataObject != null) {
                        try {
                            // getString throws JSONException if either key is missing, so the
                            // listener is not called. The return below still runs, so the message
                            // never reaches handleCustom.
                            webViewParams.mOnSurveyFinishListener.onSurveyFinish(dataObject.getString("survey_id"), dataObject.getString("answerId"));
                            Logger2.debug("mOnSurveyFinishListener " +dataObject.getString("survey_id") + " " + dataObject.getString("answerId"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Logger2.error("wp_log_consoleSurvey data is null!");
                    }
                    return;
                }
            }

            // Two custom types are rejected with an error log and no reply; every other type goes
            // to handleCustom.
            CustomInfo customInfo = (CustomInfo) info;
            if (TextUtils.equals("openImagePicker", customInfo.getmType())) {
                Logger2.error("wp_log_consoledon't support openImagePicker");
                return;
            } else if (TextUtils.equals("getLoginData", customInfo.getmType())) {
                Logger2.error("wp_log_consoledon't support getLoginData");
                return;
            }

            WebActionDispatcher.getInstance().handleCustom((CustomInfo) info, jsResponder, webViewParams.mOnJsActionListener);

        } else if (hasFuncname(info,"log")) {
            WebActionDispatcher.getInstance().log((JsLogInfo) info);

        } else if (hasFuncname(info,"showConsole")){
            WebActionDispatcher.getInstance().showConsole(webView);

        } else if (hasFuncname(info,"database")) {
            DatabaseInfo databaseInfo = (DatabaseInfo) info;
            WebActionDispatcher.getInstance().handleDatabase(databaseInfo, jsResponder, webView);

        } else if (hasFuncname(info,"clearCookie")) {
            // The cookie call also receives the page URL from webViewParams.
            WebActionDispatcher.getInstance().clearCookie(info, jsResponder, webView, webViewParams.mUrl);
        }  else if (hasFuncname(info,"getDeviceInfo")) {
            WebActionDispatcher.getInstance().getDeviceInfo(jsResponder, webView, webViewParams.mUrl, webViewParams.mChannelId, webViewParams.mMediaId);
        } else if (hasFuncname(info,"notifyNextShow")) {
            NotifyNextShowInfo notifyNextShowInfo = (NotifyNextShowInfo) info;
            WebActionDispatcher.getInstance().notifyNextShow(webView.getContext(),notifyNextShowInfo);
        } else if (hasFuncname(info,"requestPermission")) {
            WebActionDispatcher.getInstance().requestPermission((EventInfo) info,jsResponder);
        } else if (hasFuncname(info,"renderPageComplete")) {
            // The render callbacks receive pageContext instead of jsResponder, so this bridge
            // sends no reply for them.
            WebActionDispatcher.getInstance().renderPageComplete((RenderPageCompleteInfo) info, pageContext);
        } else if (hasFuncname(info,"renderPageTimeout")) {
            WebActionDispatcher.getInstance().renderPageTimeout((AlertInfo) info, pageContext);
        } else if (hasFuncname(info,"canPlayVideo")) {
            WebActionDispatcher.getInstance().canPlayVideo(jsResponder);
        } else if (hasFuncname(info,"createVideoPlayer")) {
            // createVideoPlayer and controlVideoPlayer are recognised but unsupported: they are
            // only logged and get no reply. Unknown names, by contrast, get the -1 error code
            // below.
            Logger2.error("wp_log_consoledon't support createVideoPlayer");
            return;
        } else if (hasFuncname(info,"controlVideoPlayer")) {
            Logger2.error("wp_log_consoledon't support controlVideoPlayer");
            return;
        } else if (hasFuncname(info,"updateWebViewProperty")) {
            ActionInfo actionInfo = (ActionInfo) info;
            WebActionDispatcher.getInstance().updateWebViewProperty(actionInfo,jsResponder);
        }
        else {
            // unknown function name: answer with the generic error code
            jsResponder.respond(ErrorCodeFactory.getInstance().create(-1));
            return;
        }

    }

    /**
     * Returns true if any of the given names equals info's function name. For example, with names
     * "a" and "b" and a function name of "b", the first pass gives false and the second gives true
     * and breaks. With no names the loop never runs and the result is false. Because
     * item.equals(null) is false, a null function name matches nothing and ends in the
     * unknown-name branch.
     */
    private boolean hasFuncname(BaseInfo info, String... targetFuncname) {
        boolean result = false;

        for (String item : targetFuncname) {
            result = item.equals(info.getFuncname());
            if (result) {
                break;
            }
        }

        return result;
    }

    @Override
    protected String getBridgeName() {
        // This is the name this bridge reports through BaseBridge's getBridgeName hook.
        return "sdkweb";
    }
}
