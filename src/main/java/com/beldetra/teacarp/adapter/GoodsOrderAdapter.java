/*
 * Lists the goods of an order, one row per item with name, unit price and count. Names get a
 * refund or gift tag taken from goodsType. A tap on a row is passed to the optional listener
 * together with that row's bean.
 */
package com.beldetra.teacarp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetra.teacarp.R;
import com.beldetra.teacarp.bean.CommodityBean;

import java.util.List;

public class GoodsOrderAdapter extends RecyclerView.Adapter<GoodsOrderAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<CommodityBean.DataBean> mData;
    private OnItemClickListener mOnItemClickListener;

    public GoodsOrderAdapter(Context context, List<CommodityBean.DataBean> data) {
        this.mContext = context;
        this.mData = data;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_goods_order, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CommodityBean.DataBean bean = mData.get(position);

        // Substring tests, checked in order: a type containing "REFUND" gets "[退]" even if it also
        // contains "GIVE". A null type shows the plain name.
        if (bean.goodsType != null && bean.goodsType.contains("REFUND")) {
            holder.tv_1.setText(bean.name + "[退]");
        } else if (bean.goodsType != null && bean.goodsType.contains("GIVE")) {
            holder.tv_1.setText(bean.name + "[赠]");
        } else {
            holder.tv_1.setText(bean.name);
        }
        // The unit price is shown as String.valueOf returns it, without the formatDouble step the
        // bill list uses.
        holder.tv_2.setText(String.valueOf(bean.unitPrice));
        holder.tv_3.setText(String.valueOf(bean.goodsCount));

        // When no listener is set, taps are ignored.
        holder.mItemView.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so the list passed to the constructor must not be null.
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View mItemView;
        TextView tv_1;
        TextView tv_2;
        TextView tv_3;

        ViewHolder(@NonNull View mItemView) {
            super(mItemView);
            this.mItemView = mItemView;
            tv_1 = mItemView.findViewById(R.id.tv_1);
            tv_2 = mItemView.findViewById(R.id.tv_2);
            tv_3 = mItemView.findViewById(R.id.tv_3);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(CommodityBean.DataBean bean);
    }

}
