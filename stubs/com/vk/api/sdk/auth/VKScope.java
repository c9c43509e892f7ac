// Stand-in for the VK SDK (com.vk:android-sdk-core, not served here): sign-in is cancelled unless signin.SignInStub has a result.
package com.vk.api.sdk.auth;

public enum VKScope {
    EMAIL
}
