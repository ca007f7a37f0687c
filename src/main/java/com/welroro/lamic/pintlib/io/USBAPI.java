/*
 * Opens a USB device chosen by vendor and product id from a caller-supplied list, and moves bytes
 * over its bulk endpoints. openDevice finds the first attached match, registers mUsbReceiver, asks
 * for permission when needed and blocks, polling hasPermission, until the receiver records the
 * answer. It then opens the device, and InitIOConfig claims interface 0 and picks one bulk IN and
 * one bulk OUT endpoint. readBuffer and writeBuffer succeed only on a full transfer, and
 * closeDevice releases the connection and the receiver.
 */
package com.welroro.lamic.pintlib.io;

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
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class USBAPI  implements InterfaceAPI {
    private final static String TAG = "printLib----->";
    private final static String ACTION_USB_PERMISSION = "com.welroro.lamic.print.USB_PERMISSION";
    /**
     * Permission state shared with the receiver thread: -2 means still waiting, 0 granted, -1
     * denied. It is volatile so the polling loop sees the receiver's write.
     */
    private volatile int hasPermission = -2;

    private Context mActivity = null;
    private UsbManager mUsbManager = null;
    private UsbDevice mDevice = null;
    private UsbDeviceConnection mUsbDeviceConnection = null;
    private PendingIntent mPermissionIntent = null;
    private UsbEndpoint mEndpointIn = null;
    private UsbEndpoint mEndpointOut = null;


    /**
     * Vendor and product id pairs that an attached device must match to be opened; if the list is
     * empty, openDevice finds nothing.
     */
    private List<UsbCheckSRT> mUsbCheckSRT = new ArrayList<>();

    public void setUsbDevice(int VID, int PID) {
        UsbCheckSRT usbCheckSRT = new UsbCheckSRT( VID, PID );
        mUsbCheckSRT.add( usbCheckSRT );
    }

    public void setUsbDevices(List<UsbCheckSRT> usbCheckSRTS) {
        // Replaces the list with the caller's own, so later setUsbDevice calls add to that same
        // list.
        mUsbCheckSRT = usbCheckSRTS;
    }

    public void setUsbDevice(UsbCheckSRT usbCheckSRT) {
        mUsbCheckSRT.add( usbCheckSRT );
    }

    public List<UsbCheckSRT> getUsbDevices() {
        // Returns the live list, so changes the caller makes affect the next openDevice.
        return mUsbCheckSRT;
    }


    /**
     * USB的结构体
     */
    public static class UsbCheckSRT{
        public int PID = 0;
        public int VID = 0;
        public UsbCheckSRT(int VID, int PID){
            this.PID = PID;
            this.VID = VID;
        }

        /**
         * True only when both ids match; the arguments come vendor first, product second.
         */
        public boolean check( int VID, int PID){
            return this.PID == PID && this.VID  == VID;
        }

        public int getPID() {
            return PID;
        }

        public int getVID() {
            return VID;
        }
    }

    public USBAPI(Context act) {
        mActivity = act;
        mUsbManager = (UsbManager) mActivity.getSystemService(Context.USB_SERVICE);
        // The permission broadcast is limited to this app's package, so only mUsbReceiver's filter
        // receives it.
        mPermissionIntent = PendingIntent.getBroadcast(mActivity, 0, new Intent( ACTION_USB_PERMISSION ).setPackage( mActivity.getPackageName() ), 0);
    }



    private boolean checkID(int VID, int PID) {
        // Linear scan; duplicate pairs do no harm, since the first match returns true.
        for (int x = 0; x < mUsbCheckSRT.size(); x++) {
            if (mUsbCheckSRT.get(x).check(VID, PID))
                return true;
        }
        return false;
    }


    @Override
    public int openDevice() {
        // An open connection is kept and reported as success without rescanning.
        if(isOpen())
            return 0;

        // The loop leaves mDevice on the first match; each non-match resets it to null, so when
        // nothing matches, mDevice ends as null and the method returns -1.
        for (UsbDevice device : mUsbManager.getDeviceList().values()) {
            mDevice = device;

            Log.e(TAG, "VID=" + mDevice.getVendorId() + " PID=" + mDevice.getProductId());

            if (checkID(mDevice.getVendorId(), mDevice.getProductId())) {
                Log.i(TAG, "找到匹配的pid 和vid ");
                break;
            } else {
                mDevice = null;
            }
        }

        if (mDevice == null) {
            return -1;
        }

        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        // Registered before the permission request so the answer broadcast can reach the receiver.
        mActivity.registerReceiver(mUsbReceiver, filter);
        unRegister  = false;

        if (!mUsbManager.hasPermission( mDevice )) {
            mUsbManager.requestPermission(mDevice, mPermissionIntent);
            hasPermission = -2;
            // wait until the permission receiver reports the user's answer
            while ( hasPermission  ==  -2){
                try {
                    Log.i("icod", "等待授权 ");
                    // Polls every 50 ms; only the receiver ends the wait, by setting 0 or -1, and
                    // an interrupt is logged without leaving the loop.
                    Thread.sleep( 50 );
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // If permission was already held, the wait was skipped and hasPermission keeps its last
        // value. A -1 left over from an earlier denial still makes this open fail. A failed open
        // unregisters the receiver, since closeDevice returns early without a connection.
        if(hasPermission  ==  -1) {
            mActivity.unregisterReceiver(mUsbReceiver);
            unRegister = true;
            return -1;
        }

        // mDevice may have been replaced by the receiver with the device carried in the permission
        // broadcast.
        mUsbDeviceConnection = mUsbManager.openDevice( mDevice );
        if (mUsbDeviceConnection == null) {
            Log.e(TAG, "mUsbDeviceConnection 为空 ");
            mActivity.unregisterReceiver(mUsbReceiver);
            unRegister = true;
            return -1;
        }else{
            if(!InitIOConfig()){
                // When endpoint setup fails, closeDevice both closes the new connection and
                // unregisters the receiver.
                closeDevice();
                return-1;
            }else{
                return  0;
            }
        }
    }
    public String showDevices(){
        // Builds a text report with one block per attached device: its name and its vendor and
        // product ids, plus, for per-interface devices, a type guess from interface 0's class.
        HashMap<String, UsbDevice> usbDevices = mUsbManager.getDeviceList();
        StringBuilder stringBuilder = new StringBuilder();
        if(usbDevices.size()>0){

            for(String key:usbDevices.keySet()){
                UsbDevice device = usbDevices.get(key);
                stringBuilder.append(device.getDeviceName());
                stringBuilder.append("\n");
                stringBuilder.append("Vendor-id:");
                stringBuilder.append(device.getVendorId());
                stringBuilder.append(" ");
                stringBuilder.append("Product-id:");
                stringBuilder.append(device.getProductId());
                stringBuilder.append("\n");

                if(device.getDeviceClass() == UsbConstants.USB_CLASS_PER_INTERFACE){
                    int intClass= device.getInterface(0).getInterfaceClass();
                    if(intClass == UsbConstants.USB_CLASS_PRINTER){
                        stringBuilder.append("此设备是打印机\n");
                    }else if(intClass == UsbConstants.USB_CLASS_MASS_STORAGE){
                        stringBuilder.append("此设备是U盘\n");
                    }else{
                        stringBuilder.append("未知类型:");
                        stringBuilder.append(intClass);
                        stringBuilder.append("\n");
                    }

                }
                stringBuilder.append("+++++++++++++++++++++++++++\n");
                stringBuilder.append("                           \n");
            }
        }
        String report = stringBuilder.toString();
        if (report.length() == 0 || report == null)
            report = "未获取到usb设备";
        return report;
    }
    public  void deviceControlTransfer(){
        // Sends two control requests with no data and a timeout of 0; it needs an open connection,
        // since mUsbDeviceConnection is used directly.
        mUsbDeviceConnection.controlTransfer(0x40,0xB2,0,0,null,0,0);
        mUsbDeviceConnection.controlTransfer(0x40,0xB4,0,0,null,0,0);
    }

    private Boolean InitIOConfig() {
        // Cleared first so that a failed setup never leaves behind endpoints from an earlier
        // device.
        mEndpointIn = null;
        mEndpointOut = null;


        if (mDevice == null || mUsbDeviceConnection == null) {
            Log.e(TAG, "mUsbDeviceConnection 为空 ");
            return false;
        }

        if (mDevice.getInterfaceCount() == 0) {
            return false;
        }

        // Only interface 0 is used; it is claimed with force=true before its endpoints are read.
        for (int nInterfaceIndex = 0; nInterfaceIndex < 1; nInterfaceIndex++) {
            UsbInterface usbInterface = mDevice.getInterface(nInterfaceIndex);
            mUsbDeviceConnection.claimInterface(usbInterface, true);

            int nEndpointCount = usbInterface.getEndpointCount();
            if (nEndpointCount == 0)
                return false;

            for (int index = 0; index < nEndpointCount; index++) {
                UsbEndpoint endpoint = usbInterface.getEndpoint(index);

                // Only bulk endpoints count; with several in one direction, the last one wins.
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                        mEndpointOut = endpoint;
                    }
                    else if ((endpoint.getDirection() == UsbConstants.USB_DIR_IN)) {
                        mEndpointIn = endpoint;
                    }
                }

            }
        }

        // Both directions are required, so a device with only an OUT endpoint fails here and
        // openDevice returns -1.
        if( mEndpointOut == null || mEndpointIn == null)
        {
            Log.e( TAG, "找不到输入输出 " );
            return false;
        }

        return true;
    }

    @Override
    public int closeDevice() {
        // With no connection it returns -1 and leaves the receiver registration alone.
        if (!isOpen())
            return -1;

        mUsbDeviceConnection.close();
        mUsbDeviceConnection = null;
        mEndpointIn = null;
        mEndpointOut = null;
        // unRegister is true when openDevice has already unregistered the receiver on a failed
        // path.
        if (!unRegister)
            mActivity.unregisterReceiver( mUsbReceiver );
        Log.i(TAG, "设备关闭 ");
        return 0;
    }

    private boolean unRegister;

    @Override
    public Boolean isOpen() {
        if( mUsbDeviceConnection == null )
            return false;
        return true;
    }
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals( action ))
            {
                // Holds the lock on the USBAPI instance while updating mDevice and hasPermission.
                synchronized (USBAPI.this) {
                    UsbDevice device = intent.getParcelableExtra( UsbManager.EXTRA_DEVICE );
                    // Permission counts as granted only when the extra says so, the device is
                    // present and the manager confirms it. Any other answer sets -1, which ends
                    // openDevice's wait with a failure.
                    if (intent.getBooleanExtra( UsbManager.EXTRA_PERMISSION_GRANTED, false) && device != null
                            && mUsbManager.hasPermission( device )) {
                        mDevice = device;
                        Log.i(TAG, "onReceive:设备已经授权 ");
                        hasPermission = 0;
                    }
                    else {
                        hasPermission = -1;
                        Log.i(TAG, "onReceive:设备没有授权 ");
                    }
                }
            }


        }
    };

    @Override
    public int readBuffer(final byte[] buffer, int offset, final int count, final int timeout) {
        if (mEndpointIn  == null)
            return -1;

        // bulkTransfer fills buffer from offset on; a short or failed read, such as 10 of 64
        // bytes, yields -1 rather than the partial count.
        int ret = mUsbDeviceConnection.bulkTransfer(mEndpointIn, buffer, offset, count, timeout);

        if( ret == count )
        {
            return ret;
        }

        return -1;
    }

    @Override
    public int writeBuffer(final byte[] buffer, int offset, final int count, final int timeout) {
        if(mUsbDeviceConnection == null ||mEndpointOut==null){
            Log.i(TAG, "mUsbDeviceConnection为空不能输入 ");
            return -1;
        }

        int ret = 0;
        // Payloads above 16 KiB are split into 16384-byte chunks, each copied through data.
        int packageSize = 16 *1024;
        byte[]data = new byte[packageSize];
        if(mEndpointOut == null)
            return -1;

        // large payloads are sent in chunks of packageSize bytes
        if(count > packageSize) {
            int count_last = 0;
            int count_send = 0;
            // Each chunk, from offset on in buffer, is copied into the start of data before it is
            // sent.
            for (int i = 0; i < (count / packageSize ); i++) {
                count_send = packageSize;
                System.arraycopy(buffer, offset + count_last, data, 0, count_send);
                ret += mUsbDeviceConnection.bulkTransfer(mEndpointOut, data, 0, count_send, timeout);
                count_last += count_send;
            }
            // Example: a count of 40000 loops twice for 32768 bytes and leaves 7232 for this
            // transfer; a count that is an exact multiple, such as 32768, sends 0 bytes here.
            count_send = count - count_last;
            System.arraycopy(buffer, offset + count_last, data, 0, count_send);
            ret += mUsbDeviceConnection.bulkTransfer(mEndpointOut, data, 0, count_send, timeout);
            // ret sums each chunk's bulkTransfer result, so success needs the total to equal
            // count.
            if (ret != count) {
                Log.i(TAG, "传输不成功" + count);
                return -1;
            } else {
                Log.i(TAG, "传输成功" + ret);
                return ret;
            }
        }else{
            // Small payloads are sent straight from buffer without copying.
            ret  = mUsbDeviceConnection.bulkTransfer(mEndpointOut, buffer, offset, count, timeout);
            if (ret != count) {
                Log.i(TAG, "传输不成功" + count);
                return -1;
            } else {
                Log.i(TAG, "传输成功" + count);
                return ret;
            }
        }
    }

}
