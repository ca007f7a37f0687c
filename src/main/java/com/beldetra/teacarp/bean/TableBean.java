/*
 * Holds a list of tables, each with table attributes, a selection flag and an optional
 * TabDetailBean.DataBean order detail.
 */
package com.beldetra.teacarp.bean;

import java.util.List;

public class TableBean {

    public String message;
    public int responseCode;
    public List<DataBean> data;

    public static class DataBean {
        public boolean isSelect;
        public String id;
        public String tableCategory;
        public String tableType;
        public String tableNum;
        public String extendName;
        public String bookTableState;
        public String remark;
        public String storeid;
        public String tmpRemake;
        public Double originalPrice;
        public int seatCount;
        public Long fixedTime;
        /**
         * Null unless assigned, since nothing here fills it.
         */
        public TabDetailBean.DataBean tabDetailBean;
    }
}
