/*
 * Builds the small JSON request bodies for login, node-list and camera-list calls, each a flat
 * object of one or two string fields. login("u","p") yields an object with userName "u" and
 * passworld "p". org.json's put drops a key given a null value, so getNodeList(null) returns "{}".
 */
package com.DD.dongapp.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpCommencUtils {
    public static String login(String userName,String passworld)
    {
        JSONObject jsonobject = null;
        String data=null;

        try {
            jsonobject = new JSONObject();
            jsonobject.put("userName",userName);
            jsonobject.put("passworld",passworld);

            data = jsonobject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }


    public static String getNodeList(String userId)
    {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("userId",userId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }


    public static String getCameraList(String NodeId)
    {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("nodeId",NodeId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
}
