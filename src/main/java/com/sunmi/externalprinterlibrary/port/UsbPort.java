/*
 * Drives a USB printer, chosen by its product name, through Android's USB host API. open reports
 * success at once if already connected, connects directly when permission is held, or asks the
 * user and finishes in usbReceiver once the answer arrives. connectDevice then picks endpoints on
 * interface 0, opens the device and fires the callback. The receiver is registered in open and
 * unregistered in close, and it also drops the connection when that device is detached. write and
 * read are bulk transfers with a 2000 ms timeout.
 */
package com.sunmi.externalprinterlibrary.port;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.sunmi.externalprinterlibrary.api.ConnectCallback;
import com.sunmi.externalprinterlibrary.api.PrinterException;

import java.util.Iterator;
import java.util.Map;

public class UsbPort extends Port {

    /**
     * Matched exactly against each attached device's product name; it must not be null, since open
     * calls equals on it.
     */
    private String productName;
    private UsbDeviceConnection usbConnection;
    private UsbEndpoint inEndpoint;
    private UsbEndpoint outEndpoint;
    /**
     * Tracks whether usbReceiver is registered, so close unregisters it only once.
     */
    private boolean registered;

    public UsbPort(String productName) {
        this.productName = productName;
    }

    @Override
    public boolean isOpen() {
        // Open means a device connection exists; close and a detach of the matching device both
        // clear it.
        return usbConnection != null;
    }

    @Override
    public void open(Context context, ConnectCallback connectCallback) {
        callback = connectCallback;
        // An existing connection is reused, so a second open reports success without scanning
        // devices.
        if (usbConnection != null) {
            connectCallback.onSuccess();
        } else {
            IntentFilter intentFilter = new IntentFilter(ACTION_USB_PERMISSION);
            intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            // The receiver must be registered before requestPermission so the user's answer is not
            // missed; it also listens for detaches.
            context.registerReceiver(usbReceiver, intentFilter);
            registered = true;
            UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            if (usbManager != null) {
                Iterator<Map.Entry<String, UsbDevice>> iterator = usbManager.getDeviceList().entrySet().iterator();
                while (iterator.hasNext()) {
                    UsbDevice usbDevice = iterator.next().getValue();
                    // Only the first device whose product name matches is used; the loop stops
                    // there, whether it connects now or waits for permission.
                    if (productName.equals(usbDevice.getProductName())) {
                        if (usbManager.hasPermission(usbDevice)) {
                            connectDevice(context, usbDevice);
                        } else {
                            requestPermission(context, usbDevice);
                        }
                        break;
                    }
                }
            } else {
                connectCallback.onFailed();
            }
        }
    }

    @Override
    public void close(Context context) {
        if (registered) {
            context.unregisterReceiver(usbReceiver);
            registered = false;
        }
        if (usbConnection != null) {
            usbConnection.close();
            usbConnection = null;
        }
        callback = null;
    }

    @Override
    public int write(byte[] buf) throws PrinterException {
        if (usbConnection == null || outEndpoint == null) {
            throw new PrinterException("port has disconnected!");
        }
        // bulkTransfer returns the number of bytes sent, or a negative value on error or timeout;
        // a non-negative count is returned as is and may be less than buf.length.
        int code = usbConnection.bulkTransfer(outEndpoint, buf, buf.length, 2000);
        if (code < 0) {
            throw new PrinterException("operation time out!");
        }
        return code;
    }

    @Override
    public int read(byte[] buf) throws PrinterException {
        if (usbConnection == null || outEndpoint == null) {
            throw new PrinterException("port has disconnected!");
        }
        // Reads up to buf.length bytes from the IN endpoint, waiting at most 2000 ms; a negative
        // result becomes a PrinterException.
        int code = usbConnection.bulkTransfer(inEndpoint, buf, buf.length, 2000);
        if (code < 0) {
            throw new PrinterException("operation time out!");
        }
        return code;
    }

    private void requestPermission(Context context, UsbDevice device) {
        // The broadcast is limited to this app's package, so the answer reaches usbReceiver
        // through its ACTION_USB_PERMISSION filter.
        PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName()), 0);
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (manager != null) {
            manager.requestPermission(device, permissionIntent);
        } else {
            if (callback != null) {
                callback.onFailed();
            }
        }
    }

    /**
     * 连接设备
     */
    private void connectDevice(Context context, UsbDevice usbDevice) {
        // With no callback, as after close, a late permission answer opens nothing.
        if (callback != null) {
            UsbInterface usbInterface = usbDevice.getInterface(0);
            // Only interface 0 is scanned; if it has several endpoints in one direction, the last
            // one found is kept.
            for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
                if (usbInterface.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_IN) {
                    inEndpoint = usbInterface.getEndpoint(i);
                }
                if (usbInterface.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_OUT) {
                    outEndpoint = usbInterface.getEndpoint(i);
                }
            }
            UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            if (usbManager != null) {
                // openDevice can return null, for example if the device was detached in the
                // meantime; that is reported as a failure.
                usbConnection = usbManager.openDevice(usbDevice);
                if (usbConnection == null) {
                    callback.onFailed();
                    return;
                }
                // force=true claims the interface even if a kernel driver holds it.
                usbConnection.claimInterface(usbInterface, true);
                callback.onSuccess();
            } else {
                callback.onFailed();
            }
        }
    }

    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // For a permission answer, it connects only when permission was granted and both the
            // device and the manager are present; every other case falls through to onFailed.
            if (ACTION_USB_PERMISSION.equals(action)) {
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    try {
                        // getExtras may return null; the NullPointerException that follows is
                        // caught, and the failure is reported below.
                        UsbDevice usbDevice = (UsbDevice) intent.getExtras().get(UsbManager.EXTRA_DEVICE);
                        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
                        if (usbDevice != null && usbManager != null && usbManager.hasPermission(usbDevice)) {
                            connectDevice(context, usbDevice);
                            return;
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                if (callback != null) {
                    callback.onFailed();
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                // A detach of the matching device closes and forgets the connection without
                // calling the callback; a missing extra is caught as a NullPointerException.
                try {
                    UsbDevice usbDevice = (UsbDevice) intent.getExtras().get(UsbManager.EXTRA_DEVICE);
                    if (productName.equals(usbDevice.getProductName()) && usbConnection != null) {
                        usbConnection.close();
                        usbConnection = null;
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
