package com.wc.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a short toast. Callers may be on any thread (printer callbacks), so the toast is shown on
 * the main thread; a new toast replaces the one still showing. A null context or text shows
 * nothing.
 */
public class ToastUtils {

    /**
     * Bound to the main looper, so posted runnables run on the main thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static Toast sToast;

    public static void showToast(Context context, final String text) {
        if (context == null || text == null) {
            return;
        }
        // The application context keeps a toast posted for later from holding on to an activity.
        final Context appContext = context.getApplicationContext();
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // sToast is only touched on the main thread, so it needs no lock.
                if (sToast != null) {
                    sToast.cancel();
                }
                sToast = Toast.makeText(appContext, text, Toast.LENGTH_SHORT);
                sToast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            // Off the main thread the toast is queued and shows after the caller has moved on.
            sHandler.post(show);
        }
    }
}
