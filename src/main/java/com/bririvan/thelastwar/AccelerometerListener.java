/*
 * Forwards each accelerometer reading to the native layer through GL2JNILib, converted from m/s^2
 * to multiples of g and negated on all three axes.
 */
package com.bririvan.thelastwar;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.bririvan.thelastwar.utils.gl.GL2JNILib;

class AccelerometerListener implements SensorEventListener {
    final GameActivity activity;
    
    AccelerometerListener(GameActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Accuracy changes are ignored, so only the sensor values ever reach the native side.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    // Scales m/s^2 to units of g (1 / 9.81) with inverted axes.
    @Override
    public void onSensorChanged(SensorEvent event) {
        // For example, a device lying flat reports about 9.81 on z, which reaches the native side
        // as roughly -1.0.
        GL2JNILib.accelerometerEvent(-0.101936795f * event.values[0], -0.101936795f * event.values[1],
                -0.101936795f * event.values[2]);
    }
}
