/*
 * Gson-mapped model for a Naver profile response: a result code, a message and a nested user
 * record. The JSON key "profile" is read into the field named response, so getResponse and
 * setResponse hold that object. The nested UserInfo2 has no accessors, so its values can be seen
 * only through its toString.
 */
package com.wellevia.global.login.naver;

import com.google.gson.annotations.SerializedName;

public class UserInfoResponseBean {

    @SerializedName("resultCode")
    private String resultCode;
    @SerializedName("message")
    private String message;
    /**
     * The JSON name differs from the field name; renaming the field leaves parsing unchanged, but
     * changing the annotation does not.
     */
    @SerializedName("profile")
    private UserInfo2 response;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public UserInfo2 getResponse() {
        return response;
    }

    public void setResponse(UserInfo2 response) {
        this.response = response;
    }

    @Override
    public String toString() {
        return "UserInfoResponseBean{" +
                "resultCode='" + resultCode + '\'' +
                ", message='" + message + '\'' +
                ", response=" + response +
                '}';
    }

    /**
     * Static nested, so Gson can build it without an outer instance; each field maps to the JSON
     * key of the same name.
     */
    public static class UserInfo2 {
        @SerializedName("id")
        private String id;

        @SerializedName("nickname")
        private String nickname;

        @SerializedName("profileImage")
        private String profileImage;

        @SerializedName("age")
        private String age;

        @SerializedName("gender")
        private String gender;

        @SerializedName("email")
        private String email;

        @SerializedName("name")
        private String name;

        @SerializedName("birthday")
        private String birthday;

        /**
         * Null fields print as the text null instead of being left out.
         */
        @Override
        public String toString() {
            return "UserInfo{" +
                    "id='" + id + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", profileImage='" + profileImage + '\'' +
                    ", age='" + age + '\'' +
                    ", gender='" + gender + '\'' +
                    ", email='" + email + '\'' +
                    ", name='" + name + '\'' +
                    ", birthday='" + birthday + '\'' +
                    '}';
        }
    }
}
