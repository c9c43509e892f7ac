/*
 * Records each call the game makes into the account API as a RecordManager event, with one method
 * per call. Most methods send a bare event name through record. The ones that take arguments build
 * a map with RecordManager.params, which leaves out null values. Every event goes through upload,
 * so it is buffered until startTasks like any other.
 */
package com.wellevia.global.core.moudle.record;

/**
 * 游戏直接调用的账号接口埋点（GameAccountApi）
 */
public class ApiRecorder {

    static final ApiRecorder INSTANCE = new ApiRecorder();

    private ApiRecorder() {
    }

    /**
     * Uploads with no parameters, though upload still adds versionCode once started.
     */
    private void record(String api) {
        RecordManager.getInstance().recordEvent(api);
    }

    public void recordGetDeviceTokens() {
        record("getDeviceTokens");
    }

    public void recordDeviceInfo() {
        record("getDeviceInfo");
    }

    public void recordGuestLoginByGame() {
        record("guestLoginByGame");
    }

    public void recordLoginByGame() {
        record("loginByGame");
    }

    public void recordNewGuestLoginByGame() {
        record("newGuestLoginByGame");
    }

    public void recordThirdLoginByGame() {
        record("thirdLoginByGame");
    }

    public void recordBindThirdByGame() {
        record("bindThirdByGame");
    }

    /**
     * Null arguments drop their key. For example, a null deviceId sends only openid and type.
     */
    public void recordUnBindThirdByGame(String openid, String deviceId, String thirdPartyType) {
        RecordManager.getInstance().upload("unBindThirdByGame",
                RecordManager.params("openid", openid, "deviceId", deviceId, "type", thirdPartyType));
    }

    public void recordDeleteGuestToUnBind(String openid, String deviceId) {
        RecordManager.getInstance().upload("deleteGuestToUnBind",
                RecordManager.params("openid", openid, "deviceId", deviceId));
    }

    public void recordCheckThirdUserByGame() {
        record("checkThirdUserByGame");
    }

    public void recordOpenTermsByGame() {
        record("openTermsByGame");
    }

    /**
     * The uploaded name is openPrivacyTipsByGame, not the method's name.
     */
    public void recordOpenPPTipsByGame() {
        record("openPrivacyTipsByGame");
    }

    public void recordCreateShareCode(String shareCode, String imageUrl) {
        // This event is separate from RecordManager.recordShareCodeCreate, which uploads
        // createShareCode and also carries uid.
        RecordManager.getInstance().upload("createShareCodeByGame",
                RecordManager.params("shareCode", shareCode, "imageUrl", imageUrl));
    }

    public void recordGetShareCode(String uid, String shareCode, String imageUrl) {
        RecordManager.getInstance().upload("getShareCodeByGame",
                RecordManager.params("uid", uid, "shareCode", shareCode, "imageUrl", imageUrl));
    }

    public void recordLoginByShareCode() {
        record("loginByShareCode");
    }

    public void recordInvalidateShareCode(String status) {
        RecordManager.getInstance().upload("invalidateShareCodeByGame", RecordManager.params("status", status));
    }
}
