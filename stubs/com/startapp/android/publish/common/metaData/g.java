// Stand-in for the StartApp SDK's sensors configuration (metaData.g), written from b_2's calls: every
// sensor on, at the normal delay, from the API level where its type appeared.
package com.startapp.android.publish.common.metaData;

import android.hardware.SensorManager;
import android.os.Build;

public class g {
    /** Ambient temperature. */
    public a_2 c() {
        return on(Build.VERSION_CODES.ICE_CREAM_SANDWICH);
    }

    /** Gravity. */
    public a_2 d() {
        return on(Build.VERSION_CODES.GINGERBREAD);
    }

    /** Light. */
    public a_2 e() {
        return on(Build.VERSION_CODES.CUPCAKE);
    }

    /** Linear acceleration. */
    public a_2 f() {
        return on(Build.VERSION_CODES.GINGERBREAD);
    }

    /** Magnetic field. */
    public a_2 g() {
        return on(Build.VERSION_CODES.CUPCAKE);
    }

    /** Pressure. */
    public a_2 h() {
        return on(Build.VERSION_CODES.CUPCAKE);
    }

    /** Relative humidity. */
    public a_2 i() {
        return on(Build.VERSION_CODES.ICE_CREAM_SANDWICH);
    }

    /** Rotation vector. */
    public a_2 j() {
        return on(Build.VERSION_CODES.GINGERBREAD);
    }

    /** Uncalibrated gyroscope. */
    public a_2 k() {
        return on(Build.VERSION_CODES.JELLY_BEAN_MR2);
    }

    private static a_2 on(int minSdk) {
        return new a_2(SensorManager.SENSOR_DELAY_NORMAL, minSdk, true);
    }
}
