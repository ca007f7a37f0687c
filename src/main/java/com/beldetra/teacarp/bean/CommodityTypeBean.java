/*
 * Models a commodity-type list result; each DataBean carries an id and a parentId plus drink and
 * set-meal flags.
 */
package com.beldetra.teacarp.bean;

import java.util.List;

public class CommodityTypeBean {

    public int responseCode;
    public String message;
    public List<DataBean> data;

    public static class DataBean {

        public String id;
        public String parentId;
        public String storeid;
        public String typeName;
        public int exp;
        public String mallCommodityList;
        public boolean isDrink;
        public boolean isSetMeal;
        /**
         * createTime and updateTime are String here, not numeric like the createTime of
         * CommodityBean.DataBean.
         */
        public String createTime;
        public String updateTime;
        public boolean isSelect;
    }
}
