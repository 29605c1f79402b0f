// Stand-in for the Baidu map SDK, which no reachable registry serves:
// how the my-location layer is shown. Its one mode, FOLLOWING, keeps the map centred on each
// new location; enableDirection draws the heading. The stand-in draws a plain dot and ignores
// customMarker.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode {
        FOLLOWING
    }

    final boolean enableDirection;

    /**
     * locationMode is not kept here. The SDK's LocationMode also has NORMAL and COMPASS, which
     * this stub lacks.
     */
    public MyLocationConfiguration(LocationMode locationMode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.enableDirection = enableDirection;
    }
}
