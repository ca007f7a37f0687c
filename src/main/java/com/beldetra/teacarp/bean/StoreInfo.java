/*
 * Response envelope of message, responseCode and a DataBean holding int and boolean store
 * settings; it has no behavior.
 */
package com.beldetra.teacarp.bean;

public class StoreInfo {

    public String message;
    public DataBean data;
    public int responseCode;

    public static class DataBean {

        public int model;
        public boolean isOpenOrder;
        public boolean isOpneStorage;
        public boolean isAutoCard;
        public int switchMode;
    }
}
