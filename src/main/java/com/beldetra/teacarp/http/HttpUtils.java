/*
 * Sends HTTP requests through OkHttp, attaches a bearer token, and hands each reply body or error
 * to a caller's ResultCallback. Every public request method builds a Request, calls
 * addCookieOrHeader, and then calls deliveryResult. deliveryResult stores the callback in the
 * instance field and enqueues the call. When the call finishes, the result goes either to the
 * main-thread Handler or straight to the callback on OkHttp's worker thread. A cached static token
 * is shared by all instances, and replies that carry an authorization-failure marker clear it and
 * open the login screen. Helpers also write dated log files, shrink large images before upload,
 * and delete temporary images.
 */
package com.beldetra.teacarp.http;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.wc.wemewprint.SharedPreferencesUtils;
import com.beldetra.teacarp.BaseApplication;
import com.beldetra.teacarp.LoginActivity;
import com.beldetra.teacarp.MainActivity;
import com.beldetra.teacarp.utils.LogFile;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {

    private final static String TAG = "OkHttpUtils";
    /**
     * Static, so one token serves every HttpUtils instance; it is loaded lazily from shared
     * preferences and reset to null by clearToken.
     */
    private static String TOKEN;
    private static final int TIMEOUT = 30;
    /**
     * Compile-time switch for logcat output, for the request and response entries written to the
     * daily log files, and for the form-parameter loop in the multi-file upload.
     */
    private static final boolean LOGCAT = true;
    private static final String IMAGE_DIR = "/image/";
    /**
     * Evaluated once when the class loads; compressed images are written below this root, inside
     * IMAGE_DIR.
     */
    private static final String DATA_DIRECTORY = Environment.getExternalStorageDirectory() + "/iicorp";

    private OkHttpClient mOkHttpClient;
    /**
     * Holds the callback from the most recent deliveryResult call on this instance, and both the
     * Handler and the worker-thread path read it when a reply arrives.
     */
    private ResultCallback mResultCallback;
    private final static MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Builds the per-day part of log file names, so each day's entries of one kind go into a
     * single file.
     */
    private static DateFormat mFormat = new SimpleDateFormat("yyyy_MM_dd", Locale.CHINESE);

    /**
     * Bound to the main looper, so the callback runs on the UI thread; what 0 carries a response
     * body, what 1 carries the Exception.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 请求成功
                    if (mResultCallback != null) {
                        mResultCallback.onResponse(String.valueOf(msg.obj));
                    }
                    break;
                case 1:
                    // 请求失败
                    if (mResultCallback != null) {
                        mResultCallback.onError((Exception) msg.obj);
                    }
                    break;
                default:
                    break;
            }
            // Returning true marks the message as handled, whatever its what value.
            return true;
        }
    });


    /**
     * Receives exactly one of the two methods per request, either the response body as text or the
     * failure exception.
     */
    public interface ResultCallback {
        void onError(Exception e);

        void onResponse(String response);
    }

    /**
     * Each call builds a new instance with its own OkHttpClient, cookie store and callback slot;
     * only TOKEN is shared between them.
     */
    public static HttpUtils getInstance() {
        return new HttpUtils(false);
    }

    public static HttpUtils getInstance(boolean isCache) {
        return new HttpUtils(isCache);
    }


    /**
     * Sets read, write and connect timeouts to 30 seconds each, and when isCache is true adds a 20
     * MiB disk cache on external storage.
     */
    private HttpUtils(boolean isCache) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .cookieJar(new CookieJar() {
                    // Cookies are stored under the exact HttpUrl that set them, so a request gets
                    // them back only when its URL is equal to that one.
                    private final HashMap<HttpUrl, List<Cookie>> cookieStore = new HashMap<>();

                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        // put replaces any earlier list for the same URL rather than merging the
                        // two lists.
                        cookieStore.put(url, cookies);
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        List<Cookie> cookies = cookieStore.get(url);
                        // Returns an empty list instead of null when nothing is stored for the
                        // URL.
                        return cookies == null ? new ArrayList<Cookie>() : cookies;
                    }
                });
        if (isCache) {
            // The same interceptor class is added as both an application and a network
            // interceptor, so it rewrites cache headers before the cache is consulted and again on
            // the network response.
            builder.cache(new Cache(new File(Environment.getExternalStorageDirectory() + "/precontrol"), 20 * 1024 * 1024))
                    .addInterceptor(new CacheIntercept())
                    .addNetworkInterceptor(new CacheIntercept());
        }
        mOkHttpClient = builder.build();
    }

    /**
     * 异步的get请求
     *
     * @param url
     * @param resultCallback
     */
    public void toGetAsy(String url, Object tag, ResultCallback resultCallback) {
        // Sends the URL unchanged apart from adding the auth and content-type headers, and
        // delivers the result on the main thread.
        if (LOGCAT)
            Log.d(TAG, "请求链接--->" + url);
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        addCookieOrHeader(url, builder);
        Request request = builder.build();
        deliveryResult(resultCallback, request, url);
    }

    public void toGetAsy(String url, final Map<String, String> params, Object tag, ResultCallback resultCallback) {
        if (params != null) {
            // Builds the query string in the map's iteration order, so {a=1, b=2} yields
            // "?a=1&b=2&" before the trailing character is cut off.
            String keyValue = "?";
            for (String key : params.keySet()) {
                keyValue = keyValue + key + "=" + params.get(key) + "&";
            }
            try {
                // Removes the final "&", or for an empty map turns "?" into "", which leaves the
                // URL unchanged; keys and values are not URL-encoded.
                keyValue = keyValue.substring(0, keyValue.length() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            url = url + keyValue;
        }
        if (LOGCAT)
            Log.d(TAG, "请求链接--->" + url);
        // Only the request URL is escaped here; addCookieOrHeader and the log lines still receive
        // the unescaped string.
        Request.Builder builder = new Request.Builder().url(url.replaceAll("#", "%23")).tag(tag);// 将#转义为%23
        addCookieOrHeader(url, builder);
        Request request = builder.build();
        deliveryResult(resultCallback, request, url);
    }

    /**
     * PUT方法
     *
     * @param url
     * @param jsonStr
     * @param resultCallback
     */
    public void toPutAsy(String url, String jsonStr, Object tag, ResultCallback resultCallback) {
        if (LOGCAT) {
            Log.d(TAG, "请求链接--->" + url);
            Log.d(TAG, "请求参数--->" + jsonStr);
        }
        // Sends the JSON string as the PUT body, typed application/json with UTF-8.
        RequestBody body = RequestBody.create(JSON, jsonStr);
        Request.Builder builder = new Request.Builder().url(url.replaceAll("#", "%23")).tag(tag);
        addCookieOrHeader(url, builder);
        Request request = builder.put(body).build();
        deliveryResult(resultCallback, request, url);
    }

    /**
     * Shortcut that delivers the result on the main thread.
     */
    public void toPOSTAsy(String url, String jsonStr, Object tag, ResultCallback resultCallback) {
        toPOSTAsy(url, jsonStr, tag, true, resultCallback);
    }

    /**
     * With isMainThread false, the callback runs on OkHttp's worker thread, so it must not touch
     * views.
     */
    public void toPOSTAsy(String url, String jsonStr, Object tag, boolean isMainThread, ResultCallback resultCallback) {
        if (LOGCAT) {
            Log.d(TAG, "请求链接--->" + url);
            Log.d(TAG, "请求参数--->" + jsonStr);
            // Besides logcat, the URL and JSON body are appended with a timestamp to the daily
            // debug log file.
            String time = BaseApplication.getInstance().format(System.currentTimeMillis());
            saveLog("\n" + time + "\n请求链接--->" + url + "\n请求参数--->" + jsonStr);
        }
        RequestBody body = RequestBody.create(JSON, jsonStr);
        Request.Builder builder = new Request.Builder().url(url).tag(tag).post(body);
        addCookieOrHeader(url, builder);
        Request request = builder.build();
        deliveryResult(resultCallback, request, url, isMainThread);
    }

    /**
     * 异步的post请求
     *
     * @param params
     * @param resultCallback
     */
    public void toPOSTAsy(String url, final Map<String, String> params, Object tag, ResultCallback resultCallback) {
        // Shortcut that delivers the result on the main thread.
        toPOSTAsy(url, params, tag, true, resultCallback);
    }

    /**
     * params must be non-null, because its keySet is read both for logging and for building the
     * form.
     */
    public void toPOSTAsy(String url, final Map<String, String> params, Object tag, boolean isMainThread, ResultCallback resultCallback) {
        if (LOGCAT) {
            Log.d(TAG, "请求链接--->" + url);
            Log.d(TAG, "请求参数--->");
            for (String key : params.keySet()) {
                Log.d(TAG, "key : " + key + " --- value : " + params.get(key));
            }
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : params.keySet()) {
            String value = params.get(key);
            // Entries with a null value are left out of the form rather than sent as empty fields.
            if (value != null)
                builder.add(key, value);
        }
        Request.Builder builderRequest = new Request.Builder().url(url).tag(tag).post(builder.build());
        addCookieOrHeader(url, builderRequest);
        Request request = builderRequest.build();
        deliveryResult(resultCallback, request, url, isMainThread);
    }

    /**
     * Posts an empty form because OkHttp requires a body for POST; the URL alone carries any
     * arguments.
     */
    public void toPOSTAsy(String url, Object tag, ResultCallback resultCallback) {
        if (LOGCAT)
            Log.d(TAG, "请求链接--->" + url);
        FormBody.Builder builder = new FormBody.Builder();
        Request.Builder builderRequest = new Request.Builder().url(url).tag(tag).post(builder.build());
        addCookieOrHeader(url, builderRequest);
        Request request = builderRequest.build();
        deliveryResult(resultCallback, request, url);
    }

    /**
     * 上传文件post请求
     *
     * @param url
     * @param params :表单参数
     * @param file
     * @param tag
     * @param resultCallback
     */
    public void toPostFile(String url, Map<String, String> params, File file, Object tag, ResultCallback resultCallback) {
        // The file part is added only when the file exists, and it is always typed image/png under
        // the field name "file", whatever its real format.
        if (LOGCAT) {
            Log.d(TAG, "请求链接--->" + url);
            Log.d(TAG, "请求参数--->");
            if (params != null) {
                for (String key : params.keySet()) {
                    Log.d(TAG, "key : " + key + " --- value : " + params.get(key));
                }
            }
        }
        MultipartBody.Builder builderBody = new MultipartBody.Builder();
        builderBody.setType(MultipartBody.FORM);

        if (file != null) {
            if (file.exists()) {
                RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
                builderBody.addFormDataPart("file", file.getName(), fileBody);
            }
        }
        // Null params are allowed here, and null values are skipped as in the form POST.
        if (params != null) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (value != null)
                    builderBody.addFormDataPart(key, value);
            }
        }

        Request.Builder builderRequest = new Request.Builder()
                .url(url)
                .post(builderBody.build())
                .tag(tag);
        addCookieOrHeader(url, builderRequest);

        Request request = builderRequest.build();
        deliveryResult(resultCallback, request, url);
    }

    /**
     * Silently does nothing for a null file, so the callback is never called in that case.
     */
    public void toPostFile(String url, File file, Object tag, ResultCallback callback) {
        if (file == null)
            return;
        // At 5 MiB or more the image is re-encoded as a JPEG in the image directory, and if that
        // fails the original file is uploaded.
        if (file.length() >= 5 * 1024 * 1024) {
            file = compressImage(file, 5 * 1024 * 1024);
        }
        final File imageFile = file;
        final String imagePath = imageFile.getPath();
        // Deletion is decided by path, so any file under the image directory is removed after
        // upload, even one that was not compressed here.
        final boolean isCompress = imagePath.contains(getImageDir());//压缩后的图片放在图片目录下,路径不在该目录下的文件不删除
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpg"), imageFile);
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("media", imageFile.getName(), fileBody)
                .build();

        Request.Builder builderRequest = new Request.Builder()
                .url(url)
                .post(multipartBody)
                .tag(tag);
        addCookieOrHeader(url, builderRequest);
        Request request = builderRequest.build();
        ResultCallback callbackWrap = new ResultCallback() {//给callback加个包装，在http请求完成后再删除文件，否则会在还没上传的时候就把文件删了
            @Override
            public void onError(Exception e) {
                if (callback != null)
                    callback.onError(e);
                if (isCompress)
                    deleteFile(imagePath);
            }

            @Override
            public void onResponse(String response) {
                if (callback != null)
                    callback.onResponse(response);
                if (isCompress)
                    deleteFile(imagePath);
            }
        };
        // The wrapper is always delivered on the main thread, so the caller's callback runs there
        // before the background deletion starts.
        deliveryResult(callbackWrap, request, url);
    }

    /**
     * A null files list falls back to a plain form POST, which ignores isMainThread and always
     * delivers on the main thread.
     */
    public void toPostFile(String url, Map<String, String> params, List<File> files, String fileKey, Object tag, boolean isMainThread, ResultCallback resultCallback) {
        // When files is non-null, params must be non-null too, because its keySet is read
        // unconditionally below.
        if (files != null) {
            if (LOGCAT) {
                Log.d(TAG, "请求链接--->" + url);
                Log.d(TAG, "请求参数--->");
                for (String key : params.keySet()) {
                    Log.d(TAG, "key : " + key + " --- value : " + params.get(key));
                }
            }
            MultipartBody.Builder builderBody = new MultipartBody.Builder();
            builderBody.setType(MultipartBody.FORM);

            // Each file becomes its own part under the same fileKey, typed image/png, in list
            // order.
            for (File file : files) {
                RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
                builderBody.addFormDataPart(fileKey, file.getName(), fileBody);
            }

            for (String key : params.keySet()) {
                String value = params.get(key);
                if (LOGCAT)
                    if (value != null)
                        builderBody.addFormDataPart(key, value);
            }
            Request.Builder builderRequest = new Request.Builder().url(url)
                    .post(builderBody.build())
                    .tag(tag);
            addCookieOrHeader(url, builderRequest);

            Request request = builderRequest.build();
            deliveryResult(resultCallback, request, url, isMainThread);
        } else {
            toPOSTAsy(url, params, tag, resultCallback);
        }
    }

    /**
     * Requests whose URL contains "oauth/token" get no Authorization header, because they are the
     * ones that obtain the token.
     */
    private void addCookieOrHeader(String url, Request.Builder builderRequest) {
        if (!url.contains("oauth/token")) {
            // Reads preferences only while the cached token is null or empty, so after clearToken
            // the next request reloads it.
            if (TextUtils.isEmpty(TOKEN)) {
                TOKEN = SharedPreferencesUtils.getInstance().getToken();
            }
            builderRequest.addHeader("Authorization", "Bearer " + TOKEN);
        }
        // Added to every request, including those whose body declares a JSON or multipart type.
        builderRequest.addHeader("Content-Type", "application/x-www-form-urlencoded");
    }

    /**
     * Delivers on the main thread by default.
     */
    private void deliveryResult(ResultCallback resultCallback, Request request, String url) {
        deliveryResult(resultCallback, request, url, true);
    }

    private void deliveryResult(ResultCallback resultCallback, Request request, final String url, final boolean isMainThread) {
        // Overwrites any callback set by an earlier request on this instance; the anonymous
        // Callback below reads the field, not the parameter.
        this.mResultCallback = resultCallback;
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Failures are passed as a what 1 message so the Handler casts them back to
                // Exception on the UI thread.
                if (isMainThread) {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = e;
                    mHandler.sendMessage(message);
                } else {
                    // Runs on OkHttp's callback thread and uses the callback field directly.
                    mResultCallback.onError(e);
                }
                if (LOGCAT)
                    Log.d(TAG, url);
                if (LOGCAT)
                    Log.d(TAG, "请求失败--->" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read fully into a String here, and string() also closes the response
                // body.
                final String responseBody = response.body().string();

                if (isMainThread) {
                    Message message = Message.obtain();
                    message.what = 0;
                    message.obj = responseBody;
                    // string() returns a String, so this check passes and the message is always
                    // sent.
                    if (message.obj != null) {
                        mHandler.sendMessage(message);
                    }
                } else {
                    // Without the main-thread hop, the callback sees the body before the logging
                    // and token checks below run.
                    mResultCallback.onResponse(responseBody);
                }
                if (LOGCAT)
                    Log.d(TAG, url);
                try {
                    if (responseBody != null) {
                        if (LOGCAT) {
                            Log.d(TAG, "请求成功--->" + responseBody);

                            String time = BaseApplication.getInstance().format(System.currentTimeMillis());
                            saveLog("\n" + time + "\n请求链接--->" + url + "\n返回结果--->" + responseBody);
                        }
                        // The callback has already received this body; the two marker phrases only
                        // trigger the logout steps that follow.
                        if (responseBody.contains("未授权") || responseBody.contains("token 已失效")) {
                            MainActivity activity = BaseApplication.getInstance().getMainActivity();
                            // With no main activity registered the token is kept, so the login
                            // redirect only happens while that activity exists.
                            if (activity != null) {
                                Intent intent = new Intent(activity, LoginActivity.class);
                                activity.startActivity(intent);
                                BaseApplication.getInstance().clearNotLoginActivity();
                                // Clears the stored token and both in-memory caches, so the next
                                // request reloads an empty value from preferences.
                                SharedPreferencesUtils.getInstance().setToken("");
                                com.wc.wemewprint.http.HttpUtils.clearToken();
                                clearToken();
                            }
                        }
                    } else {
                        Log.e(TAG, "execute.body().string() is null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Appends to a daily debug file whose name has the d suffix, and swallows any failure so
     * logging cannot break a request.
     */
    private void saveLog(String log) {
        try {
            String date = mFormat.format(new Date());
            LogFile.append(LogFile.getLogDir() + "log_app_d_" + date + ".txt", log);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same daily scheme as saveLog, written to a separate file with the e suffix.
     */
    public static void saveErrorLog(String log) {
        try {
            String date = mFormat.format(new Date());
            LogFile.append(LogFile.getLogDir() + "log_app_e_" + date + ".txt", log);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same daily scheme as saveLog, written to a separate file with the i suffix.
     */
    public static void saveInfoLog(String log) {
        try {
            String date = mFormat.format(new Date());
            LogFile.append(LogFile.getLogDir() + "log_app_i_" + date + ".txt", log);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops only this class's cached token; the stored preference value is left as it is.
     */
    public static void clearToken() {
        TOKEN = null;
    }

    /**
     * Returns the input file when it is already below the limit or when writing the JPEG fails.
     */
    private File compressImage(File imageFile, float compressDefaultSize) {
        if (imageFile.length() < compressDefaultSize)
            return imageFile;

        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath());

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The starting quality scales with how far the file is over the limit, so a 10 MiB file
        // against a 5 MiB limit starts at quality 50.
        float quality = compressDefaultSize / imageFile.length() * 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, (int) quality, baos);

        // Each pass re-encodes the whole bitmap at the current quality, then lowers the quality by
        // 10 for the next pass.
        while (baos.size() > compressDefaultSize) {
            baos.reset();// 重置BOS即清空BOS
            bitmap.compress(Bitmap.CompressFormat.JPEG, (int) quality, baos);
            quality -= 10; // 每次都减少10
        }

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            // Named by the current time in milliseconds, placed under the image directory so
            // toPostFile treats it as a temporary copy.
            File file = new File(getImageDir() + System.currentTimeMillis() + ".jpg");// 将要保存图片的路径
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(baos.toByteArray());
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when writing the file threw, so the caller uploads the original image.
        return imageFile;
    }

    /**
     * Creates the directory on demand and returns the path ending in a slash, so callers append a
     * bare file name.
     */
    public static String getImageDir() {
        String imgDir = DATA_DIRECTORY + IMAGE_DIR;
        File dir = new File(imgDir);
        if (!dir.exists())
            dir.mkdirs();
        return imgDir;
    }

    public static void deleteFile(final String path) {
        // Runs on a new thread so callers on the UI thread are not blocked; the result of delete
        // is ignored.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(path);
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * When offline, makes requests use only the cache; online responses get the request's
     * Cache-Control instead of the server's.
     */
    static class CacheIntercept implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            // FORCE_CACHE makes OkHttp answer from the cache only, so when offline a request with
            // no cached reply fails instead of reaching the network.
            if (!isNetworkConnected()) {
                request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
            }
            Response response = chain.proceed(request);
            // Connectivity is checked again after the call, so a connection lost during the
            // request selects the offline branch.
            if (isNetworkConnected()) {
                String cacheControl = request.cacheControl().toString();
                return response.newBuilder()
                        .header("Cache-Control", cacheControl)
                        .removeHeader("Pragma")
                        .build();
            } else {
                // The offline header lets the cached response be reused for up to 60 * 60 = 3600
                // seconds.
                return response.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-age=" + 60 * 60)
                        .removeHeader("Pragma")
                        .build();
            }
        }

        /**
         * Treats a missing ConnectivityManager or a missing active network as offline.
         */
        private boolean isNetworkConnected() {
            ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance().getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                // Requires both isConnected and the CONNECTED state, so a network that is still
                // connecting counts as offline.
                return ni != null && ni.isConnected() && ni.getState() == NetworkInfo.State.CONNECTED;
            }
            return false;
        }
    }
}
