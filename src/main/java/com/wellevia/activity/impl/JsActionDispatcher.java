/*
 * Gives bridge code one entry point that forwards each public call to a single JsActionHandler, so
 * behavior depends entirely on which constructor built it. The one-argument constructor installs
 * NoOpJsActionHandler, and the two-argument one installs ActivityJsImpl built from an
 * ActivityDialog2. Only the application context is kept, and only sendRequest uses it; other
 * context-taking methods pass the caller's context through. Several wrappers call a handler method
 * with a different name, so the method a caller names is not always the handler method that runs.
 */
package com.wellevia.activity.impl;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.dialog.ActivityDialog2;
import com.wellevia.activity.jsbridge.BaseWebViewBridge;
import com.wellevia.activity.models.AjaxInfo;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.DatabaseInfo;
import com.wellevia.activity.models.EditNativeFileInfo;
import com.wellevia.activity.models.EmojiDataInfo;
import com.wellevia.activity.models.ImageBrowserInfo;
import com.wellevia.activity.models.MediaPickInfo;
import com.wellevia.activity.models.NotifyNextShowInfo;
import com.wellevia.activity.models.OpenStateInfo;
import com.wellevia.activity.models.PermissionRequestInfo;
import com.wellevia.activity.models.PlayerPositionInfo;
import com.wellevia.activity.models.RenderPageCompleteInfo;
import com.wellevia.activity.models.RenderPageTimeoutInfo;
import com.wellevia.activity.models.ShareDataInfo;
import com.wellevia.activity.models.ShareInfo;
import com.wellevia.activity.models.UploadImgInfo;
import com.wellevia.activity.models.UploadNativeFileInfo;
import com.wellevia.activity.models.VideoInfo2;
import com.wellevia.activity.models.VideoSourceInfo;
import com.wellevia.activity.models.WebViewCaptureInfo;
import com.wellevia.activity.models.WebViewPropertyInfo;
import com.wellevia.activity.moment.jsaction.bean.ImagePickerBean;
import com.wellevia.jsbridge.JsCallback;

import java.util.Map;

public class JsActionDispatcher {
	/**
	 * Assigned only by the constructors and never null after construction; volatile makes the
	 * handler set at construction visible to threads that call in later.
	 */
	private volatile JsActionHandler handler;
	/**
	 * Application context rather than the caller's, so keeping it here does not hold an activity
	 * in memory.
	 */
	private Context context;

	/**
	 * context must be non-null, because getApplicationContext is called on it at once.
	 */
	public JsActionDispatcher(Context context) {
		this.context = context.getApplicationContext();
		handler = new NoOpJsActionHandler();
	}

	/**
	 * adl goes straight to ActivityJsImpl; the dispatcher keeps no reference to it.
	 */
	public JsActionDispatcher(Context context, ActivityDialog2 adl) {
		this.context = context.getApplicationContext();
		handler = new ActivityJsImpl(adl);

	}

	/**
	 * The host's pause reaches the handler through its onResume method, while onResume below
	 * reaches the handler's onStop.
	 */
	public void onPause() {
		handler.onResume();
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		handler.onActivityResult2(requestCode, resultCode, data);
	}

	public void openAction(Context context, BaseInfo info, JsCallback callback) {
		handler.openAction(context, info, callback);
	}

	public void openPage(Context context, NotifyNextShowInfo info) {
		handler.openPage(context, info);
	}

	public void bindView(View view) {
		handler.bindView(view);
	}
	public void setInfo(BaseInfo info) {
		handler.setInfo(info);
	}
	public void handleInfo(BaseInfo info, JsCallback callback) {
		handler.handleInfo(info, callback);
	}

	public void showShareView(BaseInfo info, JsCallback callback, View v, String image) {
		handler.showShareView(info, callback, v, image);
	}
	/**
	 * Runs the handler's executeWithListener, and executeWithListener below runs the handler's
	 * runWithListener.
	 */
	public void runWithListener(BaseInfo info, JsCallback callback, ActivitySDK.OnJsActionListener onJsActionListener) {
		handler.executeWithListener(info, callback, onJsActionListener);
	}
	/**
	 * Goes to dispatchWithListener, which takes a BaseInfo, so ShareInfo must be a BaseInfo type
	 * for this to compile.
	 */
	public void shareWithListener(ShareInfo info, JsCallback callback, ActivitySDK.OnJsActionListener onJsActionListener) {
		handler.dispatchWithListener(info, callback, onJsActionListener);
	}
	public void handlePayInfo(ShareDataInfo info, JsCallback callback) {
		handler.handlePayInfo(info, callback);
	}

	public void handleProfile(OpenStateInfo info, JsCallback callback) {
		handler.handleProfile(info, callback);
	}
	public void handleMedia(MediaPickInfo info, JsCallback callback) {
		handler.handleMedia(info, callback);
	}
	public void showDialog(DatabaseInfo info, JsCallback callback, View v) {
		handler.showDialog(info, callback, v);
	}
	public void handleLogin(EditNativeFileInfo info, JsCallback callback) {
		handler.handleLogin(info, callback);
	}
	public void handleUpload(ImageBrowserInfo info, JsCallback callback) {
		handler.handleUpload(info, callback);
	}

	public void handleContact(EmojiDataInfo info, JsCallback callback) {
		handler.handleContact(info, callback);
	}

	public void handlePhoto(WebViewPropertyInfo info, JsCallback callback) {
		handler.handlePhoto(info, callback);
	}

	public void handleClick(RenderPageCompleteInfo info, BaseWebViewBridge.PageListener pageListener) {
		handler.handleClick(info, pageListener);
	}
	public void handleView(RenderPageTimeoutInfo info, BaseWebViewBridge.PageListener pageListener) {
		handler.handleView(info, pageListener);
	}

	public void handleScan(PermissionRequestInfo info, JsCallback callback) {
		handler.handleScan(info, callback);
	}
	public void handleVideo(UploadNativeFileInfo info, JsCallback callback) {
		handler.handleVideo(info, callback);
	}
	public void handleLocation(VideoInfo2 info, JsCallback callback) {
		handler.handleLocation(info, callback);
	}
	public void handleNotify(PlayerPositionInfo info, JsCallback callback) {
		handler.handleNotify(info, callback);
	}
	public void handleShareParams(VideoSourceInfo info, JsCallback callback) {
		handler.handleShareParams(info, callback);
	}
	public void handleWindow(WebViewCaptureInfo info, JsCallback callback) {
		handler.handleWindow(info, callback);
	}
	public void handleImagePicker(ImagePickerBean info, JsCallback callback) {
		handler.handleImagePicker(info, callback);
	}
	public void stopAll(JsCallback callback) {
		handler.stopAll(callback);
	}
	public void showPopup(JsCallback callback, View popupView, String url, String showy, String showx) {
		handler.showPopup(callback, popupView, url, showy, showx);
	}
	/**
	 * Unlike the other context-taking wrappers, it takes no context and supplies the stored
	 * application context; the AjaxInfo is passed where the handler expects a BaseInfo.
	 */
	public void sendRequest(String url, AjaxInfo i, Map<String, String> header, String headerId, String dData, JsCallback callback) {
		handler.sendRequest(context, url, i, header, headerId, dData, callback);
	}

	public void onResume() {
		handler.onStop();
	}


	/**
	 * The cast to UploadImgInfo happens here, so a BaseInfo of any other class throws
	 * ClassCastException before the handler is reached; a null info passes the cast.
	 */
	public void openUrlInNewTab(Context context, BaseInfo info, JsCallback callback) {
		handler.openUrlInNewTab(context, (UploadImgInfo)info, callback);
	}


	public void refreshInfo(BaseInfo info, JsCallback callback) {
		handler.refreshInfo(info, callback);
    }

	public void executeWithListener(BaseInfo i, JsCallback callback, ActivitySDK.OnJsActionListener onJsActionListenerSub) {
		handler.runWithListener(i, callback, onJsActionListenerSub);

	}

	public void onHide(JsCallback callback) {
		handler.onHide(callback);
	}

	/**
	 * Only forwards; the handler reference is kept, so later calls still reach the destroyed
	 * handler.
	 */
	public void onDestroy() {
        handler.onDestroy();
	}

	public void removeInfo(BaseInfo info, JsCallback callback) {
		handler.removeInfo(info, callback);
    }

	/**
	 * Same cast as openUrlInNewTab: only an UploadImgInfo or null gets through.
	 */
	public void openUrl(Context context, BaseInfo info, JsCallback callback) {
		handler.openUrl(context, (UploadImgInfo)info, callback);
	}

	public void onRefresh(JsCallback callback) {
		handler.onRefresh(callback);
    }

	public void closeInfo(BaseInfo info, JsCallback callback) {
		handler.closeInfo(info, callback);
    }

	public void onClose(JsCallback callback) {
		handler.onClose(callback);
    }

	public void onBack(JsCallback callback) {
		handler.onBack(callback);
    }

	/**
	 * Calls the handler's onReload, and onReload below calls the handler's onShow, so the two
	 * names cross over at this layer.
	 */
	public void onShow(JsCallback callback) {
		handler.onReload(callback);
	}

	public void onReload(JsCallback callback) {
		handler.onShow(callback);
    }
}
