/*
 * Holds the result of a login as mapped by Gson from JSON, and lets it travel between Android
 * components as a Parcelable. Every field carries @Expose and an @SerializedName key equal to its
 * own name. The Parcel constructor reads fields in exactly the order writeToParcel writes them.
 * The nested ThirdUser list goes through ThirdUser's own writeToParcel and CREATOR, so both
 * classes share one serialized stream. Adding, removing or reordering a field means changing the
 * write method and the Parcel constructor together, or every later field is read from the wrong
 * bytes.
 */
package com.wellevia.global.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @name com.wellevia.global.core.bean
 * @describe Login Bean
 */
public class LoginBean implements Parcelable {

    @Expose
    @SerializedName("token")
    private String token;

    /**
     * Int fields like this one stay 0 when their JSON key is absent, so a real 0 cannot be told
     * apart from a missing value.
     */
    @Expose
    @SerializedName("loginType")
    private int loginType;

    @Expose
    @SerializedName("username")
    private String username;

    @Expose
    @SerializedName("uid")
    private String uid;

    @Expose
    @SerializedName("avatar")
    private String avatar;

    @Expose
    @SerializedName("bindType")
    private int bindType;

    /**
     * createTime is a long, so the Parcel side must use readLong and writeLong for it, not the int
     * methods used around it.
     */
    @Expose
    @SerializedName("createTime")
    private long createTime;

    @Expose
    @SerializedName("isNewCreate")
    private int isNewCreate;

    @Expose
    @SerializedName("exist")
    private int exist;

    /**
     * May be null when the JSON has no thirdUsers key. writeTypedList and createTypedArrayList
     * carry a null list through a Parcel as null rather than as an empty list.
     */
    @Expose
    @SerializedName("thirdUsers")
    private List<ThirdUser> thirdUsers;

    @Expose
    @SerializedName("useOpenBindLogic")
    private int useOpenBindLogic;

    @Expose
    @SerializedName("clientDeleted")
    private int clientDeleted;

    @Expose
    @SerializedName("recoverExpireMessage")
    private String recoverExpireMessage;

    @Expose
    @SerializedName("inheritCode")
    private String inheritCode;

    @Expose
    @SerializedName("passwordExist")
    private int passwordExist;
    @Expose
    @SerializedName("countryCode")
    private String countryCode;
    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;
    @Expose
    @SerializedName("needSetPassword")
    private int needSetPassword;
    @Expose
    @SerializedName("userPrivacyContent")
    private String userPrivacyContent;

    /**
     * Android finds this public static field by the name CREATOR when rebuilding instances, so it
     * must keep that name and type.
     */
    public static final Creator<LoginBean> CREATOR = new Creator<LoginBean>() {
        @Override
        public LoginBean createFromParcel(Parcel in) {
            return new LoginBean(in);
        }

        @Override
        public LoginBean[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new LoginBean[size];
        }
    };

    /**
     * Gives Gson and callers an empty instance, with every field starting at 0 or null.
     */
    public LoginBean() {
    }

    /**
     * Reads back in the exact order of writeToParcel: token, loginType, username, and so on down
     * to userPrivacyContent.
     */
    protected LoginBean(Parcel in) {
        token = in.readString();
        loginType = in.readInt();
        username = in.readString();
        uid = in.readString();
        avatar = in.readString();
        bindType = in.readInt();
        createTime = in.readLong();
        isNewCreate = in.readInt();
        exist = in.readInt();
        // Uses ThirdUser.CREATOR to rebuild each list element from the bytes
        // ThirdUser.writeToParcel produced.
        thirdUsers = in.createTypedArrayList(ThirdUser.CREATOR);
        useOpenBindLogic = in.readInt();
        clientDeleted = in.readInt();
        recoverExpireMessage = in.readString();
        inheritCode = in.readString();
        passwordExist = in.readInt();
        countryCode = in.readString();
        phoneNumber = in.readString();
        needSetPassword = in.readInt();
        userPrivacyContent = in.readString();
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getIsNewCreate() {
        return isNewCreate;
    }

    public void setIsNewCreate(int isNewCreate) {
        this.isNewCreate = isNewCreate;
    }

    public int getExist() {
        return exist;
    }

    public void setExist(int exist) {
        this.exist = exist;
    }

    public List<ThirdUser> getThirdUsers() {
        return thirdUsers;
    }

    public void setThirdUsers(List<ThirdUser> thirdUsers) {
        this.thirdUsers = thirdUsers;
    }

    public int getUseOpenBindLogic() {
        return useOpenBindLogic;
    }

    public void setUseOpenBindLogic(int useOpenBindLogic) {
        this.useOpenBindLogic = useOpenBindLogic;
    }

    public int getClientDeleted() {
        return clientDeleted;
    }

    public void setClientDeleted(int clientDeleted) {
        this.clientDeleted = clientDeleted;
    }

    public String getRecoverExpireMessage() {
        return recoverExpireMessage;
    }

    public void setRecoverExpireMessage(String recoverExpireMessage) {
        this.recoverExpireMessage = recoverExpireMessage;
    }

    public String getInheritCode() {
        return inheritCode;
    }

    public void setInheritCode(String inheritCode) {
        this.inheritCode = inheritCode;
    }

    public int getPasswordExist() {
        return passwordExist;
    }

    public void setPasswordExist(int passwordExist) {
        this.passwordExist = passwordExist;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getNeedSetPassword() {
        return needSetPassword;
    }

    public void setNeedSetPassword(int needSetPassword) {
        this.needSetPassword = needSetPassword;
    }

    public String getUserPrivacyContent() {
        return userPrivacyContent;
    }

    public void setUserPrivacyContent(String userPrivacyContent) {
        this.userPrivacyContent = userPrivacyContent;
    }

    /**
     * Prints every field; the thirdUsers list prints through each ThirdUser's toString.
     */
    @Override
    public String toString() {
        return "LoginBean{" +
                "token='" + token + '\'' +
                ", loginType=" + loginType +
                ", username='" + username + '\'' +
                ", uid='" + uid + '\'' +
                ", avatar='" + avatar + '\'' +
                ", bindType=" + bindType +
                ", createTime=" + createTime +
                ", isNewCreate=" + isNewCreate +
                ", exist=" + exist +
                ", thirdUsers=" + thirdUsers +
                ", useOpenBindLogic=" + useOpenBindLogic +
                ", clientDeleted=" + clientDeleted +
                ", recoverExpireMessage='" + recoverExpireMessage + '\'' +
                ", inheritCode='" + inheritCode + '\'' +
                ", passwordExist=" + passwordExist +
                ", countryCode='" + countryCode + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", needSetPassword=" + needSetPassword +
                ", userPrivacyContent=" + userPrivacyContent +
                '}';
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored. The order of these writes is the contract the Parcel
     * constructor reads against.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeInt(loginType);
        dest.writeString(username);
        dest.writeString(uid);
        dest.writeString(avatar);
        dest.writeInt(bindType);
        dest.writeLong(createTime);
        dest.writeInt(isNewCreate);
        dest.writeInt(exist);
        // Writes a count, with a marker for a null list, then each ThirdUser through its own
        // writeToParcel.
        dest.writeTypedList(thirdUsers);
        dest.writeInt(useOpenBindLogic);
        dest.writeInt(clientDeleted);
        dest.writeString(recoverExpireMessage);
        dest.writeString(inheritCode);
        dest.writeInt(passwordExist);
        dest.writeString(countryCode);
        dest.writeString(phoneNumber);
        dest.writeInt(needSetPassword);
        dest.writeString(userPrivacyContent);
    }

    /**
     * One linked third-party account inside the login result. Its only constructor reads from a
     * Parcel, and its six fields are written and read in the same order: avatar, thirdId,
     * thirdType, uid, username, thirdEmail.
     */
    public static class ThirdUser implements Parcelable {

        @Expose
        @SerializedName("avatar")
        private String avatar;

        @Expose
        @SerializedName("thirdId")
        private String thirdId;

        /**
         * This thirdType is an int, unlike the String thirdType in ThirdInfo, so values cannot
         * move between the two without conversion.
         */
        @Expose
        @SerializedName("thirdType")
        private int thirdType;

        @Expose
        @SerializedName("uid")
        private String uid;

        @Expose
        @SerializedName("username")
        private String username;
        @Expose
        @SerializedName("thirdEmail")
        private String thirdEmail;

        /**
         * Passed to createTypedArrayList by LoginBean's Parcel constructor to rebuild each list
         * entry.
         */
        public static final Creator<ThirdUser> CREATOR = new Creator<ThirdUser>() {
            @Override
            public ThirdUser createFromParcel(Parcel source) {
                return new ThirdUser(source);
            }

            @Override
            public ThirdUser[] newArray(int size) {
                return new ThirdUser[size];
            }
        };

        /**
         * Must mirror writeToParcel below field for field; thirdType is the only int among the
         * strings.
         */
        protected ThirdUser(Parcel in) {
            avatar = in.readString();
            thirdId = in.readString();
            thirdType = in.readInt();
            uid = in.readString();
            username = in.readString();
            thirdEmail = in.readString();
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getThirdId() {
            return thirdId;
        }

        public void setThirdId(String thirdId) {
            this.thirdId = thirdId;
        }

        public int getThirdType() {
            return thirdType;
        }

        public void setThirdType(int thirdType) {
            this.thirdType = thirdType;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getThirdEmail() {
            return thirdEmail;
        }

        public void setThirdEmail(String thirdEmail) {
            this.thirdEmail = thirdEmail;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * LoginBean's thirdUsers list depends on this write order, which ThirdUser(Parcel) reads
         * back.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.avatar);
            dest.writeString(this.thirdId);
            dest.writeInt(this.thirdType);
            dest.writeString(this.uid);
            dest.writeString(this.username);
            dest.writeString(this.thirdEmail);
        }

        @Override
        public String toString() {
            return "ThirdUser{" +
                    "avatar='" + avatar + '\'' +
                    ", thirdId='" + thirdId + '\'' +
                    ", thirdType=" + thirdType +
                    ", uid='" + uid + '\'' +
                    ", username='" + username + '\'' +
                    ", thirdEmail='" + thirdEmail + '\'' +
                    '}';
        }
    }
}
