// Stand-in for the Naver login SDK (com.navercorp.nid, not on Maven Central): sign-in is cancelled unless signin.SignInStub has a result.
package com.navercorp.nid.oauth;

import com.navercorp.nid.NaverIdLoginSDK;
import com.navercorp.nid.profile.NidProfileCallback;
import com.navercorp.nid.profile.data.NidProfile;
import com.navercorp.nid.profile.data.NidProfileResponse;

import signin.SignInStub;

public class NidOAuthLogin {
    /** Answers with the signed-in user's profile, or 401 when no one is signed in. */
    public void callProfileApi(NidProfileCallback<NidProfileResponse> callback) {
        if (NaverIdLoginSDK.INSTANCE.getAccessToken() == null || !SignInStub.isSignedIn()) {
            callback.onFailure(401, "no access token");
            return;
        }
        // The nickname repeats the user ID; email and image are empty.
        NidProfile profile = new NidProfile(SignInStub.userId(), SignInStub.userId(), "", "");
        callback.onSuccess(new NidProfileResponse("00", "success", profile));
    }
}
