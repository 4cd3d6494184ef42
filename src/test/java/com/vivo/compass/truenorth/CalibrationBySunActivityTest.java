/*
 * Tests the sun-based true-north calibration screen without a real camera or clock source. setUp
 * starts a local NTP server and registers a fake camera with one 64×48 output and an orientation
 * sensor. capture then opens the screen and starts the preview on a new surface, sends an azimuth
 * and presses capture. Finally it posts a frame whose brightness ShadowFrame.luma sets. The
 * results are read from the Settings.Global entries the screen writes and from the toast that was
 * shown last.
 */
package com.vivo.compass.truenorth;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.Image;
import android.media.ImageReader;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Size;
import android.view.Surface;

import com.vivo.compass.R;
import com.vivo.compass.activity.CompassActivity;
import com.vivo.compass.truenorth.camera2.CameraTextureView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.Arrays;

import ntpserver.NtpServer;

import static com.vivo.compass.truenorth.MagneticAnomalyActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric's image reader hands out frames without pixels, so the frame the camera takes is
 * given its planes here: the Image that ImageConverter reads holds a test frame of one brightness.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CalibrationBySunActivityTest.ShadowFrame.class, ShadowImageReader.class})
public class CalibrationBySunActivityTest {

    // Replaces getPlanes on the reader's images, so every captured frame is a flat YUV picture: a
    // full-size luma plane filled with luma and two half-size chroma planes filled with 128, the
    // neutral chroma value.
    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class ShadowFrame extends ShadowImageReader.ShadowSurfaceImage {
        /**
         * Static because Robolectric creates the shadow instances itself; capture sets it before
         * posting the frame, and the new value applies to the next getPlanes call.
         */
        static int luma;

        @Implementation
        protected Image.Plane[] getPlanes() {
            // For the 64×48 output the luma plane is 3072 bytes and each chroma plane 32×24 = 768
            // bytes.
            int width = getWidth();
            int height = getHeight();
            return new Image.Plane[] {plane(width, height, luma), plane(width / 2, height / 2, 128),
                    plane(width / 2, height / 2, 128)};
        }

        private static Image.Plane plane(int width, int height, int value) {
            byte[] bytes = new byte[width * height];
            // The cast keeps the low 8 bits, so 250 is stored as the signed byte −6, which is 250
            // when read unsigned.
            Arrays.fill(bytes, (byte) value);
            return new Image.Plane() {
                // Row stride equals the width and pixel stride is 1, so the rows are tightly
                // packed with no padding.
                public int getRowStride() {
                    return width;
                }

                public int getPixelStride() {
                    return 1;
                }

                public ByteBuffer getBuffer() {
                    // A new buffer over the same array on each call, so every reader starts at
                    // position 0.
                    return ByteBuffer.wrap(bytes);
                }
            };
        }
    }

    private NtpServer ntpServer;
    private ContentResolver resolver;
    private Sensor orientation;

    @Before
    public void setUp() throws Exception {
        ntpServer = new NtpServer("127.0.0.1", 0);
        ntpServer.start();
        // Given as host:port, unlike the weather server's URL form.
        System.setProperty("compass.ntp.server", "127.0.0.1:" + ntpServer.getPort());
        System.setProperty("compass.server", "http://127.0.0.1:9");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Besides the orientation of 90, the only output listed is 64×48, so the screen has a
        // single size to choose.
        shadowOf(characteristics).set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                // 0x21: the camera HAL's format of JPEG outputs
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(0x21, new Size(64, 48))
                        .addOutputSize(new Size(64, 48)).build());
        CameraManager cameraManager = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        shadowOf(cameraManager).addCamera("0", characteristics);
        // The orientation sensor's first value is the azimuth that capture sends.
        orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class)).addSensor(orientation);
    }

    @After
    public void tearDown() {
        ntpServer.stop();
    }

    /** Opens the screen at noon's longitude, lets the preview start, aims and captures a frame. */
    private CalibrationBySunActivity capture(int luma) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalibrationBySunActivity.class)
                .putExtra("longtitude", MagneticAnomalyActivityTest.noonLongitude()).putExtra("latitude", 5.0);
        CalibrationBySunActivity activity =
                Robolectric.buildActivity(CalibrationBySunActivity.class, intent).setup().get();
        CameraTextureView cameraView = activity.findViewById(R.id.camera_view);
        // Calling the listener directly stands in for the surface becoming ready, which starts the
        // camera on this view.
        cameraView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 640);
        // Waits until the camera proxy has a capture session, which means the preview is running,
        // before aiming.
        idleUntil(() -> ReflectionHelpers.getField(cameraView.getCameraProxy(), "captureSession") != null);
        shadowOf(activity.getSystemService(SensorManager.class)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] {30, 0, 0})
                        .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        // The capture button is pressed only after the azimuth event, so the frame is taken with
        // an azimuth of 30 set.
        activity.findViewById(R.id.enhance_capture_button).performClick();
        ImageReader reader = ReflectionHelpers.getField(cameraView.getCameraProxy(), "imageReader");
        // The frame is posted only once the screen has set a listener on the reader; a frame
        // posted earlier would go unnoticed.
        idleUntil(() -> ReflectionHelpers.getField(reader, "mListener") != null);
        ShadowFrame.luma = luma;
        Surface surface = reader.getSurface();
        // Locking and posting the reader's surface makes the shadow image reader deliver a new
        // image, whose planes come from ShadowFrame.
        surface.unlockCanvasAndPost(surface.lockCanvas(null));
        // Both the bright and the dark test wait on this setting, so the screen writes it once it
        // has handled the frame either way.
        idleUntil(() -> Settings.Global.getString(resolver, "true_north_cali") != null);
        return activity;
    }

    @Test
    public void brightFrameCalibratesAndReturnsToTheCompass() throws Exception {
        CalibrationBySunActivity activity = capture(250);
        // The 30° azimuth sent in capture appears as half-angle 15°: cos 15° ≈ 0.9659 first, zeros
        // in the middle, sin 15° ≈ 0.2588 last. The float casts make the expected text use float's
        // shorter toString.
        assertEquals((float) Math.cos(Math.toRadians(15)) + ", 0.0, 0.0, " + (float) Math.sin(Math.toRadians(15)),
                Settings.Global.getString(resolver, "true_north_quternion"));
        // the system takes the quaternion and reports the calibration done
        Settings.Global.putString(resolver, "true_north_cali", "1");
        Settings.Global.putString(resolver, "true_north_cali_time", "" + System.currentTimeMillis());
        // finish() follows only after the calibration is reported done through the two settings
        // written above.
        idleUntil(activity::isFinishing);
        assertEquals(activity.getString(R.string.calibration_by_sun_success), ShadowToast.getTextOfLatestToast());
        assertEquals(CompassActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstStartAsksForLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        // Only create() is run, so the permission request made while the screen is created is the
        // one checked.
        CalibrationBySunActivity activity = Robolectric.buildActivity(CalibrationBySunActivity.class).create().get();
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)));
    }

    @Test
    public void darkFrameAsksForTheSun() throws Exception {
        CalibrationBySunActivity activity = capture(20);
        // A luma of 20 makes the screen reject the frame, so no quaternion is written.
        assertNull(Settings.Global.getString(resolver, "true_north_quternion"));
        assertEquals(activity.getString(R.string.calibration_by_sun_image_quality_too_low),
                ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.back_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
