/*
 * Ties the camera to the surface and fragment lifecycle and runs a decode loop that handles one
 * frame at a time. startCapture() must come first, because it starts the decode thread and
 * registers the surface callback. The camera opens only when the fragment is resumed and the
 * surface exists, whichever comes last, and it closes on pause, on surface loss or on destroy.
 * Each preview frame is posted to the decode thread. A frame without an accepted QR result re-arms
 * the one-shot callback on the UI thread; an accepted result stops the loop for good.
 */
package com.wellevia.global.core.zxing;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.wellevia.global.base.utils.Logger2;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 相机扫码：在 SurfaceView 上预览，逐帧交给识别线程，识别出二维码后回调 ScanResultCallback。
 * 设备没有相机或相机打不开时只记录日志，页面仍可从相册选图识别。
 */
public class CaptureManager implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "---CaptureManager---";

    private final Fragment mFragment;
    private final SurfaceView mSurfaceView;
    private final ViewfinderView mViewfinderView;
    /**
     * Used only from the single decode thread. The QR-only hints set in the constructor are reused
     * by every decodeWithState call.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();
    private ScanResultCallback mCallback;
    private Camera mCamera;
    private HandlerThread mDecodeThread;
    private Handler mDecodeHandler;
    private boolean hasSurface;
    private boolean isResumed;
    /**
     * Set on the decode thread and read on the UI thread in openCamera; once it is true, this
     * instance never opens the camera again.
     */
    private volatile boolean isFinished;

    public CaptureManager(Fragment fragment, SurfaceView surfaceView, ViewfinderView viewfinderView, View view) {
        mFragment = fragment;
        mSurfaceView = surfaceView;
        mViewfinderView = viewfinderView;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        mReader.setHints(hints);
    }

    public void setScanResultCallback(ScanResultCallback callback) {
        mCallback = callback;
    }

    public void startCapture() {
        mDecodeThread = new HandlerThread("qr-decode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper());
        mSurfaceView.getHolder().addCallback(this);
        mViewfinderView.setVisibility(View.VISIBLE);
    }

    public void onResume() {
        isResumed = true;
        if (hasSurface) {
            openCamera(mSurfaceView.getHolder());
        }
    }

    public void onPause() {
        isResumed = false;
        closeCamera();
    }

    public void onDestroy() {
        closeCamera();
        if (mDecodeThread != null) {
            mDecodeThread.quit();
            mDecodeThread = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (isResumed) {
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        closeCamera();
    }

    private void openCamera(SurfaceHolder holder) {
        // Both onResume and surfaceCreated can reach this point, so a camera that is already open
        // is not opened twice.
        if (mCamera != null || isFinished) {
            return;
        }
        if (Camera.getNumberOfCameras() == 0) {
            Logger2.warn(TAG + "no camera on this device");
            return;
        }
        try {
            mCamera = Camera.open();
            mCamera.setDisplayOrientation(mFragment.getResources().getConfiguration().orientation
                    == android.content.res.Configuration.ORIENTATION_PORTRAIT ? 90 : 0);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            // A one-shot callback delivers a single frame, so frames never pile up on the decode
            // thread; decode() asks for the next one.
            mCamera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            Logger2.error(TAG + "open camera failed", e);
            // Releases a camera that was opened before a later step threw.
            closeCamera();
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            // The callback is cleared before the camera stops and is released. mCamera is then
            // nulled, so the UI-thread re-arm in decode() skips a closed camera.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // The preview size is read here on the callback thread, because the camera may already be
        // released when the decode task runs.
        final Camera.Size size = camera.getParameters().getPreviewSize();
        // Null when startCapture() was never called.
        if (mDecodeHandler == null) {
            return;
        }
        mDecodeHandler.post(new Runnable() {
            @Override
            public void run() {
                decode(data, size.width, size.height);
            }
        });
    }

    /**
     * 识别线程：识别不到或回调未处理时，请求下一帧
     */
    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            // Takes the first width*height bytes as luminance, which is the Y plane of the default
            // NV21 preview format. The frame is used whole, uncropped and not mirrored. Any
            // exception, including no code found, leaves result null.
            result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
        } catch (Exception e) {
            // 本帧没有二维码
        } finally {
            mReader.reset();
        }
        // The callback runs on the decode thread; returning true ends scanning and no further
        // frame is requested.
        if (result != null && mCallback != null && mCallback.onResultCallback(result.getText())) {
            isFinished = true;
            return;
        }
        // A detached fragment has no activity, so the loop stops here.
        if (mFragment.getActivity() == null) {
            return;
        }
        mFragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The camera may have closed while this frame was being decoded.
                if (mCamera != null) {
                    mCamera.setOneShotPreviewCallback(CaptureManager.this);
                }
            }
        });
    }
}
