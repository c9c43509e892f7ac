/*
 * Process-wide holder for one pending community share: setPendingShare stores the image info and
 * listener, getShareImgInfo exposes the info, and notifyShareFail reports failure once and clears
 * both.
 */
package com.wellevia.activity.config;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.open.SocialForumShareImgInfo;
import com.wellevia.activity.utils.Logger;

public class ShareCommunityManager {

    private ActivitySDK.IOnOpenShareCommunityWithUrlListener listener = null;
    private SocialForumShareImgInfo shareImgInfo = null;

    public static ShareCommunityManager getInstance() {
        return ShareHolder.instance;
    }

    private static class ShareHolder {
        private static ShareCommunityManager instance = new ShareCommunityManager();
    }

    public void notifyShareFail(int code, String msg) {
        Logger.d("shareCommunityWithFail mListener.");
        // With no listener the call does nothing and leaves any stored image info in place; after
        // reporting, the listener is dropped so a second failure is not delivered.
        if (listener != null) {
            listener.onFail(code, msg);
            listener = null;
            shareImgInfo = null;
        }
    }

    public void setPendingShare(SocialForumShareImgInfo socialForumShareImgInfo,ActivitySDK.IOnOpenShareCommunityWithUrlListener commUrlListener) {
        shareImgInfo = socialForumShareImgInfo;
        listener = commUrlListener;
    }

    public SocialForumShareImgInfo getShareImgInfo() {
        return shareImgInfo;
    }
}
