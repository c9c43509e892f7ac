/*
 * Checks the moments flow once the SDK has logged the role in on its own: the moment user comes
 * back with the expected id and nickname, then a published moment comes back with its id and
 * content. Callbacks report into the results list as plain strings. Each phase polls that list
 * through waitFor before asserting, so the order of the three phases matters: login, user info,
 * publish.
 */
package com.wellevia.activity.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.open.MomentEntity;
import com.wellevia.activity.bean.open.MomentPublish;
import com.wellevia.activity.bean.open.MomentUserInfo;
import com.wellevia.activity.open.callback.IMomentCallback;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import server.StorageRoutes;

/** setGameUserInfo logs the role in to the moments server; the game reads the moment user and publishes. */
public class MomentTest extends MediaTestBase {
    /**
     * Copy-on-write because callbacks may add entries on other threads while the polling callables
     * iterate the list through contains.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();

    @Test
    public void autoLoginThenUserInfoAndPublish() throws Exception {
        // User info and publish need the moments login, so the test first waits up to 5 seconds
        // for that request to reach the server.
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.requests(StorageRoutes.MOMENT_LOGIN).isEmpty();
            }
        }, 5));
        // The moment id the server is expected to return is the absolute string hash of "u1". The
        // contains checks at 48 and 51 compare against this number.
        final long expectedId = Math.abs("u1".hashCode());
        // A new request is sent on every poll, since an early one may fail while the login is
        // still settling. The outcome of waitFor is not asserted here: the assertion at 51 does it
        // and prints every collected result on failure.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ActivitySDK.getInstance().momentAPI().getMomentUserInfo(activity, new IMomentCallback.OnGetMomentUserInfoCallback() {
                    @Override
                    public void onSuccess(MomentUserInfo info) {
                        results.add("user " + info.getId() + " " + info.getNickName());
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        results.add("fail " + code);
                    }
                });
                return results.contains("user " + expectedId + " Hero");
            }
        }, 5);
        assertTrue(results.toString(), results.contains("user " + expectedId + " Hero"));

        MomentEntity entity = new MomentEntity();
        entity.setContent("first post");
        ActivitySDK.getInstance().momentAPI().publishMoment(activity, entity, new IMomentCallback.OnPublishMomentCallback() {
            @Override
            public void onSuccess(MomentPublish publish) {
                results.add("published " + publish.getId() + " " + publish.getContent());
            }

            @Override
            public void onFail(int code, String msg) {
                results.add("fail " + code + " " + msg);
            }
        });
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Id 1 is expected because this is the only moment published in the test.
                return results.contains("published 1 first post");
            }
        }, 5));
        // The content must also reach the server as the "content" field of the first publish
        // request's form body, not only come back in the callback.
        assertEquals("first post",
                StorageRoutes.form(server.requests(StorageRoutes.MOMENT_PUBLISH).get(0).body).get("content"));
    }
}
