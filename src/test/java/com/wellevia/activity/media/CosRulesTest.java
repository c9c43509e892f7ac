/*
 * Checks that the storage API refuses uploads with missing fields before it contacts the server,
 * and that a server error or an unknown uuid fails the transfer. Both tests record every callback
 * outcome as text in the shared fails list. The first test expects four -501 refusals, no request
 * on the rule path and nothing stored. The second test makes the rule path answer HTTP 500 and
 * then waits for two failures.
 */
package com.wellevia.activity.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadSignatureBean;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.cos.callback.ICosUploadParamCallback;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import server.StorageRoutes;
import server.StubServer;

/** The checks the storage jobs make before any transfer, and the server's refusals. */
public class CosRulesTest extends MediaTestBase {
    /**
     * Holds every callback outcome as text. It is a copy-on-write list, so adds from callback
     * threads do not disturb the test thread while it iterates or counts.
     */
    private final List<String> fails = new CopyOnWriteArrayList<>();
    /**
     * Shared upload callback. A success is recorded as "success <url>", so an unexpected success
     * becomes an extra entry that breaks the count and the prefix checks.
     */
    private final ICosUploadParamCallback upload = new ICosUploadParamCallback() {
        @Override
        public void onSuccess(String uuid, String url, String json) {
            fails.add("success " + url);
        }

        @Override
        public void onFail(String uuid, int code, String msg) {
            fails.add(code + " " + msg);
        }
    };

    @Test
    public void missingParametersAreRefusedBeforeAnyRequest() throws Exception {
        // Cleared first so that the later isEmpty check on the rule path sees only requests made
        // by this test.
        server.clearRequests();
        // Each bean lacks one field: noType has no businessType, noData has no data and noName has
        // no uuid.
        CosUploadBean noType = new CosUploadBean();
        noType.uuid = "a";
        noType.data = new byte[]{1};
        ActivitySDK.getInstance().cosAPI().uploadImage(activity, noType, upload);
        CosUploadBean noData = new CosUploadBean();
        noData.uuid = "b";
        noData.businessType = "albumPicture";
        ActivitySDK.getInstance().cosAPI().uploadImage(activity, noData, upload);
        CosUploadBean noName = new CosUploadBean();
        noName.businessType = "albumPicture";
        noName.data = new byte[]{1};
        ActivitySDK.getInstance().cosAPI().uploadImage(activity, noName, upload);
        // The fourth refusal comes from the signed-upload entry point, which takes its own
        // callback type without the json argument.
        CosUploadSignatureBean signed = new CosUploadSignatureBean();
        signed.businessType = "albumPicture";
        signed.customFileName = "f.bin";
        signed.data = new byte[]{1};
        ActivitySDK.getInstance().cosAPI().uploadSignatureFile(activity, "", signed, new ICosUploadCallback() {
            @Override
            public void onSuccess(String uuid, String url) {
                fails.add("success " + url);
            }

            @Override
            public void onFail(String uuid, int code, String msg) {
                fails.add(code + " " + msg);
            }
        });
        // A single looper run is enough, because refusals must happen before any request and so
        // need no wait on the network.
        idle();
        // Four entries means one refusal per call and no success entries.
        assertEquals(fails.toString(), 4, fails.size());
        for (String fail : fails) {
            assertTrue(fail, fail.startsWith("-501 "));
        }
        // No rule request and no stored object show that the checks ran before any transfer began.
        assertTrue(server.requests(StorageRoutes.PATH_RULE).isEmpty());
        assertTrue(storage.objects.isEmpty());
    }

    @Test
    public void serverErrorsFailTheTransfer() throws Exception {
        // Every request on the rule path now gets HTTP status 500 with a JSON body.
        server.route(StorageRoutes.PATH_RULE, new StubServer.Handler() {
            @Override
            public String handle(StubServer.Request request) {
                request.status = 500;
                return StubServer.jsonOf("code", 500, "message", "down");
            }
        });
        CosUploadBean bean = new CosUploadBean();
        bean.uuid = "c";
        bean.businessType = "albumPicture";
        bean.data = new byte[]{1, 2};
        ActivitySDK.getInstance().cosAPI().uploadImage(activity, bean, upload);
        // Downloads a uuid that was never uploaded, so the server has nothing to return for it.
        CosDownloadBean unknown = new CosDownloadBean();
        unknown.uuid = "never-uploaded";
        unknown.businessType = "albumPicture";
        ActivitySDK.getInstance().cosAPI().downloadImage(activity, unknown, new ICosDownloadCallback() {
            @Override
            public void onSuccess(String uuid, String path, byte[] bytes) {
                fails.add("success " + path);
            }

            @Override
            public void onFail(String uuid, int code, String msg) {
                fails.add(uuid + " " + code + " " + msg);
            }
        });
        // The two failures come from separate requests and can arrive in either order, so the test
        // waits for the count rather than a specific entry.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fails.size() == 2;
            }
        }, 5);
        assertEquals(fails.toString(), 2, fails.size());
        // The download callback prefixes its uuid, which tells this failure apart from the
        // upload's.
        assertTrue(fails.toString(), fails.contains("never-uploaded -503 network request error"));
        // The upload failure may be at either position, so both entries are checked for the -501
        // code and the "http code 500" text.
        assertTrue(fails.toString(), fails.get(0).startsWith("-501 ") && fails.get(0).contains("http code 500")
                || fails.get(1).startsWith("-501 ") && fails.get(1).contains("http code 500"));
        // The refused upload must leave the storage empty.
        assertTrue(storage.objects.isEmpty());
    }
}
