/*
 * Shows the shop's commodities as rows of name, type, discounted price, unit and a coloured
 * sale-state label. A tap passes the row's bean to onOrderSelectChange of a
 * SelectTableAdapter.OnSelectTabListener. The adapter only reads the beans and never redraws on
 * its own, so when the listener changes an item, the caller has to notify the adapter for the row
 * to show it.
 */
package com.beldetra.teacarp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetra.teacarp.BaseApplication;
import com.beldetra.teacarp.R;
import com.beldetra.teacarp.bean.CommodityBean;

import java.util.List;

/**
 * Goods list of the shop screen, one row per commodity with its sale state. A tap hands the item
 * to onOrderSelectChange, where setting or lifting the sold-out mark is offered.
 */
public class ShopOrderAdapter extends RecyclerView.Adapter<ShopOrderAdapter.ViewHolder> {

    private Context mContext;

    private LayoutInflater mInflater;                   //用于将数据填充到布局中

    /**
     * Held by reference; a null list shows no rows.
     */
    private List<CommodityBean.DataBean> mData;

    /**
     * The listener type comes from SelectTableAdapter, and only its onOrderSelectChange is called
     * here.
     */
    private SelectTableAdapter.OnSelectTabListener mOnSelectTabListener;

    public ShopOrderAdapter(Context context, List<CommodityBean.DataBean> data) {
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(mContext);

    }

    public void setOnSelectTabListener(SelectTableAdapter.OnSelectTabListener onSelectTabListener) {
        mOnSelectTabListener = onSelectTabListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_shop_order, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final CommodityBean.DataBean data = mData.get(position);

        holder.tv_1.setText(data.name);
        holder.tv_2.setText(data.commodityTypeName);
        // A null price shows 0.00 instead of being passed to formatDouble.
        holder.tv_3.setText(data.discountedPrice == null ? "0.00" : BaseApplication.getInstance().formatDouble(data.discountedPrice));
        holder.tv_4.setText(data.unitMeasurement);

        // The sold-out mark wins over the sale status, the same order the listener checks them in.
        if (data.hasEmpty) {
            // For example, hasEmpty true with saleStatus 1 still shows 已估清.
            holder.tv_5.setText("已估清");
            holder.tv_5.setTextColor(Color.parseColor("#FF4D4D"));
        } else if (data.saleStatus == 1) {
            holder.tv_5.setText("在售");
            holder.tv_5.setTextColor(Color.parseColor("#00C8A5"));
        } else {
            holder.tv_5.setText("停售");
            holder.tv_5.setTextColor(Color.parseColor("#676767"));
        }

        // Rebinding replaces this listener, so a tap always hands over the bean last bound to this
        // holder.
        holder.mItemView.setOnClickListener(v -> {

            // With no listener set the tap does nothing.
            if (mOnSelectTabListener != null) {
                mOnSelectTabListener.onOrderSelectChange(data);
            }

        });

    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        View mItemView;
        TextView tv_1;
        TextView tv_2;
        TextView tv_3;
        TextView tv_4;
        TextView tv_5;

        ViewHolder(View itemView) {

            super(itemView);
            mItemView = itemView;
            tv_1 = itemView.findViewById(R.id.tv_1);
            tv_2 = itemView.findViewById(R.id.tv_2);
            tv_3 = itemView.findViewById(R.id.tv_3);
            tv_4 = itemView.findViewById(R.id.tv_4);
            tv_5 = itemView.findViewById(R.id.tv_5);

        }
    }

}
