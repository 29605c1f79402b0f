package com.DD.dongapp.Tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * SharedPreferences helper. Settings are strings in "config"; favourites are boolean flags keyed
 * by camera id in a separate file, "collection".
 */
public class SPUtils {

    private static final String FILE_NAME = "config";
    private static final String COLLECTION_FILE = "collection";

    // stores the value as a string
    public static void put(Context context, String key, Object value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Every value is stored as a string, e.g. 5 becomes "5" and null becomes "null".
        sp.edit().putString(key, String.valueOf(value)).apply();
    }

    // returns the stored string, or def when the key is unset
    public static Object get(Context context, String key, Object def) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // def must be a String or null, or the cast throws ClassCastException. A number that was
        // put comes back as a string.
        return sp.getString(key, (String) def);
    }

    // 是否收藏
    public static boolean getCollection(Context context, String cameraId, boolean def) {
        SharedPreferences sp = context.getSharedPreferences(COLLECTION_FILE, Context.MODE_PRIVATE);
        // An id that was never marked returns def.
        return sp.getBoolean(cameraId, def);
    }

    // 收藏 / 取消收藏
    public static void putCollection(Context context, String cameraId, boolean fav) {
        SharedPreferences sp = context.getSharedPreferences(COLLECTION_FILE, Context.MODE_PRIVATE);
        // Un-favouriting stores false instead of removing the key, and getCollectionAll skips such
        // keys.
        sp.edit().putBoolean(cameraId, fav).apply();
    }

    // ids of all cameras whose flag is true; empty list when there are none
    public static List<String> getCollectionAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(COLLECTION_FILE, Context.MODE_PRIVATE);
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
            // Only values that are exactly Boolean true are collected.
            if (Boolean.TRUE.equals(entry.getValue())) {
                ids.add(entry.getKey());
            }
        }
        return ids;
    }
}
