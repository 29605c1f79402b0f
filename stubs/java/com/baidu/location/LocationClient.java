// Stand-in for the Baidu location SDK, which no reachable registry serves: reports the
// position that Android's LocationManager gives: the newest of the enabled providers' last
// known locations and of the updates they send while started. start() reports it at once and
// then every scanSpan ms until stop(). Listeners are called on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private Location newest;

    // Reports the newest fix, then again every scanSpan ms (once only if scanSpan is 0).
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (newest != null) {
                BDLocation location = new BDLocation(newest.getLatitude(), newest.getLongitude(), newest.getAccuracy());
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
            if (option.scanSpan > 0) {
                mainHandler.postDelayed(this, option.scanSpan);
            }
        }
    };

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            keepNewest(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        try {
            for (String provider : locationManager.getProviders(true)) {
                keepNewest(locationManager.getLastKnownLocation(provider));
                locationManager.requestLocationUpdates(provider, option.scanSpan, 0, updates, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // Without a granted location permission there is no fix to report.
        }
        mainHandler.post(tick);
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacks(tick);
        locationManager.removeUpdates(updates);
    }

    private void keepNewest(Location location) {
        if (location != null && (newest == null || location.getTime() > newest.getTime())) {
            newest = location;
        }
    }
}
