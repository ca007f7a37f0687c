/*
 * Result envelope whose payload holds a record id, an order number and a member id.
 */
package com.beldetra.teacarp.bean;

public class RechargeResultBean {

    public int responseCode;
    public String message;
    public DataBean data;

    public static class DataBean {

        public String id;
        public String orderNum;
        public String memberId;
    }
}
