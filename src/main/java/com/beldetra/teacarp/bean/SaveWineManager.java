/*
 * Keeps one shared cart of CartShopping entries, plus a SaveInfo and a table, in a lazily created
 * singleton. Entries are matched by commodity id and spec, and each change to a count posts a
 * cart-changed RxBus event. Counts step by 1 when unit equals spec, and otherwise by 100 up and 10
 * down; isRaidxPoint makes a count read as tenths in the total.
 */
package com.beldetra.teacarp.bean;

import android.text.TextUtils;

import com.beldetra.teacarp.RxBusCode;
import com.beldetra.teacarp.rxbus.RxBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SaveWineManager {
    private static SaveWineManager sInstance;
    private List<CartShopping> mCartList = new ArrayList<>();
    private SaveInfo mSaveInfo;
    private TabDetailBean.BookTableVO mTable;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public synchronized static SaveWineManager getInstance() {
        if (sInstance == null) {
            sInstance = new SaveWineManager();
        }
        return sInstance;
    }

    private SaveWineManager() {
    }

    /**
     * Changes the entry passed in rather than looking one up, so it only affects the cart if that
     * object is held in mCartList. With unit equal to spec, a flagged entry at 5 becomes 6, read
     * as 0.6.
     */
    public void increaseCart(CartShopping shopping) {
        if (null != shopping) {
            boolean unitEqualsSpec = TextUtils.equals(shopping.unit, shopping.spec);
            int count = unitEqualsSpec ? 1 : 100;
            if (shopping.count == 0 && shopping.isRaidxPoint) {
                shopping.isRaidxPoint = false;
            }
            // Nine tenths plus one tenth is one whole unit, so the count restarts at 0 without the
            // flag and the step below gives 1.
            if (unitEqualsSpec && shopping.isRaidxPoint && shopping.count == 9) {
                shopping.count = 0;
                shopping.isRaidxPoint = false;
            }
            shopping.count += count;
            //点击添加购物车时发送商品id，去更新购物车的角标
            RxBus.getDefault().send(RxBusCode.RXBUS_CODE_CART_SHOPPING_CHANGED, shopping.commodityId);
        }
    }

    /**
     * Updates the first entry with the same id and spec, giving it the newest unit and name, or
     * else appends a new entry whose count is one step, 1 or 100.
     */
    public void addCart(String id, String unit, String spec, String name) {
        boolean unitEqualsSpec = TextUtils.equals(unit, spec);
        //单位与规格相等时每次加1，否则每次加100
        int count = unitEqualsSpec ? 1 : 100;

        for (CartShopping shopping : mCartList) {
            if (TextUtils.equals(id, shopping.commodityId) && TextUtils.equals(spec, shopping.spec)) {
                shopping.unit = unit;
                shopping.spec = spec;
                shopping.name = name;
                // A flagged entry emptied to 0 drops the flag, so the add yields a whole count
                // instead of tenths.
                if (shopping.count == 0 && shopping.isRaidxPoint) {
                    shopping.isRaidxPoint = false;
                }

                if (unitEqualsSpec && shopping.isRaidxPoint && shopping.count == 9) {
                    shopping.count = 0;
                    shopping.isRaidxPoint = false;
                }

                shopping.count += count;
                RxBus.getDefault().send(RxBusCode.RXBUS_CODE_CART_SHOPPING_CHANGED, id);
                return;
            }
        }

        CartShopping shopping = new CartShopping();
        shopping.commodityId = id;
        shopping.unit = unit;
        shopping.spec = spec;
        shopping.name = name;
        shopping.count = count;
        shopping.isRaidxPoint = false;
        mCartList.add(shopping);
        //点击添加购物车时发送商品id，去更新购物车的角标
        RxBus.getDefault().send(RxBusCode.RXBUS_CODE_CART_SHOPPING_CHANGED, id);
    }

    /**
     * Appends an entry counted from goodsCount without merging into a matching entry or posting an
     * event; lookups then see whichever matching entry comes first.
     */
    public void setCart(CommodityBean.DataBean dataBean) {
        CartShopping shopping = new CartShopping();
        shopping.commodityId = dataBean.id;
        shopping.unit = dataBean.unitMeasurement;
        shopping.spec = dataBean.spec;
        shopping.name = dataBean.name;
        shopping.count = dataBean.goodsCount;
        shopping.isRaidxPoint = false;
        mCartList.add(shopping);

    }

    /**
     * Entries at 0 or below are left alone and no event is sent; the step is 1 when unit equals
     * spec, otherwise 10.
     */
    public void reduceCart(String commodityId, String spec) {
        for (CartShopping shopping : mCartList) {
            if (TextUtils.equals(commodityId, shopping.commodityId) && TextUtils.equals(spec, shopping.spec)) {
                if (shopping.count <= 0) {
                    return;
                }
                boolean unitEqualsSpec = TextUtils.equals(shopping.unit, shopping.spec);
                int count = unitEqualsSpec ? 1 : 10;

                // Going below one whole unit switches the entry to tenths: 1 becomes 10 with the
                // flag set, and the step then leaves 9, read as 0.9.
                if (unitEqualsSpec && shopping.count == 1 && shopping.isRaidxPoint == false) {
                    shopping.isRaidxPoint = true;
                    shopping.count = 10;
                }

                shopping.count -= count;

                // Clamps at 0: a count of 5 less a step of 10 ends at 0, not -5.
                if (shopping.count < 0) {
                    shopping.count = 0;
                }
                //获取shop对象后通过相减数量的方法，去更新购物车的角标
                RxBus.getDefault().send(RxBusCode.RXBUS_CODE_CART_SHOPPING_CHANGED, commodityId);
                return;
            }
        }
    }

    /**
     * Returns the raw count, which is in tenths when the flag is set; 0 also means no matching
     * entry.
     */
    public int getCount(String commodityId, String spec) {
        for (CartShopping shopping : mCartList) {
            if (TextUtils.equals(commodityId, shopping.commodityId) && TextUtils.equals(spec, shopping.spec)) {
                return shopping.count;
            }
        }
        return 0;
    }

    public boolean isRaidxPoint(String commodityId, String spec) {
        for (CartShopping shopping : mCartList) {
            if (TextUtils.equals(commodityId, shopping.commodityId) && TextUtils.equals(spec, shopping.spec)) {
                return shopping.isRaidxPoint;
            }
        }
        return false;
    }

    /**
     * Every matching entry is set and unflagged, each match posting a fixed string rather than the
     * id; nothing is posted when no entry matches.
     */
    public void setCount(String commodityId, String spec, int count) {
        for (CartShopping shopping : mCartList) {
            if (TextUtils.equals(commodityId, shopping.commodityId) && TextUtils.equals(spec, shopping.spec)) {
                shopping.count = count;
                shopping.isRaidxPoint = false;
                RxBus.getDefault().send(RxBusCode.RXBUS_CODE_CART_SHOPPING_CHANGED, "aabcd1234567890");
            }
        }
    }

    public void reduceCart(CartShopping shopping) {
        if (null != shopping) {


            if (shopping.count <= 0) {
                return;
            }
            boolean unitEqualsSpec = TextUtils.equals(shopping.unit, shopping.spec);
            int count = unitEqualsSpec ? 1 : 10;

            if (unitEqualsSpec && shopping.count == 1 && shopping.isRaidxPoint == false) {
                shopping.isRaidxPoint = true;
                shopping.count = 10;
            }

            shopping.count -= count;

            if (shopping.count < 0) {
                shopping.count = 0;
            }


            //获取shop对象后通过相减数量的方法，去更新购物车的角标
            RxBus.getDefault().send(RxBusCode.RXBUS_CODE_CART_SHOPPING_CHANGED, shopping.commodityId);
        }
    }


    /**
     * Matches on id alone, so when one commodity has several specs it returns the count of the
     * first one listed.
     */
    public int getCount(String commodityId) {

        for (CartShopping shopping : mCartList) {
            if (TextUtils.equals(commodityId, shopping.commodityId)) {
                return shopping.count;
            }
        }


        return 0;
    }

    /**
     * Flagged counts are divided by 10, so 9 flagged plus 2 unflagged gives 2.9; the float
     * division can leave binary error, hence the half-up rounding to one decimal.
     */
    public double getCount() {
        double count = 0;
        for (CartShopping shopping : mCartList) {
            count += shopping.isRaidxPoint ? (shopping.count / 10.0F) : shopping.count;
        }

        return new BigDecimal(count).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Removals are collected first because removing inside the for-each would throw
     * ConcurrentModificationException; the returned list is the internal one, not a copy.
     */
    public List<CartShopping> getCartShopping() {
        List<CartShopping> list = new ArrayList<>();
        for (CartShopping cart:mCartList){
            if(cart.count<=0){
                list.add(cart);
            }
        }
        if(list.size()>0){
            mCartList.removeAll(list);
        }
        return mCartList;
    }

    public static class CartShopping {
        public String commodityId;
        public String unit;
        public String spec;
        public String name;
        public int count; //购物车中当前这件商品的数量
        /**
         * True when count holds tenths of a unit, as set by the reduce methods.
         */
        public boolean isRaidxPoint;
    }

    public static class SaveInfo {
        public String orderId;
        public long createTime;
        public String name;
        public String tableid;
        public String phone;
        public String channel;//客次
        public String bookTable;
        public String tableNum;//台号
    }

    public void setSaveInfo(SaveInfo mSaveInfo) {
        this.mSaveInfo = mSaveInfo;
    }

    public SaveInfo getSaveInfo() {
        return mSaveInfo;
    }

    public void setTable(TabDetailBean.BookTableVO mTable) {
        this.mTable = mTable;
    }

    public TabDetailBean.BookTableVO getTable() {
        return mTable;
    }

    /**
     * Also resets SaveInfo and the table, which clearCartShopp keeps.
     */
    public void clear() {
        mCartList.clear();
        mSaveInfo = null;
        mTable = null;
        /***清空购物车时发送空串，去除购物车的角标**/
        RxBus.getDefault().send(RxBusCode.RXBUS_CODE_CART_SHOPPING_CHANGED, "");
    }

    public void clearCartShopp() {
        mCartList.clear();
        /***清空购物车时发送空串，去除购物车的角标**/
        RxBus.getDefault().send(RxBusCode.RXBUS_CODE_CART_SHOPPING_CHANGED, "");
    }
}
