/*
 * Shows stock-out record rows from a list of StorageRecordDetailBean and passes a tapped row to
 * the listener given to setOnSelectOutListener. Each bind fills in the name, the days left or
 * expired text, the amount and the unit. It then attaches a click handler that hands that row's
 * bean to the listener, so the listener has to be set before any row is tapped.
 */
package com.beldetra.teacarp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetra.teacarp.R;
import com.beldetra.teacarp.bean.StorageRecordDetailBean;

import java.text.MessageFormat;
import java.util.List;

public class SelectOutAdapter extends RecyclerView.Adapter<SelectOutAdapter.ViewHolder> {

    private Context mContext;

    private LayoutInflater mInflater;                   //用于将数据填充到布局中

    private List<StorageRecordDetailBean> mData;

    private OnSelectOutListener mOnSelectOutListener;

    /**
     * Receives the bean of the tapped row; the adapter keeps no selection state of its own.
     */
    public interface OnSelectOutListener {

        void onSelectOutChange(StorageRecordDetailBean select);

    }

    public SelectOutAdapter(Context context, List<StorageRecordDetailBean> data) {
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(mContext);

    }

    public void setOnSelectOutListener(OnSelectOutListener onSelectOutListener) {
        mOnSelectOutListener = onSelectOutListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_select_out, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final StorageRecordDetailBean data = mData.get(position);

        holder.tv_name.setText(data.commodityName);

        // A non-negative surplusTime shows the day count, but the expired label replaces it when
        // ifExpire is set. A negative value shows the label followed by its absolute value, so -3
        // becomes 已过期3.
        if (data.surplusTime >= 0) {
            holder.tv_day.setText(String.valueOf(data.surplusTime));
            if (data.ifExpire) {
                holder.tv_day.setText("已过期");
            }
        } else {
            holder.tv_day.setText(MessageFormat.format("已过期{0}", Math.abs(data.surplusTime)));
        }

        // When isRaidxPoint is set, count is divided by ten and spec is used as the unit, so a
        // count of 25 shows 2.5; otherwise the raw count is shown with unit.
        holder.tv_num.setText(data.isRaidxPoint ? String.valueOf(data.count / 10f) : String.valueOf(data.count));
        holder.tv_unit.setText(data.isRaidxPoint ? data.spec : data.unit);

        holder.mItemView.setOnClickListener(v -> {

            mOnSelectOutListener.onSelectOutChange(data);

        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        View mItemView;
        TextView tv_name;
        TextView tv_day;
        TextView tv_num;
        TextView tv_unit;

        ViewHolder(View itemView) {

            super(itemView);
            mItemView = itemView;
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_day = itemView.findViewById(R.id.tv_day);
            tv_num = itemView.findViewById(R.id.tv_num);
            tv_unit = itemView.findViewById(R.id.tv_unit);
        }
    }

}
