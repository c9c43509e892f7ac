/*
 * Holds the settings for the activity web page: position, size, background colour and image, error
 * image, debug flag, the listeners for JS calls and page close, the statistics hook, signature
 * entries and the domain allow list. Callers fill a Builder and call build, which copies each
 * builder field into the config's public fields in one step. Only the debug flag takes part in the
 * Parcelable form, written and read as a single byte.
 */
package com.tortatix.activity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.tortatix.activity.dfga.IDfgaInterface;

import java.util.HashMap;
import java.util.Map;

public class ActivityConfig implements Parcelable {

    // 是否debug模式
    public boolean mDebug;
    public int mX;
    public int mY;
    public int mWidth;
    public int mHeight;

    // 背景颜色
    @ColorInt
    public int mBgColor;
    // 背景图片
    public int mBgImage;
    // 错误图片
    public int mErrorImage;
    // js 调用 native 代码
    public ActivitySDK.OnJsActionListener mOnJsActionListener;
    //页面关闭时回调
    public ActivitySDK.OnWebCloseListener mOnWebCloseListener;

    // 数据上报统计
    public IDfgaInterface mDfgaInterface;
    //签名信息
    public Map<String,String> mSignatureInfo;
    //webview域名白名单
    public String[] mWebSecurityDomains;

    /**
     * Reads back what writeToParcel wrote: one byte, where any non-zero value means debug is on.
     * The two methods must keep the same order if more fields are ever written.
     */
    protected ActivityConfig(Parcel in) {
        mDebug = in.readByte() != 0;
    }

    /**
     * Rebuilds configs from a Parcel. Each one carries only the debug flag, so every other field
     * keeps its Java default of 0, false or null.
     */
    public static final Creator<ActivityConfig> CREATOR = new Creator<ActivityConfig>() {
        @Override
        public ActivityConfig createFromParcel(Parcel in) {
            return new ActivityConfig(in);
        }

        @Override
        public ActivityConfig[] newArray(int size) {
            return new ActivityConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (mDebug ? 1 : 0));
    }

    /**
     * Takes the builder's values as they are. signatureInfo and webSecurityDomains are the
     * builder's own map and array, so a sign entry added to the same builder after build also
     * shows up in configs already built from it.
     */
    private ActivityConfig(Builder builder) {
        mOnJsActionListener = builder.mOnJsActionListener;
        mDebug = builder.mDebug;
        mWidth = builder.width;
        mHeight = builder.height;
        mX = builder.x;
        mY = builder.y;
        mBgColor = builder.bgColor;
        mBgImage = builder.bgImage;
        mErrorImage = builder.errorImage;
        mOnWebCloseListener = builder.onWebCloseListener;
        mDfgaInterface = builder.dfgaInterface;
        mWebSecurityDomains = builder.webSecurityDomains;
        mSignatureInfo = builder.signatureInfo;
    }

    /**
     * Every int setting starts at -1, which means not set. Each setter except setBackgroundColor
     * raises values below -1 to -1; a colour is stored as given.
     */
    public static class Builder {
        private boolean mDebug = false;
        private ActivitySDK.OnJsActionListener mOnJsActionListener;
        private int width = -1;
        private int height = -1;
        private int x = -1;
        private int y = -1;
        private int bgColor = -1;
        private int bgImage = -1;
        private int errorImage = -1;
        private ActivitySDK.OnWebCloseListener onWebCloseListener;
        private IDfgaInterface dfgaInterface = null;
        private String[] webSecurityDomains = null;
        /**
         * Starts as an empty map, so addSignInfo can add without a null check and a built config
         * never gets a null map.
         */
        private Map<String,String> signatureInfo = new HashMap<>();

        /**
         * 设置活动页面debug模式
         *
         * @param debug debug
         * @return builder
         */
        public Builder setDebug(boolean debug) {
            mDebug = debug;
            return this;
        }

        /**
         * 设置js调用native接口实现
         * @param listener  listener
         * @return builder
         */
        public Builder setOnJsActionListener(ActivitySDK.OnJsActionListener listener) {
            mOnJsActionListener = listener;
            return this;
        }

        /**
         * 设置页面关闭回调的对象
         * @param listener listener
         * @return builder
         */
        public Builder setOnWebCloseListener(ActivitySDK.OnWebCloseListener listener){
            onWebCloseListener = listener;
            return this;
        }

        /**
         * 设置活动页面的尺寸
         */
        @NonNull
        public Builder setSize(int width, int height) {
            // For example, setSize(-5, 300) stores width -1 and height 300; -1 itself and every
            // value from 0 up pass through unchanged.
            this.width = width < -1 ? -1 : width;
            this.height = height < -1 ? -1 : height;
            return this;
        }

        /**
         * 设置活动页面距离左边和上边的距离
         */
        @NonNull
        public Builder setPosition(int x, int y) {
            this.x = x < -1 ? -1 : x;
            this.y = y < -1 ? -1 : y;
            return this;
        }

        /**
         * 设置页面背景颜色
         */
        public Builder setBackgroundColor(int color) {
            bgColor = color;
            return this;
        }

        /**
         * 设置页面背景图片
         */
        public Builder setBackgroundImage(int resId) {
            bgImage = resId < -1 ? -1 : resId;
            return this;
        }

        /**
         * 设置页面错误显示
         */
        public Builder setErrorImage(int resId) {
            errorImage = resId < -1 ? -1 : resId;
            return this;
        }

        /**
         * 设置数据统计
         */
        public Builder setDfgaImpl(IDfgaInterface dfgaInterface){
            this.dfgaInterface = dfgaInterface;
            return this;
        }

        /**
         * Adds a signature entry unless the key is null or empty. For a key already present the
         * first value stays, so addSignInfo("k","a") then addSignInfo("k","b") leaves "a". A null
         * value is stored as given.
         */
        public Builder addSignInfo(String key, String value){
            if(TextUtils.isEmpty(key))
                return this;
            if(!signatureInfo.containsKey(key))
                signatureInfo.put(key, value);
            return this;
        }

        /**
         * 设置webview域名访问白名单
         */
        public Builder setWebSecurityDomains(String[] domains){
            webSecurityDomains = domains;
            return this;
        }

        public ActivityConfig build() {
            return new ActivityConfig(this);
        }
    }
}
