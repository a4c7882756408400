/*
 * Collects one round of device sensor readings and hands them to a callback as JSON. The
 * constructor reads from the MetaData sensor settings which sensor types are enabled, each with a
 * minimum SDK level and a sampling delay. a() then registers one shared listener for every enabled
 * sensor the device has. Events go to the field a, and when its count reaches the number of
 * registered sensors, the listener stops and the callback gets c()'s array.
 */
package com.startapp.android.publish.common.e;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import com.startapp.android.publish.common.d_2;
import com.startapp.android.publish.common.metaData.MetaData;
import com.startapp.android.publish.common.metaData.g;

import java.util.HashMap;

import org.json.JSONArray;

public class b_2 {

    protected SensorManager b;
    protected d_2 c;

    private HashMap<Integer, a_2> sensors = null;

    private int registeredSensors;
    /**
     * Fully qualified because the inner class a_2 below shadows this package's a_2 inside b_2.
     */
    protected com.startapp.android.publish.common.e.a_2 a = new com.startapp.android.publish.common.e.a_2();

    private SensorEventListener listener = new SensorEventListener() {
        public void onSensorChanged(SensorEvent event) {
            // When a.a(event) reaches the number of listeners registered in a(), all listeners are
            // removed and the collected data goes to the callback.
            if (a.a(event) == registeredSensors) {
                b();
                if (c != null) {
                    c.a(c());
                }
            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Per-sensor settings: a() is compared with Build.VERSION.SDK_INT, and b() is passed to
     * registerListener as the sampling delay.
     */
    class a_2 {
        private int b;
        private int c;

        public a_2(int minSdk, int delay) {
            this.b = minSdk;
            this.c = delay;
        }

        public int a() {
            return this.b;
        }

        public int b() {
            return this.c;
        }

    }

    public b_2(Context context, d_2 callback) {
        this.b = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        this.c = callback;
        this.registeredSensors = 0;
        readSensorsConfig();
    }

    /**
     * Start sensors data collection.
     * Registers a listener for every configured sensor available on this SDK level.
     * After sensors data collected it will be passed to the callback.
     */
    public void a() {
        for (int sensorId : sensors.keySet()) {
            a_2 entry = sensors.get(sensorId);
            // A sensor whose minimum level is above the running SDK, or that the device lacks, is
            // not counted, so the listener waits only for registered sensors. If none is
            // registered, no event arrives and the callback is never called.
            if (Build.VERSION.SDK_INT >= entry.a()) {
                Sensor s = b.getDefaultSensor(sensorId);
                if (s != null) {
                    b.registerListener(listener, s, entry.b());
                    registeredSensors++;
                }
            }
        }
    }

    /**
     * Stop sensors data collection.
     */
    public void b() {
        b.unregisterListener(listener);
    }


    public JSONArray c() {
        JSONArray j = null;
        try {
            // Any exception is dropped and null is returned, so the callback can receive null.
            j = a.a();
        } catch (Exception ex) {
            //ignored
        }
        return j;
    }

    private void readSensorsConfig() {
        sensors = new HashMap<Integer, a_2>();
        g config = MetaData.getInstance().getSensorsConfig();
        addSensor(Sensor.TYPE_AMBIENT_TEMPERATURE, config.c());
        addSensor(Sensor.TYPE_GRAVITY, config.d());
        addSensor(Sensor.TYPE_LIGHT, config.e());
        addSensor(Sensor.TYPE_LINEAR_ACCELERATION, config.f());
        addSensor(Sensor.TYPE_MAGNETIC_FIELD, config.g());
        addSensor(Sensor.TYPE_PRESSURE, config.h());
        addSensor(Sensor.TYPE_RELATIVE_HUMIDITY, config.i());
        addSensor(Sensor.TYPE_ROTATION_VECTOR, config.j());
        addSensor(Sensor.TYPE_GYROSCOPE_UNCALIBRATED, config.k());
    }

    private void addSensor(int sensorType, com.startapp.android.publish.common.metaData.a_2 config) {
        // config.c() decides whether the type is collected at all; b() becomes the minimum SDK
        // level and a() the delay.
        if (config.c()) {
            sensors.put(sensorType, new a_2(config.b(), config.a()));
        }
    }

}
