/*
 * Talks to the printer through a bound Android service. open binds by package and action, and the
 * link only becomes usable once onServiceConnected stores the service proxy. Writes and reads go
 * out as remote calls, and any RemoteException is rethrown as PrinterException.
 */
package com.sunmi.externalprinterlibrary.port;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.sunmi.service.IPrinterService;
import com.sunmi.externalprinterlibrary.api.ConnectCallback;
import com.sunmi.externalprinterlibrary.api.PrinterException;

/**
 * 服务直连
 */
public class ServicePort extends Port {

    private IPrinterService printerService;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The proxy is set before onSuccess fires, so the callback can write at once; isOpen
            // turns true from here.
            printerService = IPrinterService.Stub.asInterface(service);
            if (callback != null) {
                callback.onSuccess();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the proxy makes isOpen false, and write and read throw until the service
            // connects again.
            printerService = null;
        }
    };

    @Override
    public boolean isOpen() {
        return printerService != null;
    }

    @Override
    public void open(Context context, ConnectCallback connectCallback) {
        callback = connectCallback;
        Intent intent = new Intent();
        intent.setPackage("com.sunmi.extprinterservice");
        intent.setAction("com.sunmi.extprinterservice.PrinterService");
        // bindService only starts the bind; a true result means success arrives later from
        // onServiceConnected, not here.
        boolean isBindSuccess = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        if (!isBindSuccess) {
            connectCallback.onFailed();
        }
    }

    @Override
    public void close(Context context) {
        // Cleared first so that a connection event arriving after close notifies nobody.
        callback = null;
        context.unbindService(serviceConnection);
    }

    @Override
    public int write(byte[] buf) throws PrinterException {
        if (printerService == null) {
            throw new PrinterException("port has disconnected!");
        }
        try {
            printerService.write(buf);
            // The whole buffer goes out in one remote call, so the count returned is always
            // buf.length.
            return buf.length;
        } catch (RemoteException e) {
            throw new PrinterException(e.getMessage());
        }
    }

    @Override
    public int read(byte[] buf) throws PrinterException {
        if (printerService == null) {
            throw new PrinterException("port has disconnected!");
        }
        try {
            return printerService.read();
        } catch (RemoteException e) {
            throw new PrinterException(e.getMessage());
        }
    }
}
