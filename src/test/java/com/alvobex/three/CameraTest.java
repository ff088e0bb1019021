package com.alvobex.three;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
import android.view.View;

import com.alvobex.three.camera2.CameraActivity;
import com.alvobex.three.camera2.CameraFaceActivity;
import com.alvobex.three.host.Host;
import com.alvobex.three.host.SliderStandIn;
import com.hansion.h_ble.BleController;
import com.hansion.h_ble.callback.ConnectCallback;
import com.mylhyl.acp.AcpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.FaceBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.TotalCaptureResultBuilder;

import java.io.File;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;
import static org.robolectric.util.ReflectionHelpers.callConstructor;

/** The camera screens (no route leads to them) on Robolectric's camera, played by the two shadows below. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraTest.Session.class, CameraTest.Picture.class})
public class CameraTest {
    static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, 7, 7, (byte) 0xFF, (byte) 0xD9};

    /** The camera's side of a session: it keeps what the app asks of it (Robolectric's session drops it). */
    @Implements(CameraCaptureSessionImpl.class)
    public static class Session extends ShadowCameraCaptureSessionImpl {
        static CameraCaptureSession session;
        static CaptureRequest preview, still;
        static CameraCaptureSession.CaptureCallback frames;
        static Handler handler;
        @RealObject CameraCaptureSessionImpl real;

        @Implementation
        protected int setRepeatingRequest(CaptureRequest r, CameraCaptureSession.CaptureCallback cb, Handler h) {
            session = real;
            preview = r;
            frames = cb;
            handler = h;
            return 1;
        }

        @Implementation
        protected int capture(CaptureRequest r, CameraCaptureSession.CaptureCallback cb, Handler h) {
            still = r;
            return 1;
        }
    }

    /** The JPEG the camera puts in the app's ImageReader (Robolectric's images have no planes). */
    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class Picture extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject Object image;

        @Implementation
        protected Object nativeCreatePlanes(int n, int format, long usage) throws Exception {
            Object plane = callConstructor(Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane"),
                    from(image.getClass(), image), from(int.class, 0), from(int.class, 0), from(ByteBuffer.class, ByteBuffer.wrap(JPEG)));
            Object planes = Array.newInstance(plane.getClass(), 1);
            Array.set(planes, 0, plane);
            return planes;
        }
    }

    @Before
    public void host() throws Exception {
        Host.newRun();
        Session.session = null; // nothing from an earlier test's camera
        Session.preview = Session.still = null;
        Session.frames = null;
        camera("0", CameraCharacteristics.LENS_FACING_BACK);
        camera("1", CameraCharacteristics.LENS_FACING_FRONT);
    }

    @Test
    public void cameraPreviewsTakesAPictureSwitchesAndReleases() throws Exception {
        ActivityController<CameraActivity> screen = Robolectric.buildActivity(CameraActivity.class).setup();
        Activity a = screen.get();
        surfaceReady(a);
        assertEquals("0", Session.session.getDevice().getId());

        a.findViewById(R.id.btnTakePic).performClick();
        Surface target = Session.still.getTargets().iterator().next();
        target.unlockCanvasAndPost(target.lockCanvas(null)); // the camera writes the picture
        idle();
        String path = ShadowToast.getTextOfLatestToast().toString();
        assertTrue(path.contains("capture/IMG_"));
        assertArrayEquals(JPEG, Files.readAllBytes(new File(path).toPath()));

        CameraDevice back = Session.session.getDevice();
        a.findViewById(R.id.ivExchange).performClick();
        idle();
        assertEquals("1", Session.session.getDevice().getId());
        assertThrows(IllegalStateException.class, () -> back.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW));

        CameraDevice front = Session.session.getDevice();
        screen.destroy();
        assertThrows(IllegalStateException.class, () -> front.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void faceScreenAsksThroughAcpThenFollowsTheFaceWithTheSlider() throws Exception {
        SliderStandIn slider = connectSlider();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        CameraFaceActivity a = Host.start(CameraFaceActivity.class);
        Activity acp = Host.follow();
        assertEquals(AcpActivity.class, acp.getClass());
        ShadowActivity.PermissionsRequest asked = shadowOf(acp).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        Host.allowPermissions();
        acp.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        assertTrue(acp.isFinishing());

        surfaceReady(a);
        assertEquals(CaptureRequest.STATISTICS_FACE_DETECT_MODE_FULL,
                (int) Session.preview.get(CaptureRequest.STATISTICS_FACE_DETECT_MODE));
        Rect face = new Rect(0, 100, 80, 180);
        faces(face);
        long y = slider.y();
        Host.pass(300);
        assertTrue(slider.y() < y);
        View faceView = a.findViewById(R.id.faceView);
        Bitmap drawn = Bitmap.createBitmap(faceView.getWidth(), faceView.getHeight(), Bitmap.Config.ARGB_8888);
        faceView.draw(new Canvas(drawn));
        assertEquals(Color.GREEN, drawn.getPixel(face.right, face.centerY()));
    }

    @Test
    public void faceLeftRightCentredOrNoneSteersTheSlider() throws Exception {
        SliderStandIn slider = connectSlider();
        CameraFaceActivity a = Host.start(CameraFaceActivity.class);
        surfaceReady(a);
        int w = a.findViewById(R.id.textureView).getWidth();
        int[] moves = {-1, 0, 1, 0};
        Rect[][] cases = {{new Rect(0, 0, 100, 100)}, {new Rect(w / 2 - 50, 0, w / 2 + 50, 100)},
                {new Rect(w - 100, 0, w, 100)}, {}};
        for (int i = 0; i < cases.length; i++) {
            faces(cases[i]);
            Host.pass(200);
            long y = slider.y();
            Host.pass(300);
            assertEquals("case " + i, moves[i], Long.signum(slider.y() - y));
        }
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

    /** The preview's surface comes up (Robolectric's TextureView gets none of its own). */
    private static void surfaceReady(Activity a) throws Exception {
        TextureView tv = a.findViewById(R.id.textureView);
        tv.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), tv.getWidth(), tv.getHeight());
        idle();
    }

    /** One preview frame's result with these faces, delivered as the camera would. */
    private static void faces(Rect... bounds) throws Exception {
        Face[] faces = new Face[bounds.length];
        for (int i = 0; i < bounds.length; i++) {
            faces[i] = FaceBuilder.newBuilder().setBounds(bounds[i]).setScore(100).setId(i).build();
        }
        Session.handler.post(() -> Session.frames.onCaptureCompleted(Session.session, Session.preview,
                TotalCaptureResultBuilder.newBuilder().set(CaptureResult.STATISTICS_FACES, faces).build()));
        idle();
    }

    /** Runs what the camera thread and the main thread have to do. */
    private static void idle() {
        for (int i = 0; i < 3; i++) {
            for (Looper l : ShadowLooper.getAllLoopers()) {
                shadowOf(l).idle();
            }
        }
    }

    private static SliderStandIn connectSlider() throws Exception {
        SliderStandIn slider = SliderStandIn.install("WS-2D-80-01", "20:00:00:00:00:01");
        BleController.getInstance().init(RuntimeEnvironment.getApplication()).connect(6000, "20:00:00:00:00:01", "WS-2D-80-01",
                new ConnectCallback() {
                    public void onConnSuccess() { }
                    public void onConnFailed() { }
                    public void onDisConn() { }
                });
        Host.pass(500);
        assertTrue(slider.connected());
        return slider;
    }
}
