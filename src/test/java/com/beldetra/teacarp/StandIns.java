package com.beldetra.teacarp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.beldetra.teacarp.bean.LoginBean;
import com.beldetra.teacarp.bean.LoginTwoBean;
import com.beldetra.teacarp.bean.ReqBean;
import com.beldetra.teacarp.http.HttpHelper;
import com.beldetra.teacarp.http.HttpUtils;
import com.beldetra.teacarp.utils.GsonUtils;
import com.beldetra.teacarp.utils.SharedPreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.BackendServer;
import standin.NetPrinter;
import standin.Route;
import woyou.aidlservice.jiuiv5.BuiltInPrinter;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the tests: the stand-in backend and network printer on loopback (one pair for
 * all tests, since the app reads its server address once), the address in the app's own setting, the
 * built-in printer service stand-in bound as the device's system would, and waiting for the app's
 * network calls.
 */
public class StandIns {
    public static final Charset GBK = Charset.forName("GBK");
    private static final byte[] CUT = {0x1D, 0x56, 0x00};
    public static NetPrinter printer;
    public static BackendServer backend;
    public static BuiltInPrinter builtInPrinter;

    public static BackendServer start() throws Exception {
        // The app's preferences helper keeps the preferences object of the first Application it saw;
        // a fresh one per test reads this test's (empty) preferences.
        ReflectionHelpers.setStaticField(SharedPreferencesUtils.class, "sInstance", null);
        if (backend == null) {
            // Port 0 lets the system pick free ports; the backend is given the printer's port.
            printer = NetPrinter.start(0, new File("target/printer-jobs"));
            backend = BackendServer.start(0, printer.port());
            builtInPrinter = new BuiltInPrinter(new File("target/builtin-printer-jobs"));
        }
        // Answers MainActivity's bind of the built-in printer service (its package and action).
        Intent bind = new Intent("woyou.aidlservice.jiuiv5.IWoyouService").setPackage("woyou.aidlservice.jiuiv5");
        // Each test gets a fresh application, so the bind answer is set again every time.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("woyou.aidlservice.jiuiv5", BuiltInPrinter.class.getName()), builtInPrinter);
        // The address is written again every test, because the preferences start empty.
        com.wc.wemewprint.SharedPreferencesUtils.getInstance().setConfigureUrl(backend.url());
        return backend;
    }

    /** The stand-in's route now answering the path. */
    @SuppressWarnings("unchecked")
    public static Route route(String path) throws Exception {
        // Read by reflection from the private field "routes"; renaming that field breaks spy.
        Field field = BackendServer.class.getDeclaredField("routes");
        field.setAccessible(true);
        return ((Map<String, Route>) field.get(backend)).get(path);
    }

    /**
     * Until the handle is closed, the stand-in closes each call on the path without an answer, as a
     * lost connection does.
     */
    public static AutoCloseable drop(String path) throws Exception {
        Field field = BackendServer.class.getDeclaredField("http");
        field.setAccessible(true);
        HttpServer http = (HttpServer) field.get(backend);
        Method serve = BackendServer.class.getDeclaredMethod("serve", HttpExchange.class);
        serve.setAccessible(true);
        HttpHandler answer = ex -> {
            try {
                serve.invoke(backend, ex);
            } catch (ReflectiveOperationException e) {
                throw new IOException(e);
            }
        };
        // The root context is swapped; every path except the dropped one still goes to the
        // backend's own serve.
        http.removeContext("/");
        http.createContext("/", ex -> {
            if (path.equals(ex.getRequestURI().getPath())) {
                // Closing with no response headers sent makes the client see a lost connection.
                ex.close();
            } else {
                answer.handle(ex);
            }
        });
        // Closing the handle puts back a context that serves every path.
        return () -> {
            http.removeContext("/");
            http.createContext("/", answer);
        };
    }

    private static String reqInfo;

    /**
     * The state the app keeps after a cashier signed in on an activated device (LoginActivity and
     * ReqActivity store the same), obtained from the stand-in with the app's own request builders.
     * The seeded activation code is used once per backend.
     */
    public static void signIn() throws Exception {
        start();
        // Tokens of both HTTP helpers are cleared, so a token from an earlier test is never sent.
        HttpUtils.clearToken();
        com.wc.wemewprint.http.HttpUtils.clearToken();
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : HttpHelper.accountAuth("cashier", "123456").entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        LoginTwoBean login = GsonUtils.fromJson(post(HttpHelper.ACCOUNT_AUTH, form.build(), null), LoginTwoBean.class);
        com.wc.wemewprint.SharedPreferencesUtils.getInstance().setToken(login.data.token);
        LoginBean user = GsonUtils.fromJson(post(HttpHelper.FINDDEVICEUSERINFO, new FormBody.Builder().build(), login.data.token), LoginBean.class);
        // The stored user takes its nickName from the login answer.
        user.data.user.nickName = login.data.nickName;
        SharedPreferencesUtils.getInstance().setUserInfo(GsonUtils.toJson(user.data));
        HttpHelper.sUserInfo = user.data;
        HttpHelper.sUserInfo.user.sureName = user.data.user.nickName;
        // The activation code works once per backend, so its result is kept in a static field and
        // reused by every later test.
        if (reqInfo == null) {
            RequestBody code = RequestBody.create(MediaType.parse("application/json"), HttpHelper.reqActive("DEMO-2024-0001"));
            ReqBean preview = GsonUtils.fromJson(post(HttpHelper.DEVICE_REQACTIVE, code, login.data.token), ReqBean.class);
            // The answer of the confirming call is not read; the stored info comes from the
            // preview.
            post(HttpHelper.DEVICE_SUREACTIVE, code, login.data.token);
            reqInfo = GsonUtils.toJson(preview.data);
        }
        SharedPreferencesUtils.getInstance().setReqInfo(reqInfo);
        HttpHelper.sReqInfo = GsonUtils.fromJson(reqInfo, ReqBean.DataBean.class);
    }

    private static String post(String url, RequestBody body, String token) throws Exception {
        Request.Builder request = new Request.Builder().url(url).post(body);
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return response.body().string();
        }
    }

    /** Runs the main looper until the condition holds (the app's HTTP calls run on OkHttp's threads). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs the callbacks the app's OkHttp threads posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** The first network printer job from index from on whose text carries text; every ticket ends with the cut. */
    public static byte[] awaitJob(int from, String text) throws InterruptedException {
        AtomicReference<byte[]> found = new AtomicReference<>();
        waitUntil(() -> {
            List<File> jobs = printer.jobs();
            // Only jobs printed after index from are searched.
            for (File job : jobs.subList(from, jobs.size())) {
                try {
                    byte[] bytes = Files.readAllBytes(job.toPath());
                    if (new String(bytes, GBK).contains(text)) {
                        found.set(bytes);
                        return true;
                    }
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
            return false;
        });
        byte[] bytes = found.get();
        // A ticket must end with the CUT bytes, or the test fails here.
        assertArrayEquals(CUT, Arrays.copyOfRange(bytes, bytes.length - CUT.length, bytes.length));
        return bytes;
    }

    /** Lets the app's pending calls finish. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle runs tasks posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** Answers the app's pending permission request as the system's dialog would. */
    public static void answerPermissions(Activity activity, boolean allow) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // getLastRequestedPermission returns the same request until another one is made, so each
        // request is answered only once.
        if (asked != null && !answered.contains(asked)) {
            answered.add(asked);
            // Left as zeros, which is PERMISSION_GRANTED, when allow is true.
            int[] results = new int[asked.requestedPermissions.length];
            if (allow) {
                shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
            } else {
                Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            }
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        }
    }

    private static final List<Object> answered = new ArrayList<>();

    /** The activity's fragment of that class (a tab page of MainActivity), or null. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Returns the first match, which may have no view yet.
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /** The view of a tree that shows exactly this text, or null. */
    public static View withText(View view, String text) {
        // Whole text only; the first match in depth-first order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts shown in a view tree, in order. */
    public static void texts(View view, List<String> out) {
        // A hidden view is skipped together with everything under it.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
