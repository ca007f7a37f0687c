package com.beldetra.teacarp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.beldetra.teacarp.bean.CommodityBean;

import java.util.List;

/**
 * Drinks grid of the wine screen: the menu grid, showing the spec (or the unit when there is no
 * spec) instead of the price. Rows from a table's order carry no sale status, so only hasEmpty
 * marks a drink sold out.
 */
public class SelectGoodsAdapter extends SelectOrderAdapter {

    public SelectGoodsAdapter(Context context, List<CommodityBean.DataBean> data) {
        super(context, data);
    }

    @Override
    void bindPrice(ViewHolder holder, CommodityBean.DataBean data) {
        // The price line is hidden. tv_price_d holds the spec or unit text instead of a price.
        holder.mPrice.setVisibility(View.GONE);
        holder.tv_price_d.setText(TextUtils.isEmpty(data.spec) ? data.unitMeasurement : data.spec);
        // saleStatus is ignored here.
        holder.tv_empty.setVisibility(data.hasEmpty ? View.VISIBLE : View.GONE);
    }

}
