/*
 * Lists shift bill summaries in a RecyclerView and lets the user pick one row. The selection is
 * kept only in each row's isSelect flag; the adapter does not track it. Tapping an unselected row
 * clears the first selected row it finds, marks the tapped row, notifies the optional listener and
 * then redraws the whole list, so each row is restyled from its flag.
 */
package com.beldetra.teacarp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetra.teacarp.BaseApplication;
import com.beldetra.teacarp.R;
import com.beldetra.teacarp.bean.BillDetailBean;

import java.text.MessageFormat;
import java.util.List;

public class BillAdapter extends RecyclerView.Adapter<BillAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Held by reference. The click handler changes isSelect on these row objects, so the caller's
     * list sees each new selection.
     */
    private List<BillDetailBean.DataBean.RowsBean> mData;

    /**
     * Optional. When it is null, taps still move the selection but nobody is told.
     */
    private OnSelectChangeListener mOnSelectChangeListener;

    public BillAdapter(Context context, List<BillDetailBean.DataBean.RowsBean> data) {
        this.mContext = context;
        this.mData = data;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        this.mOnSelectChangeListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_bill1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BillDetailBean.DataBean.RowsBean bean = mData.get(position);
        // Both branches set every text color and the background. A recycled holder keeps the
        // previous row's styling, so skipping one would leave stale colors.
        if (bean.isSelect) {
            holder.ll_content.setBackgroundResource(R.drawable.bg_wine_10_t);
            holder.tv_1.setTextColor(Color.WHITE);
            holder.tv_2.setTextColor(Color.WHITE);
            holder.tv_3.setTextColor(Color.WHITE);
            holder.tv_4.setTextColor(Color.WHITE);
            holder.tv_5.setTextColor(Color.WHITE);
            holder.tv_6.setTextColor(Color.WHITE);
            holder.tv_7.setTextColor(Color.WHITE);
            holder.tv_8.setTextColor(Color.WHITE);
            holder.tv_9.setTextColor(Color.WHITE);
            holder.tv_4_1.setTextColor(Color.WHITE);
        } else {
            // 0xFF808080 is ARGB: fully opaque, mid grey.
            holder.tv_1.setTextColor(0xFF808080);
            holder.tv_2.setTextColor(0xFF808080);
            holder.tv_3.setTextColor(0xFF808080);
            holder.tv_4.setTextColor(0xFF808080);
            holder.tv_5.setTextColor(0xFF808080);
            holder.tv_6.setTextColor(0xFF808080);
            holder.tv_7.setTextColor(0xFF808080);
            holder.tv_8.setTextColor(0xFF808080);
            holder.tv_9.setTextColor(0xFF808080);
            holder.tv_4_1.setTextColor(0xFF808080);
            holder.ll_content.setBackgroundResource(R.drawable.bg_wine_10_g);
        }

        holder.tv_1.setText(MessageFormat.format("第{0}次班次", bean.number));
        // With start and end the row shows "start - end". With only a start it shows the start
        // alone. Otherwise the text is cleared so a recycled row does not keep old times.
        if (bean.startTime != null && bean.endTime != null) {
            holder.tv_2.setText(String.format("%s - %s", BaseApplication.getInstance().format(bean.startTime), BaseApplication.getInstance().format(bean.endTime)));
        } else if (bean.startTime != null) {
            holder.tv_2.setText(BaseApplication.getInstance().format(bean.startTime));
        } else {
            holder.tv_2.setText("");
        }
        holder.tv_3.setText(MessageFormat.format("总收款￥{0}/{1}单", bean.totalAmt, bean.totalNum));
        // A null refund amount shows as "0.00", not as null.
        holder.tv_4.setText(MessageFormat.format("非会员退款￥{0}", bean.totalReamt == null ? "0.00" : bean.totalReamt));
        holder.tv_4_1.setText("翻台0次");
        holder.tv_5.setText(String.format("餐饮￥%s", bean.foodAmt));
        holder.tv_6.setText(String.format("酒水￥%s", bean.barAmt));
        // Only the booking amount has a "0.00" fallback; the booking count is inserted as it is.
        holder.tv_7.setText(String.format("预定￥%s/%s单", (bean.fixedAmt != null) ? bean.fixedAmt : "0.00", bean.fixedNum));
        holder.tv_8.setText(String.format("扫码点单￥%s/%s单", bean.scanAmt, bean.scanNum));
        holder.tv_9.setText(String.format("收银台点单￥%s/%s单", bean.cashDeskAmt, bean.cashDeskNum));

        // A new listener is set on every bind and captures this position's bean. This replaces the
        // one left from the row the holder showed before.
        holder.mItemView.setOnClickListener(v -> {
            // Tapping the row that is already selected does nothing, so a tap cannot clear the
            // selection.
            if (!bean.isSelect) {
                for (BillDetailBean.DataBean.RowsBean it : mData) {
                    if (it.isSelect) {
                        it.isSelect = false;
                        // The loop stops at the first selected row. This relies on no more than
                        // one row being flagged.
                        break;
                    }
                }
                bean.isSelect = true;
                // The listener runs after the flags change and before the redraw, so it sees the
                // new selection state.
                if (mOnSelectChangeListener != null) {
                    mOnSelectChangeListener.onSelectChange(bean);
                }
                // A full redraw is needed because the position of the previously selected row is
                // not known. Both the old row and the new row must restyle.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is ever bound from it.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Looks up each row's views once, when the row is inflated, and keeps them for every later
     * bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View mItemView;
        /**
         * Takes the selected or unselected background drawable.
         */
        View ll_content;
        TextView tv_1;// 第2次班次
        TextView tv_2;// 开始时间 - 结束时间
        TextView tv_3;// 总收款￥1000/10单
        TextView tv_4;// 非会员退款￥0
        TextView tv_5;// 餐饮￥0
        TextView tv_6;// 酒水￥0
        TextView tv_7;// 预定￥0/0单
        TextView tv_8;// 扫码点单￥0/0单
        TextView tv_9;// 收银台点单￥0/0单
        TextView tv_4_1;// 翻台

        ViewHolder(@NonNull View mItemView) {
            super(mItemView);
            this.mItemView = mItemView;
            ll_content = mItemView.findViewById(R.id.ll_content);
            tv_1 = mItemView.findViewById(R.id.tv_1);
            tv_2 = mItemView.findViewById(R.id.tv_2);
            tv_3 = mItemView.findViewById(R.id.tv_3);
            tv_4 = mItemView.findViewById(R.id.tv_4);
            tv_5 = mItemView.findViewById(R.id.tv_5);
            tv_6 = mItemView.findViewById(R.id.tv_6);
            tv_7 = mItemView.findViewById(R.id.tv_7);
            tv_8 = mItemView.findViewById(R.id.tv_8);
            tv_9 = mItemView.findViewById(R.id.tv_9);
            tv_4_1 = mItemView.findViewById(R.id.tv_4_1);
        }
    }

    /**
     * Called with the newly selected row after its isSelect flag is set to true.
     */
    public interface OnSelectChangeListener {
        void onSelectChange(BillDetailBean.DataBean.RowsBean bean);
    }

}
