/*
 * Models a stock query result wrapped twice: the outer envelope holds DataBeanX, which carries its
 * own code and message plus a paged DataBean of RowsBean stock rows.
 */
package com.beldetra.teacarp.bean;

import java.util.List;

public class StockBean {

    public int responseCode;
    /**
     * The outer message is typed Object while the inner one is a String, so only the inner one
     * reads as text without a cast.
     */
    public Object message;
    public DataBeanX data;

    public static class DataBeanX {

        public DataBean data;
        public String message;
        public int responseCode;

        public static class DataBean {

            public int total;
            public List<RowsBean> rows;

            public static class RowsBean {
                public String commodityName;//商品名称
                public String commodityCode;//商品编码
                public String spec;//规格单位
                public String boxNum;//箱灌
                public int completeNum;//整灌
                public double unCompleteNum;//散灌
            }
        }
    }
}
