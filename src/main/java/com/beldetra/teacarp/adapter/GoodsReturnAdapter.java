/*
 * Binds a list of CommodityBean.DataBean items into item_goods_return rows showing each item's
 * name, unit price and count, and forwards taps on three controls of a row to one
 * OnItemClickListener. The list is held by reference, not copied, so the caller changes it and
 * then notifies the adapter itself; getItemCount needs it to be non-null. The listener may be set
 * or replaced at any time, because each click handler reads the field when tapped rather than when
 * the row is bound.
 */
package com.beldetra.teacarp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetra.teacarp.R;
import com.beldetra.teacarp.bean.CommodityBean;

import java.util.List;

public class GoodsReturnAdapter extends RecyclerView.Adapter<GoodsReturnAdapter.ViewHolder> {
    private LayoutInflater          mInflater;
    private Context                 mContext;
    private List<CommodityBean.DataBean> mData;
    private OnItemClickListener mOnItemClickListener;

    public GoodsReturnAdapter(Context context, List<CommodityBean.DataBean> data) {
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Null is allowed; taps then do nothing, because every handler checks the field before calling
     * it.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public GoodsReturnAdapter.ViewHolder onCreateViewHolder(


            ViewGroup parent, int viewType) {
        return new GoodsReturnAdapter.ViewHolder(mInflater.inflate(R.layout.item_goods_return, parent, false));
    }

    @Override
    public void onBindViewHolder(GoodsReturnAdapter.ViewHolder holder, int position) {
        // goodsType is checked for REFUND before GIVE, so a type containing both gets the return
        // suffix. contains matches substrings, so a type such as "GOODS_REFUND" also gets "[退]",
        // and a null type shows the bare name.
        CommodityBean.DataBean dataBean = mData.get(position);
        if (dataBean.goodsType != null && dataBean.goodsType.contains("REFUND"))  holder.tv_1.setText(dataBean.name+"[退]");
        else if (dataBean.goodsType != null && dataBean.goodsType.contains("GIVE"))      holder.tv_1.setText(dataBean.name + "[赠]");

        else holder.tv_1.setText(dataBean.name);
        holder.tv_2.setText(String.valueOf( dataBean.unitPrice));
        holder.tv_3.setText(String.valueOf(dataBean.goodsCount));
        // Handlers are set again on every bind so a recycled holder reports the item now at its
        // position; tv_j sends isadd false and tv_add sends true to the same onOpClick.
        holder.tv_j.setOnClickListener(view -> {
            if (mOnItemClickListener != null) mOnItemClickListener.onOpClick(dataBean, false);
        });
        holder.tv_add.setOnClickListener(view -> {
            if (mOnItemClickListener != null) mOnItemClickListener.onOpClick(dataBean, true);
        });
        holder.tv_4.setOnClickListener(view -> {
            if (mOnItemClickListener != null) mOnItemClickListener.onReturnItemClick(dataBean);
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View     mItemView;
        TextView tv_1;
        TextView tv_2;
        TextView tv_3;
        TextView tv_4;
        TextView tv_j;
        TextView tv_add;

        ViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            tv_1 = itemView.findViewById(R.id.tv_1);
            tv_2 = itemView.findViewById(R.id.tv_2);
            tv_3 = itemView.findViewById(R.id.tv_3);
            tv_4 = itemView.findViewById(R.id.tv_4);
            tv_j = itemView.findViewById(R.id.tv_j);
            tv_add = itemView.findViewById(R.id.tv_add);
        }
    }


    public interface OnItemClickListener {
        void onReturnItemClick(CommodityBean.DataBean bean);

        void onOpClick(CommodityBean.DataBean bean, boolean isadd);
    }
}
