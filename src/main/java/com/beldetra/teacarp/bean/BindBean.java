/*
 * Result envelope whose payload holds one DeviceBean under the field info.
 */
package com.beldetra.teacarp.bean;

public class BindBean {

    public int responseCode;
    public String message;
    public DataBean data;

    public static class DataBean {
        public DeviceBean info;
    }
}
