/*
 * Wraps a CameraHelper whose preview request turns on the best face detection mode the camera
 * offers and gets a result callback for every preview frame. Each result's face list goes from the
 * camera thread to the main thread, where handleFaces maps the face bounds into the TextureView's
 * pixels. Both the raw faces and the mapped rectangles then go to the listener given to
 * setFaceDetectListener. Camera switching and release pass straight through to the helper.
 */
package com.alvobex.three.camera2;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.Face;

import com.alvobex.three.View.AutoFitTextureView;

import java.util.ArrayList;

/**
 * CameraHelper's preview with face detection: every preview result's faces are mapped from the
 * sensor's active array to the preview view's pixels and reported on the main thread.
 */
public class CameraHelperFace {

    private CameraHelper mHelper;
    /**
     * May be null; the faces are still mapped, but nothing is reported.
     */
    private FaceDetectListener mFaceDetectListener;

    public interface FaceDetectListener {
        /**
         * Called on the main thread; facesRect holds each face's view-space bounds in the same
         * order as faces.
         */
        void onFaceDetect(Face[] faces, ArrayList<RectF> facesRect);
    }

    // 预览每一帧的结果
    private CameraCaptureSession.CaptureCallback mCaptureCallBack = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            // Read on the camera thread; the mapping waits for the UI thread, where the view's
            // size is read.
            final Face[] faces = result.get(CaptureResult.STATISTICS_FACES);
            mHelper.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleFaces(faces);
                }
            });
        }
    };

    public CameraHelperFace(Activity activity, AutoFitTextureView textureView) {
        // Anonymous subclass that overrides the package-private hook the helper calls while
        // building its preview session.
        mHelper = new CameraHelper(activity, textureView) {
            @Override
            CameraCaptureSession.CaptureCallback previewCallback(CaptureRequest.Builder builder) {
                // 相机支持哪种人脸检测就用哪种, FULL 优先; 都不支持就不检测
                int mode = CaptureRequest.STATISTICS_FACE_DETECT_MODE_OFF;
                // mCharacteristics is already set, because openCamera assigns it before the device
                // opens and the session is built.
                for (int m : mCharacteristics.get(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES)) {
                    // The modes OFF, SIMPLE and FULL are 0, 1 and 2, so the maximum picks FULL
                    // when the camera lists it.
                    mode = Math.max(mode, m);
                }
                if (mode == CaptureRequest.STATISTICS_FACE_DETECT_MODE_OFF) {
                    // Returning null leaves detection off and gives no callback, so the listener
                    // is never called.
                    return null;
                }
                builder.set(CaptureRequest.STATISTICS_FACE_DETECT_MODE, mode);
                return mCaptureCallBack;
            }
        };
    }

    public void setFaceDetectListener(FaceDetectListener listener) {
        mFaceDetectListener = listener;
    }

    /**
     * Sensor coordinates to view pixels: normalise to the active array, turn by the sensor
     * orientation (screen upright), mirror for the front camera, scale to the view.
     */
    private void handleFaces(Face[] faces) {
        // Face bounds are given in active-array pixels, so this rectangle sets the origin and the
        // scale.
        Rect active = mHelper.mCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        Matrix matrix = new Matrix();
        matrix.setTranslate(-active.left, -active.top);
        matrix.postScale(1f / active.width(), 1f / active.height());
        // Rotates the unit square about its centre; with sensor 90, a back camera and a 1080x1440
        // view, the active array's top-left corner maps to (0,0), rotates to (1,0), and ends at
        // view pixel (1080,0).
        matrix.postRotate(mHelper.mSensorOrientation, 0.5f, 0.5f);
        if (mHelper.mCameraFacing == CameraCharacteristics.LENS_FACING_FRONT) {
            matrix.postScale(-1f, 1f, 0.5f, 0.5f); //前摄像头预览是镜像的
        }
        // Uses the view's size at handling time, not the preview buffer size.
        matrix.postScale(mHelper.mTextureView.getWidth(), mHelper.mTextureView.getHeight());
        ArrayList<RectF> facesRect = new ArrayList<>();
        for (Face face : faces) {
            RectF rect = new RectF(face.getBounds());
            // mapRect stores the bounding box of the mapped rectangle; with quarter turns and
            // mirroring it is the exact rectangle.
            matrix.mapRect(rect);
            facesRect.add(rect);
        }
        if (mFaceDetectListener != null) {
            mFaceDetectListener.onFaceDetect(faces, facesRect);
        }
    }

    public void exchangeCamera() throws CameraAccessException {
        mHelper.exchangeCamera();
    }

    public void releaseCamera() {
        mHelper.releaseCamera();
    }

    /** Stops the camera thread and waits for it to end. */
    public void releaseThread() throws InterruptedException {
        mHelper.releaseThread();
        // Blocks until the camera thread has finished its last messages; throws
        // InterruptedException if the waiting thread is interrupted.
        mHelper.mHandlerThread.join();
    }
}
