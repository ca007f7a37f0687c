/*
 * Holds the parsed print-data response: a response code, a message and a list of print jobs. Each
 * job pairs a receipt with the device it goes to, a point type and an OrderManager.Properties
 * value. Receipt items come two ways: plain commodities grouped by commodity type, and set meals
 * that each list their component commodities. All fields are public with no accessors, so whatever
 * fills or reads these objects works on the fields directly.
 */
package com.wc.wemewprint.bean;

import com.wc.wemewprint.OrderManager;

import java.util.List;

public class PrintBean {

    public int responseCode;
    public String message;
    public List<DataBean> data;

    public static class DataBean {

        public ReceiptVOBean receiptVO;
        public int pointType;
        public DeviceBean device;
        /**
         * Typed OrderManager.Properties value kept separate from DeviceBean.properties, which
         * stays a plain String.
         */
        public OrderManager.Properties propertiesBean ;

        public static class ReceiptVOBean {

            public String id;
            public String storeName;
            public String orderNumber;
            public int count;
            public double originalPrice;
            public double discountedPrice;
            public double couponMoney;
            public double payMoney;
            public double givePrice;
            public String tableNum;
            public String remark;
            public String payTime;
            public long createTime;
            public String placeOrderId;
            public String createUserName;
            public int againPrintNum;
            public int goodsCount;
            /**
             * Plain items, grouped so each type carries its own original and discounted subtotals
             * over its receiptCommodities.
             */
            public List<ReceiptCommodityTypesBean> receiptCommodityTypes;
            /**
             * Set-meal items, kept apart from receiptCommodityTypes; each meal holds its count,
             * total price and component commodities.
             */
            public List<SetMealsBean> setMeals;

            public static class SetMealsBean{

                public String setMealId;
                public String setMealName;
                public int setMealCount;
                public String remark;
                public double totalPrice;
                public List<SetMealCommoditiesBean> setMealCommodities;

            }

            public static class SetMealCommoditiesBean{

                public String commodityName;
                /**
                 * Boxed types so an absent add-on count or price stays null instead of defaulting
                 * to 0; callers must null-check before unboxing.
                 */
                public Integer setMealAddNum;
                public Double setMealAddPrice;
                public String unitMeasurement;
                public int goodsCount;
                public boolean replace;
            }

            public static class ReceiptCommodityTypesBean {

                public String commodityTypeName;
                public double originalPrice;
                public double discountedPrice;
                public List<ReceiptCommoditiesBean> receiptCommodities;

                public static class ReceiptCommoditiesBean {

                    public int goodsCount;
                    public String name;
                    public String unitMeasurement;
                    public int giveCount;
                    public int refundCount;
                    public double totalDiscountedPrice;
                    public double totalOriginalPrice;
                    public int packageNum;
                }
            }
        }

        public static class DeviceBean {

            public String id;
            public String storeId;
            public String deviceName;
            public String cdKey;
            public String mount;
            public boolean isDeleted;
            public String updateTime;
            public int deviceType;
            public boolean actived;
            public boolean enableBeveragePrint;
            public String tag;
            public String remark;
            /**
             * Boxed, so a missing print type is null rather than 0.
             */
            public Integer printType;
            public boolean isAlonePrint;
            /**
             * Raw properties text for the device; the typed form lives in DataBean.propertiesBean.
             */
            public String properties;


        }
    }

}
