// Stands in for the IoT cloud's LinkKit (com.aliyun.alink, not served here; the cloud is not rebuilt).
// init reports done and CONNECTED, then a background thread polls POST <host>/__iot/poll on the
// stand-in backend about once a second with the device's name and secret, and hands each message it
// returns to the push listener on the main thread (kept until one is registered). A failed poll
// reports DISCONNECTED once; polling goes on and the next good poll reports CONNECTED again.
package com.aliyun.alink.linkkit.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.aliyun.alink.linksdk.cmp.core.base.AMessage;
import com.aliyun.alink.linksdk.cmp.core.base.ConnectState;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectNotifyListener;
import com.aliyun.alink.linksdk.tools.AError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LinkKit {

    private static final String TAG = "LinkKit";
    private static final String CONNECT_ID = "iot";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final LinkKit sInstance = new LinkKit();

    private final OkHttpClient mClient = new OkHttpClient();
    // The fields below are only touched on the main thread; the poll thread reads mPollUrl/mBody.
    private IConnectNotifyListener mPushListener;
    private ConnectState mState;
    private volatile String mPollUrl;
    private volatile String mBody;
    private volatile String mTopic;
    private Thread mPollThread;
    /** Messages polled before any push listener was registered, delivered on registration. */
    private final List<JSONObject> mPending = new ArrayList<>();

    public static LinkKit getInstance() {
        return sInstance;
    }

    public void init(Context context, String host, String productKey, String deviceName, String deviceSecret,
                     final ILinkKitConnectListener listener) {
        final String url = host + "/__iot/poll";
        if (HttpUrl.parse(url) == null) {
            postMain(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new AError(-1, "bad host: " + url));
                }
            });
            return;
        }
        try {
            mBody = new JSONObject().put("deviceName", deviceName).put("deviceSecret", deviceSecret).toString();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        mTopic = "/" + productKey + "/" + deviceName + "/user/get";
        mPollUrl = url;
        postMain(new Runnable() {
            @Override
            public void run() {
                listener.onInitDone(null);
                setState(ConnectState.CONNECTED);
            }
        });
        synchronized (this) {
            if (mPollThread == null) {
                mPollThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        pollLoop();
                    }
                }, TAG);
                mPollThread.setDaemon(true);
                mPollThread.start();
            }
        }
    }

    public void registerOnPushListener(final IConnectNotifyListener listener) {
        postMain(new Runnable() {
            @Override
            public void run() {
                mPushListener = listener;
                if (mState != null) {
                    listener.onConnectStateChange(CONNECT_ID, mState);
                }
                List<JSONObject> pending = new ArrayList<>(mPending);
                mPending.clear();
                for (JSONObject message : pending) {
                    deliver(mTopic, message);
                }
            }
        });
    }

    private void pollLoop() {
        while (true) {
            try {
                Request request = new Request.Builder().url(mPollUrl).post(RequestBody.create(JSON, mBody)).build();
                final JSONArray messages;
                try (Response response = mClient.newCall(request).execute()) {
                    JSONObject answer = new JSONObject(response.body().string());
                    if (answer.optInt("responseCode") != 200) {
                        throw new IllegalStateException("poll answered: " + answer.optString("message"));
                    }
                    messages = answer.optJSONArray("data");
                }
                final String topic = mTopic;
                postMain(new Runnable() {
                    @Override
                    public void run() {
                        setState(ConnectState.CONNECTED);
                        for (int i = 0; messages != null && i < messages.length(); i++) {
                            deliver(topic, messages.optJSONObject(i));
                        }
                    }
                });
            } catch (Exception e) {
                Log.w(TAG, "poll failed: " + e);
                postMain(new Runnable() {
                    @Override
                    public void run() {
                        setState(ConnectState.DISCONNECTED);
                    }
                });
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void deliver(String topic, JSONObject message) {
        if (mPushListener == null) {
            mPending.add(message);
        } else if (message != null && mPushListener.shouldHandle(CONNECT_ID, topic)) {
            AMessage aMessage = new AMessage();
            aMessage.data = message.toString().getBytes(StandardCharsets.UTF_8);
            mPushListener.onNotify(CONNECT_ID, topic, aMessage);
        }
    }

    /** Tells the push listener only when the state changes. */
    private void setState(ConnectState state) {
        if (mState != state) {
            mState = state;
            if (mPushListener != null) {
                mPushListener.onConnectStateChange(CONNECT_ID, state);
            }
        }
    }

    private static void postMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
