/*
 * Turns any object into JSON text, building a new default Gson on every call.
 */
package com.retrofits.utils;

import com.google.gson.Gson;

public class JsonUtil {

    public static String toJson(Object o) {
        return new Gson().toJson(o);
    }
}
