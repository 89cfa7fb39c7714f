/*
 * Wraps one shared Gson instance that turns objects into JSON and parses JSON into a given class.
 */
package com.yl.ubike.analytics;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Gson both ways; a reply that doesn't parse as the class gives null.
 */
public class JsonUtils {

    /**
     * Gson instances are thread-safe, so this single instance serves every caller.
     */
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
