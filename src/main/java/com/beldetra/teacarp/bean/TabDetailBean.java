/*
 * Data holder for one table's order detail. The envelope's DataBean carries the order number,
 * three prices, lists of commodity and set-meal details, and a BookTableVO describing the booked
 * table and its customer.
 */
package com.beldetra.teacarp.bean;

import java.util.List;

public class TabDetailBean {

    public String message;
    public DataBean data;
    public int responseCode;

    public static class DataBean {
        public String id;
        public String orderNumber;
        /**
         * These prices and fixedTime below are boxed, so they stay null when unset, and unboxing a
         * null throws NullPointerException.
         */
        public Double originalPrice;
        public Double discountPrice;
        public Double payMoney;
        public String remark;
        public BookTableVO bookTableVO;
        public List<CommodityBean.DataBean> commodityDetails;
        public List<SetMealDetailBean> setMealDetails;
    }

    public static class BookTableVO {
        public String id;
        public String bookTableState;
        public String storeid;
        public String tableid;
        public String sequenceNum;
        public String foodtableUnionid;
        public String tableNum;
        public int sex;
        public String clientName;
        public String clientTel;
        public String remark;
        public int count;
        public String address;
        public Long fixedTime;
        public String customerName;
        public String customerTel;
    }
}
