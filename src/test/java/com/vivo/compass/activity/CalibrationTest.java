/*
 * Drives CompassActivity and CalibrationNewActivity through Robolectric with no real hardware.
 * setUp clears the static DeviceConfig flags and registers orientation, accelerometer and magnetic
 * shadow sensors. send pushes one event to every listener on the shadow manager, and idle advances
 * the paused main-looper clock so the activities' delayed tasks come due. lowAccuracyFor reports
 * LOW accuracy and then drains the queue of started activities, so each call returns only a
 * calibration screen started during that call.
 */
package com.vivo.compass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;

import com.vivo.compass.R;
import com.vivo.compass.view.CalibrationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

import app.compass.support.DeviceConfig;

/**
 * Calibration by tilting: low accuracy on the main screen opens the calibration screen, tilting
 * round the circle fills its ring, and a full ring, or HIGH accuracy after 10 s, returns to the
 * compass.
 */
@RunWith(RobolectricTestRunner.class)
public class CalibrationTest {
    private ShadowSensorManager sensors;
    private Sensor orientation, accelerometer, magnetic;

    @Before
    public void setUp() {
        // The flags are static and outlive a test, so each test starts from cleared values; the
        // ten-second test later asserts that calibrationAccurate became true.
        DeviceConfig.calibrationStarted = false;
        DeviceConfig.needsCalibration = false;
        DeviceConfig.calibrationAccurate = false;
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        sensors = shadowOf(manager);
        orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(orientation);
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetic);
    }

    /**
     * Timestamps come from SystemClock, which moves with idle(), so a sample sent after a wait
     * carries the later time.
     */
    private void send(Sensor sensor, int accuracy, float... values) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setAccuracy(accuracy).setTimestamp(SystemClock.elapsedRealtimeNanos()).setValues(values).build());
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** LOW accuracy on the compass: an orientation event, then the prompt 5 s later. */
    private Intent lowAccuracyFor(CompassActivity compass, long millis) {
        // Accuracy is reported both by a direct call and on the event itself, with a heading of 90
        // degrees.
        compass.onAccuracyChanged(orientation, SensorManager.SENSOR_STATUS_ACCURACY_LOW);
        send(orientation, SensorManager.SENSOR_STATUS_ACCURACY_LOW, 90f, 0f, 0f);
        idle(millis);
        Intent started;
        Intent calibration = null;
        // Drains every queued start, keeping the last calibration intent and dropping the rest;
        // the result is null when none was started.
        while ((started = shadowOf(compass).getNextStartedActivity()) != null) {
            if (CalibrationNewActivity.class.getName().equals(started.getComponent().getClassName())) {
                calibration = started;
            }
        }
        return calibration;
    }

    @Test
    public void lowAccuracyOpensCalibrationAndAFullRingReturnsToTheCompass() {
        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class).setup().get();
        // 4000 ms is short of the 5 s prompt. The second report does not restart the wait, so 4000
        // + 1500 = 5500 ms passes it.
        assertNull(lowAccuracyFor(compass, 4000));
        Intent calibration = lowAccuracyFor(compass, 1500);
        assertTrue(calibration != null);

        CalibrationNewActivity screen = Robolectric.buildActivity(CalibrationNewActivity.class, calibration).setup().get();
        CalibrationView ring = screen.findViewById(R.id.customView);
        // The host shows no frames: the test draws the ring as the display would, a frame at a time.
        Canvas frame = new Canvas(Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888));
        // Tilted 60 degrees from flat, the phone turns round the circle in steps of 10 degrees.
        for (int step = 0; step <= 80 && !screen.isFinishing(); step++) {
            double turn = Math.toRadians(step * 10);
            float g = 9.81f;
            // This is gravity at 60 degrees of tilt: x and y split g·sin60 ≈ 8.50 by the turn
            // angle, and z stays g·cos60 ≈ 4.905. At step 9 (90 degrees) the sample is (0, 8.50,
            // 4.905).
            send(accelerometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH,
                    (float) (g * Math.sin(Math.PI / 3) * Math.cos(turn)),
                    (float) (g * Math.sin(Math.PI / 3) * Math.sin(turn)), (float) (g * Math.cos(Math.PI / 3)));
            // Ten 20 ms frames, 200 ms per step, give the view time to take the sample and draw
            // its progress.
            for (int i = 0; i < 10; i++) {
                idle(20);
                ring.draw(frame);
            }
        }
        // 180 is the count the view reports once the ring is full.
        assertEquals(180, ring.getStickcount());
        assertTrue(screen.isFinishing());
        assertEquals(CompassActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void highAccuracyReturnsToTheCompassOnlyAfterTenSeconds() {
        CalibrationNewActivity screen = Robolectric.buildActivity(CalibrationNewActivity.class).setup().get();
        // Accuracy is HIGH from time 0. An accelerometer sample at 9 s leaves the screen open, and
        // another sample after a further 1000 ms finds it finishing.
        send(magnetic, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, 0f, 30f, -20f);
        idle(9000);
        send(accelerometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, 0f, 0f, 9.81f);
        assertFalse(screen.isFinishing());
        idle(1000);
        send(accelerometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, 0f, 0f, 9.81f);
        assertTrue(screen.isFinishing());
        assertTrue(DeviceConfig.calibrationAccurate);
        assertEquals(CompassActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void calibrationIsNotReopenedWithinThreeMinutes() {
        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class).setup().get();
        // The prompt comes about 5 s into the first call. The second call runs roughly 121–127 s
        // after it, inside three minutes, and the third roughly 187–193 s after it, past them.
        assertTrue(lowAccuracyFor(compass, 6000) != null);
        idle(120000);
        assertNull(lowAccuracyFor(compass, 6000));
        idle(60000);
        assertTrue(lowAccuracyFor(compass, 6000) != null);
    }
}
