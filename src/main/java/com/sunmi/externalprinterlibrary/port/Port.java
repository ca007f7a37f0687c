/*
 * Abstract connection to a printer. open reports its outcome through a ConnectCallback, which is
 * kept in the package-visible callback field for subclasses to fire later; write, read and isOpen
 * then act on the open link.
 */
package com.sunmi.externalprinterlibrary.port;

import android.content.Context;

import com.sunmi.externalprinterlibrary.api.ConnectCallback;
import com.sunmi.externalprinterlibrary.api.PrinterException;

public abstract class Port {

    ConnectCallback callback;

    /**
     * 连接打印机
     */
    public abstract void open(Context context, ConnectCallback connectCallback);

    /**
     * 关闭连接
     */
    public abstract void close(Context context);

    /**
     * 写操作
     */
    public abstract int write(byte[] buf) throws PrinterException;

    /**
     * 读操作
     */
    public abstract int read(byte[] buf) throws PrinterException;

    /**
     * 获取连接状态
     */
    public abstract boolean isOpen();
}
