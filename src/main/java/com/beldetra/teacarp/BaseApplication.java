/*
 * Application object that tracks the live activities and dialog fragments, formats dates, money
 * and elapsed time for the screens, and registers the device with the IoT cloud. Activities add
 * and remove themselves through BaseActivity. The clear methods finish activities, and a finished
 * activity leaves the list when its onDestroy runs. registerDevice chains two asynchronous steps:
 * an HTTP registration whose response carries the device keys, then the LinkKit connection opened
 * with those keys.
 */
package com.beldetra.teacarp;

import android.app.Activity;
import android.util.Log;

import androidx.fragment.app.DialogFragment;

import com.aliyun.alink.linkkit.api.LinkKit;
import com.aliyun.alink.linksdk.tools.AError;
import com.wc.wemewprint.PrintApplication;
import com.beldetra.teacarp.bean.RegisterDeviceBean;
import com.beldetra.teacarp.http.HttpHelper;
import com.beldetra.teacarp.http.HttpUtils;
import com.beldetra.teacarp.utils.GsonUtils;
import com.beldetra.teacarp.utils.ICallback;
import com.beldetra.teacarp.utils.ObtarenUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's Application. It extends PrintApplication, so PrintApplication.getInstance() and
 * getInstance() are the same object, and format(long) (yyyy-MM-dd HH:mm:ss) comes from there.
 * It keeps the open activities and bottom dialogs.
 */
public class BaseApplication extends PrintApplication {

    private static final String TAG = "BaseApplication";

    /**
     * Read from OkHttp threads too (getMainActivity), hence a copy-on-write list.
     */
    private final List<Activity> mActivityList = new CopyOnWriteArrayList<>();
    private final List<DialogFragment> mDialogFragmentList = new ArrayList<>();

    public static BaseApplication getInstance() {
        return (BaseApplication) PrintApplication.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ObtarenUtils.init(this);
    }

    /**
     * 日期格式 yyyy-MM-dd
     */
    public String formatDay(long time) {
        // A new SimpleDateFormat is made on each call, so no formatter instance is shared between
        // threads.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).format(new Date(time));
    }

    /**
     * 金额保留两位小数, 例如 12.5 -> 12.50
     */
    public String formatDouble(double value) {
        // DecimalFormat pads to two places and rounds with its default HALF_EVEN mode; for
        // example, 3 becomes 3.00.
        return new DecimalFormat("0.00").format(value);
    }

    /**
     * 金额最多两位小数, 去掉末尾的0, 例如 12.50 -> 12.5, 100.00 -> 100
     */
    public String formatDoubleForOnly(double value) {
        return new DecimalFormat("0.##").format(value);
    }

    /**
     * 开台时长, 例如 1小时5分, 1天2小时3分
     */
    public String dateDiff(long fixedTime) {
        // Whole minutes since fixedTime, floored; the value is clamped at 0, so a start time in
        // the future shows "0分".
        long minutes = Math.max(0, (System.currentTimeMillis() - fixedTime) / 60000);
        // For example, 1563 minutes gives days 1563/1440 = 1 and hours 1563/60 = 26, 26 % 24 = 2,
        // with 3 minutes left, so the result is "1天2小时3分". Exactly 1440 minutes gives "1天0小时0分",
        // because the hours part is kept whenever there are days.
        long days = minutes / (24 * 60);
        long hours = minutes / 60 % 24;
        StringBuilder builder = new StringBuilder();
        if (days > 0) {
            builder.append(days).append("天");
        }
        if (days > 0 || hours > 0) {
            builder.append(hours).append("小时");
        }
        return builder.append(minutes % 60).append("分").toString();
    }

    public void addActivity(Activity activity) {
        mActivityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivityList.remove(activity);
    }

    public MainActivity getMainActivity() {
        // Returns the first MainActivity in registration order, or null when none is alive. The
        // copy-on-write list lets this loop run while another thread adds or removes activities.
        for (Activity activity : mActivityList) {
            if (activity instanceof MainActivity) {
                return (MainActivity) activity;
            }
        }
        return null;
    }

    public void clearAllActivity() {
        // finish only schedules destruction. Each activity leaves the list later, in its own
        // onDestroy, and the loop walks a snapshot, so those removals cannot disturb it.
        for (Activity activity : mActivityList) {
            activity.finish();
        }
    }

    /**
     * Works like clearAllActivity, except that any LoginActivity stays open; clearNotReqActivity
     * does the same for ReqActivity.
     */
    public void clearNotLoginActivity() {
        for (Activity activity : mActivityList) {
            if (!(activity instanceof LoginActivity)) {
                activity.finish();
            }
        }
    }

    public void clearNotReqActivity() {
        for (Activity activity : mActivityList) {
            if (!(activity instanceof ReqActivity)) {
                activity.finish();
            }
        }
    }

    public void addDialogFragment(DialogFragment dialogFragment) {
        mDialogFragmentList.add(dialogFragment);
    }

    public void removeDialogFragment(DialogFragment dialogFragment) {
        mDialogFragmentList.remove(dialogFragment);
    }

    /**
     * Registers this device for the IoT cloud, then opens the IoT link with the keys it gets back.
     */
    public void registerDevice() {
        // The request body comes from HttpHelper.registerDevice. A failed request only leaves an
        // entry in the error log, and no retry is made here.
        HttpUtils.getInstance().toPOSTAsy(HttpHelper.IOTDEVICE_REGISTERDEVICE, HttpHelper.registerDevice(), this, new HttpUtils.ResultCallback() {
            @Override
            public void onError(Exception e) {
                HttpUtils.saveErrorLog("\n" + format(System.currentTimeMillis()) + "\nBaseApplication IOT 注册设备失败：" + e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                RegisterDeviceBean bean = GsonUtils.fromJson(response, RegisterDeviceBean.class);
                // All three checks must pass before the keys are read: a parse failure gives null,
                // and a non-200 code or missing data is logged together with the raw response.
                if (bean != null && bean.responseCode == 200 && bean.data != null) {
                    // The product key, device name and device secret from the server identify this
                    // device to the IoT link; HttpHelper.INTERFACE is passed along with them.
                    LinkKit.getInstance().init(BaseApplication.this, HttpHelper.INTERFACE, bean.data.productKey,
                            bean.data.deviceName, bean.data.deviceSecret, new ICallback() {
                                @Override
                                public void onError(AError error) {
                                    // The error may be null, in which case the log gets an empty
                                    // detail.
                                    Log.d(TAG, "IOT onError " + (error == null ? "" : error.getCode() + " " + error.getMsg()));
                                    HttpUtils.saveErrorLog("\n" + format(System.currentTimeMillis()) + "\nBaseApplication IOT 连接失败：" + (error == null ? "" : error.getMsg()));
                                }

                                @Override
                                public void onInitDone(Object data) {
                                    Log.d(TAG, "IOT onInitDone");
                                }
                            });
                } else {
                    HttpUtils.saveErrorLog("\n" + format(System.currentTimeMillis()) + "\nBaseApplication IOT 注册设备返回：" + response);
                }
            }
        });
    }
}
