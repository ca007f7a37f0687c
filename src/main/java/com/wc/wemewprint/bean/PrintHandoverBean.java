/*
 * Holds the parsed handover (shift settlement) response: one settlement record plus the devices it
 * should print on. The settlement carries start and end times, totals and amounts by category, and
 * a nested record that splits takings by payment channel. Devices reuse DeviceInfo.DataBean, so
 * this response shares that device shape rather than PrintBean's.
 */
package com.wc.wemewprint.bean;

import java.util.List;

/**
 * @desc 交接班信息
 */
public class PrintHandoverBean {

    public int responseCode;
    public DataBean data;
    public String message;

    public static class DataBean {

        public SettleBillsBean settleBills;
        /**
         * Reuses DeviceInfo.DataBean, so any change to that type changes how devices in this
         * response are read.
         */
        public List<DeviceInfo.DataBean> devices;

        public static class SettleBillsBean {

            public String id;
            public String storeid;
            public long startTime;
            public int totalNum;
            public double totalAmt;
            public double foodAmt;
            public double barAmt;
            /**
             * Boxed, so a missing set-meal amount stays null while the other amounts default to
             * 0.0.
             */
            public Double setMealAmt;
            public double totalReamt;
            public double fixedAmt;
            public double cashDeskAmt;
            public long endTime;
            public int number;
            public double scanAmt;
            public double totalExcludeRechargeAmt;
            public double memberRechargeAmt;
            /**
             * Typed as Object, so no particular format is assumed for this value.
             */
            public Object updateTime;
            public long createTime;
            public SettleBill2PayTypeBean settleBill2PayType;

            /**
             * Each channel has four fields following one pattern: Num and Amt for the channel,
             * Renum and Reamt for its counterpart totals.
             */
            public static class SettleBill2PayTypeBean {

                public String id;
                public String storeid;
                public long createTime;
                public double cashNum;
                public double cashAmt;
                public double cashRenum;
                public double cashReamt;
                public double wxNum;
                public double wxAmt;
                public double wxRenum;
                public double wxReamt;
                public double aliNum;
                public double aliAmt;
                public double aliRenum;
                public double aliReamt;
                public double unionNum;
                public double unionAmt;
                public double unionRenum;
                public double unionReamt;
                public double qqNum;
                public double qqAmt;
                public double qqRenum;
                public double qqReamt;
                public double couponNum;
                public double couponAmt;
                public double couponRenum;
                public double couponReamt;
                /**
                 * Unlike the other channels, this one's counts are int while its amounts are
                 * double.
                 */
                public int chagoiMemberNum;
                public double chagoiMemberAmt;
                public int chagoiMemberRenum;
                public double chagoiMemberReamt;
                public double yiNum;
                public double yiAmt;
                public double yiRenum;
                public double yiReamt;
                public double meituanNum;
                public double meituanAmt;
                public double meituanRenum;
                public double meituanReamt;
                public double dianpingNum;
                public double dianpingAmt;
                public double dianpingRenum;
                public double dianpingReamt;
                /**
                 * Typed as Object, like the settlement's own updateTime.
                 */
                public Object updateTime;
            }
        }

    }
}
