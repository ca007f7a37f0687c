/*
 * Keeps settings and cached strings in one private SharedPreferences file, reached through a
 * lazily created singleton bound to the application context. Each setter writes one key with
 * apply(), which updates the in-memory copy at once and writes to disk in the background. Each
 * getter reads the same key with a default. The named pairs use fixed keys in the same file as
 * set/get, so set("account", v) and setAccount(v) change the same value.
 */
package com.beldetra.teacarp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldetra.teacarp.BaseApplication;

/**
 * SharedPreferences工具类
 */
public class SharedPreferencesUtils
{
    private static final String SP_FILE_NAME = "beldetra_teacarp_native";

    private SharedPreferences mSharedPreferences;

    /**
     * Built on the first getInstance call from BaseApplication.getInstance(), which must already
     * return a context then.
     */
    private static SharedPreferencesUtils sInstance;

    public synchronized static SharedPreferencesUtils getInstance()
    {
        if (sInstance == null)
            sInstance = new SharedPreferencesUtils(BaseApplication.getInstance());
        return sInstance;
    }

    private SharedPreferencesUtils()
    {
    }

    private SharedPreferencesUtils(Context context)
    {
        // MODE_PRIVATE keeps the file readable only by this app.
        mSharedPreferences = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 缓存、替换指定数据，适用于缓存单个数据
     *
     * @param key   对应缓存key
     * @param value 缓存数据
     */
    public void set(String key, String value)
    {
        mSharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * 获取缓存数据，适用于缓存单个数据
     *
     * @param key 对应的缓存key
     * @return 成功返回缓存数据，否则返回空字符串
     */
    public String get(String key)
    {
        // A key holding a non-string value, such as first_run, makes getString throw
        // ClassCastException.
        return mSharedPreferences.getString(key, "");
    }

    public void setAccount(String account)
    {
        mSharedPreferences.edit().putString("account", account).apply();
    }

    public String getAccount()
    {
        return mSharedPreferences.getString("account", "");
    }

    public void setPassword(String password)
    {
        mSharedPreferences.edit().putString("password", password).apply();
    }

    public String getPassword()
    {
        return mSharedPreferences.getString("password", "");
    }

    public void setFirstRun(boolean firstRun)
    {
        mSharedPreferences.edit().putBoolean("first_run", firstRun).apply();
    }

    public boolean isFirstRun()
    {
        // Defaults to true until setFirstRun writes a value, so a fresh install reads as a first
        // run.
        return mSharedPreferences.getBoolean("first_run", true);
    }

    public void setIsOpenPush(boolean isOpenPush)
    {
        mSharedPreferences.edit().putBoolean("is_open_push", isOpenPush).apply();
    }

    public boolean isOpenPush()
    {
        // Likewise true before any write.
        return mSharedPreferences.getBoolean("is_open_push", true);
    }

    public void setError(String error)
    {
        mSharedPreferences.edit().putString("error", error).apply();
    }

    public String getError()
    {
        return mSharedPreferences.getString("error", "");
    }

    public void setReqInfo(String res)
    {
        // Stored exactly as given; no parsing happens here.
        mSharedPreferences.edit().putString("reqInfo", res).apply();
    }

    public String getReqInfo()
    {
        return mSharedPreferences.getString("reqInfo", "");
    }

    public void setDeviceId(String deviceId)
    {
        mSharedPreferences.edit().putString("deviceId", deviceId).apply();
    }

    public String getDeviceId()
    {
        return mSharedPreferences.getString("deviceId", "");
    }

    public void setRefreshToken(String refreshToken)
    {
        mSharedPreferences.edit().putString("refresh_token", refreshToken).apply();
    }

    public String getRefreshToken()
    {
        return mSharedPreferences.getString("refresh_token", "");
    }

    public void setUserInfo(String userInfo)
    {
        // Stored exactly as given; callers do any parsing.
        mSharedPreferences.edit().putString("userInfo", userInfo).apply();
    }

    public String getUserInfo()
    {
        return mSharedPreferences.getString("userInfo", "");
    }

    public void setPromiseType(String promiseType)
    {
        mSharedPreferences.edit().putString("promiseType", promiseType).apply();
    }

    public String getPromiseType()
    {
        return mSharedPreferences.getString("promiseType", "");
    }
}
