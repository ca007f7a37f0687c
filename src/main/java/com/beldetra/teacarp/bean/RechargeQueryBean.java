/*
 * Result envelope whose payload is a single int status, which reads 0 when unset.
 */
package com.beldetra.teacarp.bean;

public class RechargeQueryBean {

    public int responseCode;
    public String message;
    public DataBean data;

    public static class DataBean {

        public int status;
    }
}
