/*
 * Logs in a guest, makes a QR code on the server, and feeds it to the scan screen as a picked PNG.
 * The confirm screen then tells the server to bind that code to the logged-in account. Native
 * graphics mode is needed so setPixel and compress produce real pixels the scanner can decode.
 */
package com.wellevia.global.core.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.account.AccountTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import server.AccountRoutes;

/**
 * QR login from a picked image: the PC client's code is read from the picture (the camera preview
 * has no camera under Robolectric, so the gallery route is taken) and the login confirmed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrLoginTest extends AccountTestBase {

    @Test
    public void codeInAPickedImageIsConfirmedForTheAccount() throws Exception {
        AccountRoutes.User user = guestLogin();
        String code = accounts.newQrCode();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        GlobalSDKUIPlatform.getInstance().scanCodeLogin(game);
        FragmentActivity scan = nextScreen();
        top(scan, FragmentQrScan.class);
        tapId(scan, "global_scan_photo");
        // The photo button starts a picker for a result; answering it with RESULT_OK and the PNG's
        // Uri plays the gallery's part.
        ShadowActivity.IntentForResult pick = until(() -> shadowOf(scan).getNextStartedActivityForResult());
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image(code)));

        FragmentActivity confirm = nextScreen();
        top(confirm, FragmentQrLoginConfirm.class);
        find(confirm, ResourceUtil.getString(confirm, "global_lib_center_change_account"));
        tapId(confirm, "global_lib_qr_login_confirm");
        // The lambda maps an empty uid to null, so the wait keeps going until the server records
        // the confirming account.
        assertEquals(user.uid, until(() -> "".equals(accounts.qrLoginUid(code)) ? null : accounts.qrLoginUid(code)));
    }

    /** A PNG of the code as a QR image, as the player's photo of the PC screen. */
    private Uri image(String code) throws Exception {
        // The matrix is requested at 300 by 300, the bitmap's size, so each cell maps to one pixel
        // in the loops below.
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // The cache file name is always the same, so each call overwrites the last image.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect. The stream closes before the
            // Uri is returned, so the file is complete when it is read.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
