/*
 * Reads the app's versionCode and versionName from PackageManager, looking up the fixed package
 * name com.DD.dongapp rather than the context's own. Both return null when the lookup throws, for
 * example if that package is not installed. versionCode comes back as decimal text, so 12 becomes
 * "12".
 */
package com.DD.dongapp.Tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class GetVersionCode {
    public static String getVersionCode(Context context)
    {
        String versionCode = null;
        try {

            PackageManager packageManager = context.getPackageManager();

            PackageInfo packageInfo = packageManager.getPackageInfo("com.DD.dongapp", 0);

            versionCode = String.valueOf(packageInfo.versionCode);
        } catch (Exception e) {
            e.printStackTrace();


        }


        return versionCode;
    }

    public static String getVersionName(Context context) {
        String versionName = null;
        try {

            PackageManager packageManager = context.getPackageManager();

            PackageInfo packageInfo = packageManager.getPackageInfo("com.DD.dongapp", 0);

            versionName = packageInfo.versionName;


        } catch (Exception e) {
            e.printStackTrace();
        }


        return versionName;
    }


}
