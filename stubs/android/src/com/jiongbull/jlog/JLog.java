// Stand-in for the JLog logging library: e/i/d/json write through android.util.Log.
package com.jiongbull.jlog;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Logs JSON indented; text that is not JSON is logged as it is.
     */
    public static void json(String tag, String json) {
        String text = json;
        try {
            text = json.trim().startsWith("[") ? new JSONArray(json).toString(2) : new JSONObject(json).toString(2);
        } catch (JSONException ignored) {
        }
        Log.d(tag, text);
    }
}
