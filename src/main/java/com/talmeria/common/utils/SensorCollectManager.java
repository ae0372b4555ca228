/*
 * Holds one SensorManager and the device's default accelerometer, magnetic-field and light
 * sensors, looked up once from the application context. start registers the shared listener for
 * all three at normal delay. stop unregisters that listener from every sensor in a single call, so
 * the two are meant to be called as a pair.
 */
package com.talmeria.common.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorCollectManager {

    private static SensorCollectManager instance;
    private SensorManager sensorManager;

    private Sensor accelerometerSensor;
    private Sensor magneticSensor;
    private Sensor lightSensor;

    /**
     * Synchronized lazy creation; always uses the application object, so no activity is held by
     * the singleton.
     */
    public static synchronized SensorCollectManager getInstance() {
        if (instance == null) {
            instance = new SensorCollectManager(AppUtil.getApplication());
        }
        return instance;
    }

    private SensorCollectManager(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null on devices without that sensor type.
        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
    }

    final SensorEventListener myListener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent sensorEvent) {
        }
    };

    /**
     * Each call registers the same listener again; one stop call removes it from all three
     * sensors.
     */
    public void start() {
        sensorManager.registerListener(myListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(myListener, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(myListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stop() {
        sensorManager.unregisterListener(myListener);
    }
}
