/*
 * Turns a raw bridge message into a typed request object. parse first builds a BaseInfo, then
 * compares its function name against a fixed chain of names. On the first match it wraps the
 * BaseInfo in the matching subclass, whose constructor reads its own fields from the same JSON.
 * Names with no match return the plain BaseInfo.
 */
package com.wellevia.activity.models;

import com.wellevia.activity.utils.Logger;

public class JsonParser {

    /**
     * Returns true on the first name equal to the message's function name and false when none
     * match or no names are given. The call is made on the candidate, so a null function name in
     * the message gives false rather than an exception.
     */
    private static boolean matchesFuncname(BaseInfo info, String... matchFuncnames){
        boolean matches = false;
        for(String funcname:matchFuncnames){
            matches = funcname.equals(info.getFuncname());
            if(matches){
                break;
            }
        }
        return matches;
    }


    public static BaseInfo parse(String json) {
        // Logs the whole incoming message before parsing.
        Logger.d("JsonParser json=" + json);
        BaseInfo baseInfo = new BaseInfo(json);
        // The chain stops at the first match, so a name listed twice only ever reaches the earlier
        // branch.
        if (matchesFuncname(baseInfo,"ajax")) {
            return new AjaxInfo(baseInfo);
        } else if (matchesFuncname(baseInfo,"safariOpen")) {
            return new SafariOpenInfo(baseInfo);
        } else if (matchesFuncname(baseInfo,"share")) {
            return new ShareInfo(baseInfo);
        } else if (matchesFuncname(baseInfo,"uploadImg","uploadImgPicker","imgPicker")) {
            return new UploadImgInfo(baseInfo);
        } else if (matchesFuncname(baseInfo,"custom")) {
            return new CustomInfo(baseInfo);
        } else if (matchesFuncname(baseInfo,"log")) {
            return new JsLogInfo(baseInfo);
        } else if (matchesFuncname(baseInfo,"database")) {
            return new DatabaseInfo(baseInfo);
        } else if (matchesFuncname(baseInfo,"notifyNextShow")) {
            return new NotifyNextShowInfo(baseInfo);
        } else if (matchesFuncname(baseInfo,"renderPageComplete")) {
            return new RenderPageCompleteInfo(baseInfo);
        } else if (matchesFuncname(baseInfo,"renderPageTimeout")) {
            return new RenderPageTimeoutInfo(baseInfo);
        } else if (matchesFuncname(baseInfo,"createVideoPlayer")) {
            return new VideoInfo2(baseInfo);
        } else if (matchesFuncname(baseInfo,"setPlayerBackground")) {
            return new PlayerBackgroundInfo(baseInfo);
        } else if (matchesFuncname(baseInfo,"controlVideoPlayer")) {
            return new PlayerPositionInfo(baseInfo);
        } else if (matchesFuncname(baseInfo,"updateWebViewProperty")) {
            return new WebViewPropertyInfo(baseInfo);
        } else if (matchesFuncname(baseInfo,"screenShots")) {
            return new WebViewCaptureInfo(baseInfo);
        } else if (matchesFuncname(baseInfo,"requestPermission")) {
            return new PermissionRequestInfo(baseInfo);
        } else if (matchesFuncname(baseInfo,"closeVideoPlayer")) {
            return new CloseVideoPlayerInfo(baseInfo);
        } else if (matchesFuncname(baseInfo,"createVodPlayer")) {
            return new VideoSourceInfo(baseInfo);
        } else if (matchesFuncname(baseInfo,"screenRotate")) {
            return new OpenStateInfo(baseInfo);
        }
        else if (matchesFuncname(baseInfo,"uploadNativeFile2Cloud")) {  //云上传
            return new UploadNativeFileInfo(baseInfo);
        }
        else if (matchesFuncname(baseInfo,"editNativeFile")) {  //编辑视频/图片
            return new EditNativeFileInfo(baseInfo);
        }
        else if (matchesFuncname(baseInfo,"showAlbumPicker")) {  //多媒体选择
            return new MediaPickInfo(baseInfo);
        }

        else if (matchesFuncname(baseInfo,"actSDKShare")) {  //通用分享
            return new ShareDataInfo(baseInfo);
        }

        else if (matchesFuncname(baseInfo,"openImageBrowser")) {  //图片大图浏览
            return new ImageBrowserInfo(baseInfo);
        }
        else if (matchesFuncname(baseInfo,"downloadKeyboardEmojiData")) {  //动图表情数据
            return new EmojiDataInfo(baseInfo);
        }
        // Unmatched names, including a missing funcname, fall through to the base object with only
        // the common fields read.
        return baseInfo;
    }
}
