/*
 * Scans a QR code with the camera or from a picked photo and hands the text to the callback stored
 * in SessionCache. CaptureManager is created in onActivityCreated, gets the lifecycle events
 * forwarded to it, and reports camera results through onResultCallback. Photos picked through the
 * system picker or the gallery are decoded on a ThreadUtils worker and reach the same method. That
 * result is then delivered on the UI thread and the callback is cleared, and back navigation
 * reports cancel to it.
 */
package com.wellevia.global.core.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.Result;
import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.ThreadUtils;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.moudle.permission.PermissionRequester2;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.zxing.CaptureManager;
import com.wellevia.global.core.zxing.ScanResultCallback;
import com.wellevia.global.core.zxing.ViewfinderView;
import com.wellevia.global.core.zxing.decode.BitmapLoader;
import com.wellevia.global.core.zxing.decode.ImageDecodeListener;
import com.wellevia.global.core.zxing.decode.ImageDecodeTask;

import java.util.LinkedHashMap;
import java.util.List;

public class FragmentQrScan extends BaseLanguageFragment implements ScanResultCallback {

    /**
     * Request code for the API 33+ system photo picker; REQUEST_CODE_PHOTO marks the older gallery
     * path, and onActivityResult accepts both.
     */
    public static final int PHOTO_PICKER_REQUEST_CODE = 1002;

    @ViewMapping(str_ID = "global_scan_back", type = "id")
    ImageView mBack;

    @ViewMapping(str_ID = "global_scan_photo", type = "id")
    TextView mPhoto;

    @ViewMapping(str_ID = "global_scan_surfaceView", type = "id")
    SurfaceView surfaceView;

    @ViewMapping(str_ID = "global_scan_viewfinderView", type = "id")
    ViewfinderView viewfinderView;

    private static final int REQUEST_CODE_PHOTO = 1001;
    private CaptureManager mCaptureScan;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected void onInitView() {
        super.onInitView();
        // The title is looked up by the id name "textView7" on the activity, not injected through
        // ViewMapping.
        TextView scanTitle = (TextView) mActivity.findViewById(ResourceUtil.getId(mActivity, "textView7"));
        staticResUpdate(scanTitle, "global_lib_scan_photo_title");
        staticResUpdate(mPhoto, "global_lib_scan_photo");

        // A transparent surface format for the camera preview, matching the translucent window set
        // in onCreate.
        surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);

        // Cancel is reported before leaving so the caller's callback does not stay pending.
        mBack.setOnClickListener(v -> {
            callbackCancel();
            goBack();
        });
        mPhoto.setOnClickListener(v -> {
            requestPermission();
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This is built after the views are bound, and onResume, onPause and onDestroy assume it
        // already exists.
        mCaptureScan = new CaptureManager(this, surfaceView, viewfinderView, null);
        mCaptureScan.setScanResultCallback(this);
        mCaptureScan.startCapture();
    }

    private void requestPermission() {
        // API 33+ uses the system photo picker, which needs no storage permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            intent.setType("image/*");
            startActivityForResult(intent, PHOTO_PICKER_REQUEST_CODE);
        } else {
            // Before API 33 the gallery needs READ_EXTERNAL_STORAGE, which is requested through
            // PermissionRequester2 with the three dialog messages.
            LinkedHashMap<String, String> permissions = new LinkedHashMap<>();
            permissions.put(Manifest.permission.READ_EXTERNAL_STORAGE,
                    ResourceUtil.getString(mActivity, "global_lib_scan_photo"));
            String[] message = new String[]{ResourceUtil.getString(mActivity, "global_lib_scan_photo_permission"),
                    ResourceUtil.getString(mActivity, "global_lib_scan_photo_permission_retry"),
                    ResourceUtil.getString(mActivity, "global_lib_scan_photo_permission_denied")};
            PermissionRequester2.request(mActivity, true, message, permissions,
                    new PermissionRequester2.PermissionResultListener() {
                        @Override
                        public void onPermissionResult(List<String> granted, List<String> unGranted,
                                                       List<String> forbid) {
                            // Any granted permission opens the gallery; if every permission is
                            // denied, nothing happens.
                            if (granted.size() > 0) {
                                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                startActivityForResult(intent, REQUEST_CODE_PHOTO);
                            }
                        }
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, a null Intent and unrelated request codes are ignored.
        if (resultCode == Activity.RESULT_OK && data != null && (requestCode == REQUEST_CODE_PHOTO
                || requestCode == PHOTO_PICKER_REQUEST_CODE)) {
            parsePhoto(data);
        }
    }

    private void parsePhoto(Intent data) {
        // The bitmap is loaded on the calling thread with 500 and 500 as its size arguments, and
        // only the decode runs on the ThreadUtils worker.
        ImageDecodeTask task = new ImageDecodeTask(BitmapLoader.loadBitmap(mActivity, data.getData(), 500, 500), new ImageDecodeListener() {
            @Override
            public void onImageDecodeSuccess(Result result) {
                //获取选择照片的数据
                String qrCode = result.getText();
                onResultCallback(qrCode);
            }

            @Override
            public void onImageDecodeFailed() {
                ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_scan_photo_error"));
            }
        });

        ThreadUtils.execute(task);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Camera state follows the fragment lifecycle through these forwarded calls.
        mCaptureScan.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mCaptureScan.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCaptureScan.onDestroy();
    }

    @Override
    public boolean onResultCallback(String result) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callbackSuccess(result);
            }
        });
        return true;
    }


    @Override
    public void onBackPressed() {
        // When this runs on the main thread, runOnUiThread runs the cancel at once, before
        // super.onBackPressed.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callbackCancel();
            }
        });
        super.onBackPressed();
    }

    private void callbackSuccess(String code) {
        // The callback is used once and then cleared, so a later result finds none. The screen
        // finishes only when a callback was registered.
        if (SessionCache.getInstance().getQrScanCallback() != null) {
            SessionCache.getInstance().getQrScanCallback().onSuccess(code);
            SessionCache.getInstance().setQrScanCallback((IGlobalSdkAPICallback.IQrScanResultCallback) null);
            finishSelf();
        }
    }

    private void callbackCancel() {
        // The screen is not closed here; callers such as the back button leave on their own.
        if (SessionCache.getInstance().getQrScanCallback() != null) {
            SessionCache.getInstance().getQrScanCallback().cancel();
            SessionCache.getInstance().setQrScanCallback((IGlobalSdkAPICallback.IQrScanResultCallback) null);
        }
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_qr";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

}
