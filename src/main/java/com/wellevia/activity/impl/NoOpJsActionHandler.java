/*
 * Supplies a JsActionHandler whose overrides in this class do nothing but return: three write an
 * empty debug line, and the rest have empty bodies. No callback passed to these overrides is ever
 * invoked, so a page waiting on a reply from them gets none. Members not overridden here, such as
 * openAction, bindView or showPopup, come unchanged from BaseJsImpl. JsActionDispatcher installs
 * this handler from its one-argument constructor, so a dispatcher built that way drops these
 * calls.
 */
package com.wellevia.activity.impl;

import android.content.Context;
import android.content.Intent;

import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.EditNativeFileInfo;
import com.wellevia.activity.models.EmojiDataInfo;
import com.wellevia.activity.models.ImageBrowserInfo;
import com.wellevia.activity.models.MediaPickInfo;
import com.wellevia.activity.models.OpenStateInfo;
import com.wellevia.activity.models.PermissionRequestInfo;
import com.wellevia.activity.models.PlayerPositionInfo;
import com.wellevia.activity.models.ShareDataInfo;
import com.wellevia.activity.models.UploadImgInfo;
import com.wellevia.activity.models.UploadNativeFileInfo;
import com.wellevia.activity.models.VideoInfo2;
import com.wellevia.activity.models.VideoSourceInfo;
import com.wellevia.activity.models.WebViewCaptureInfo;
import com.wellevia.activity.models.WebViewPropertyInfo;
import com.wellevia.activity.moment.jsaction.bean.ImagePickerBean;
import com.wellevia.activity.utils.Logger;
import com.wellevia.jsbridge.JsCallback;

/**
 * Package-private and final, so only code in this package can create it and nothing can extend it.
 */
final class NoOpJsActionHandler extends BaseJsImpl{

	@Override
	public void onDestroy() {
		// Logs an empty message, so a debug log shows that a call arrived but not which one;
		// openActivityResult2, openUrl and openUrlInNewTab do the same.
		Logger.d("");
	}

	@Override
	public void onActivityResult2(int requestCode, int resultCode, Intent data) {
		Logger.d("");
	}

	@Override
	public void openUrl(Context context, UploadImgInfo info, JsCallback callback) {
		Logger.d("");
	}

	/**
	 * Leaves the callback uncalled; every other empty override below behaves the same way.
	 */
	@Override
	public void handleInfo(BaseInfo info, JsCallback callback) {
	}

	@Override
	public void handlePayInfo(ShareDataInfo info, JsCallback callback) {
	}

	@Override
	public void handleProfile(OpenStateInfo info, JsCallback callback) {
	}

	@Override
	public void handleMedia(MediaPickInfo info, JsCallback callback) {
	}

	@Override
	public void handleLogin(EditNativeFileInfo info, JsCallback callback) {
	}

	@Override
	public void handleUpload(ImageBrowserInfo info, JsCallback callback) {
	}

	@Override
	public void handleContact(EmojiDataInfo info, JsCallback callback) {
	}

	@Override
	public void handlePhoto(WebViewPropertyInfo info, JsCallback callback) {
	}

	@Override
	public void handleScan(PermissionRequestInfo info, JsCallback callback) {
	}

	@Override
	public void handleVideo(UploadNativeFileInfo info, JsCallback callback) {
	}

	@Override
	public void handleLocation(VideoInfo2 info, JsCallback callback) {
	}

	@Override
	public void handleNotify(PlayerPositionInfo info, JsCallback callback) {
	}

	@Override
	public void handleShareParams(VideoSourceInfo info, JsCallback callback) {
	}

	@Override
	public void handleWindow(WebViewCaptureInfo info, JsCallback callback) {
	}

	@Override
	public void handleImagePicker(ImagePickerBean info, JsCallback callback) {
	}

	@Override
	public void stopAll(JsCallback callback) {
	}

	@Override
	public void openUrlInNewTab(Context context, UploadImgInfo info, JsCallback callback) {
		Logger.d("");
	}

	@Override
	public void refreshInfo(BaseInfo info, JsCallback callback) {

	}

	@Override
	public void onHide(JsCallback callback) {

	}

	/**
	 * Empty, so JsActionDispatcher.onResume, which routes here, has no effect with this handler.
	 */
	@Override
	public void onStop() {

	}

	@Override
	public void removeInfo(BaseInfo info, JsCallback callback) {

	}

	@Override
	public void onRefresh(JsCallback callback) {

	}

	@Override
	public void closeInfo(BaseInfo info, JsCallback callback) {

	}

	@Override
	public void onClose(JsCallback callback) {

	}

	@Override
	public void onBack(JsCallback callback) {

	}

	/**
	 * Reached through JsActionDispatcher.onShow, and onShow below through
	 * JsActionDispatcher.onReload; both are empty, so the crossed routing changes nothing here.
	 */
	@Override
	public void onReload(JsCallback callback) {

	}

	@Override
	public void onShow(JsCallback callback) {

	}
}
