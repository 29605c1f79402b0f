// Stand-in for the Baidu map SDK, which no reachable registry serves:
// converts between points on the map and pixels of its MapView at the current centre and zoom
// (Mercator, 256 dp tiles; a degree of latitude spans 1/cos(latitude) of one of longitude, taken
// at the centre).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    // Pixels per degree of longitude.
    double ppd() {
        return 256 * map.canvas.getResources().getDisplayMetrics().density * Math.pow(2, map.zoom) / 360;
    }

    double cos() {
        return Math.cos(Math.toRadians(map.center.latitude));
    }

    float x(LatLng p) {
        return (float) (map.canvas.getWidth() / 2 + (p.longitude - map.center.longitude) * ppd());
    }

    float y(LatLng p) {
        return (float) (map.canvas.getHeight() / 2 - (p.latitude - map.center.latitude) * ppd() / cos());
    }

    LatLng at(float x, float y) {
        return new LatLng(map.center.latitude - (y - map.canvas.getHeight() / 2) * cos() / ppd(),
                map.center.longitude + (x - map.canvas.getWidth() / 2) / ppd());
    }
}
