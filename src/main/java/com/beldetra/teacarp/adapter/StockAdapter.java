/*
 * Shows stock rows (RowsBean) in the same item_history layout used for history records, filling
 * the first seven text views with a one-based row number, commodity code, name, spec and three
 * numeric columns, and hiding the remaining four. Rows are display-only. A null list shows as
 * empty; otherwise the list is read by reference.
 */
package com.beldetra.teacarp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetra.teacarp.R;
import com.beldetra.teacarp.bean.StockBean;

import java.util.List;

public class StockAdapter extends RecyclerView.Adapter<StockAdapter.ViewHolder> {
    private LayoutInflater                        mInflater;
    private Context                               mContext;
    private List<StockBean.DataBeanX.DataBean.RowsBean> mData;

    public StockAdapter(Context context, List<StockBean.DataBeanX.DataBean.RowsBean> data) {
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public StockAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reusing item_history means this holder finds the same eleven view ids; the extra columns
        // are hidden in the holder constructor rather than here.
        return new StockAdapter.ViewHolder(mInflater.inflate(R.layout.item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(StockAdapter.ViewHolder holder, int position) {
        StockBean.DataBeanX.DataBean.RowsBean dataBean = mData.get(position);
        // The row number comes from the position, so the first row shows "1". Numeric fields pass
        // through String.valueOf because a bare int given to setText would be looked up as a
        // string resource id.
        holder.tv_1.setText(String.valueOf(position + 1));
        holder.tv_2.setText(dataBean.commodityCode);
        holder.tv_3.setText(dataBean.commodityName);
        holder.tv_4.setText(dataBean.spec);
        holder.tv_5.setText(String.valueOf(dataBean.completeNum));
        holder.tv_6.setText(String.valueOf(dataBean.unCompleteNum));
        holder.tv_7.setText(String.valueOf(dataBean.boxNum));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View     mItemView;
        TextView tv_1;
        TextView tv_2;
        TextView tv_3;
        TextView tv_4;
        TextView tv_5;
        TextView tv_6;
        TextView tv_7;
        TextView tv_8;
        TextView tv_9;
        TextView tv_10;
        TextView tv_11;

        ViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            tv_1 = itemView.findViewById(R.id.tv_1);
            tv_2 = itemView.findViewById(R.id.tv_2);
            tv_3 = itemView.findViewById(R.id.tv_3);
            tv_4 = itemView.findViewById(R.id.tv_4);
            tv_5 = itemView.findViewById(R.id.tv_5);
            tv_6 = itemView.findViewById(R.id.tv_6);
            tv_7 = itemView.findViewById(R.id.tv_7);
            tv_8 = itemView.findViewById(R.id.tv_8);
            tv_9 = itemView.findViewById(R.id.tv_9);
            tv_10 = itemView.findViewById(R.id.tv_10);
            tv_11 = itemView.findViewById(R.id.tv_11);
            // tv_8 to tv_11 are hidden once per holder; onBindViewHolder never sets them, so they
            // stay hidden across recycling.
            tv_8.setVisibility(View.GONE);
            tv_9.setVisibility(View.GONE);
            tv_10.setVisibility(View.GONE);
            tv_11.setVisibility(View.GONE);
        }
    }
}
