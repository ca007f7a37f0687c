/*
 * Result envelope whose payload is a nick name and a token string.
 */
package com.beldetra.teacarp.bean;

public class LoginTwoBean {

    public int responseCode;
    public String message;
    public DataBean data;

    public static class DataBean {

        public String nickName;
        public String token;
    }
}
