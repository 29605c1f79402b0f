// Stand-in for the Baidu map SDK, which no reachable registry serves:
// the state of one MapView (centre, zoom, markers, my-location layer, listeners), which
// MapView draws and feeds touches into.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    final View canvas;
    // Until the first animateMapStatus the map shows Beijing at a city-wide zoom.
    LatLng center = new LatLng(39.915, 116.404);
    float zoom = 12;
    final List<Marker> markers = new ArrayList<Marker>();
    MyLocationConfiguration locationConfig;
    boolean locationEnabled;
    MyLocationData locationData;
    OnMarkerClickListener markerClickListener;
    OnMapClickListener mapClickListener;
    OnMarkerDragListener markerDragListener;
    private final Projection projection = new Projection(this);

    BaiduMap(View canvas) {
        this.canvas = canvas;
    }

    Projection getProjection() {
        return projection;
    }

    public void setMapType(int type) {
        // The stand-in draws a single plain style, which is the normal map.
    }

    public void setMyLocationConfigeration(MyLocationConfiguration config) {
        locationConfig = config;
        canvas.invalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        locationEnabled = enabled;
        canvas.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        if (locationConfig != null) {
            center = new LatLng(data.latitude, data.longitude);
        }
        canvas.invalidate();
    }

    public void animateMapStatus(MapStatusUpdate update) {
        // The real SDK moves to the new centre and zoom over an animation, but this stub jumps
        // there at once.
        center = update.target;
        zoom = update.zoom;
        canvas.invalidate();
    }

    public Overlay addOverlay(OverlayOptions options) {
        // This stub accepts only MarkerOptions. Other overlay options that the real SDK draws,
        // such as polylines or circles, fail this cast.
        Marker marker = new Marker((MarkerOptions) options);
        markers.add(marker);
        canvas.invalidate();
        return marker;
    }

    public void clear() {
        markers.clear();
        canvas.invalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMarkerDragListener {
        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);
    }
}
