package com.beldetra.teacarp.adapter;

import android.content.Context;
import android.graphics.Paint;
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
 * Menu grid of dishes or set meals. It keeps no selection: a tap hands the bound item to
 * onOrderSelectChange, and the listener decides whether it can be ordered.
 */
public class SelectOrderAdapter extends RecyclerView.Adapter<SelectOrderAdapter.ViewHolder> {

    private Context mContext;

    private LayoutInflater mInflater;                   //用于将数据填充到布局中

    private List<CommodityBean.DataBean> mData;

    private SelectTableAdapter.OnSelectTabListener mOnSelectTabListener;

    public SelectOrderAdapter(Context context, List<CommodityBean.DataBean> data) {
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(mContext);

    }

    public void setOnSelectTabListener(SelectTableAdapter.OnSelectTabListener onSelectTabListener) {
        mOnSelectTabListener = onSelectTabListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_select_order, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final CommodityBean.DataBean data = mData.get(position);

        holder.mName.setText(data.name);

        // Subclasses replace bindPrice to show something other than the price.
        bindPrice(holder, data);

        // No sold-out check here; the listener decides whether the item can be ordered.
        holder.mItemView.setOnClickListener(v -> {

            if (mOnSelectTabListener != null) {
                mOnSelectTabListener.onOrderSelectChange(data);
            }

        });

    }

    /**
     * A set meal shows its price. A dish shows its discounted price, with the original price
     * struck through when the two differ, and is marked sold out on the same rule the menu uses to
     * refuse it: hasEmpty, or a saleStatus other than 1.
     */
    void bindPrice(ViewHolder holder, CommodityBean.DataBean data) {

        if (data.isSetMeal) {
            // A set meal never shows the struck-through price or the sold-out mark.
            holder.mPrice.setVisibility(View.GONE);
            // A null price shows as "￥0.00".
            holder.tv_price_d.setText(data.price == null ? "￥0.00"
                    : "￥" + BaseApplication.getInstance().formatDouble(data.price));
            holder.tv_empty.setVisibility(View.GONE);
            return;
        }

        holder.tv_price_d.setText(data.discountedPrice == null ? "￥0.00"
                : "￥" + BaseApplication.getInstance().formatDouble(data.discountedPrice));

        // The prices are compared as doubles because != on boxed values would compare references.
        if (data.discountedPrice != null && data.originalPrice != null
                && data.discountedPrice.doubleValue() != data.originalPrice.doubleValue()) {
            holder.mPrice.setVisibility(View.VISIBLE);
            // setFlags replaces every paint flag, so anti-aliasing is set again along with the
            // strike-through.
            holder.mPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.mPrice.setText("￥" + BaseApplication.getInstance().formatDouble(data.originalPrice));
        } else {
            // Every branch sets visibility because recycled holders keep the previous row's state.
            holder.mPrice.setVisibility(View.GONE);
        }

        // Any saleStatus other than 1, including 0, marks the dish sold out.
        holder.tv_empty.setVisibility(data.hasEmpty || data.saleStatus != 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        View mItemView;
        TextView mName;
        TextView mPrice;
        TextView tv_price_d;
        TextView tv_empty;

        ViewHolder(View itemView) {

            super(itemView);
            mItemView = itemView;
            mName = itemView.findViewById(R.id.tv_name);
            mPrice = itemView.findViewById(R.id.tv_price);
            tv_price_d = itemView.findViewById(R.id.tv_price_d);
            tv_empty = itemView.findViewById(R.id.tv_empty);

        }
    }

}
