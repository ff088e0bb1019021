/*
 * Robolectric tests that drive CameraActivity and CameraFaceActivity through the static hooks of
 * CameraStandIn. surfaceReady opens the surface, device and preview expose the opened CameraDevice
 * and its preview request, faces reports detections, and idle runs pending camera work. The face
 * tests first link a SliderStandIn through the BleController singleton in connectSlider, then read
 * its y position to see how reported faces steer it. Every test depends on host() having run
 * first, and time only moves through Host.pass or idle.
 */
package com.alvobex.three;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.view.View;

import com.alvobex.three.camera2.CameraActivity;
import com.alvobex.three.Util.FileUtils;
import com.alvobex.three.camera2.CameraFaceActivity;
import com.alvobex.three.host.CameraStandIn;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static com.alvobex.three.host.CameraStandIn.device;
import static com.alvobex.three.host.CameraStandIn.faces;
import static com.alvobex.three.host.CameraStandIn.idle;
import static com.alvobex.three.host.CameraStandIn.preview;
import static com.alvobex.three.host.CameraStandIn.surfaceReady;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera screens (no route leads to them), on the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    /**
     * Runs before every test, in this order: Host.newRun, then CameraStandIn.install, so each test
     * starts from a new run with the camera hooks in place.
     */
    @Before
    public void host() throws Exception {
        Host.newRun();
        CameraStandIn.install();
    }

    @Test
    public void pictureFilesGoToTheNamedFolderWhichIsThenFound() {
        // createCameraFile takes a folder name, and the file it returns must sit directly inside a
        // folder of that name; isFileExist on the parent path shows the folder is on disk
        // afterwards.
        File picture = new FileUtils().createCameraFile("faces");
        assertEquals("faces", picture.getParentFile().getName());
        assertTrue(FileUtils.isFileExist(picture.getParent()));
        assertEquals("", FileUtils.decodeString("abcde"));
    }

    @Test
    public void cameraPreviewsTakesAPictureSwitchesAndReleases() throws Exception {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views have a size before the surface is reported ready.
        ActivityController<CameraActivity> screen = Robolectric.buildActivity(CameraActivity.class).setup();
        Activity a = screen.get();
        // The camera opens only after surfaceReady; the first device opened has id "0", and it is
        // kept below as the back camera.
        surfaceReady(a);
        assertEquals("0", device().getId());

        a.findViewById(R.id.btnTakePic).performClick();
        // idle() runs the pending capture and save work, so the toast holding the saved path
        // exists before it is read.
        idle();
        String path = ShadowToast.getTextOfLatestToast().toString();
        assertTrue(path.contains("capture/IMG_"));
        BufferedImage picture = ImageIO.read(new File(path)); // a JPEG of the preview's size
        View preview = a.findViewById(R.id.textureView);
        assertEquals(preview.getWidth() + "x" + preview.getHeight(), picture.getWidth() + "x" + picture.getHeight());

        // The old device is kept so the switch can be checked: a closed CameraDevice throws
        // IllegalStateException from createCaptureRequest.
        CameraDevice back = device();
        a.findViewById(R.id.ivExchange).performClick();
        idle();
        assertEquals("1", device().getId());
        assertThrows(IllegalStateException.class, () -> back.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW));

        CameraDevice front = device();
        // Destroying the screen must close the front device too, which the same
        // createCaptureRequest check proves.
        screen.destroy();
        assertThrows(IllegalStateException.class, () -> front.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void faceScreenAsksThroughAcpThenFollowsTheFaceWithTheSlider() throws Exception {
        SliderStandIn slider = connectSlider();
        // With CAMERA denied, the screen has to ask through AcpActivity, which Host.follow returns
        // as the next started activity.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        CameraFaceActivity a = Host.start(CameraFaceActivity.class);
        Activity acp = Host.follow();
        assertEquals(AcpActivity.class, acp.getClass());
        ShadowActivity.PermissionsRequest asked = shadowOf(acp).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        // The grant is recorded first, then the result is delivered by hand with 0
        // (PackageManager.PERMISSION_GRANTED), after which AcpActivity must be finishing.
        Host.allowPermissions();
        acp.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        assertTrue(acp.isFinishing());

        surfaceReady(a);
        assertEquals(CaptureRequest.STATISTICS_FACE_DETECT_MODE_FULL,
                (int) preview().get(CaptureRequest.STATISTICS_FACE_DETECT_MODE));
        // A face at the left edge, x 0 to 80 and y 100 to 180; a face on the left lowers the
        // slider's y, as the next test's first case also expects.
        Rect face = new Rect(0, 100, 80, 180);
        faces(face);
        long y = slider.y();
        Host.pass(300);
        assertTrue(slider.y() < y);
        // The green box is drawn at the face's own coordinates, so the pixel at its right edge and
        // vertical centre, (80, 140), must be green.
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
            // The first 200 ms let any motion left from the previous case settle before y is
            // sampled, and only the sign of the change over the next 300 ms is compared: left edge
            // -1, centred 0, right edge +1, no face 0.
            Host.pass(200);
            long y = slider.y();
            Host.pass(300);
            assertEquals("case " + i, moves[i], Long.signum(slider.y() - y));
        }
    }

    /**
     * Advertises a slider under that name and address, then links it with empty callbacks, because
     * success is checked on the slider itself after 500 ms.
     */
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
