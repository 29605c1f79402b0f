package com.DD.dongapp;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Application object; the instance is kept in a static field when the process starts.
 */
public class DongApplication extends Application {

    /**
     * Null until onCreate has run in this process.
     */
    private static DongApplication instances;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity, so activities can read the instance.
        instances = this;
    }

    public static DongApplication getInstances() {
        return instances;
    }

    // true when some network is connected
    public boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    // 0 = no network, 1 = Wi-Fi, 2 = mobile or any other connected network
    public int GetNetype(Context context) {
        // A network that is connecting or disconnected counts as none, the same as in
        // isNetworkConnected.
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any connected type other than Wi-Fi, such as Ethernet, reports 2.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        return 2;
    }

    private NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when no network is active; both callers check for that.
        return manager.getActiveNetworkInfo();
    }
}
