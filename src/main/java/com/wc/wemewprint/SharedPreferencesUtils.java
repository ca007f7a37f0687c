/*
 * A lazily created singleton that reads and writes the token and the configured server URL,
 * fetching the private preferences through PrintApplication's instance on every call. Both getters
 * return "" when nothing is stored.
 */
package com.wc.wemewprint;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Token and configured server address, kept in the same preferences file as the app's
 * com.beldetra.teacarp.utils.SharedPreferencesUtils.
 */
public class SharedPreferencesUtils {
    /**
     * Both classes must use this exact name to read and write the same stored values.
     */
    private static final String SP_FILE_NAME = "beldetra_teacarp_native";

    private static SharedPreferencesUtils sInstance;

    public synchronized static SharedPreferencesUtils getInstance() {
        if (sInstance == null) {
            sInstance = new SharedPreferencesUtils();
        }
        return sInstance;
    }

    private SharedPreferencesUtils() {
    }

    private SharedPreferences getPreferences() {
        // Requires PrintApplication.onCreate to have run first; before that, getInstance() is null
        // and this call throws.
        return PrintApplication.getInstance().getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getToken() {
        return getPreferences().getString("token", "");
    }

    public void setToken(String token) {
        // apply updates memory at once and writes to disk later, so an immediate getToken already
        // sees the new value.
        getPreferences().edit().putString("token", token).apply();
    }

    public String getConfigureUrl() {
        return getPreferences().getString("configure_url", "");
    }

    /** commit: PathActivity kills the process right after saving */
    public void setConfigureUrl(String url) {
        getPreferences().edit().putString("configure_url", url).commit();
    }
}
