/*
 * Requests the camera permission through GlobalSDKUIPlatform.requestPermission, starts the
 * PermissionSupportActivity that results, and hands it a granted or denied result directly. The
 * callback stores its granted, denied and forbidden lists in lists, which stays null until the SDK
 * reports. Both tests click the positive button of the first dialog before the permission request
 * is checked or answered. When the permission is denied, a second dialog must also be confirmed
 * before anything is reported.
 */
package com.wellevia.global.core.moudle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.bravarix.www.SdkUtil;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.moudle.permission.PermissionSupportActivity;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Permissions through PermissionRequester2 / PermissionSupportActivity, granted and denied; the
 * language the game sets is the locale of the SDK's screens.
 */
public class PermissionLanguageTest extends CoreTestBase {
    /**
     * Null until onPermissionResult fires; the assertions print it with Arrays.toString.
     */
    private List<?>[] lists;

    @Test
    public void grantedCameraIsReportedGrantedAndScreenUsesTheGameLanguage() throws Exception {
        initAndLogin();
        // Set after login and before the request, so the screen created next uses "ja".
        SdkUtil.SetLanguage("ja");
        PermissionSupportActivity screen = requestCamera();
        assertEquals("ja", screen.getResources().getConfiguration().getLocales().get(0).getLanguage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // The permission is also granted in the shadow application, so permission checks agree
        // with the GRANTED result passed below.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The result is handed to the activity by a direct call, with request code 3.
        screen.onRequestPermissionsResult(3, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("[[android.permission.CAMERA], [], []]", java.util.Arrays.toString(lists));
    }

    @Test
    public void deniedCameraIsReportedAfterTheDeniedHintIsConfirmed() throws Exception {
        initAndLogin();
        PermissionSupportActivity screen = requestCamera();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        screen.onRequestPermissionsResult(3, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // Still null right after the denial: nothing is reported until the second dialog is
        // confirmed.
        assertEquals(null, lists);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // After that confirmation the camera permission lands in the third list.
        assertEquals("[[], [], [android.permission.CAMERA]]", java.util.Arrays.toString(lists));
    }

    private PermissionSupportActivity requestCamera() throws Exception {
        LinkedHashMap<String, String> perms = new LinkedHashMap<>();
        perms.put(Manifest.permission.CAMERA, "Camera");
        // The string array, the label map and true are passed to the SDK as given.
        GlobalSDKUIPlatform.getInstance().requestPermission(activity, true, new String[]{"Needed", "Denied", "Denied for good"},
                perms, new IGlobalSdkAPICallback.IPermissionCallback() {
                    @Override
                    public void onPermissionResult(List<String> granted, List<String> denied, List<String> forbidden) {
                        lists = new List<?>[]{granted, denied, forbidden};
                    }
                });
        return nextScreen(PermissionSupportActivity.class);
    }
}
