package com.beldetra.teacarp.utils;

import com.google.gson.Gson;

public class GsonUtils {

    /**
     * One Gson is shared by all callers; Gson instances can be used from several threads.
     */
    private static final Gson sGson = new Gson();

    /**
     * @return the parsed object, or null when the text is null, empty or not valid JSON for the class
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return sGson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object object) {
        // A null object gives the text "null".
        return sGson.toJson(object);
    }
}
