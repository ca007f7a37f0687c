/*
 * Holds the parsed response for printing a drink-storage record: a list of jobs, each with a
 * receipt, a target device, a point type and an OrderManager.Properties value. The receipt names
 * the card holder and table and lists the stored items with count, unit, spec and expiry.
 */
package com.wc.wemewprint.bean;

import com.wc.wemewprint.OrderManager;

import java.util.List;

public class PrintWineBean {

    public int responseCode;
    public String message;
    public List<DataBean> data;

    public static class DataBean {

        public ReceiptVOBean receiptVO;
        public int pointType;
        public DeviceBean device;
        public OrderManager.Properties propertiesBean ;

        public static class ReceiptVOBean {

            public String cardNum;
            public String name;
            public String phone;
            public String type;
            public String tableNum;
            public String createUserName;
            public String storeName;
            public long time;
            public List<ListBean> list;

            public static class ListBean {

                public String cardNum;
                public String unit;
                public int count;
                public String commodityName;
                public String surplusTime;
                public String spec;
                public String commodityId;
                public String id;
                /**
                 * Expiry as a long, while surplusTime holds the remaining time as a String.
                 */
                public long expireTime;
                public boolean isRaidxPoint;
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
            public String tag;
            public String remark;
            public String properties;
            /**
             * Defaults to true, unlike PrintBean's DeviceBean whose isAlonePrint defaults to
             * false, so a value left unset here still reads as true.
             */
            public boolean isAlonePrint = true;

        }
    }

}
