// Stand-in for the StartApp SDK's sensor-data callback (common.d_2), written from b_2's use of it.
package com.startapp.android.publish.common;

import org.json.JSONArray;

public interface d_2 {
    /** Receives the collected sensor readings, or null when they could not be built. */
    void a(JSONArray sensorData);
}
