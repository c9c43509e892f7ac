/*
 * Holds one permission request: whether a settings button may be offered, the tip strings, the
 * permission's display name and manifest string, and a result callback. It is Parcelable so an
 * activity can keep it in its saved instance state. The callback is never written to the parcel,
 * so a bean rebuilt through CREATOR always has a null callback. writeToParcel and the Parcel
 * constructor must keep the same field order: flag byte, tips array, name, manifest.
 */
package com.wellevia.global.core.moudle.permission;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

class SinglePermissionBean implements Parcelable {
    //是否显示设置
    private boolean isShowSetting;
    //请求权限提示信息
    private String[] tips;
    //请求权限的名字
    private String permissionName;
    //请求权限的manifest
    private String permissionManifest;
    //权限回调结果
    private PermissionRequester2.PermissionCallback callback;

    public SinglePermissionBean(boolean isShowSetting,
                                String[] tips,
                                String permissionName,
                                String permissionManifest,
                                PermissionRequester2.PermissionCallback callback) {
        this.isShowSetting = isShowSetting;
        this.tips = tips;
        this.permissionName = permissionName;
        this.permissionManifest = permissionManifest;
        this.callback = callback;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; callback is left null because
     * it is not parcelled.
     */
    protected SinglePermissionBean(Parcel in) {
        // The boolean travels as a byte, so any non-zero value reads back as true.
        this.isShowSetting = in.readByte() != 0;
        this.tips = in.createStringArray();
        this.permissionName = in.readString();
        this.permissionManifest = in.readString();
    }

    public boolean isShowSetting() {
        return isShowSetting;
    }

    public String[] getTips() {
        return tips;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public String getPermissionManifest() {
        return permissionManifest;
    }

    public PermissionRequester2.PermissionCallback getCallback() {
        return callback;
    }

    @Override
    public String toString() {
        return "SinglePermissionBean{" +
                "isShowSetting=" + isShowSetting +
                ", tips=" + Arrays.toString(tips) +
                ", permissionName='" + permissionName + '\'' +
                ", permissionManifest='" + permissionManifest + '\'' +
                ", callback=" + callback +
                '}';
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Stored as 1 for true and 0 for false, matching the non-zero test on read.
        dest.writeByte((byte) (this.isShowSetting ? 1 : 0));
        dest.writeStringArray(this.tips);
        dest.writeString(this.permissionName);
        dest.writeString(this.permissionManifest);
    }

    /**
     * Required by Parcelable; Bundle.getParcelable uses it to rebuild the bean after the activity
     * is recreated.
     */
    public static final Creator<SinglePermissionBean> CREATOR = new Creator<SinglePermissionBean>() {
        @Override
        public SinglePermissionBean createFromParcel(Parcel in) {
            return new SinglePermissionBean(in);
        }

        @Override
        public SinglePermissionBean[] newArray(int size) {
            return new SinglePermissionBean[size];
        }
    };
}
