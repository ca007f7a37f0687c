/*
 * Stand-in for the USB/Bluetooth receipt-printer SDK's service binder interface (vendor SDK not
 * available here). Implemented by PosprinterService's binder.
 */
package net.posprinter.posprinterface;

import android.content.Context;

import net.posprinter.utils.PosPrinterDev;

public interface IMyBinder {

    void ConnectBtPort(String mac, TaskCallback callback);

    void ConnectUsbPort(Context context, String usbPathName, TaskCallback callback);

    void Write(byte[] data, TaskCallback callback);

    PosPrinterDev.ReturnMessage getMessage();
}
