/*
 * Describes one set meal on an order: its id, name, count, boxed prices and status, with its
 * member items as a list of CommodityBean.DataBean.
 */
package com.beldetra.teacarp.bean;

import java.util.List;

public class SetMealDetailBean {

    public String goodsStatus;
    public List<CommodityBean.DataBean> setMealCommodities;
    public boolean isPay;
    public String setMealId;
    public String serialNum;
    public Double unitPrice;
    public int setMealCount;
    public String remark;
    public String id;
    public Double totalPrice;
    public String setMealName;
    public String mallPayOrder;
    public String goodsType;
}
