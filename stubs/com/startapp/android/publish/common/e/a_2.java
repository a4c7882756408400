// Stand-in for the StartApp SDK's sensor reading collector (common.e.a_2), written from b_2's calls.
package com.startapp.android.publish.common.e;

import android.hardware.SensorEvent;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Keeps the latest reading of each sensor type and turns them into JSON. */
public class a_2 {
    private final Map<Integer, float[]> values = new TreeMap<Integer, float[]>();
    private final Map<Integer, Long> timestamps = new TreeMap<Integer, Long>();

    /**
     * Stores the event's reading under its sensor type, replacing an earlier one, and returns how many
     * distinct sensors have reported. The values are copied because Android reuses event objects.
     */
    public int a(SensorEvent event) {
        int type = event.sensor.getType();
        values.put(type, event.values.clone());
        timestamps.put(type, event.timestamp);
        return values.size();
    }

    /**
     * One object per sensor, ordered by type: {"type": int, "values": [floats], "timestamp": long}.
     * Throws JSONException when a value is NaN or infinite.
     */
    public JSONArray a() throws JSONException {
        JSONArray result = new JSONArray();
        for (Map.Entry<Integer, float[]> entry : values.entrySet()) {
            JSONArray reading = new JSONArray();
            for (float v : entry.getValue()) {
                reading.put(v);
            }
            JSONObject sensor = new JSONObject();
            sensor.put("type", entry.getKey().intValue());
            sensor.put("values", reading);
            sensor.put("timestamp", timestamps.get(entry.getKey()).longValue());
            result.put(sensor);
        }
        return result;
    }
}
