/*
 * Wraps an OkHttp client to send asynchronous GET, PUT, JSON POST, form POST and multipart upload
 * requests, handing each response body to a caller's ResultCallback as a string. Every request
 * method builds a Request and passes it through addCookieOrHeader, which adds the bearer token and
 * a form Content-Type header. It then calls deliveryResult, which enqueues the call and either
 * posts the outcome to the main-thread Handler or calls the callback on OkHttp's own thread. The
 * token is cached in a static field shared by all instances until clearToken empties it.
 */
package com.wc.wemewprint.http;

import android.content.Context;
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

import com.wc.wemewprint.PrintApplication;
import com.wc.wemewprint.SharedPreferencesUtils;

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
    private static final String TAG = "OkHttpUtils";
    /**
     * Seconds, applied alike to the read, write and connect timeouts.
     */
    private static final int TIMEOUT = 30;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Compile-time switch: when true, URLs, parameters and bodies go to Logcat, and JSON POST
     * requests and successful responses are also appended to the daily log file through saveLog.
     */
    private static final boolean LOGCAT = true;
    /**
     * Base folder on external storage for compressed upload images; getImageDir appends IMAGE_DIR
     * and creates the folder when needed.
     */
    private static final String DATA_DIRECTORY = Environment.getExternalStorageDirectory() + "/beldetra";
    private static final String IMAGE_DIR = "/image/";
    /**
     * Static, so shared by every instance; it becomes true once any response text contains the
     * login-expired message and is never set back in this class.
     */
    private static boolean isInvalid = false;
    /**
     * Bearer token shared by all instances, filled lazily from SharedPreferencesUtils by
     * addCookieOrHeader and emptied by clearToken so the next request reloads it.
     */
    private static String TOKEN;
    /**
     * Day-level stamp used in the log file name, so all entries of one calendar day go to the same
     * file.
     */
    private DateFormat mFormat = new SimpleDateFormat("yyyy_MM_dd", Locale.CHINESE);
    private OkHttpClient mOkHttpClient;
    /**
     * Delivers results on the main looper: what 1 carries the exception for onError, what 0 the
     * body string for onResponse. The callback is read from the mResultCallback field when the
     * message arrives.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        // 生成一个Handler UI控件，且在UI对应的主线程中执行
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (mResultCallback != null)
                        mResultCallback.onError((Exception) msg.obj);
                    break;
                case 0:
                    if (mResultCallback != null) {
                        mResultCallback.onResponse(String.valueOf(msg.obj));
                    }
                    break;
            }
            return true;
        }
    });
    /**
     * Set by every deliveryResult call on this instance; both the Handler and the background
     * delivery path call through it.
     */
    private ResultCallback mResultCallback;

    /**
     * Builds the client with 30-second timeouts, retry on connection failure and an in-memory
     * cookie jar; when isCache is true it also adds a disk cache of 20971520 bytes (20 × 1024 ×
     * 1024) under external storage, with CacheIntercept as both application and network
     * interceptor.
     */
    private HttpUtils(boolean isCache) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .cookieJar(new CookieJar() {
                    // Keyed by the exact HttpUrl, so cookies saved from one URL are sent back only
                    // to that same URL, query included; the map lives as long as this client.
                    private final HashMap<HttpUrl, List<Cookie>> cookieStore = new HashMap<>();

                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        cookieStore.put(url, cookies);
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        List<Cookie> cookies = cookieStore.get(url);
                        // An empty list stands in when nothing is stored for the URL, since OkHttp
                        // expects a list here.
                        return cookies != null ? cookies : new ArrayList<Cookie>();
                    }
                });

        if (isCache) {
            builder.cache(new Cache(new File(Environment.getExternalStorageDirectory() + "/precontrol"), 20971520))
                    .addInterceptor(new CacheIntercept())
                    .addNetworkInterceptor(new CacheIntercept());
        }

        mOkHttpClient = builder.build();
    }

    /**
     * Each call makes a new instance with its own client, cookie jar and callback field; only
     * TOKEN and isInvalid are shared between instances.
     */
    public static HttpUtils getInstance() {
        return new HttpUtils(false);
    }

    public static HttpUtils getInstance(boolean isCache) {
        return new HttpUtils(isCache);
    }

    /**
     * get请求
     * 注：如果条件全是字符串，只需要在url拼接参数,如：s1=1&s2=2
     *
     * @param url      url
     * @param callback 回调函数
     */
    public void toGetAsy(String url, Object tag, ResultCallback callback) {
        if (LOGCAT)
            Log.d(TAG, "请求链接--->" + url);
        Request.Builder builder = new Request.Builder();
        builder.url(url).tag(tag);
        addCookieOrHeader(url, builder);
        deliveryResult(callback, builder.build(), url);
    }

    /**
     * Builds the query by plain string concatenation, e.g. url u with {a=1, b=2} becomes
     * u?a=1&b=2, in the order of the map's key set.
     */
    public void toGetAsy(String url, Map<String, String> params, Object tag, ResultCallback callback) {
        if (params != null) {
            url += "?";
            for (String key : params.keySet()) {
                url += key + "=" + params.get(key) + "&";
            }
            try {
                // Drops the trailing '&'; with an empty map it drops the '?' instead, leaving the
                // URL as it was.
                url = url.substring(0, url.length() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (LOGCAT)
            Log.d(TAG, "请求链接--->" + url);
        Request.Builder builder = new Request.Builder();
        // '#' becomes %23 so it is sent inside the query rather than starting a fragment; the
        // unescaped url is still used for the header check and the log.
        builder.url(url.replaceAll("#", "%23")).tag(tag);
        addCookieOrHeader(url, builder);
        deliveryResult(callback, builder.build(), url);
    }

    public void toPutAsy(String url, String param, Object tag, ResultCallback callback) {
        if (LOGCAT) {
            Log.d(TAG, "请求链接--->" + url);
            Log.d(TAG, "请求参数--->" + param);
        }
        RequestBody body = RequestBody.create(JSON, param);
        Request.Builder builder = new Request.Builder();
        builder.url(url.replaceAll("#", "%23")).tag(tag);
        addCookieOrHeader(url, builder);
        deliveryResult(callback, builder.put(body).build(), url);
    }

    /**
     * post请求，参数：json字符串 注：如果条件全是字符串，只需要在url拼接参数,如：s1=1&s2=2
     *
     * @param url      请求链接
     * @param param    参数
     * @param callback 回调函数
     */
    public void toPOSTAsy(String url, String param, Object tag, ResultCallback callback) {
        toPOSTAsy(url, param, tag, true, callback);
    }

    /**
     * Posts param as a JSON body. Among the request methods, only this one also writes the
     * request, with a timestamp, to the daily log file before sending.
     */
    public void toPOSTAsy(String url, String param, Object tag, boolean callMainThread, ResultCallback callback) {
        if (LOGCAT) {
            Log.d(TAG, "请求链接--->" + url);
            Log.d(TAG, "请求参数--->" + param);

            saveLog("\n" + PrintApplication.getInstance().format(System.currentTimeMillis())
                    + "\n请求链接--->" + url
                    + "\n请求参数--->" + param);
        }

        RequestBody body = RequestBody.create(JSON, param);
        Request.Builder builder = new Request.Builder();
        builder.url(url).tag(tag).post(body);
        addCookieOrHeader(url, builder);
        deliveryResult(callback, builder.build(), url, callMainThread);
    }

    /**
     * post请求，参数：键值对 注：如果条件全是字符串，只需要在url拼接参数,如：s1=1&s2=2
     *
     * @param url      请求链接
     * @param params   参数
     * @param callback 回调函数
     */
    public void toPOSTAsy(String url, Map<String, String> params, Object tag, ResultCallback callback) {
        toPOSTAsy(url, params, tag, true, callback);
    }

    /**
     * Form-encoded POST in which entries with null values are left out. params must not be null,
     * since both loops walk its key set.
     */
    public void toPOSTAsy(String url, Map<String, String> params, Object tag, boolean callMainThread, ResultCallback callback) {
        if (LOGCAT) {
            Log.d(TAG, "请求链接--->" + url);
            Log.d(TAG, "请求参数--->");
            for (String key : params.keySet()) {
                Log.d(TAG, "key : " + key + " --- value : " + params.get(key));
            }
        }

        FormBody.Builder formBuilder = new FormBody.Builder();
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (value != null)
                formBuilder.add(key, value);
        }
        Request.Builder builder = new Request.Builder().url(url).tag(tag).post(formBuilder.build());
        addCookieOrHeader(url, builder);
        deliveryResult(callback, builder.build(), url, callMainThread);
    }

    /**
     * post请求
     */
    public void toPOSTAsy(String url, Object tag, ResultCallback callback) {
        if (LOGCAT)
            Log.d(TAG, "请求链接--->" + url);

        // An empty form body, so the POST carries no parameters at all.
        FormBody.Builder formBuilder = new FormBody.Builder();
        Request.Builder builder = new Request.Builder().url(url).tag(tag).post(formBuilder.build());
        addCookieOrHeader(url, builder);
        deliveryResult(callback, builder.build(), url);
    }

    /**
     * Post请求发送键值对数据上传文件 注：如果条件全是字符串，只需要在url拼接参数,如：s1=1&s2=2
     *
     * @param url      请求链接
     * @param params   参数
     * @param file     要上传的文件数据
     * @param callback 回调函数
     */
    public void toPostFile(String url, Map<String, String> params, File file, Object tag, ResultCallback callback) {
        if (LOGCAT) {
            Log.d(TAG, "请求链接--->" + url);
            Log.d(TAG, "请求参数--->");
            if (params != null)
                for (String key : params.keySet()) {
                    Log.d(TAG, "key : " + key + " --- value : " + params.get(key));
                }
        }

        // The file part, named 'file' and typed image/png, is added only when the file exists; a
        // null params map is allowed here.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (file != null && file.exists()) {
            RequestBody body = RequestBody.create(MediaType.parse("image/png"), file);
            builder.addFormDataPart("file", file.getName(), body);
        }

        if (params != null) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (value != null) {
                    builder.addFormDataPart(key, value);
                }
            }
        }
        Request.Builder request = new Request.Builder().url(url).post(builder.build()).tag(tag);
        addCookieOrHeader(url, request);
        deliveryResult(callback, request.build(), url);
    }

    /**
     * Uploads one image as the multipart part 'media'. A file of 5 × 1024 × 1024 = 5242880 bytes
     * or more is first re-encoded by compressImage. A null file sends nothing and never calls
     * back.
     */
    public void toPostFile(String url, File file, Object tag, final ResultCallback callback) {
        if (file != null) {
            if (file.length() >= 5 * 1024 * 1024) {
                file = compressImage(file, 5 * 1024 * 1024);
            }

            final String imagePath = file.getPath();
            // compressImage writes its output into getImageDir, so a path there marks a temporary
            // copy that the wrapper below deletes.
            final boolean isCompress = imagePath.contains(getImageDir());
            RequestBody body = RequestBody.create(MediaType.parse("image/jpg"), file);
            RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("media", file.getName(), body)
                    .build();

            Request.Builder builder = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .tag(tag);
            addCookieOrHeader(url, builder);
            // Wraps the caller's callback so the temporary copy is deleted after the result is
            // delivered, on failure as well as success.
            deliveryResult(new ResultCallback() {
                @Override
                public void onError(Exception e) {
                    if (callback != null) {
                        callback.onError(e);
                    }

                    if (isCompress) {
                        deleteFile(imagePath);
                    }
                }

                @Override
                public void onResponse(String result) {
                    if (callback != null) {
                        callback.onResponse(result);
                    }

                    if (isCompress) {
                        deleteFile(imagePath);
                    }
                }
            }, builder.build(), url);
        }
    }

    /**
     * Post请求发送键值对数据上传文件 注：如果条件全是字符串，只需要在url拼接参数,如：s1=1&s2=2
     *
     * @param url      请求链接
     * @param params   参数
     * @param files    要上传的文件数据
     * @param callback 回调函数
     */
    public void toPostFile(String url, Map<String, String> params, List<File> files, String fileParam, Object tag,
                           boolean callMainThread, ResultCallback callback) {
        // With a file list, each file becomes a part named fileParam (image/png), followed by the
        // non-null params. With files null, it falls back to the form POST, which always delivers
        // on the main thread whatever callMainThread says. params must be non-null on both paths.
        if (files != null) {
            if (LOGCAT) {
                Log.d(TAG, "请求链接--->" + url);
                Log.d(TAG, "请求参数--->");
                for (String key : params.keySet()) {
                    Log.d(TAG, "key : " + key + " --- value : " + params.get(key));
                }
            }

            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            // 添加多个文件
            for (File file : files) {
                RequestBody body = RequestBody.create(MediaType.parse("image/png"), file);
                builder.addFormDataPart(fileParam, file.getName(), body);
            }
            // 添加键值对
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (value != null) {
                    builder.addFormDataPart(key, value);
                }
            }
            Request.Builder request = new Request.Builder().url(url).post(builder.build()).tag(tag);
            addCookieOrHeader(url, request);
            deliveryResult(callback, request.build(), url, callMainThread);
        } else {
            toPOSTAsy(url, params, tag, callback);
        }
    }

    /**
     * 加入Cookie和Header
     *
     * @param url
     * @param builder
     */
    private void addCookieOrHeader(String url, Request.Builder builder) {
        // Every URL except the token endpoint gets 'Authorization: Bearer <token>'; the token is
        // read from SharedPreferencesUtils only while the cached TOKEN is empty.
        if (!url.contains("oauth/token")) {
            if (TextUtils.isEmpty(TOKEN)) TOKEN = SharedPreferencesUtils.getInstance().getToken();
            builder.addHeader("Authorization", "Bearer " + TOKEN);
        }
        builder.addHeader("Content-Type", "application/x-www-form-urlencoded");
    }

    /**
     * 请求结果回调，在主线程中执行
     *
     * @param callback 网络请求结果的回调函数（接口，成功或失败后回调，处理界面UI更新）
     * @param request  request请求
     */
    private void deliveryResult(ResultCallback callback, Request request, String url) {
        deliveryResult(callback, request, url, true);
    }

    /**
     * 请求结果回调，callMainThread参数指定在主线程（UI线程）还是子线程
     *
     * @param callback   请求回调函数（成功或失败，对返回数据的处理）
     * @param request    请求参数
     * @param url        请求url
     * @param callMainThread 回调是否在主线程
     */
    private void deliveryResult(ResultCallback callback, Request request, final String url, final boolean callMainThread) {
        // Stores the callback in the field that both delivery paths read when the call completes;
        // each request through the same instance replaces it.
        this.mResultCallback = callback;
        // enqueue runs the call on OkHttp's dispatcher threads, so onFailure and onResponse below
        // run there, not on the caller's thread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The main-thread path hands the exception to mHandler as what 1; otherwise
                // onError runs directly on the OkHttp thread, where views must not be touched.
                if (callMainThread) {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = e;
                    mHandler.sendMessage(message);
                } else {
                    mResultCallback.onError(e);
                }
                Log.d(TAG, url);
                Log.d(TAG, "请求失败--->" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read into a string on this background thread for any status
                // code; an HTTP error status still reaches onResponse, because only I/O failures
                // reach onFailure.
                final String result = response.body().string();
                if (callMainThread) {
                    Message message = Message.obtain();
                    message.what = 0;
                    message.obj = result;
                    if ((message.obj != null))
                        mHandler.sendMessage(message);
                } else {
                    mResultCallback.onResponse(result);
                }
                Log.d(TAG, url);
                if (result != null) {
                    try {
                        if (LOGCAT) {
                            Log.d(TAG, "请求成功--->" + result);
                            saveLog("\n请求链接--->" + url + "\n返回结果--->" + result);
                        }

                        // Runs whether or not LOGCAT is set; once true, the flag stays true for
                        // the life of the process.
                        if (!isInvalid && result.contains("登录已过期"))
                            isInvalid = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e(TAG, "execute.body().string() is null");
                }
            }
        });
    }

    /**
     * Appends to a file named log_app_d_ plus the mFormat date in LogFile's folder; LogFile.append
     * drops the entry while a log upload is in progress.
     */
    private void saveLog(String content) {
        String date = mFormat.format(new Date());
        LogFile.append(LogFile.getLogDir() + "log_app_d_" + date + ".txt", content);
    }

    /**
     * Makes the next addCookieOrHeader re-read the token from SharedPreferencesUtils.
     */
    public static void clearToken() {
        TOKEN = null;
    }

    /**
     * Re-encodes the image as JPEG until it fits within maxSize bytes. The starting quality is the
     * size ratio: a 10 MB file with a 5 MB limit starts at 5 / 10 × 100 = 50. Each pass that is
     * still too large recompresses at the current quality and then lowers it by 10, so the first
     * pass repeats 50 and the next one tries 40. The result goes to a new millisecond-named .jpg
     * in getImageDir; on a write error the source file is returned.
     */
    private File compressImage(File sourceFile, float maxSize) {
        if (sourceFile.length() >= maxSize) {
            float size = sourceFile.length();
            Bitmap bitmap = BitmapFactory.decodeFile(sourceFile.getPath());
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            float quality = maxSize / size * 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, (int) quality, byteArrayOutputStream);
            while (byteArrayOutputStream.size() > maxSize) {
                // 重置baos即清空baos
                byteArrayOutputStream.reset();
                // 每次都减少10
                bitmap.compress(Bitmap.CompressFormat.JPEG, (int) quality, byteArrayOutputStream);
                quality -= 10;
            }

            FileOutputStream fileOutputStream = null;
            BufferedOutputStream bufferedOutputStream = null;
            try {
                File file = new File(getImageDir() + System.currentTimeMillis() + ".jpg");
                fileOutputStream = new FileOutputStream(file);
                bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                bufferedOutputStream.write(byteArrayOutputStream.toByteArray());
                return file;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bufferedOutputStream != null) {
                    try {
                        bufferedOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return sourceFile;
    }

    /**
     * Creates the folder on first use and returns the path whether or not the creation succeeded.
     */
    public static String getImageDir() {
        String imageDir = DATA_DIRECTORY + IMAGE_DIR;
        File directory = new File(imageDir);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return imageDir;
    }

    /**
     * Deletes on a new background thread and returns at once; the result of delete is ignored.
     */
    public static void deleteFile(final String path) {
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

    // 自定义一个接口，用于对返回请求成功后对数据的处理
    public interface ResultCallback {
        /**
         * Receives the IOException from OkHttp on network failure; HTTP error statuses arrive
         * through onResponse instead.
         */
        void onError(Exception e);

        void onResponse(String result);
    }

    static class CacheIntercept implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            if (!isNetworkConnected()) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
            }

            Response response = chain.proceed(request);
            if (isNetworkConnected()) {
                String cacheControl = request.cacheControl().toString();
                return response.newBuilder()
                        .header("Cache-Control", cacheControl)
                        .removeHeader("Pragma")
                        .build();
            } else {
                int maxAge = 60 * 60;
                return response.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-age=" + maxAge)
                        .removeHeader("Pragma")
                        .build();
            }
        }

        /**
         * Counts as connected only when there is an active network that reports isConnected and
         * state CONNECTED; a missing ConnectivityManager counts as offline.
         */
        private boolean isNetworkConnected() {
            // 验证是否连接网络
            ConnectivityManager conn = (ConnectivityManager) PrintApplication.getInstance()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conn != null) {
                @SuppressWarnings("Deprecation")
                NetworkInfo info = conn.getActiveNetworkInfo();
                return info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED;
            }
            return false;
        }
    }
}
