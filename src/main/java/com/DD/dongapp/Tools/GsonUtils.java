/*
 * Parses JSON into an instance of clas with a fresh Gson, also keeping it in object.
 */
package com.DD.dongapp.Tools;

import com.google.gson.Gson;

//Gson解析类
public class GsonUtils {


    public static  Object object;
    public static Object JsonUtil(String json, Class clas)
    {
        Gson gson = new Gson();

         object = gson.fromJson(json,clas);

        return object;


    }
}
