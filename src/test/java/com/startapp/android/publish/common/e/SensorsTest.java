/*
 * Checks how b_2 collects sensor readings for a d_2 callback. After a(), it takes events from
 * every sensor the SensorManager reports. It calls the callback with one JSON entry per sensor,
 * holding type, values and timestamp, only once each sensor has sent at least one event. After
 * that call it stops listening. The test fakes two sensors and their events through Robolectric's
 * SensorManager shadow.
 */
package com.startapp.android.publish.common.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.startapp.android.publish.common.d_2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class SensorsTest {
    /**
     * Set only by the callback, so null means the callback has not run.
     */
    private JSONArray readings;

    @Test
    public void oneReadingOfEachConfiguredSensorReachesTheCallback() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        Sensor pressure = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
        shadowOf(manager).addSensor(light);
        shadowOf(manager).addSensor(pressure);
        b_2 collector = new b_2(context, new d_2() {
            @Override
            public void a(JSONArray array) {
                readings = array;
            }
        });
        // a() starts listening; no events are sent before this call.
        collector.a();

        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[]{10}).setTimestamp(1).build(), light);
        // A second light event before pressure replaces the first one: the entry checked below
        // holds 12.5 and timestamp 2, not 10 and 1.
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[]{12.5f}).setTimestamp(2).build(), light);
        // Light alone is not enough, because pressure has not reported yet.
        assertNull(readings);
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(pressure).setValues(new float[]{1013.25f}).setTimestamp(3).build(), pressure);

        // Exactly one entry per sensor, with light first and pressure second, in the order they
        // were added.
        assertEquals(2, readings.length());
        JSONObject first = readings.getJSONObject(0);
        assertEquals(Sensor.TYPE_LIGHT, first.getInt("type"));
        assertEquals(12.5, first.getJSONArray("values").getDouble(0), 0.001);
        assertEquals(2, first.getLong("timestamp"));
        assertEquals(Sensor.TYPE_PRESSURE, readings.getJSONObject(1).getInt("type"));

        // Once every sensor has reported the listener is gone.
        readings = null;
        // With the listener gone, this event must not call the callback again, so readings stays
        // null.
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[]{1}).setTimestamp(4).build(), light);
        assertNull(readings);
    }
}
