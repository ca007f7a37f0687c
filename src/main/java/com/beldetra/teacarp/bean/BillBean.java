/*
 * Models a paged bill-list result: an outer code and message, a DataBean wrapping DatasBean, and
 * DatasBean holding a total count beside a list of RowsBean bill rows.
 */
package com.beldetra.teacarp.bean;

import java.util.List;

/**
 * 账单
 */
public class BillBean {

    public int responseCode;
    public String message;
    public DataBean data;

    public static class DataBean {

        /**
         * The payload is nested twice, so rows are reached as data.data.rows from the top-level
         * bean.
         */
        public DatasBean data;
    }

    public static class DatasBean {

        public int total;
        public List<RowsBean> rows;

        public static class RowsBean {

            public String id;
            public String orderNumber;
            public String createUserName;
            /**
             * 原价
             */
            public Double originalPrice;
            /**
             * 实收
             */
            public Double actualPrice;
            /**
             * 折扣价
             */
            public Double discountPrice;
            /**
             * 配送费
             */
            public Double deliveryPrice;
            /**
             * 单据类型
             */
            public String orderingType;
            /**
             * 状态
             */
            public String orderStatus;
            public String remark;
            /**
             * 下单渠道
             */
            public String bookChannel;
            /**
             * 菜品件数
             */
            public int count;
            /**
             * payTime and createTime are boxed Long, so either can be null where a primitive would
             * read as 0.
             */
            public Long payTime;
            /**
             * 桌号
             */
            public String tableNum;
            /**
             * 下单时间
             */
            public Long createTime;
        }
    }
}
