// Stand-in for the Baidu map SDK, which no reachable registry serves:
// a marker kept by BaiduMap and drawn by MapView.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    LatLng position; // moved when a draggable marker is dragged
    final BitmapDescriptor icon;
    final int zIndex;
    final boolean draggable;

    Marker(MarkerOptions options) {
        position = options.position;
        icon = options.icon;
        zIndex = options.zIndex;
        draggable = options.draggable;
    }

    public LatLng getPosition() {
        return position;
    }
}
