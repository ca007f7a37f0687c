/*
 * Result envelope whose payload is three int counts: out, save and take-out.
 */
package com.beldetra.teacarp.bean;

public class MessageBean {

    public int responseCode;
    public String message;
    public DataBean data;

    public static class DataBean {

        public int outCount;
        public int saveCount;
        public int takeOutCount;
    }
}
