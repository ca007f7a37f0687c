/*
 * Result envelope whose payload bundles one StoreBean, one DeviceBean and one TenantBean.
 */
package com.beldetra.teacarp.bean;

public class ReqBean {

    public int responseCode;
    public String message;
    public DataBean data;

    public static class DataBean {

        public StoreBean store;
        public DeviceBean device;
        public TenantBean tenant;
    }
}
