// Stand-in for the Baidu map SDK, which no reachable registry serves:
// keeps the application context, which BitmapDescriptorFactory.fromResource reads resources from.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context;
    }

    // For BitmapDescriptorFactory.fromResource.
    public static Context getContext() {
        return context;
    }
}
