/*
 * Result envelope whose payload is a success flag and a result message.
 */
package com.beldetra.teacarp.bean;

public class PayBean {

    public int responseCode;
    public String message;
    public DataBean data;

    public static class DataBean {

        public boolean success;
        public String resultMsg;
    }
}
