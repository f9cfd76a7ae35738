/*
 * Converts between JSON text and objects through one shared Gson instance.
 */
package com.lorvevia.ergedd.util;

import com.google.gson.Gson;

public class JSONUtil {
    private static final Gson GSON = new Gson();

    public static <T> T toObject(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String toJSON(Object object) {
        return GSON.toJson(object);
    }
}
