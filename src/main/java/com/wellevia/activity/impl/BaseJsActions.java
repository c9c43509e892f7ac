/*
 * Declares the first half of the contract for the object that carries out JavaScript-bridge
 * actions: opening actions, pages and URLs, binding a view and an info model, showing share views,
 * dialogs and popups, page-render callbacks, requests and listener-driven runs. JsActionHandler
 * extends it, and JsActionDispatcher forwards its calls to an instance of that wider type.
 */
package com.wellevia.activity.impl;

import android.content.Context;
import android.view.View;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.jsbridge.BaseWebViewBridge;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.DatabaseInfo;
import com.wellevia.activity.models.NotifyNextShowInfo;
import com.wellevia.activity.models.RenderPageCompleteInfo;
import com.wellevia.activity.models.RenderPageTimeoutInfo;
import com.wellevia.activity.models.UploadImgInfo;
import com.wellevia.jsbridge.JsCallback;

import java.util.Map;

public interface BaseJsActions {
	void openAction(Context context, BaseInfo info, JsCallback callback);
	void openPage(Context context, NotifyNextShowInfo info);
	/**
	 * JsActionDispatcher casts its BaseInfo argument to UploadImgInfo before calling this, so
	 * passing a BaseInfo of another class fails there with a ClassCastException.
	 */
	void openUrl(Context context, UploadImgInfo info, JsCallback callback);
	void bindView(View view);
	void setInfo(BaseInfo info);
	void showShareView(BaseInfo info, JsCallback callback, View v, String image);
	/**
	 * runWithListener, executeWithListener and dispatchWithListener share one signature;
	 * JsActionDispatcher's runWithListener calls executeWithListener here, and its
	 * executeWithListener calls runWithListener.
	 */
	void runWithListener(BaseInfo info, JsCallback callback, ActivitySDK.OnJsActionListener onJsActionListener);
	void showDialog(DatabaseInfo info, JsCallback callback, View v);
	void handleClick(RenderPageCompleteInfo info, BaseWebViewBridge.PageListener pageListener);
	void handleView(RenderPageTimeoutInfo info, BaseWebViewBridge.PageListener pageListener);
	void showPopup(JsCallback callback, View popupView, String url, String showy, String showx);
	/**
	 * Like every method here it returns void, so any result reaches the page only through the
	 * callback; the header map and the separate header id travel side by side.
	 */
	void sendRequest(Context context, String url,
					 BaseInfo info, Map<String, String> header, String headerId,
					 String dData, JsCallback callback);

	void onResume();
	void openUrlInNewTab(Context context, UploadImgInfo info, JsCallback callback);
	void executeWithListener(BaseInfo info, JsCallback callback, ActivitySDK.OnJsActionListener onJsActionListener);
	void dispatchWithListener(BaseInfo info, JsCallback callback, ActivitySDK.OnJsActionListener onJsActionListener);
}
