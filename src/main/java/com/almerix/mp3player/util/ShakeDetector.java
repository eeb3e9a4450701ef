package com.almerix.mp3player.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Watches the accelerometer between start and stop. A shake is a change of the acceleration's
 * magnitude by more than SHAKE_THRESHOLD between two readings; after one shake the next is
 * reported no sooner than SHAKE_INTERVAL later.
 */
public class ShakeDetector implements SensorEventListener {

    private static final float SHAKE_THRESHOLD = 12f;   // m/s²
    private static final long SHAKE_INTERVAL = 1500;    // ms

    private SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    private float lastMagnitude = -1;
    private long lastShakeTime = 0;

    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Does nothing on a device without an accelerometer.
     */
    public void start() {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            lastMagnitude = -1;
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float magnitude = (float) Math.sqrt(x * x + y * y + z * z);
        float change = lastMagnitude < 0 ? 0 : Math.abs(magnitude - lastMagnitude);
        lastMagnitude = magnitude;
        if (change > SHAKE_THRESHOLD) {
            long now = SystemClock.elapsedRealtime();
            if (now - lastShakeTime > SHAKE_INTERVAL) {
                lastShakeTime = now;
                if (onShakeListener != null) {
                    onShakeListener.onShake();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
