/*
 * Result envelope whose payload is just an order number and a sign string.
 */
package com.beldetra.teacarp.bean;

public class CashRechargeBean {

    public int responseCode;
    public String message;
    public DataBean data;

    public static class DataBean {

        public String orderNum;
        public String sign;
    }
}
