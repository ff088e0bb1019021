/*
 * Drives a Camera2 preview and still capture for one TextureView. The constructor starts the
 * camera thread and waits for the view's surface, whose arrival calls openCamera: it picks the
 * camera by facing, sizes the preview and the JPEG reader, and opens the device. The device's
 * onOpened then builds the session that streams preview frames. takePic sends one still request
 * into that same session, and the reader's listener writes the JPEG bytes to a file and toasts the
 * file's path. Camera, session and reader callbacks all run on the one handler thread;
 * releaseCamera and exchangeCamera tear the camera down, and releaseThread ends the thread.
 */
package com.alvobex.three.camera2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import com.alvobex.three.Util.FileUtils;
import com.alvobex.three.View.AutoFitTextureView;
import com.alvobex.three.View.MyToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Camera2 预览和拍照. The camera opens once the TextureView's surface exists; its callbacks run on
 * the "CameraThread" HandlerThread. The preview goes to the TextureView, a JPEG ImageReader takes
 * the pictures, saved to FileUtils.createImageFile.
 */
public class CameraHelper {

    private static final String TAG = "CameraHelper";
    /**
     * Package-private so CameraHelperFace can post to the UI thread through it and read the view's
     * size.
     */
    Activity mActivity;
    TextureView mTextureView;
    private CameraManager mCameraManager;
    private CameraDevice mCameraDevice;
    private CameraCaptureSession mCameraCaptureSession;
    private ImageReader mImageReader;
    private SurfaceTexture mSurfaceTexture;
    private Surface mPreviewSurface;
    /**
     * View size in screen orientation, taken from onSurfaceTextureAvailable and turned to sensor
     * orientation in chooseSizes.
     */
    private int mViewWidth, mViewHeight;
    /**
     * Started once in the constructor and stopped only by releaseThread; every camera, session and
     * reader callback is handed its handler.
     */
    HandlerThread mHandlerThread = new HandlerThread("CameraThread");
    private Handler mCameraHandler;
    /**
     * Only exchangeCamera changes this, and only between these two facings; openCamera matches it
     * against each camera's LENS_FACING.
     */
    int mCameraFacing = CameraCharacteristics.LENS_FACING_BACK; //默认后摄像头
    /**
     * Set by openCamera for the chosen camera, before chooseSizes and previewCallback read it;
     * CameraHelperFace also reads it for the active array size.
     */
    CameraCharacteristics mCharacteristics;
    int mSensorOrientation;
    /**
     * Chosen in chooseSizes and used by createPreviewSession as the SurfaceTexture buffer size.
     */
    private Size mPreviewSize;

    public CameraHelper(Activity activity, TextureView textureView) {
        mActivity = activity;
        mTextureView = textureView;
        // The thread must be started before getLooper, which returns null for a thread that is not
        // running.
        mHandlerThread.start();
        mCameraHandler = new Handler(mHandlerThread.getLooper());
        mCameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        // 等 TextureView 的 SurfaceTexture 准备好再打开相机
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Kept for createPreviewSession, and as the sign in exchangeCamera that a surface
                // exists to reopen onto.
                mSurfaceTexture = surface;
                mViewWidth = width;
                mViewHeight = height;
                try {
                    // An access error is only printed, and the camera stays closed.
                    openCamera();
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    /** The face helper turns face detection on here and returns its result callback. */
    CameraCaptureSession.CaptureCallback previewCallback(CaptureRequest.Builder builder) {
        // Returning null sends the repeating preview request with no per-frame result callback.
        return null;
    }

    private void openCamera() throws CameraAccessException {
        // Runtime permission exists only from Android M; older versions grant it at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && mActivity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //没有相机权限: 先申请, 下次进入页面再打开
            mActivity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
            return;
        }
        // The first camera whose facing matches wins, and the loop stops there.
        for (String id : mCameraManager.getCameraIdList()) {
            CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(id);
            Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
            if (facing != null && facing == mCameraFacing) {
                mCharacteristics = characteristics;
                // Unboxes the Integer; chooseSizes needs it to decide whether to swap width and
                // height.
                mSensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                // Must come after the two assignments above, because chooseSizes reads
                // mCharacteristics and mSensorOrientation.
                Size picSize = chooseSizes();
                // The reader is made before the device opens, so its surface exists when onOpened
                // builds the session; at most 2 images can be held at once.
                mImageReader = ImageReader.newInstance(picSize.getWidth(), picSize.getHeight(), ImageFormat.JPEG, 2);
                mImageReader.setOnImageAvailableListener(mOnImageAvailableListener, mCameraHandler);
                // Opening is asynchronous: the session is only built later, in
                // mStateCallback.onOpened.
                mCameraManager.openCamera(id, mStateCallback, mCameraHandler);
                return;
            }
        }
        // With no camera of this facing nothing opens, and takePic stays a no-op.
        Log.e(TAG, "没有这个方向的摄像头: " + mCameraFacing);
    }

    /**
     * Picks the preview size closest to the view's shape (at most 1920x1080) and returns the largest
     * picture size of the same shape. A camera that lists no sizes keeps the view's size.
     */
    private Size chooseSizes() {
        // At 90 or 270 degrees the sensor's long side lies along the screen's short side, so the
        // view size is compared swapped.
        boolean swap = mSensorOrientation == 90 || mSensorOrientation == 270;
        // 传感器方向的宽高
        int w = swap ? mViewHeight : mViewWidth;
        int h = swap ? mViewWidth : mViewHeight;
        // Fallback used when the characteristics give no stream configuration map.
        mPreviewSize = new Size(w, h);
        Size picSize = mPreviewSize;
        StreamConfigurationMap map = mCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map != null) {
            // For example, a 1080x1920 portrait view with sensor 90 gives w=1920, h=1080 (ratio
            // 1.78); 1920x1080 fits the cap because its area equals 1920*1080, and it wins with a
            // ratio gap of 0.
            mPreviewSize = bestSize(map.getOutputSizes(SurfaceTexture.class), w, h, 1920 * 1080);
            // No area cap here, so the picture is the largest JPEG size of about the preview's
            // shape; for a 1920x1080 preview, 3840x2160 beats 1920x1080 within the 0.01 tolerance.
            picSize = bestSize(map.getOutputSizes(ImageFormat.JPEG), mPreviewSize.getWidth(), mPreviewSize.getHeight(), Integer.MAX_VALUE);
        }
        // The aspect ratio goes back in screen orientation, so it is swapped again; for the
        // example above, 1080:1920.
        if (mTextureView instanceof AutoFitTextureView) {
            ((AutoFitTextureView) mTextureView).setAspectRatio(swap ? mPreviewSize.getHeight() : mPreviewSize.getWidth(),
                    swap ? mPreviewSize.getWidth() : mPreviewSize.getHeight());
        }
        return picSize;
    }

    /**
     * Returns the size whose width/height ratio is nearest to w/h among sizes of at most maxArea,
     * preferring the larger area when two ratios lie within 0.01 of each other, and returns
     * sizes[0] when no size fits the cap.
     */
    private static Size bestSize(Size[] sizes, int w, int h, int maxArea) {
        Size best = null;
        float ratio = (float) w / h;
        for (Size s : sizes) {
            // The product is taken as a long so large sizes compare correctly against a cap of
            // Integer.MAX_VALUE.
            if ((long) s.getWidth() * s.getHeight() > maxArea) {
                continue;
            }
            float d = Math.abs((float) s.getWidth() / s.getHeight() - ratio);
            // While best is null, bestD is Float.MAX_VALUE, and MAX_VALUE - 0.01f rounds back to
            // MAX_VALUE; so the first fitting size always takes the first branch, and best is
            // never dereferenced while null.
            float bestD = best == null ? Float.MAX_VALUE : Math.abs((float) best.getWidth() / best.getHeight() - ratio);
            // Trace for target 1.778: 1280x720 (gap 0) becomes best; 1440x1080 (gap 0.44) is
            // neither nearer nor within 0.01; 1920x1080 (gap 0) is within 0.01 and larger, so it
            // replaces 1280x720.
            if (d < bestD - 0.01f || (d < bestD + 0.01f && s.getWidth() * s.getHeight() > best.getWidth() * best.getHeight())) {
                best = s;
            }
        }
        // Only reached when every listed size is over maxArea.
        return best == null ? sizes[0] : best;
    }

    /**
     * Receives the opened device on the camera thread and starts the preview session from there.
     */
    private CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            // Stored for takePic's requests and for releaseCamera.
            mCameraDevice = camera;
            try {
                createPreviewSession();
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            camera.close();
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            Log.e(TAG, "相机出错: " + error);
            camera.close();
        }
    };

    private void createPreviewSession() throws CameraAccessException {
        // Must be set before the Surface is made, so the preview buffers have the chosen size
        // rather than the view's.
        mSurfaceTexture.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
        mPreviewSurface = new Surface(mSurfaceTexture);
        final CaptureRequest.Builder builder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
        builder.addTarget(mPreviewSurface);
        // The builder is passed before it is built, so anything previewCallback sets on it goes
        // into the repeating request.
        final CameraCaptureSession.CaptureCallback callback = previewCallback(builder);
        // The reader's surface is listed here as well, because a capture request can only target
        // surfaces the session was configured with; takePic relies on this.
        mCameraDevice.createCaptureSession(Arrays.asList(mPreviewSurface, mImageReader.getSurface()),
                new CameraCaptureSession.StateCallback() {
                    @Override
                    public void onConfigured(CameraCaptureSession session) {
                        // The session is stored only once it is configured, so takePic does
                        // nothing until the preview actually runs.
                        mCameraCaptureSession = session;
                        try {
                            // Repeats the preview request until the session is closed, sending
                            // results to callback on the camera thread.
                            session.setRepeatingRequest(builder.build(), callback, mCameraHandler);
                        } catch (CameraAccessException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onConfigureFailed(CameraCaptureSession session) {
                        // On failure the session stays null, so there is no preview and takePic
                        // stays a no-op.
                        Log.e(TAG, "预览会话配置失败");
                    }
                }, mCameraHandler);
    }

    /** 拍照: the JPEG arrives in mOnImageAvailableListener. Does nothing before the preview runs. */
    public void takePic() throws CameraAccessException {
        if (mCameraCaptureSession == null) {
            return;
        }
        CaptureRequest.Builder builder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
        builder.addTarget(mImageReader.getSurface());
        // Orientation is taken from the sensor alone; the device's current rotation is not read.
        builder.set(CaptureRequest.JPEG_ORIENTATION, mSensorOrientation);
        // No capture callback is given: the only output is the JPEG in the reader.
        mCameraCaptureSession.capture(builder.build(), null, mCameraHandler);
    }

    private ImageReader.OnImageAvailableListener mOnImageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            // Runs on the camera thread, so the file write below happens off the UI thread.
            Image image = reader.acquireNextImage();
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            // Closed as soon as the bytes are copied, freeing one of the reader's two slots before
            // the slower file write.
            image.close();
            final File file = new FileUtils().createImageFile(false);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(bytes);
                // The toast is posted to the UI thread because this listener runs on the camera
                // thread, and it only comes after the write succeeds.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.show(mActivity, file.getAbsolutePath());
                    }
                });
            } catch (IOException e) {
                // A failed write is only printed: no toast, and the bytes are lost.
                e.printStackTrace();
            }
        }
    };

    /** 切换前后摄像头 */
    public void exchangeCamera() throws CameraAccessException {
        mCameraFacing = mCameraFacing == CameraCharacteristics.LENS_FACING_BACK
                ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
        // The old session, device and reader are freed first; openCamera then makes new ones for
        // the other facing.
        releaseCamera();
        // Without a surface, opening waits for onSurfaceTextureAvailable, which will use the new
        // facing.
        if (mSurfaceTexture != null) {
            openCamera();
        }
    }

    public void releaseCamera() {
        // Order: the session closes before the device behind it, and the reader and preview
        // surface are released only after the device stops feeding them; each field is nulled so a
        // second call does nothing.
        if (mCameraCaptureSession != null) {
            mCameraCaptureSession.close();
            mCameraCaptureSession = null;
        }
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
        if (mPreviewSurface != null) {
            mPreviewSurface.release();
            mPreviewSurface = null;
        }
    }

    public void releaseThread() {
        // quitSafely lets messages already due run, then stops the loop; it does not wait for the
        // thread to end.
        mHandlerThread.quitSafely();
    }
}
