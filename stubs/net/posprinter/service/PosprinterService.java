/*
 * Stand-in for the USB/Bluetooth receipt-printer SDK's service (vendor SDK and printer not
 * available here). Its binder implements IMyBinder: a connect records the port, and each Write
 * saves the ESC/POS bytes it is given to files/printer-out/<time>-<port>.bin under the app's
 * files dir, then reports the result through the TaskCallback.
 */
package net.posprinter.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import net.posprinter.posprinterface.IMyBinder;
import net.posprinter.posprinterface.TaskCallback;
import net.posprinter.utils.PosPrinterDev;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PosprinterService extends Service {
    private static final String TAG = "PosprinterService";

    private final PrinterBinder mBinder = new PrinterBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private class PrinterBinder extends Binder implements IMyBinder {
        private String mPort;
        private String mError;

        @Override
        public void ConnectBtPort(String mac, TaskCallback callback) {
            connect("bt-" + mac, callback);
        }

        @Override
        public void ConnectUsbPort(Context context, String usbPathName, TaskCallback callback) {
            connect("usb-" + usbPathName, callback);
        }

        /**
         * Opens nothing and always reports OnSucceed, so a wrong MAC or USB path still counts as
         * connected, unlike the SDK, whose connect fails when the port cannot be opened.
         */
        private void connect(String port, TaskCallback callback) {
            mPort = port.replaceAll("[^A-Za-z0-9-]", "_");
            mError = null;
            Log.i(TAG, "connected " + mPort);
            callback.OnSucceed();
        }

        @Override
        public void Write(byte[] data, TaskCallback callback) {
            if (mPort == null) {
                mError = "端口未连接";
                callback.OnFailed();
                return;
            }
            File dir = new File(getFilesDir(), "printer-out");
            File file = new File(dir, System.currentTimeMillis() + "-" + mPort + ".bin");
            try {
                dir.mkdirs();
                try (FileOutputStream out = new FileOutputStream(file, true)) {
                    out.write(data);
                }
            } catch (IOException e) {
                mError = e.getMessage();
                callback.OnFailed();
                return;
            }
            mError = null;
            Log.i(TAG, "wrote " + data.length + " bytes to " + file);
            callback.OnSucceed();
        }

        @Override
        public PosPrinterDev.ReturnMessage getMessage() {
            return mError == null ? null : new PosPrinterDev.ReturnMessage(mError);
        }
    }
}
