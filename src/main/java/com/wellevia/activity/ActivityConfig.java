/*
 * Holds the display, WebView and feature settings for an activity page as public fields, filled
 * either from a Builder or from a Parcel. Callers chain Builder setters, which clamp some numbers
 * and drop empty or repeated map keys, then call build, which copies the builder's values field by
 * field. writeToParcel and the two readers (the Parcel constructor used by CREATOR, and
 * readFromParcel for an existing object) must keep one identical field order, because the Parcel
 * carries no field names. Listener and tracking objects are never written, so a config rebuilt
 * from a Parcel has them null.
 */
package com.wellevia.activity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.activity.tracking.IDfgaInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 活动页面的配置，通过 Builder 创建，可通过 Parcel 传递
 */
public class ActivityConfig implements Parcelable {

    /**
     * Used by the platform when unmarshalling; createFromParcel hands the stream to the Parcel
     * constructor, which must consume exactly what writeToParcel produced or every later field is
     * read at the wrong position.
     */
    public static final Creator<ActivityConfig> CREATOR = new Creator<ActivityConfig>() {
        @Override
        public ActivityConfig createFromParcel(Parcel source) {
            return new ActivityConfig(source);
        }

        @Override
        public ActivityConfig[] newArray(int size) {
            return new ActivityConfig[size];
        }
    };
    public boolean mDebug; //是否是测试环境，已废弃，始终为false
    public int mWidth; //活动页面的宽度
    public int mHeight; //活动页面的高度
    public int mX; //活动页面窗口左边的坐标位置
    public int mY; //活动页面窗口上边的坐标位置
    public int mBgColor; //配置webview的背景色，已废弃，请使用mBgColorHex
    public int mBgImage; //配置webview的背景图片，已废弃，请使用mBgColorHex
    public String mBgColorHex; //配置活动窗口背景色，值为Hex值
    public int mErrorImage; //加载活动页面失败时显示的图片，已废弃
    /**
     * Copied from the builder but never parceled, so it is lost when the config crosses a Parcel.
     */
    public ActivitySDK.OnJsActionListener mOnJsActionListener;
    /**
     * No builder setter fills this, so it stays null after build unless assigned directly; it is
     * still written to and read from a Parcel.
     */
    public String mUrl;
    public String mChannelId;//渠道id
    public String mMediaId;//媒体id
    public boolean isSurvey;//是否问卷调查功能
    public boolean canTouchOutside;
    public ActivitySDK.OnWebCloseListener mOnWebCloseListener; //活动Web关闭时触发的回调
    /**
     * This and mOnSurveyFinishListener are neither set by the builder constructor nor written to a
     * Parcel, so they stay null unless assigned directly.
     */
    public ActivitySDK.OnWebCloseListener mOnSurveyCloseListener; //问卷Web关闭时触发的回调
    public ActivitySDK.OnSurveyFinishListener mOnSurveyFinishListener;//完成问卷之后会调用的回调

    public IDfgaInterface mDfgaInterface; //埋点实现，已废弃
    public String[] mWebSecurityDomains; //web安全域名
    /**
     * Built through Builder.addSignInfo, so keys are non-empty and unique; parceled as a count
     * followed by alternating key and value strings.
     */
    public Map<String, String> mSignatureInfo; //接口签名算法要的数据
    public boolean mIsSupportZoom; //webview是否支持缩放
    public boolean mIsLoadWithOverMode; //webview是否以概览模式加载

    /**
     * Filled by Builder.addHeadInfo under the same key rules as mSignatureInfo and parceled the
     * same way.
     */
    public Map<String, String> mHeaderInfo; //webview请求的headers

    public boolean mIsSupportDomStorage; //webview是否启用DomStorage

    public int barStyle; //顶部栏样式
    public boolean cutOutAdapt;//是否开启刘海屏适配模式
    public boolean offlineEnable;//是否启用离线功能
    public String momentDomain;//动态功能域名

    public String cosDomain; //文件上传对应的cos域名
    public boolean momentEnable;//是否启用动态功能

    public int sdkType;//sdk接入方式
    public int channelType;//渠道类型，0为海外
    public int uploadImageSize; //上传图片的大小
    public int uploadVideoSize; //上传视频的大小
    public int uploadFileSize; //上传文件的大小
    public boolean useByEngine;//是否由引擎使用

    /**
     * Copies every builder value except mDebug, which is forced to false whatever setDebug
     * received. The two maps and the domains array are assigned by reference, so the config and
     * the builder share them.
     */
    private ActivityConfig(ActivityConfig.Builder builder) {
        mOnJsActionListener = builder.mOnJsActionListener;
        mDebug = false;
        mWidth = builder.width;
        mHeight = builder.height;
        mX = builder.x;
        mY = builder.y;
        mBgColor = builder.bgColor;
        mBgImage = builder.bgImage;
        mBgColorHex = builder.bgColorHex;
        mErrorImage = builder.errorImage;
        mOnWebCloseListener = builder.onWebCloseListener;
        mDfgaInterface = builder.dfgaInterface;
        mWebSecurityDomains = builder.webSecurityDomains;
        mSignatureInfo = builder.signatureInfo;
        mIsSupportZoom = builder.isSupportZoom;
        mIsLoadWithOverMode = builder.isLoadWithOverMode;
        mHeaderInfo = builder.headerInfo;
        mIsSupportDomStorage = builder.isSupportDomStorage;
        mChannelId = builder.channelId;
        mMediaId = builder.mediaId;
        isSurvey = builder.isSurvey;
        canTouchOutside = builder.canTouchOutside;
        barStyle = builder.barStyle;
        cutOutAdapt = builder.cutOutAdapt;
        offlineEnable = builder.offlineEnable;
        momentDomain = builder.momentDomain;
        cosDomain = builder.cosDomain;
        momentEnable = builder.momentEnable;
        sdkType = builder.sdkType;
        channelType = builder.channelType;
        uploadImageSize = builder.uploadImageSize;
        uploadVideoSize = builder.uploadVideoSize;
        uploadFileSize = builder.uploadFileSize;
        useByEngine = builder.useByEngine;
    }

    /**
     * Writes fields in a fixed order that readFromParcel and the Parcel constructor replay, so a
     * new field has to go at the same position in all three. Booleans go out as one byte, 1 or 0.
     * Each map is written as its size and then key, value pairs, e.g. two headers write 2, k1, v1,
     * k2, v2.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(mDebug ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mWidth);
        dest.writeInt(this.mHeight);
        dest.writeInt(this.mX);
        dest.writeInt(this.mY);
        dest.writeInt(this.mBgColor);
        dest.writeInt(this.mBgImage);
        dest.writeString(this.mBgColorHex);
        dest.writeInt(this.mErrorImage);
        dest.writeByte(this.mIsSupportZoom ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsLoadWithOverMode ? (byte) 1 : (byte) 0);
        dest.writeStringArray(this.mWebSecurityDomains);
        // Calls size on the map directly, so both maps need to be non-null here; the builder and
        // both readers always create them.
        dest.writeInt(this.mSignatureInfo.size());

        for (Map.Entry<String, String> entry : this.mSignatureInfo.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }

        dest.writeInt(this.mHeaderInfo.size());

        for (Map.Entry<String, String> entry : this.mHeaderInfo.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }

        dest.writeByte(this.mIsSupportDomStorage ? (byte) 1 : (byte) 0);
        // mUrl sits after the DOM storage flag in the stream rather than beside the other display
        // fields, and both readers read it at this same position.
        dest.writeString(this.mUrl);
        dest.writeString(this.mChannelId);
        dest.writeString(this.mMediaId);
        dest.writeByte(this.isSurvey ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canTouchOutside ? (byte) 1 : (byte) 0);
        dest.writeInt(this.barStyle);
        dest.writeByte(this.cutOutAdapt ? (byte) 1 : (byte) 0);
        dest.writeByte(this.offlineEnable ? (byte) 1 : (byte) 0);
        dest.writeString(this.momentDomain);
        dest.writeString(this.cosDomain);
        dest.writeByte(this.momentEnable ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sdkType);
        dest.writeInt(this.channelType);
        dest.writeInt(this.uploadImageSize);
        dest.writeInt(this.uploadVideoSize);
        dest.writeInt(this.uploadFileSize);
        dest.writeByte(this.useByEngine ? (byte) 1 : (byte) 0);
    }

    /**
     * Overwrites the fields of an existing instance in the same order as the Parcel constructor;
     * fields that are never parceled, such as the listeners, keep their current values.
     */
    public void readFromParcel(Parcel source) {
        // Any non-zero byte reads as true, matching the 1 or 0 written for booleans.
        this.mDebug = source.readByte() != 0;
        this.mWidth = source.readInt();
        this.mHeight = source.readInt();
        this.mX = source.readInt();
        this.mY = source.readInt();
        this.mBgColor = source.readInt();
        this.mBgImage = source.readInt();
        this.mBgColorHex = source.readString();
        this.mErrorImage = source.readInt();
        this.mIsSupportZoom = source.readByte() != 0;
        this.mIsLoadWithOverMode = source.readByte() != 0;
        this.mWebSecurityDomains = source.createStringArray();
        int signInfoSize = source.readInt();
        // Sized from the stored count; a count of 0 gives an empty map, not null, so a later
        // writeToParcel can still call size on it.
        this.mSignatureInfo = new HashMap<>(signInfoSize);

        for (int i = 0; i < signInfoSize; ++i) {
            String key = source.readString();
            String value = source.readString();
            this.mSignatureInfo.put(key, value);
        }

        int headInfoSize = source.readInt();
        this.mHeaderInfo = new HashMap<>(headInfoSize);

        for (int i = 0; i < headInfoSize; ++i) {
            String key = source.readString();
            String value = source.readString();
            this.mHeaderInfo.put(key, value);
        }

        this.mIsSupportDomStorage = source.readByte() != 0;
        this.mUrl = source.readString();
        this.mChannelId = source.readString();
        this.mMediaId = source.readString();
        this.isSurvey = source.readByte() != 0;
        this.canTouchOutside = source.readByte() != 0;
        this.barStyle = source.readInt();
        this.cutOutAdapt = source.readByte() != 0;
        this.offlineEnable = source.readByte() != 0;
        this.momentDomain = source.readString();
        this.cosDomain = source.readString();
        this.momentEnable = source.readByte() != 0;
        this.sdkType = source.readInt();
        this.channelType = source.readInt();
        this.uploadImageSize = source.readInt();
        this.uploadVideoSize = source.readInt();
        this.uploadFileSize = source.readInt();
        this.useByEngine = source.readByte() != 0;
    }

    /**
     * Reached through CREATOR; mirrors readFromParcel step by step on a new object, leaving
     * mOnJsActionListener, mDfgaInterface and the close and survey callbacks null.
     */
    protected ActivityConfig(Parcel in) {
        this.mDebug = in.readByte() != 0;
        this.mWidth = in.readInt();
        this.mHeight = in.readInt();
        this.mX = in.readInt();
        this.mY = in.readInt();
        this.mBgColor = in.readInt();
        this.mBgImage = in.readInt();
        this.mBgColorHex = in.readString();
        this.mErrorImage = in.readInt();
        this.mIsSupportZoom = in.readByte() != 0;
        this.mIsLoadWithOverMode = in.readByte() != 0;
        this.mWebSecurityDomains = in.createStringArray();
        int signInfoSize = in.readInt();
        this.mSignatureInfo = new HashMap<>(signInfoSize);

        for (int i = 0; i < signInfoSize; ++i) {
            String key = in.readString();
            String value = in.readString();
            this.mSignatureInfo.put(key, value);
        }

        int headInfoSize = in.readInt();
        this.mHeaderInfo = new HashMap<>(headInfoSize);

        for (int i = 0; i < headInfoSize; ++i) {
            String key = in.readString();
            String value = in.readString();
            this.mHeaderInfo.put(key, value);
        }

        this.mIsSupportDomStorage = in.readByte() != 0;
        this.mUrl = in.readString();
        this.mChannelId = in.readString();
        this.mMediaId = in.readString();
        this.isSurvey = in.readByte() != 0;
        this.canTouchOutside = in.readByte() != 0;
        this.barStyle = in.readInt();
        this.cutOutAdapt = in.readByte() != 0;
        this.offlineEnable = in.readByte() != 0;
        this.momentDomain = in.readString();
        this.cosDomain = in.readString();
        this.momentEnable = in.readByte() != 0;
        this.sdkType = in.readInt();
        this.channelType = in.readInt();
        this.uploadImageSize = in.readInt();
        this.uploadVideoSize = in.readInt();
        this.uploadFileSize = in.readInt();
        this.useByEngine = in.readByte() != 0;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 生成 ActivityConfig 的构建器
     */
    public static class Builder {
        private boolean mDebug = false;
        /**
         * -1 is both the default and the floor for size, position, background image and error
         * image; their setters raise anything lower to -1.
         */
        private int width = -1;
        private int height = -1;
        private int x = -1;
        private int y = -1;
        /**
         * Also defaults to -1, but setBackgroundColor stores any int unchanged, negatives
         * included.
         */
        private int bgColor = -1;
        private int bgImage = -1;
        private String bgColorHex;
        private int errorImage = -1;
        private ActivitySDK.OnJsActionListener mOnJsActionListener;
        private ActivitySDK.OnWebCloseListener onWebCloseListener = null;
        private IDfgaInterface dfgaInterface = null;
        private String[] webSecurityDomains = null;
        /**
         * Starts empty rather than null and is only ever added to, so build always hands a
         * non-null map to the config.
         */
        private Map<String, String> signatureInfo = new HashMap<>();
        private boolean isSupportZoom;
        private boolean isLoadWithOverMode;
        private Map<String, String> headerInfo = new HashMap<>();
        /**
         * DOM storage defaults to on, as does offlineEnable below; the other flags in this builder
         * default to false.
         */
        private boolean isSupportDomStorage = true;
        private String channelId;
        private String mediaId;
        private boolean isSurvey;
        private boolean canTouchOutside;
        private int barStyle;
        private boolean cutOutAdapt;
        /**
         * Public, like momentEnable, so it can be set on the builder directly as well as through
         * its setter.
         */
        public boolean offlineEnable = true;
        private String momentDomain;
        private String cosDomain;
        public boolean momentEnable;
        private int sdkType = 0;
        private int channelType = 0;
        private int uploadImageSize = 0;
        private int uploadVideoSize = 0;
        private int uploadFileSize = 0;
        private boolean useByEngine;

        /**
         * Clamps each value to at least -1; for example setSize(-20, 480) stores width -1 and
         * height 480, while 0 stays 0.
         */
        public ActivityConfig.Builder setSize(int width, int height) {
            this.width = width < -1 ? -1 : width;
            this.height = height < -1 ? -1 : height;
            return this;
        }

        /**
         * Same floor as setSize: setPosition(-3, 100) stores x -1 and y 100.
         */
        public ActivityConfig.Builder setPosition(int x, int y) {
            this.x = x < -1 ? -1 : x;
            this.y = y < -1 ? -1 : y;
            return this;
        }

        @Deprecated
        public ActivityConfig.Builder setBackgroundColor(int color) {
            Logger2.c("ActivityConfig bgColor=" + color);
            // Stored as given with no -1 floor, unlike the image setters.
            this.bgColor = color;
            return this;
        }

        @Deprecated
        public ActivityConfig.Builder setBackgroundImage(int image) {
            Logger2.c("ActivityConfig bgImage=" + image);
            this.bgImage = image < -1 ? -1 : image;
            return this;
        }

        /**
         * The string is not checked for format; it is logged and stored as given, null included.
         */
        public ActivityConfig.Builder setBackgroundColorHex(String bgColorHex) {
            Logger2.c("ActivityConfig bgColorHex=" + bgColorHex);
            this.bgColorHex = bgColorHex;
            return this;
        }

        @Deprecated
        public ActivityConfig.Builder setErrorImage(int image) {
            Logger2.c("ActivityConfig errorImage=" + image);
            this.errorImage = image < -1 ? -1 : image;
            return this;
        }

        public ActivityConfig.Builder setSupportZoom(boolean mIsSupportZoom) {
            this.isSupportZoom = mIsSupportZoom;
            return this;
        }

        public ActivityConfig.Builder setLoadWithOverMode(boolean mIsLoadWithOverMode) {
            this.isLoadWithOverMode = mIsLoadWithOverMode;
            return this;
        }

        /**
         * Keeps the caller's array reference, so later changes to that array show up in any config
         * built from this builder.
         */
        public ActivityConfig.Builder setWebSecurityDomains(String[] webSecurityDomains) {
            this.webSecurityDomains = webSecurityDomains;
            return this;
        }

        public ActivityConfig.Builder setOnJsActionListener(ActivitySDK.OnJsActionListener onJsActionListener) {
            this.mOnJsActionListener = onJsActionListener;
            return this;
        }

        public ActivityConfig.Builder setOnWebCloseListener(ActivitySDK.OnWebCloseListener closeListener) {
            this.onWebCloseListener = closeListener;
            return this;
        }

        @Deprecated
        public ActivityConfig.Builder setDfgaImpl(IDfgaInterface dfgaInterface) {
            this.dfgaInterface = dfgaInterface;
            return this;
        }

        /**
         * The stored flag never reaches the config, whose constructor sets mDebug to false.
         */
        @Deprecated
        public ActivityConfig.Builder setDebug(boolean mDebug) {
            this.mDebug = mDebug;
            return this;
        }

        /**
         * Ignores null or empty keys and keeps the first value given for a key:
         * addSignInfo("t","1") then addSignInfo("t","2") leaves t mapped to 1. Values are not
         * checked and may be null.
         */
        public ActivityConfig.Builder addSignInfo(String key, String value) {
            if (!TextUtils.isEmpty(key) && !this.signatureInfo.containsKey(key)) {
                this.signatureInfo.put(key, value);
            }

            return this;
        }

        /**
         * Same rules as addSignInfo, applied to the request header map.
         */
        public ActivityConfig.Builder addHeadInfo(String key, String value) {
            if (!TextUtils.isEmpty(key) && !this.headerInfo.containsKey(key)) {
                this.headerInfo.put(key, value);
            }

            return this;
        }

        public ActivityConfig.Builder setSupportDomStorage(boolean mIsSupportDomStorage) {
            this.isSupportDomStorage = mIsSupportDomStorage;
            return this;
        }

        public ActivityConfig.Builder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public ActivityConfig.Builder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public ActivityConfig.Builder setIsSurvey(boolean isSurvey) {
            this.isSurvey = isSurvey;
            return this;
        }

        public ActivityConfig.Builder setCanTouchOutside(boolean canTouchOutside) {
            this.canTouchOutside = canTouchOutside;
            return this;
        }

        public ActivityConfig.Builder setBarStyle(int barStyle) {
            this.barStyle = barStyle;
            return this;
        }

        public ActivityConfig.Builder setCutOutAdapt(boolean cutOutAdapt) {
            this.cutOutAdapt = cutOutAdapt;
            return this;
        }

        public ActivityConfig.Builder setOfflineEnable(boolean offlineEnable) {
            this.offlineEnable = offlineEnable;
            return this;
        }

        public ActivityConfig.Builder setMomentDomain(String momentDomain) {
            this.momentDomain = momentDomain;
            return this;
        }

        public ActivityConfig.Builder setCosDomain(String cosDomain) {
            this.cosDomain = cosDomain;
            return this;
        }

        public ActivityConfig.Builder setMomentEnable(boolean momentEnable) {
            this.momentEnable = momentEnable;
            return this;
        }

        public ActivityConfig.Builder setSdkType(int sdkType) {
            this.sdkType = sdkType;
            return this;
        }

        public ActivityConfig.Builder setChannelType(int channelType) {
            this.channelType = channelType;
            return this;
        }

        public ActivityConfig.Builder setUploadImageSize(int uploadImageSize) {
            this.uploadImageSize = uploadImageSize;
            return this;
        }

        public ActivityConfig.Builder setUploadVideoSize(int uploadVideoSize) {
            this.uploadVideoSize = uploadVideoSize;
            return this;
        }

        public ActivityConfig.Builder setUploadFileSize(int uploadFileSize) {
            this.uploadFileSize = uploadFileSize;
            return this;
        }

        public ActivityConfig.Builder setUseByEngine(boolean useByEngine) {
            this.useByEngine = useByEngine;
            return this;
        }

        /**
         * Each call makes a new ActivityConfig that shares this builder's maps and domains array,
         * so configs built from one builder all see its later addSignInfo and addHeadInfo calls.
         */
        public ActivityConfig build() {
            ActivityConfig config = new ActivityConfig(this);
            return config;
        }
    }
}
