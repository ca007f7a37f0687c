/*
 * Response envelope whose data lists entries that hold only sureName and tel.
 */
package com.beldetra.teacarp.bean;

import java.util.List;

public class UserInfoBean {

    public String message;
    public int responseCode;
    public List<DataBean> data;

    public static class DataBean {

        public String sureName;
        public String tel;
    }
}
