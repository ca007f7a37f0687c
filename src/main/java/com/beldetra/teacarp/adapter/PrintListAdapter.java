/*
 * Print history in a RecyclerView, with a checkbox on each row that mirrors the bean's isSelect
 * flag. A row tap flips that flag and redraws the list, and getSelect later collects the flagged
 * rows. Each row also shows the ticket type, printer name, state, creation time and error message.
 */
package com.beldetra.teacarp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetra.teacarp.R;
import com.wc.wemewprint.ormlite.PrintHistoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Print history with multi-select: a tap toggles the row's isSelect flag, which is not stored,
 * so a reload starts with nothing selected.
 */
public class PrintListAdapter extends RecyclerView.Adapter<PrintListAdapter.ViewHolder> {
    private LayoutInflater          mInflater;
    private Context                 mContext;
    private List<PrintHistoryBean>  mData;

    public PrintListAdapter(Context context, List<PrintHistoryBean> data) {
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_print_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PrintHistoryBean bean = mData.get(position);
        // The checkbox is set from the bean on every bind, so a recycled row never keeps the tick
        // of the record it showed before.
        holder.cb_select.setChecked(bean.isSelect);
        holder.tv_1.setText(bean.TicketType);
        // The name given to the printer is preferred over the device's own name.
        holder.tv_2.setText(TextUtils.isEmpty(bean.DeviceNikeName) ? bean.DeviceName : bean.DeviceNikeName);
        holder.tv_3.setText(bean.State);
        // Only the exact state "成功" is shown in green. Any other state, null included, is shown in
        // red, because TextUtils.equals accepts null.
        holder.tv_3.setTextColor(TextUtils.equals("成功", bean.State) ? Color.parseColor("#00C8A5") : Color.parseColor("#FF4D4D"));
        holder.tv_4.setText(bean.CreateTime);
        holder.tv_5.setText(bean.ErrorMsg);
        holder.mItemView.setOnClickListener(v -> {
            bean.isSelect = !bean.isSelect;
            // Only this row's flag changed, but the whole list is redrawn, which is enough for the
            // checkbox to follow the flag.
            notifyDataSetChanged();
        });
    }

    /**
     * The selected rows in list order; empty, never null, when none is selected.
     */
    public List<PrintHistoryBean> getSelect() {
        List<PrintHistoryBean> list = new ArrayList<>();
        // The loop walks mData in list order, so the order of taps is not kept: picking row 3 and
        // then row 1 still returns row 1 first.
        for (PrintHistoryBean bean : mData) {
            if (bean.isSelect) {
                list.add(bean);
            }
        }
        return list;
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty history.
        return mData == null ? 0 : mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View     mItemView;
        CheckBox cb_select;
        TextView tv_1;
        TextView tv_2;
        TextView tv_3;
        TextView tv_4;
        TextView tv_5;

        ViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            cb_select = itemView.findViewById(R.id.cb_select);
            tv_1 = itemView.findViewById(R.id.tv_1);
            tv_2 = itemView.findViewById(R.id.tv_2);
            tv_3 = itemView.findViewById(R.id.tv_3);
            tv_4 = itemView.findViewById(R.id.tv_4);
            tv_5 = itemView.findViewById(R.id.tv_5);
        }
    }
}
