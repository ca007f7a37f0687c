/*
 * Plain data holders with no logic. DataBean carries the order's header fields, and the nested
 * types describe a commodity category, with its original and discounted totals, and the line items
 * inside it.
 */
package com.wc.wemewprint.bean;

import java.util.List;

/**
 * 按商品分类打印的订单数据
 */
public class PrintInfoBean {

    public static class DataBean {

        public String storeName;
        public String orderNumber;
        public String tableNum;
        public String remark;
        public long createTime;

        public static class CommodityTypeWithGoods {

            public String commodityTypeName;
            public double totalOriginalPrice;
            public double totalDiscountedPrice;
            public List<ReceiptCommoditiesBean> receiptCommodities;
        }

        public static class ReceiptCommoditiesBean {

            private String name;
            private int goodsCount;
            private double totalOriginalPrice;

            public String getName() {
                return name;
            }

            public int getGoodsCount() {
                return goodsCount;
            }

            public double getTotalOriginalPrice() {
                return totalOriginalPrice;
            }
        }
    }
}
