/*
 * Parses JSON into the given class with Gson, keeping the last result in a static field.
 */
package com.DD.dongapp.PagePlay.model.business;

import com.google.gson.Gson;

public class GsonUtils {

    public static Object object;

    // json 解析
    public static Object JsonUtil(String doc, Class obj) {
        Gson gson = new Gson();
        object = gson.fromJson(doc, obj);
        return object;
    }
}
