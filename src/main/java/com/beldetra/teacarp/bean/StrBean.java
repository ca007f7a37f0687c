/*
 * Response envelope whose data payload is a single string.
 */
package com.beldetra.teacarp.bean;

public class StrBean {

    public String message;
    public String data;
    public int responseCode;

}
