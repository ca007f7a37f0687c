/*
 * Gives do-nothing bodies for the three ICallback binder methods, so a caller can pass it as is or
 * override only the results it needs.
 */
package com.wc.wemewprint.simple;

import android.os.RemoteException;

import woyou.aidlservice.jiuiv5.ICallback;

public class SimpleICallback extends ICallback.Stub {

    @Override
    public void onRunResult(boolean isSuccess) throws RemoteException {

    }

    @Override
    public void onReturnString(String result) throws RemoteException {

    }

    @Override
    public void onRaiseException(int code, String msg) throws RemoteException {

    }
}
