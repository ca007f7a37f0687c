/*
 * Models a commodity list result whose data is a list of DataBean items. DataBean is one flat
 * class holding pricing, count, set-meal, refund and status fields together, and it can be
 * shallow-copied through clone.
 */
package com.beldetra.teacarp.bean;

import java.util.List;

public class CommodityBean {

    public int responseCode;
    public String message;
    public List<DataBean> data;

    public static class DataBean implements Cloneable{

        public String name;
        public String id;
        public String goodsStatus;
        public int goodsCount;
        public boolean hasEmpty;
        public boolean isPay;
        public String pinYin;
        public String commodityTypeName;
        public String serialNum;
        public String typeid;
        public String introduction;
        public String storeid;
        public String unitMeasurement;
        public String spec;
        public int saleStatus;
        /**
         * price, totalPrice and unitPrice are boxed Double, so each can be null; unboxing one
         * without a null check throws NullPointerException.
         */
        public Double price;
        public Double totalPrice;
        public Double unitPrice;
        public String suitableNum;
        public String image;
        public String pics;
        /**
         * setMealAddNum, hasChangeGroup and refundCount are boxed too and can be null, unlike the
         * int and boolean fields, which default to 0 and false.
         */
        public Integer setMealAddNum;
        public Double setMealAddPrice;
        public long createTime;
        public String typeName;
        public boolean isTitle;
        public boolean isDrink;
        public boolean isMerge;
        public String setCode;
        public boolean isSetMeal;
        public String setMealId;
        public int setMealCount;
        public String payoderDetailId;
        public Double discountPrice;
        public Boolean hasChangeGroup;
        public Integer refundCount;
        public boolean isRefund;
        public String setMealName;
        public String setMealCommodityId;
        public String replaceSetMealCommodityId;
        public boolean replace;
        public String remark;
        public boolean isBulkSave;//是否散存
        public boolean packageType; //是否为一整包
        public boolean isComplete;// 是否是大包
        public String mallPayOrder;
        public int sort;
        public String commodityId;
        public String goodsType;
        public String commodityName;
        public String approvalStatus;//审批状态
        public Double discountedPrice;//最终价
        public String placeOrderId;//下单id
        public boolean isRaidxPoint;//是否是一个拆出来的多余的点
        public boolean isSelect;
        public int select_mum;
        /**
         * gourps is a list reference; clone copies the reference, so an item and its clone share
         * one list and its GroupBean entries.
         */
        public List<GroupBean> gourps;
        public String commodityCode;
        public int originalCount;
        public int againPrintNum;
        public String specInfo;
        public Double originalPrice;
        public Double totalOriginalPrice;
        public Double totalDiscountedPrice;
        public String mallCommondity;
        public String wineLabel;

        /**
         * Object.clone makes a field-by-field shallow copy; because DataBean implements Cloneable
         * the declared CloneNotSupportedException is not raised here, yet callers must still catch
         * or declare it.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }
}
