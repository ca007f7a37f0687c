/*
 * Response envelope listing member balance records: a time, a pay type name and boxed money, gift,
 * surplus and balance amounts, any of which may be null.
 */
package com.beldetra.teacarp.bean;

import java.util.List;

public class VipDetailBean {

    public String message;
    public int responseCode;
    public List<DataBean> data;

    public static class DataBean {

        public Long createTime;
        public String payTypeName;
        public Double money;
        public Double giveMoney;
        public Double surplusMoney;
        public Double balance;
    }
}
