package com.wc.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtils {

    /**
     * @return the device's ANDROID_ID, or, where there is none, a UUID made once and kept in
     * preferences
     */
    public static String getUniqueId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null or empty. In that case the fallback UUID is used.
        if (TextUtils.isEmpty(id)) {
            SharedPreferences preferences = context.getSharedPreferences("device_utils", Context.MODE_PRIVATE);
            id = preferences.getString("unique_id", null);
            // The UUID stays until app data is cleared. If ANDROID_ID later becomes readable, that
            // id is returned instead.
            if (id == null) {
                id = UUID.randomUUID().toString();
                preferences.edit().putString("unique_id", id).apply();
            }
        }
        return id;
    }
}
