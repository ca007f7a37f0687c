/*
 * Models a settlement-bill detail result: DataBean holds a total and a list of RowsBean rows, and
 * each row embeds one SettleBill2PayTypeBean that splits the bill by payment channel. Amounts are
 * kept as String while counts are int, so any arithmetic on amounts needs parsing first.
 */
package com.beldetra.teacarp.bean;

import java.util.List;

public class BillDetailBean {

    public int responseCode;
    public String message;
    public DataBean data;

    public static class DataBean {

        public List<RowsBean> rows;
        public int total;

        public static class RowsBean {

            public String id;
            public String storeid;
            /**
             * startTime and endTime are boxed Long values, so either can be null rather than 0.
             */
            public Long startTime;
            public Long endTime;
            /**
             * One breakdown object per row; as a reference it can be null, so check it before
             * reading the channel fields.
             */
            public SettleBill2PayTypeBean settleBill2PayType;
            /**
             * 实收
             */
            public String totalAmt;
            public String totalReamt;
            public String memberRechargeAmt;
            public String totalExcludeRechargeAmt;
            public String foodAmt;
            public String barAmt;
            public String setMealAmt;
            public String scanAmt;
            public String cashDeskAmt;
            public Long createTime;
            public Long updateTime;
            public int totalNum;
            public int scanNum;
            public int cashDeskNum;
            public String fixedAmt;
            public int fixedNum;
            public int number;
            /**
             * A plain boolean flag that defaults to false; unlike the fields above it is not
             * paired with any amount or count.
             */
            public boolean isSelect;
        }

        public static class SettleBill2PayTypeBean {

            public String id;
            public String storeid;
            /**
             * Each channel repeats the same four-field pattern of an int Num, a String Amt, an int
             * Renum and a String Reamt, for example wxNum, wxAmt, wxRenum and wxReamt.
             */
            public int dianpingNum;
            public String dianpingAmt;
            public int dianpingRenum;
            public String dianpingReamt;
            /**
             * 微信
             */
            public int wxNum;
            public String wxAmt;
            public int wxRenum;
            public String wxReamt;
            public int meituanNum;
            public String meituanAmt;
            public int meituanRenum;
            public String meituanReamt;
            public int chagoiMemberNum;
            public String chagoiMemberAmt;
            public int chagoiMemberRenum;
            /**
             * 储值卡(折/赠)
             */
            public String chagoiMemberReamt;
            public int qqNum;
            public String qqAmt;
            public int qqRenum;
            public String qqReamt;
            public int couponNum;
            public String couponAmt;
            public int couponRenum;
            /**
             * 优惠券(折/赠)
             */
            public String couponReamt;
            public int unionNum;
            /**
             * 银联
             */
            public String unionAmt;
            public int unionRenum;
            public String unionReamt;
            public int yiNum;
            public String yiAmt;
            public int yiRenum;
            public String yiReamt;
            public int aliNum;
            /**
             * 支付宝
             */
            public String aliAmt;
            public int aliRenum;
            public String aliReamt;
            public int cashNum;
            /**
             * 现金
             */
            public String cashAmt;
            public int cashRenum;
            public String cashReamt;
            /**
             * The breakdown keeps its own boxed createTime and updateTime, separate from those of
             * the row that holds it.
             */
            public Long createTime;
            public Long updateTime;
        }
    }
}
