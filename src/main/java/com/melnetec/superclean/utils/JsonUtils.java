/*
 * Serializes objects with one shared Gson instance, which Gson permits across threads.
 */
package com.melnetec.superclean.utils;

import com.google.gson.Gson;

public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
