/*
 * Launches the app from its manifest launcher intent under Robolectric with native graphics, then
 * follows each activity the app starts until three seconds pass with no new start. The loop
 * alternates StandIns.settle, granting any permission prompt, and checking for a newly started
 * activity. When the loop ends it draws the last activity's window, plus any showing dialog over a
 * dimmed backdrop, into target/screen.png and prints the texts StandIns.texts collects from both.
 */
package com.beldetra.teacarp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the host's part and no more. Starts the stand-ins, points the app's server
 * address at the backend, launches the manifest's launcher activity with the real Application, follows
 * the activities the app itself starts, then writes target/screen.png and prints the visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h640dp-land")
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("backend " + StandIns.start().url() + ", network printer port " + StandIns.printer.port());
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = open(intent);
        // Reset whenever a new activity opens, so the loop ends only after 3000 ms in which the
        // app started nothing new.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 3000) {
            StandIns.settle(100);
            // Permissions are granted on every pass, so a prompt raised by a freshly opened
            // activity is answered too.
            StandIns.answerPermissions(activity, true);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Intents without a component are skipped because open() needs a class name to build
            // the activity.
            if (next != null && next.getComponent() != null) {
                activity = open(next);
                quietSince = System.currentTimeMillis();
            }
        }
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which follows the landscape qualifiers
        // in @Config.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        decor.draw(canvas);
        List<String> texts = new ArrayList<>();
        StandIns.texts(decor, texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // Half-transparent black dims the activity underneath before the dialog is drawn on
            // top.
            canvas.drawColor(0x80000000);
            // Centres the dialog on the screen: for a screen 1024 px wide and a dialog 600 px
            // wide, the shift is (1024 - 600) / 2 = 212 px.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            StandIns.texts(window, texts);
        }
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + activity.getClass().getSimpleName() + (dialog != null && dialog.isShowing() ? " with a dialog" : "")
                + " -> target/screen.png");
        for (String text : texts) {
            System.out.println("  " + text.replace('\n', ' '));
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // asSubclass throws if the named class is not an Activity; setup() takes the new activity
        // through create, start and resume so it is visible.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
