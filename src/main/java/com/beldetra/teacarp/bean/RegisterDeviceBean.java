/*
 * Result envelope whose payload holds the device name, device secret, iotId, productKey and
 * joinEui strings for one device.
 */
package com.beldetra.teacarp.bean;

public class RegisterDeviceBean {

    public int responseCode;
    public String message;
    public DataBean data;

    public static class DataBean {

        public String deviceName;
        public String deviceSecret;
        public String iotId;
        public String productKey;
        public String joinEui;
    }
}
