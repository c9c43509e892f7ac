/*
 * Holds, through chainable setters, what SharePlatform.share sends: a platform code, a share type,
 * and either a web link or an image Uri. The platform code picks the target package and the type
 * picks which of the two payloads is used. Fields start at 0 and null, so an object with no
 * setters called asks for platform 0, which has no target package, and the share fails with
 * IllegalArgumentException.
 */
package com.wellevia.global.share.factory;

import android.net.Uri;

/**
 * 分享内容。sharePlatform：1 Facebook, 3 Twitter, 4 Line, 9 VK, 12 微信, 16 Instagram, 17 TikTok,
 * 18 Telegram, 19 Discord。shareType：0 链接（webLink），2 图片（imgUri）。
 */
public class ShareObj {
    private int sharePlatform;
    private int shareType;
    private String webLink;
    private Uri imgUri;

    public int getSharePlatform() {
        return sharePlatform;
    }

    public ShareObj setSharePlatform(int sharePlatform) {
        this.sharePlatform = sharePlatform;
        return this;
    }

    public int getShareType() {
        return shareType;
    }

    public ShareObj setShareType(int shareType) {
        this.shareType = shareType;
        return this;
    }

    public String getWebLink() {
        return webLink;
    }

    public ShareObj setWebLink(String webLink) {
        this.webLink = webLink;
        return this;
    }

    public Uri getImgUri() {
        return imgUri;
    }

    public ShareObj setImgUri(Uri imgUri) {
        this.imgUri = imgUri;
        return this;
    }

    @Override
    public String toString() {
        return "ShareObj{sharePlatform=" + sharePlatform + ", shareType=" + shareType
                + ", webLink='" + webLink + "', imgUri=" + imgUri + '}';
    }
}
