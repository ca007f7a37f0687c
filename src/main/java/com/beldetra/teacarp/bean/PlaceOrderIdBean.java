/*
 * Result envelope whose payload is a single placeOrderId string.
 */
package com.beldetra.teacarp.bean;

public class PlaceOrderIdBean {

    public int responseCode;
    public String message;
    public DataBean data;

    public static class DataBean {

        public String placeOrderId;
    }
}
