/*
 * Holds share-code data mapped by Gson, and passes it between Android components as a Parcelable.
 * The CREATOR path through the protected Parcel constructor builds a new instance, while
 * readFromParcel refills an existing one. Both read the five fields in the order writeToParcel
 * writes them, so all three methods must change together.
 */
package com.wellevia.global.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShareCode implements Parcelable {

    @Expose
    @SerializedName("shareCode")
    private String shareCode;//分享码
    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;
    /**
     * The three numeric fields are longs on both the Gson and the Parcel side, so they take
     * readLong and writeLong.
     */
    @Expose
    @SerializedName("expireTime")
    private long expireTime;//过期时间
    @Expose
    @SerializedName("deviceCountMax")
    private long deviceCountMax;//设备可分享数
    @Expose
    @SerializedName("deviceCountUsed")
    private long deviceCountUsed;//当前设备已使用次数

    public String getShareCode() {
        return shareCode;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public long getDeviceCountMax() {
        return deviceCountMax;
    }

    public void setDeviceCountMax(long deviceCountMax) {
        this.deviceCountMax = deviceCountMax;
    }

    public long getDeviceCountUsed() {
        return deviceCountUsed;
    }

    public void setDeviceCountUsed(long deviceCountUsed) {
        this.deviceCountUsed = deviceCountUsed;
    }

    /**
     * The label printed is GenerateShareCode, and the numeric values appear inside single quotes
     * like the strings.
     */
    @Override
    public String toString() {
        return "GenerateShareCode{" +
                "shareCode='" + shareCode + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", expireTime='" + expireTime + '\'' +
                ", deviceCountMax='" + deviceCountMax + '\'' +
                ", deviceCountUsed='" + deviceCountUsed + '\'' +
                '}';
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparceling.
     */
    public static final Parcelable.Creator<ShareCode> CREATOR = new Parcelable.Creator<ShareCode>() {
        @Override
        public ShareCode createFromParcel(Parcel source) {
            return new ShareCode(source);
        }

        @Override
        public ShareCode[] newArray(int size) {
            return new ShareCode[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is shareCode, imageUrl, expireTime, deviceCountMax, deviceCountUsed, and both
     * readers depend on it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.shareCode);
        dest.writeString(this.imageUrl);
        dest.writeLong(this.expireTime);
        dest.writeLong(this.deviceCountMax);
        dest.writeLong(this.deviceCountUsed);
    }

    /**
     * Overwrites all five fields of this instance in place, so earlier values are lost.
     */
    public void readFromParcel(Parcel source) {
        this.shareCode = source.readString();
        this.imageUrl = source.readString();
        this.expireTime = source.readLong();
        this.deviceCountMax = source.readLong();
        this.deviceCountUsed = source.readLong();
    }

    /**
     * Empty instance for Gson and callers, with the strings null and the counts 0.
     */
    public ShareCode() {
    }

    protected ShareCode(Parcel in) {
        this.shareCode = in.readString();
        this.imageUrl = in.readString();
        this.expireTime = in.readLong();
        this.deviceCountMax = in.readLong();
        this.deviceCountUsed = in.readLong();
    }
}
