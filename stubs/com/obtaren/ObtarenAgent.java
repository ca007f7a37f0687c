// Stands in for the analytics SDK's ObtarenAgent (com.obtaren, not served here; the analytics service
// is not rebuilt): keeps the config, user alias, super properties and the last events in memory and
// logs them with android.util.Log. Nothing is sent anywhere.
package com.obtaren;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ObtarenAgent {

    private static final String TAG = "ObtarenAgent";
    private static final int MAX_EVENTS = 500;

    private static int sDebugMode;
    private static ObtarenConfig sConfig;
    private static String sUploadUrl;
    private static String sAlias;
    private static final Map<String, Object> sSuperProperties = new HashMap<>();
    /** Each kept event: its name under "event", the super properties and its own properties. */
    private static final List<Map<String, Object>> sEvents = new ArrayList<>();

    public static synchronized void setDebugMode(Context context, int mode) {
        sDebugMode = mode;
        Log.i(TAG, "debug mode " + mode);
    }

    public static synchronized void init(Context context, ObtarenConfig config) {
        sConfig = config;
        Log.i(TAG, "init (debug mode " + sDebugMode + "): " + config);
    }

    public static synchronized void setUploadURL(Context context, String url) {
        sUploadUrl = url;
        Log.i(TAG, "upload url " + url + " (nothing is uploaded)");
    }

    public static synchronized void alias(Context context, String alias) {
        sAlias = alias;
        Log.i(TAG, "alias " + alias);
    }

    public static synchronized void registerSuperProperties(Context context, Map<String, Object> properties) {
        sSuperProperties.putAll(properties);
        Log.i(TAG, "super properties " + sSuperProperties);
    }

    public static void track(Context context, String event) {
        track(context, event, null);
    }

    public static synchronized void track(Context context, String event, Map<String, Object> properties) {
        Map<String, Object> kept = new HashMap<>(sSuperProperties);
        if (properties != null) {
            kept.putAll(properties);
        }
        kept.put("event", event);
        kept.put("alias", sAlias);
        kept.put("time", System.currentTimeMillis());
        if (sEvents.size() >= MAX_EVENTS) {
            sEvents.remove(0);
        }
        sEvents.add(kept);
        Log.i(TAG, "track " + kept);
    }
}
