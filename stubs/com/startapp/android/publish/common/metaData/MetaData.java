// Stand-in for the StartApp SDK's MetaData, written from b_2's calls: getInstance().getSensorsConfig().
package com.startapp.android.publish.common.metaData;

public class MetaData {
    private static final MetaData INSTANCE = new MetaData();

    private final g sensorsConfig = new g();

    public static MetaData getInstance() {
        return INSTANCE;
    }

    public g getSensorsConfig() {
        return sensorsConfig;
    }
}
