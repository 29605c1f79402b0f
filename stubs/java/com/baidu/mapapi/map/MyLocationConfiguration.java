// Stand-in for the Baidu map SDK, which no reachable registry serves:
// how the my-location layer is shown: FOLLOWING keeps the map centred on each new location,
// enableDirection draws the heading, customMarker (null = a plain dot) is the icon.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode {
        FOLLOWING
    }

    final LocationMode locationMode;
    final boolean enableDirection;
    final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode locationMode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = locationMode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
