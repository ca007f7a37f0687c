/*
 * Data holder for one take-out order. Header fields cover prices, contact, delivery way and
 * status, and a list of ListBean line items carries counts, unit price and per-line flags.
 */
package com.beldetra.teacarp.bean;

import java.util.List;

public class TakeOutDetailBean {
    public String orderNumber;
    public String mallPayOrderId;
    public double price;
    public double deliveryPrice;
    public String remark;
    public String name;
    public String tel;
    public String address;
    public int deliveryWay;
    public String dmMobile;
    public String estimateArriveTime;
    public String orderStatus;
    /**
     * Primitive long, so an absent value reads as 0 rather than null.
     */
    public long createTime;
    public boolean isShow;
    public List<ListBean> list;

    public static class ListBean {
        public String id;
        public String placeOrderId;
        public String mallPayOrder;
        public String mallCommondity;
        public String name;
        public String image;
        public int goodsCount;
        public double unitPrice;
        public String goodsStatus;
        public String goodsType;
        public String storeid;
        public long createTime;
        /**
         * Declared as Object, so this field, remark and refundCount accept any value, and readers
         * must check and cast before use.
         */
        public Object updateTime;
        public String unitMeasurement;
        public Object remark;
        public boolean isPay;
        public boolean isRefund;
        public boolean isDrink;
        public boolean packageType;
        public boolean isBulkSave;
        public boolean isMerge;
        public Object refundCount;
        public String approvalStatus;
        public double totalDiscountedPrice;
        public double totalOriginalPrice;
        public int againPrintNum;
    }
}
