// Stand-in for the Naver login SDK (com.navercorp.nid, not on Maven Central): sign-in is cancelled unless signin.SignInStub has a result.
package com.navercorp.nid.profile.data;

public class NidProfile {
    private final String id;
    private final String nickname;
    private final String email;
    private final String profileImage;

    public NidProfile(String id, String nickname, String email, String profileImage) {
        this.id = id;
        this.nickname = nickname;
        this.email = email;
        this.profileImage = profileImage;
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getEmail() {
        return email;
    }

    public String getProfileImage() {
        return profileImage;
    }
}
