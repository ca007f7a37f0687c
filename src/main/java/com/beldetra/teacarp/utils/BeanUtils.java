/*
 * Converts set-meal data between the GroupBean, SetMealDetailBean and CommodityBean.DataBean
 * shapes. groupBeanToSetMealDetailBean starts a new set meal with an empty commodity list. The two
 * setGroupMeals methods then append CommodityBean.DataBean entries for a meal's regular items,
 * their extra portions and any chosen replacements. setMealDetailBeanToCommodityBean turns a
 * SetMealDetailBean into a single flagged CommodityBean.DataBean. The append methods need a
 * SetMealDetailBean whose setMealCommodities list already exists, such as one from
 * groupBeanToSetMealDetailBean.
 */
package com.beldetra.teacarp.utils;

import com.beldetra.teacarp.bean.CommodityBean;
import com.beldetra.teacarp.bean.GroupBean;
import com.beldetra.teacarp.bean.SetMealDetailBean;

import java.util.ArrayList;

public class BeanUtils {

    /**
     *  套餐明细转换为商品条目
     * @param dataBean
     * @return
     */
    public static CommodityBean.DataBean setMealDetailBeanToCommodityBean(SetMealDetailBean dataBean){
        // Only the header fields are copied; setMealCommodities is not carried over to the new
        // entry.
        CommodityBean.DataBean detailBean =new CommodityBean.DataBean();
        detailBean.id = dataBean.id;//商品id
        detailBean.setMealId = dataBean.setMealId;//套餐id
        detailBean.setMealName = dataBean.setMealName; //套餐名称
        detailBean.setMealCount = dataBean.setMealCount;//套餐数量
        detailBean.totalPrice = dataBean.totalPrice;//套餐总价格
        detailBean.unitPrice = dataBean.unitPrice;//套餐单位价格
        // Both discounted prices are taken from totalPrice, so the entry starts with no discount:
        // a totalPrice of 30 gives discountedPrice and totalDiscountedPrice of 30.
        detailBean.totalDiscountedPrice = dataBean.totalPrice;//已折扣总计
        detailBean.goodsType = dataBean.goodsType;//商品类型
        detailBean.mallPayOrder = dataBean.mallPayOrder;//商城支付的订单id
        detailBean.remark = dataBean.remark;//备注
        detailBean.isPay = dataBean.isPay;//是否支付后的订单
        detailBean.goodsStatus = dataBean.goodsStatus; //商品的状态
        // goodsCount mirrors setMealCount, so 2 meals give a goods count of 2.
        detailBean.goodsCount = dataBean.setMealCount;//商品数量
        detailBean.discountedPrice = dataBean.totalPrice;//折扣后的价格
        // Both flags are set, marking the entry as a set meal and as a title row.
        detailBean.isSetMeal =true;
        detailBean.isTitle =true;
        return detailBean;
    }
    /**
     * 套餐新添加
     * @param groupBean
     * @return
     */
    public static SetMealDetailBean groupBeanToSetMealDetailBean(GroupBean groupBean, double unitPrice, String mealName){
        SetMealDetailBean dataBean =new SetMealDetailBean();
        dataBean.id = groupBean.id;
        dataBean.setMealId = groupBean.setMealId;
        // A new set meal starts at count 1, so its total price equals the given unit price.
        dataBean.setMealCount = 1;
        dataBean.totalPrice = unitPrice;
        dataBean.setMealName =mealName;
        // Created empty here because the append methods below add to it with no null check.
        dataBean.setMealCommodities = new ArrayList<>();
        return dataBean;
    }
    /**
     * Always appends one entry for the base item with its num and per-unit addedPrice, then a
     * second entry for extra portions when select_mum is non-zero.
     */
    public static void setGroupMealsBeanInCommodityBean(GroupBean.MealsBean mealsBean, SetMealDetailBean dataBean){
        //普通商品添加
        CommodityBean.DataBean mealsBeanDetailBean =new CommodityBean.DataBean();
        mealsBeanDetailBean.id = mealsBean.id;
        mealsBeanDetailBean.commodityName = mealsBean.commodityName;
        mealsBeanDetailBean.commodityId = mealsBean.commityid;
        mealsBeanDetailBean.replace = false;
        mealsBeanDetailBean.setMealAddPrice = mealsBean.addedPrice;
        mealsBeanDetailBean.goodsCount = mealsBean.num;
        mealsBeanDetailBean.select_mum = mealsBean.select_mum;
        dataBean.setMealCommodities.add(mealsBeanDetailBean);
        //加料的添加
        if(mealsBean.select_mum!=0){
            CommodityBean.DataBean addCommodityBean =new CommodityBean.DataBean();
            addCommodityBean.id = mealsBean.id;
            addCommodityBean.commodityName = mealsBean.commodityName;
            addCommodityBean.commodityId = mealsBean.commityid;
            addCommodityBean.replace = false;
            // The extra entry carries the whole extra price: addedPrice 2 with select_mum 3 gives
            // 6, with a count of 3.
            addCommodityBean.setMealAddPrice =mealsBean.addedPrice*mealsBean.select_mum;
            addCommodityBean.goodsCount = mealsBean.select_mum;
            addCommodityBean.setMealAddNum = mealsBean.select_mum;
            dataBean.setMealCommodities.add(addCommodityBean);
        }
    }
    /**
     * 替换
     * @param mealsBean
     * @param dataBean
     */
    public static void setGroupMealsBeanInCommodityBeanReplace(GroupBean.MealsBean mealsBean, SetMealDetailBean dataBean){

        // Appends one entry per selected replacement; unselected ones are skipped, and an empty
        // list adds nothing.
        for(GroupBean.MealsBean replaceMeal :mealsBean.replaceMeals){
            if(!replaceMeal.isSelect){
                continue;
            }
            CommodityBean.DataBean dataBeanCommodity =new CommodityBean.DataBean();
            dataBeanCommodity.id = replaceMeal.id;
            dataBeanCommodity.commodityName = replaceMeal.commodityName;
            dataBeanCommodity.commodityId = replaceMeal.commityid;

            // Links the replacement to the item it replaces through the original meal's commityid.
            dataBeanCommodity.replaceSetMealCommodityId = mealsBean.commityid;
            dataBeanCommodity.replace = true;
            dataBeanCommodity.setMealAddNum = replaceMeal.num;
            dataBeanCommodity.goodsCount = replaceMeal.num;

            // Unlike the extra-portion entry, the price is not multiplied by the count: two units
            // at addedPrice 3 still store 3.
            dataBeanCommodity.setMealAddPrice = replaceMeal.addedPrice;
            dataBean.setMealCommodities.add(dataBeanCommodity);
        }
    }

}
