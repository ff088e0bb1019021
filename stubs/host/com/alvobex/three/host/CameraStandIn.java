package com.alvobex.three.host;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.hardware.camera2.params.Face;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import com.alvobex.three.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.FaceBuilder;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.TotalCaptureResultBuilder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;
import static org.robolectric.util.ReflectionHelpers.callConstructor;

/**
 * Stand-in for the phone's camera, the device's side of a camera run under Robolectric: Robolectric's
 * camera has no cameras until someone adds them, gives a TextureView no surface, drops a session's
 * repeating and still requests, and hands an ImageReader images without planes. {@link #install()}
 * adds the back camera "0" and the front camera "1"; the two shadows below (named in
 * robolectric.properties, so every run has them) keep what the app asks of a session and answer a
 * still capture with a JPEG made here.
 */
public final class CameraStandIn {
    static CameraCaptureSession session;
    static CaptureRequest preview;
    static CameraCaptureSession.CaptureCallback frames;
    static Handler handler;

    private CameraStandIn() {
    }

    /** The phone's two cameras, and no session yet. */
    public static void install() {
        session = null;
        preview = null;
        frames = null;
        camera("0", CameraCharacteristics.LENS_FACING_BACK);
        camera("1", CameraCharacteristics.LENS_FACING_FRONT);
    }

    private static void camera(String id, int facing) {
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics s = shadowOf(c);
        s.set(CameraCharacteristics.LENS_FACING, facing);
        // upright sensor as large as the 320x470 preview: face bounds are the preview's pixels
        s.set(CameraCharacteristics.SENSOR_ORIENTATION, 0);
        s.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 320, 470));
        s.set(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES, new int[]{0, 1, 2});
        shadowOf((CameraManager) RuntimeEnvironment.getApplication().getSystemService(CameraManager.class)).addCamera(id, c);
    }

    /** The camera whose preview runs, null before one does. */
    public static CameraDevice device() {
        return session == null ? null : session.getDevice();
    }

    /** The preview request the app set going. */
    public static CaptureRequest preview() {
        return preview;
    }

    /** The screen's preview surface comes up, as the system brings it up once the view is laid out. */
    public static void surfaceReady(Activity a) {
        TextureView tv = a.findViewById(R.id.textureView);
        tv.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), tv.getWidth(), tv.getHeight());
        idle();
    }

    /** One preview frame's result with these faces, delivered to the app's callback as the camera would. */
    public static void faces(Rect... bounds) {
        Face[] faces = new Face[bounds.length];
        for (int i = 0; i < bounds.length; i++) {
            faces[i] = FaceBuilder.newBuilder().setBounds(bounds[i]).setScore(100).setId(i).build();
        }
        handler.post(() -> frames.onCaptureCompleted(session, preview,
                TotalCaptureResultBuilder.newBuilder().set(CaptureResult.STATISTICS_FACES, faces).build()));
        idle();
    }

    /** Runs what the camera thread and the main thread have to do. */
    public static void idle() {
        for (int i = 0; i < 3; i++) {
            for (Looper l : ShadowLooper.getAllLoopers()) {
                shadowOf(l).idle();
            }
        }
    }

    /** The camera's side of a session: it keeps the preview the app asks for and answers a still. */
    @Implements(CameraCaptureSessionImpl.class)
    public static class Session extends ShadowCameraCaptureSessionImpl {
        @RealObject CameraCaptureSessionImpl real;

        @Implementation
        protected int setRepeatingRequest(CaptureRequest r, CameraCaptureSession.CaptureCallback cb, Handler h) {
            session = real;
            preview = r;
            frames = cb;
            handler = h;
            return 1;
        }

        /** The picture is written to the request's target, the app's ImageReader. */
        @Implementation
        protected int capture(CaptureRequest r, CameraCaptureSession.CaptureCallback cb, Handler h) {
            Surface target = r.getTargets().iterator().next();
            (h != null ? h : new Handler(Looper.getMainLooper()))
                    .post(() -> target.unlockCanvasAndPost(target.lockCanvas(null)));
            return 1;
        }
    }

    /** The picture in the app's ImageReader: a JPEG of the image's size (Robolectric's have no planes). */
    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class Picture extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject Object image;

        @Implementation
        protected Object nativeCreatePlanes(int n, int format, long usage) throws Exception {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream(); // a dark frame
            ImageIO.write(new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
            Object plane = callConstructor(Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane"),
                    from(image.getClass(), image), from(int.class, 0), from(int.class, 0),
                    from(ByteBuffer.class, ByteBuffer.wrap(jpeg.toByteArray())));
            Object planes = Array.newInstance(plane.getClass(), 1);
            Array.set(planes, 0, plane);
            return planes;
        }
    }
}
