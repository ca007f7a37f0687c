/*
 * Lists stored-wine records in a RecyclerView, one row per OutAndSaveBean. Each row shows the
 * holder's card number, name, phone, table, store time, and how many kinds of wine remain. The
 * adapter keeps no selection of its own: a tap passes the row's bean to OnSelectCardListener, and
 * the caller decides what follows. The list is held by reference, so its owner changes it and then
 * notifies the adapter to refresh.
 */
package com.beldetra.teacarp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetra.teacarp.BaseApplication;
import com.beldetra.teacarp.R;
import com.beldetra.teacarp.bean.OutAndSaveBean;

import java.util.List;

/**
 * Stored-wine records found by card number or phone; a tap picks the record to take wine out of.
 */
public class OutWineAdapter extends RecyclerView.Adapter<OutWineAdapter.ViewHolder> {
    private LayoutInflater          mInflater;
    private Context                 mContext;
    private List<OutAndSaveBean>    mData;
    private OnSelectCardListener    mOnSelectCardListener;

    public interface OnSelectCardListener {
        void onSelectChange(OutAndSaveBean bean);
    }

    public OutWineAdapter(Context context, List<OutAndSaveBean> data) {
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setOnSelectCardListener(OnSelectCardListener onSelectCardListener) {
        mOnSelectCardListener = onSelectCardListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_out_wine, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OutAndSaveBean dataBean = mData.get(position);
        holder.tv_1.setText(dataBean.cardNum);
        holder.tv_2.setText(dataBean.name);
        holder.tv_3.setText(dataBean.phone);
        holder.tv_4.setText(dataBean.tableNum);
        // The store time uses the application's shared date-and-time pattern, so it matches the
        // other screens.
        holder.tv_5.setText(BaseApplication.getInstance().format(dataBean.createTime));
        // Number of kinds of wine still stored under the record; a null list counts as none.
        holder.tv_6.setText((dataBean.commodityList == null ? 0 : dataBean.commodityList.size()) + "种");
        // The lambda captures the bean bound here, so a recycled row always reports the record it
        // currently shows.
        holder.mItemView.setOnClickListener(v -> {
            if (mOnSelectCardListener != null) {
                mOnSelectCardListener.onSelectChange(dataBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list instead of failing.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Holds the six text fields of item_out_wine. They are looked up once per row view, so binding
     * does not search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View     mItemView;
        TextView tv_1;
        TextView tv_2;
        TextView tv_3;
        TextView tv_4;
        TextView tv_5;
        TextView tv_6;

        ViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            tv_1 = itemView.findViewById(R.id.tv_1);
            tv_2 = itemView.findViewById(R.id.tv_2);
            tv_3 = itemView.findViewById(R.id.tv_3);
            tv_4 = itemView.findViewById(R.id.tv_4);
            tv_5 = itemView.findViewById(R.id.tv_5);
            tv_6 = itemView.findViewById(R.id.tv_6);
        }
    }
}
