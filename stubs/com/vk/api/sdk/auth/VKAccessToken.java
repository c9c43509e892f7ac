// Stand-in for the VK SDK (com.vk:android-sdk-core, not served here): sign-in is cancelled unless signin.SignInStub has a result.
package com.vk.api.sdk.auth;

public class VKAccessToken {
    private final int userId;
    private final String accessToken;

    public VKAccessToken(int userId, String accessToken) {
        this.userId = userId;
        this.accessToken = accessToken;
    }

    public int getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** The stand-in's user shares no email. */
    public String getEmail() {
        return null;
    }
}
