/*
 * Stand-in for the USB/Bluetooth receipt-printer SDK's device helper (vendor SDK not available
 * here): lists the attached USB printers as UsbManager reports them.
 */
package net.posprinter.utils;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

public class PosPrinterDev {

    /** Device names (paths) of the attached USB devices of the printer class. */
    public static List<String> GetUsbPathNames(Context context) {
        List<String> names = new ArrayList<>();
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (manager == null) {
            return names;
        }
        for (UsbDevice device : manager.getDeviceList().values()) {
            if (isPrinter(device)) {
                names.add(device.getDeviceName());
            }
        }
        return names;
    }

    private static boolean isPrinter(UsbDevice device) {
        if (device.getDeviceClass() == UsbConstants.USB_CLASS_PRINTER) {
            return true;
        }
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                return true;
            }
        }
        return false;
    }

    /** Error text of the last failed operation. */
    public static class ReturnMessage {
        private final String mError;

        public ReturnMessage(String error) {
            mError = error;
        }

        public String GetErrorStrings() {
            return mError;
        }
    }
}
