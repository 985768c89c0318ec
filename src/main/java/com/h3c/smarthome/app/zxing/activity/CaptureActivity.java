/*
 * Opens the camera once the preview surface exists, feeds every preview frame to a ZXing
 * QRCodeReader, and finishes with the first text decoded. mCamera holds the camera from openCamera
 * until closeCamera. surfaceCreated and onResume can both ask to open it, and the null check turns
 * the second request into nothing. onPause and surfaceDestroyed both release it. mHasSurface lets
 * onResume reopen the camera after a pause only while the surface still exists.
 */
package com.h3c.smarthome.app.zxing.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.ViewInject;
import com.h3c.smarthome.app.ui.AsyncActivity;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

import org.kymjs.kjframe.utils.KJLoger;

/**
 * Scans a QR code and hands its text back in the extra "qr_scan_result". The caller names what
 * it scans in the extra "type": "TYPE_MC" (a gateway) gets result code 161, anything else (a
 * device, "TYPE_DEVICE") 162. The code is read from the camera preview; without a camera, or
 * when cancelled, the caller gets RESULT_CANCELED.
 */
public class CaptureActivity extends AsyncActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public static final String EXTRA_RESULT = "qr_scan_result";

    public static final int RESULT_MC = 161;

    public static final int RESULT_DEVICE = 162;

    private SurfaceView mSvScanner;

    private Camera mCamera;

    private boolean mHasSurface = false;

    private String mType;

    /**
     * One reader serves all frames, and decode resets it after each attempt.
     */
    private final QRCodeReader mReader = new QRCodeReader();

    @Override
    public void setRootView() {
        setContentView(R.layout.aty_capture);
    }

    @Override
    public void initData() {
        super.initData();
        mType = getIntent().getStringExtra("type");
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mSvScanner = (SurfaceView) findViewById(R.id.scanner_view);
        // With no camera at all, the surface callback is never added and the screen closes at once
        // through cameraFailed.
        if (Camera.getNumberOfCameras() > 0) {
            mSvScanner.getHolder().addCallback(this);
        } else {
            cameraFailed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before surfaceCreated has run the flag is false, and opening waits for that callback.
        // After a pause that kept the surface, this call reopens the camera.
        if (mHasSurface) {
            openCamera(mSvScanner.getHolder());
        }
    }

    @Override
    protected void onPause() {
        // The camera is released on every pause and opened again in onResume or surfaceCreated.
        closeCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHasSurface = true;
        openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
        closeCamera();
    }

    private void openCamera(SurfaceHolder holder) {
        // Already open, because both surfaceCreated and onResume can reach this method.
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
            Camera.Parameters parameters = mCamera.getParameters();
            // Continuous focus is set only when the camera lists it. Otherwise its default focus
            // mode stays.
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            // This turns only the on-screen preview by 90 degrees. The frames given to
            // onPreviewFrame keep the camera's own orientation and the preview size's width and
            // height.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            // From here on, every preview frame calls onPreviewFrame on this activity until
            // closeCamera clears the callback.
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (RuntimeException | IOException e) {
            // Any failure from open to startPreview releases whatever was opened, shows the toast
            // and closes the screen.
            KJLoger.debug("CaptureActivity: camera not opened", e);
            closeCamera();
            cameraFailed();
        }
    }

    /** Without a camera there is nothing to scan: the caller gets RESULT_CANCELED. */
    private void cameraFailed() {
        ViewInject.toast(getString(R.string.devadd_qr_open_camera_failed));
        finish();
    }

    private void closeCamera() {
        if (mCamera != null) {
            // The callback is removed first, then the preview stops, then the camera is released.
            // mCamera is set back to null so a later openCamera can open it again.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /** Each preview frame is tried until one holds a QR code. */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The frame is read at the camera's preview size, and the whole frame is searched: crop at
        // 0,0 with the full width and height, not mirrored. PlanarYUVLuminanceSource uses only the
        // brightness bytes at the start of the frame.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width,
                size.height, false));
        // Null means this frame held no code, and the next frame is tried. On success the camera
        // closes before finishing, so no later frame can produce a second result.
        if (text != null) {
            closeCamera();
            returnResult(text);
        }
    }

    private String decode(LuminanceSource source) {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // TRY_HARDER spends more time on each frame to find codes more often. The code's text
        // bytes are read as UTF-8.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return mReader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException e) {
            // ReaderException covers no code found as well as a code that fails its checks, and
            // all of these give null.
            return null;
        } finally {
            // reset runs on both paths, so nothing from this frame carries into the next one.
            mReader.reset();
        }
    }

    private void returnResult(String text) {
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, text);
        // Any type other than exactly "TYPE_MC", null included, gets RESULT_DEVICE.
        setResult("TYPE_MC".equals(mType) ? RESULT_MC : RESULT_DEVICE, data);
        finish();
    }
}
