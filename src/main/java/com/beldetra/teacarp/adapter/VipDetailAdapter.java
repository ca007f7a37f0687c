/*
 * Binds one member's recharge records to rows of six cells: creation time, payment type name and
 * the amounts money, giveMoney, surplusMoney and balance. Each amount falls back to 0.00 on its
 * own when it is null, and a null time shows an empty cell, so a record with missing fields still
 * fills every column. Rows are display only, with no click handling.
 */
package com.beldetra.teacarp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetra.teacarp.BaseApplication;
import com.beldetra.teacarp.R;
import com.beldetra.teacarp.bean.VipDetailBean;

import java.util.List;

/**
 * Read-only recharge records of one member, one row per record.
 */
public class VipDetailAdapter extends RecyclerView.Adapter<VipDetailAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Held by reference; a null list means no rows.
     */
    private List<VipDetailBean.DataBean> mData;

    public VipDetailAdapter(Context context, List<VipDetailBean.DataBean> list) {
        this.mContext = context;
        this.mData = list;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_vip_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VipDetailBean.DataBean bean = mData.get(position);
        // A null createTime becomes an empty cell instead of being passed to format.
        holder.tv_1.setText(bean.createTime == null ? "" : BaseApplication.getInstance().format(bean.createTime));
        // payTypeName is set as it is; a null value leaves the cell empty.
        holder.tv_2.setText(bean.payTypeName);
        // Missing amounts show as "0.00", as in the bill list.
        holder.tv_3.setText(bean.money == null ? "0.00" : BaseApplication.getInstance().formatDouble(bean.money));
        // Each amount is checked separately, so money present with giveMoney null still formats
        // money and shows 0.00 for the gift column.
        holder.tv_4.setText(bean.giveMoney == null ? "0.00" : BaseApplication.getInstance().formatDouble(bean.giveMoney));
        holder.tv_5.setText(bean.surplusMoney == null ? "0.00" : BaseApplication.getInstance().formatDouble(bean.surplusMoney));
        holder.tv_6.setText(bean.balance == null ? "0.00" : BaseApplication.getInstance().formatDouble(bean.balance));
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
        TextView tv_6;

        /**
         * Looks the six cells up once per inflated row, so binding only sets text.
         */
        ViewHolder(@NonNull View mItemView) {
            super(mItemView);
            this.mItemView = mItemView;
            tv_1 = mItemView.findViewById(R.id.tv_1);
            tv_2 = mItemView.findViewById(R.id.tv_2);
            tv_3 = mItemView.findViewById(R.id.tv_3);
            tv_4 = mItemView.findViewById(R.id.tv_4);
            tv_5 = mItemView.findViewById(R.id.tv_5);
            tv_6 = mItemView.findViewById(R.id.tv_6);
        }
    }

}
