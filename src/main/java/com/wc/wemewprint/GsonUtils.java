package com.wc.wemewprint;

/** The printing code's name for the app's com.beldetra.teacarp.utils.GsonUtils. */
public class GsonUtils {

    /** null on null, empty or malformed JSON */
    public static <T> T fromJson(String json, Class<T> cls) {
        // Uses the same shared Gson, so parsing matches the rest of the app.
        return com.beldetra.teacarp.utils.GsonUtils.fromJson(json, cls);
    }
}
