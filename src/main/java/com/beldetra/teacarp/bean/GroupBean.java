/*
 * Models a set-meal choice group with a required count, holding MealsBean options, where each
 * option can list its own alternative options in replaceMeals.
 */
package com.beldetra.teacarp.bean;

import java.util.List;

public class GroupBean {

    public String id;
    public String name;
    public String setMealId;
    public int requiredNum;
    public List<MealsBean> meals;
    public boolean isSelect;

    public static class MealsBean {

        public String id;
        public String setMealId;
        public String commityid;
        public String commodityName;
        public double addedPrice;
        public int num;
        public String unitMeasurement;
        public String commodityImage;
        public Double originalPrice;
        public Double discountedPrice;
        public boolean hasDefault;
        public boolean requiredChoose;
        public String groupid;
        public int select_mum;
        public int sellNum;
        public boolean canBeAdd;
        public boolean canReplace;
        /**
         * replaceMeals nests the same MealsBean type, so the options can form a tree deeper than
         * one level, and code walking it cannot assume a fixed depth.
         */
        public List<MealsBean> replaceMeals;
        public String replaceMealId;
        public boolean isSelect;
    }
}
