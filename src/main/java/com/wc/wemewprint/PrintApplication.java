/*
 * Keeps a static reference to itself, set in onCreate, and initialises OrmliteDbHelper with it.
 * getInstance returns null before onCreate runs.
 */
package com.wc.wemewprint;

import android.app.Application;

import com.wc.wemewprint.ormlite.OrmliteDbHelper;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Application of the print module; the app's own Application extends it.
 */
public class PrintApplication extends Application {
    private static PrintApplication sInstance;

    public static PrintApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        OrmliteDbHelper.init(this);
    }

    public String format(long time) {
        // Builds a new formatter on each call, so no SimpleDateFormat is shared between threads.
        // Uses the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(time);
    }
}
