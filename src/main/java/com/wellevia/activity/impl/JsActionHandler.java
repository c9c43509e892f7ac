/*
 * Completes the handler contract begun in BaseJsActions with lifecycle hooks, activity-result
 * delivery, one typed method per bridge model class, and page-level callbacks such as show,
 * reload, hide, refresh, close and back. JsActionDispatcher calls every method declared here,
 * though some under a different name of its own, and NoOpJsActionHandler overrides each of them.
 * The parameter type, not the method name, fixes which model a method receives; handleLogin, for
 * example, receives an EditNativeFileInfo.
 */
package com.wellevia.activity.impl;

import android.content.Intent;

import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.EmojiDataInfo;
import com.wellevia.activity.models.ImageBrowserInfo;
import com.wellevia.activity.models.MediaPickInfo;
import com.wellevia.activity.models.EditNativeFileInfo;
import com.wellevia.activity.models.OpenStateInfo;
import com.wellevia.activity.models.PermissionRequestInfo;
import com.wellevia.activity.models.PlayerPositionInfo;
import com.wellevia.activity.models.ShareDataInfo;
import com.wellevia.activity.models.UploadNativeFileInfo;
import com.wellevia.activity.models.VideoInfo2;
import com.wellevia.activity.models.VideoSourceInfo;
import com.wellevia.activity.models.WebViewCaptureInfo;
import com.wellevia.activity.models.WebViewPropertyInfo;
import com.wellevia.activity.moment.jsaction.bean.ImagePickerBean;
import com.wellevia.jsbridge.JsCallback;

public interface JsActionHandler extends BaseJsActions {
	void onDestroy();
	/**
	 * Receives the request code, result code and intent unchanged from
	 * JsActionDispatcher.onActivityResult.
	 */
	void onActivityResult2(int requestCode, int resultCode, Intent data);

	void handleInfo(BaseInfo info, JsCallback callback);
	void handlePayInfo(ShareDataInfo info, JsCallback callback);
	void handleProfile(OpenStateInfo info, JsCallback callback);
	void handleMedia(MediaPickInfo info, JsCallback callback);

	void handleLogin(EditNativeFileInfo info, JsCallback callback);
	void handleUpload(ImageBrowserInfo info, JsCallback callback);
	void handleContact(EmojiDataInfo info, JsCallback callback);
	void handlePhoto(WebViewPropertyInfo info, JsCallback callback);
	void handleScan(PermissionRequestInfo info, JsCallback callback);
	void handleVideo(UploadNativeFileInfo info, JsCallback callback);

	void handleLocation(VideoInfo2 info, JsCallback callback);
	void handleNotify(PlayerPositionInfo info, JsCallback callback);
	void handleShareParams(VideoSourceInfo info, JsCallback callback);
	void handleWindow(WebViewCaptureInfo info, JsCallback callback);
	void handleImagePicker(ImagePickerBean info, JsCallback callback);

	/**
	 * Takes only a callback, so it acts on whatever the handler is currently running rather than
	 * on one request.
	 */
	void stopAll(JsCallback callback);

	/**
	 * Reached from JsActionDispatcher.onReload, while onReload below is reached from
	 * JsActionDispatcher.onShow.
	 */
	void onShow(JsCallback callback);

	void onReload(JsCallback callback);
	void refreshInfo(BaseInfo info, JsCallback callback);
	void onHide(JsCallback callback);
	/**
	 * Takes no callback and is reached from JsActionDispatcher.onResume.
	 */
	void onStop();
	void removeInfo(BaseInfo info, JsCallback callback);
	void onRefresh(JsCallback callback);
	void closeInfo(BaseInfo info, JsCallback callback);
	void onClose(JsCallback callback);
	void onBack(JsCallback callback);
}
