/*
 * Covers two device calls on AppActivity. One is the rotation-vector listener, its throttling, and
 * its registration across pause, resume and stop; the other is a timed vibration and its cancel.
 */
package org.cocos2dx.cpp;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Vibrator;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowVibrator;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceTest extends GameTestCase {

    @Test
    public void gyroSendsTheFirstAndEverySeventhRotationWhileOn() {
        AppActivity activity = launch();
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        ShadowSensorManager sensors = shadowOf(activity.getSystemService(SensorManager.class));
        sensors.addSensor(rotation);

        AppActivity.startGyroSystem(100000);
        assertTrue(sensors.hasListener(activity, rotation));
        // No rotation: the device lies flat, which the remapped axes read as tilted back by 90 degrees.
        SensorEvent flat = SensorEventBuilder.newBuilder().setSensor(rotation).setValues(new float[] {0, 0, 0}).build();
        // Eight identical events give two native calls, the first and the eighth, so after the
        // first event only every seventh is forwarded.
        for (int i = 0; i < 8; i++) {
            sensors.sendSensorEventToListeners(flat);
        }
        // -1.570796 is -pi/2 radians printed to six places, and the other two angles are zero.
        String angles = "updateGyroParams: -1.570796 -0.000000 0.000000";
        assertEquals(Arrays.asList(angles, angles), nativeCalls());

        // Pausing the activity must unregister the listener and resuming must register it again,
        // while stopGyroSystem removes it for good.
        launched.pause();
        assertFalse(sensors.hasListener(activity, rotation));
        launched.resume();
        assertTrue(sensors.hasListener(activity, rotation));
        AppActivity.stopGyroSystem();
        assertFalse(sensors.hasListener(activity, rotation));
    }

    @Test
    public void vibratesForTheGivenTimeAndStops() {
        AppActivity activity = launch();
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Vibrator.class));
        // The duration is in milliseconds, and the vibrator reports it back unchanged.
        AppActivity.vibrate(300);
        assertTrue(vibrator.isVibrating());
        assertEquals(300, vibrator.getMilliseconds());
        AppActivity.cancelVibrate();
        assertFalse(vibrator.isVibrating());
    }
}
