/*
 * Builds a JSON request envelope: five header integers from a head array followed by a params
 * object of name/value string pairs. The head arrays give, in order, version, appId, clientType,
 * msgType and TimeSep, so head16 yields clientType 4 and msgType 16.
 */
package com.DD.dongapp.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpHead {

    public static int [] head5={1,1,5,1,1};
    public static int [] head16={1,1,4,16,1};
    public static int [] head4={1,1,5,4,1};

    /**
     * names must be at least as long as values, or this throws ArrayIndexOutOfBoundsException;
     * names beyond values' length are ignored.
     */
    public static String head(int [] head, String [] names, String [] values)
    {
        JSONObject jsonObject = null;
        String body = null;
        try {
            jsonObject = new JSONObject();

            // head needs at least five entries; extra entries are ignored.
            jsonObject.put("version", head[0]);
            jsonObject.put("appId", head[1]);
            jsonObject.put("clientType", head[2]);
            jsonObject.put("msgType", head[3]);
            jsonObject.put("TimeSep", head[4]);

            JSONObject jsonObject2 = new JSONObject();

            for(int i=0;i<values.length;i++)
            {
                jsonObject2.put(names[i],values[i]);
            }

            jsonObject.put("params",jsonObject2);

            body = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return body;
    }

}
