// Stand-in for the StartApp SDK's per-sensor configuration (metaData.a_2), written from b_2's calls.
package com.startapp.android.publish.common.metaData;

public class a_2 {
    private final int delay;
    private final int minSdk;
    private final boolean enabled;

    a_2(int delay, int minSdk, boolean enabled) {
        this.delay = delay;
        this.minSdk = minSdk;
        this.enabled = enabled;
    }

    /** The listener delay, a SensorManager.SENSOR_DELAY_* value. */
    public int a() {
        return delay;
    }

    /** The lowest SDK level on which the sensor is used. */
    public int b() {
        return minSdk;
    }

    /** Whether the sensor is used at all. */
    public boolean c() {
        return enabled;
    }
}
