/*
 * Models one order's detail result: DataBean pairs a MallPayOrderBean and a BookTableBean with the
 * goods list, which reuses CommodityBean.DataBean as its item type. Many fields are typed Object,
 * so their runtime shape is only known after inspecting or casting them.
 */
package com.beldetra.teacarp.bean;

import java.util.List;

public class OrderDetailBean {

    public int responseCode;
    public String message;
    public DataBean data;

    public static class DataBean {

        public MallPayOrderBean mallPayOrder;
        public BookTableBean bookTable;
        /**
         * Goods reuse the commodity item class, so clone and every pricing field of
         * CommodityBean.DataBean apply to order lines as well.
         */
        public List<CommodityBean.DataBean> goodList;
    }

    public static class MallPayOrderBean {

        public String id;
        public String placeOrderId;
        /**
         * 订单号
         */
        public String orderNumber;
        public String openid;
        public String storeid;
        /**
         * These prices are boxed Double and can be null, so unbox them only after a check.
         */
        public Double originalPrice;//原价
        public Double discountPrice;//折扣价
        public Double deliveryPrice;//配送费
        public Double actualPrice;//实收
        public String orderStatus;
        public String orderingType;//正常，储酒，拿酒
        public String createUserName;
        public String remark;
        public Object bookTableVO;
        public Object orderDeliveryInfo;
        public String createUser;
        public Object remoney;
        public Long payTime;
        public String tableNum;
        public Object storeMall;
        /**
         * bookTable here is a String, while DataBean.bookTable holds a full BookTableBean object,
         * so the two are not interchangeable.
         */
        public String bookTable;
        public Object refCommodityIds;
        public Object commodityDetails;
        public Object goodsDetail;
        public Long createTime;
        public Long updateTime;
        public Object generalizeUserId;
        public Object tableCategory;
        public Double payMoney;
        public int saleMode;
        public String mealNum;
    }

    public static class BookTableBean {

        public String id;
        public String storeid;
        public String tableNum;
        public Object earnest;
        public Object foodTable;
        /**
         * fixedTime is a boxed Long and can be null, while sex is a primitive int and reads 0 when
         * unset.
         */
        public Long fixedTime;
        public Object customerName;
        public Object customerTel;
        public int sex;
        public String address;
        public Object remark;
        public String bookTableState;
        public Object orderingType;
        public String foodtableUnionid;
        public String bookChannel;
        public int count;
        public Object fixedNum;
        public String sequenceNum;
        public Object clientName;
        public Object clientTel;
        public Object mallPayOrder;
    }
}
