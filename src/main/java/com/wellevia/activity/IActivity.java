package com.wellevia.activity;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevia.activity.bean.open.AlbumEditorInfo;
import com.wellevia.activity.bean.open.DeeplinkBean;
import com.wellevia.activity.bean.open.SocialForumShareImgInfo;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.open.sub.CosAPI;
import com.wellevia.activity.open.sub.MomentAPI;
import com.wellevia.activity.open.sub.VoiceAPI;
import com.wellevia.activity.video.live.LiveShowConfig;
import com.wellevia.activity.video.vod.IVodShowListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Public API of the SDK and the only interface the dynamic proxy in ActivitySDK is built for, so
 * only methods declared here reach ActivitySDKImpl. The proxy's init check matches method names as
 * strings. A new method is therefore dropped until init unless it is added to that list, and
 * renaming init, sdkVersion or setGameUserInfo makes it dropped too. Arguments are forwarded by
 * position. ActivitySDK names several of them differently from the docs here: getActivityData's
 * sixth flag is useDefaultRole, getRolesWithServerId takes serverId, appGroup and platform, and
 * redeemCodeVerify's third argument is roleId. Order, not name, decides what a value means.
 */
public interface IActivity {
    /**
     * 绑定一个WebView到桥上, 只有WebView绑定到桥上后, 才能在web上与Native双向通信
     */
    void bindUniWebViewToBridge();

    /**
     * 关闭可用的web view
     */
    void close();

    /**
     * 关闭直播间
     */
    void closeLiveShowView();

    /**
     * 解除绑定WebView, 在关闭WebView时需要调用此接口
     * @param webView
     */
    void closeUniWebView(WebView webView);

    /**
     * 关闭视频播放页面
     */
    void closeVideoPlayer();

    /**
     * Returned on the calling thread, not posted. Through ActivitySDK this is null until init has
     * completed, and again once release has run on the main thread.
     */
    CosAPI cosAPI();

    /**
     * 获取活动奖励列表
     * @param onActivityAwardsListListener
     */
    void getActivityAwardsList(Activity activity, List<Integer> activityLabels, ActivitySDK.OnActivityAwardsListListener onActivityAwardsListListener);

    /**
     * 活动通过类型查询已领状态
     *
     * @param awardsId              活动id
     * @param onActivityDataListener 回调
     */
    void getActivityAwardsStatusWithType(Context context, List<String> awardsId,
                                         ActivitySDK.OnActivityDataListener onActivityDataListener);

    /**
     * 获取活动配置
     *
     * @return 配置
     */
    ActivityConfig getActivityConfig();


    /**
     * 获取构建活动所需数据 <br>
     *
     * @param context    Context
     * @param ruid       设备id
     * @param appGroup   可不传
     * @param extendData 扩展参数, 可以为空. 例 ["abc"=>"123", "efg"=>"554"]
     * @param multiRole  true/false 游戏是否做了多角色支持
     * @param isPayUser  是否付费用户. true/false
     */
    void getActivityData(Context context, String ruid, String appGroup, HashMap<String, String> extendData, boolean multiRole, boolean isPayUser, ActivitySDK.OnActivityDataListener onActivityDataListener);


    /**
     * 获取活动的详情<br>
     *
     * @param context  Context
     * @param ruid     设备id
     * @param appGroup 可不传
     */
    void getActivityDetail(Context context, String ruid, String appGroup, ActivitySDK.OnActivityDetailListener onActivityDetailListener);

    /**
     * 获取活动列表
     *
     * @param context Context
     * @param ruid    设备id
     */
    void getActivityList(Context context, String ruid, ActivitySDK.OnActivityListListener onActivityListListener);

    /**
     * 按活动标识获取活动列表
     *
     * @param activity                  Activity
     * @param activityLabels            活动标识
     */
    void getActivityListByTypes(Activity activity, List<Integer> activityLabels, ActivitySDK.OnActivityListByTypeListener onActivityListByTypeListener);

    /**
     * 通过区服id获取角色列表
     */
    void getRolesWithServerId(Context context, String appId, String serverId, String roleName, ActivitySDK.OnRolesListener onRolesListener);

    /**
     * 获取社区数据 <br>
     *
     * @param context    Context
     * @param ruid       设备id
     * @param appGroup   可不传
     * @param extendData 扩展参数, 可以为空. 例 ["abc"=>"123", "efg"=>"554"]
     * @param multiRole  true/false 游戏是否做了多角色支持
     */
    void getSocialForumData(Context context, String ruid, String appGroup, HashMap<String, String> extendData, boolean multiRole, ActivitySDK.OnActivityDataListener onActivityDataListener);


    /**
     * 分享图片+文本到社区
     *
     * @param activity      activity
     * @param imgurl        分享图片url
     * @param shareImgInfo  分享信息
     * @param callbackInfo  分享结果回调
     */
    void graphicClippingAndShareSocialForumWithUrl(
            Activity activity, String imgurl, SocialForumShareImgInfo shareImgInfo, ActivitySDK.IOnOpenShareCommunityWithUrlListener callbackInfo);
    /**
     * 隐藏直播
     */
    void hideLiveShowView();

    /**
     * 隐藏直播，继续播放直播间声音
     */
    void hideLiveShowViewAndKeepAudio();

    /**
     * 初始化 <br>
     *
     * @param context Context
     */
    void init(Context context, ActivityConfig activityConfig);

    /**
     * 该接口会被废弃，请使用 [init(Context context, ActivityConfig activityConfig)] <br>
     *
     * @param activityConfig ActivityConfig
     */
    @Deprecated
    void init(ActivityConfig activityConfig);

    /**
     * Same rules as cosAPI: synchronous, and null from ActivitySDK whenever the SDK is not
     * initialized.
     */
    MomentAPI momentAPI();

    /**
     * 出参给WebView
     *
     * @param jsonStr 出参json
     */
    void nativeToJs(String jsonStr);

    /**
     * 出参给WebView
     *
     * @param jsonStr            出参json
     * @param onJsResponseListener Native 出参回调
     */
    void nativeToJs(String jsonStr, ActivitySDK.OnJsResponseListener onJsResponseListener);

    /**
     * 出参给WebView,该接口会被废弃，请使用 [nativeToJsUseJSON(String eventName, HashMap param)]
     *
     * @param event   事件名
     * @param jsonStr 出参json
     */
    @Deprecated
    void nativeToJs(String event, String jsonStr);

    /**
     * Native to Vue, param use JSON.parse(param)
     *
     * @param eventName 事件名
     * @param param     参数
     */
    void nativeToJsUseJSON(String eventName, HashMap<String, Object> param);


    /**
     * 开启直播间, 直播间以window形式展示
     *
     * @param activeActivity Activity
     * @param roomId      roomId
     */
    void openCommonLiveShowView(Activity activeActivity, String roomId);

    /**
     * 打开deeplink
     *
     * @param activeActivity Activity
     * @param deeplinkBean deeplink信息
     */
    void openDeeplinkUrl(Activity activeActivity, DeeplinkBean deeplinkBean, ActivitySDK.IOpenDeeplinkUrlListener listener);

    /**
     * 修改图片
     *
     * @param activity  activity
     * @param albumInfo AlbumEditorInfo
     * @param listener 回调
     */
    void openImageEditWithImageData(Activity activity, AlbumEditorInfo albumInfo, ActivitySDK.IImageEditorListener listener);
    /**
     * 开启直播间
     *
     * @param activity       Activity
     * @param liveShowConfig LiveShowConfig
     */
    void openLiveShowView(Activity activity, LiveShowConfig liveShowConfig);

    /**
     * 开启直播间, 直播间以竖屏 window形式展示
     *
     * @param activeActivity Activity
     * @param roomId      roomId
     */
    void openPortraitLiveShowView(final Activity activeActivity, final String roomId);

    /**
     * 播放视频
     *
     * @param activeActivity Activity
     * @param videoPath      视频路径
     * @param callback       回调
     */
    void playVideoWithPath(final Activity activeActivity, String videoPath, IVodShowListener callback);

    /**
     * 下载html资源
     *
     * @param context     Context
     * @param htmlUrlList 需要下载的HTML资源列表
     */
    void preDownloadHtmlResource(Context context, List<String> htmlUrlList);

    /**
     * 领取活动奖励
     */
    void receiveActivityAwardsWithId(Context context, String activityId, ActivitySDK.OnActivityDataListener listener);


    /**
     * 校验兑换码有效性
     *
     * @param context    Context
     * @param code       兑换码
     * @param listener   请求回调
     */
    void redeemCodeVerify(Context context, String code, String cdKeyState, ActivitySDK.OnRedeemListener listener);

    /**
     * 释放SDK持有的资源
     */
    void release();

    /**
     * 恢复直播间声音
     */
    void resumeLiveShowAudio();

    /**
     * 保存文件到相册
     *
     * @param activity    activity
     * @param imageBuffer 图像数据
     * @param key         图像key
     * @param listener    保存结果
     */
    void saveImageToPhotoAlbum(
            Activity activity, byte[] imageBuffer, String key, ActivitySDK.ISaveAlbumPhotoListener listener);

    /**
     * Exempt from the init check, so it can be read before init. It returns its value directly on
     * the calling thread.
     */
    String sdkVersion();

    /**
     * 配置用户信息
     *
     * @param context   Context
     * @param gameUserInfo 角色信息
     */
    void setGameUserInfo(Context context, GameUserInfo gameUserInfo);

    /**
     * 修改直播间静音状态
     *
     * @param enableMute true：关闭声音。false：打开声音
     */
    void setLiveShowMute(Boolean enableMute);

    /**
     * 设置屏幕方向
     *
     * @param screenOrientation 屏幕方向
     */
    void setScreenOrientation(int screenOrientation);

    /**
     * 设置一个WebView, 以及WebViewClient
     */
    void setUniWebView(WebView webView, WebViewClient webViewClient);

    /**
     * 通过labels展示活动
     *
     * @param labels 活动标签
     */
    void showActivityListByTypes(Activity activity, List<Integer> labels, ActivitySDK.OnShowActivityListByTypeListener listener);

    /**
     * 通过labels展示活动 <br>
     * 增加extend字段, 可用于传递用户希望带给活动的特殊字段
     *
     * @param activity   Activity
     * @param typeList 活动标签
     * @param extend   扩展字段
     */
    void showActivityListByTypesAndExtend(Activity activity, List<Integer> typeList, Map<String, String> extend, ActivitySDK.OnShowActivityListByTypeListener listener);


    /**
     * 显示直播间
     */
    void showLiveShowView();

    /**
     * 打开问卷页面
     * @param activity
     * @param urlString 打开的地址
     * @param webCloseListener
     */
    void showSurveyUrl(Activity activity, String urlString, ActivitySDK.OnWebCloseListener webCloseListener, ActivitySDK.OnSurveyFinishListener surveyFinishListener);


    /**
     * 打开一个WebView
     * @param activity Activity
     * @param url      请求的URL
     */
    void showWebViewWithUrl(Activity activity, String url);

    /**
     * Same rules as cosAPI and momentAPI: synchronous, and null from ActivitySDK before init and
     * after release.
     */
    VoiceAPI voiceAPI();
}
