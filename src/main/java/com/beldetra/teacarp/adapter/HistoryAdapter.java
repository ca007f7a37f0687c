/*
 * Renders OutAndSaveBean records as read-only item_history rows: a one-based row number, whether
 * the record is a store or a take, card number, source channel, phone, table, name and sex, the
 * listed goods, the outcome and the creation time. Rows have no click handling. A null list shows
 * as empty, while a non-null list is read by reference, so changes made by the caller appear only
 * after it notifies the adapter.
 */
package com.beldetra.teacarp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetra.teacarp.BaseApplication;
import com.beldetra.teacarp.R;
import com.beldetra.teacarp.bean.OutAndSaveBean;
import com.beldetra.teacarp.bean.StorageRecordDetailBean;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
    private LayoutInflater          mInflater;
    private Context                 mContext;
    private List<OutAndSaveBean> mData;
    public HistoryAdapter(Context context, List<OutAndSaveBean> data) {
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setIsStock(boolean isStock) {
    }

    @Override
    public HistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryAdapter.ViewHolder(mInflater.inflate(R.layout.item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(HistoryAdapter.ViewHolder holder, int position) {
        OutAndSaveBean dataBean = mData.get(position);
        // Only the exact type "SAVE" labels the row as a storage record; any other value,
        // including null, is shown as a take.
        boolean isSave = TextUtils.equals("SAVE", dataBean.type);
        // The row number comes from the adapter position, so item 0 shows "1"; it changes when
        // rows above are inserted or removed.
        holder.tv_1.setText(String.valueOf(position + 1));
        holder.tv_2.setText(isSave ? "存酒记录" : "取酒记录");
        holder.tv_3.setText(dataBean.cardNum);


        // Each channel code maps to a fixed label; a null channel or an unlisted code clears the
        // text, which also wipes a label left by the previous item bound to this recycled holder.
        if(dataBean.channel!=null)
            switch (dataBean.channel) {
            case  "GAME":
                holder.tv_4.setText("游戏");
                break;
            case  "SECKILL":
                holder.tv_4.setText("一元秒杀");
                break;
            case  "DISCOUNT":
                holder.tv_4.setText("限时优惠");

                break;
            case  "ANDROID":
                holder.tv_4.setText("安卓收银");

                break;
            case  "WINDOWS":
                holder.tv_4.setText("电脑收银");

                break;
            case  "RECEIPT":
                holder.tv_4.setText("蓝鲸汇");

                break;
            case  "MINIPROGRAM":
                holder.tv_4.setText("小程序");

                break;
            default:
                holder.tv_4.setText("");
        }else  holder.tv_4.setText("");
        holder.tv_5.setText(dataBean.phone);
        holder.tv_6.setText(dataBean.tableNum);
        holder.tv_7.setText(dataBean.name);
        // "1" is shown as male and any other non-null value as female; null leaves the field
        // blank.
        if (dataBean.sex != null) {
            holder.tv_8.setText(TextUtils.equals(dataBean.sex, "1") ? "男" : "女");
        } else {
            holder.tv_8.setText("");
        }
        // Each detail becomes one line of name*quantity followed by a unit. When isRaidxPoint is
        // set the count is shown in tenths with spec as the unit, so a count of 15 prints "1.5";
        // otherwise the raw count and unit are used. Two details give "A*1.5" plus spec, a
        // newline, then "B*3" plus unit.
        if (dataBean.storageRecordDetailList != null && dataBean.storageRecordDetailList.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (StorageRecordDetailBean bean : dataBean.storageRecordDetailList) {

                stringBuilder.append(bean.commodityName).append("*").append(bean.isRaidxPoint ? String.valueOf(bean.count / 10f) : String.valueOf(bean.count)).append(bean.isRaidxPoint ? bean.spec : bean.unit).append("\n");
            }
            // Drops the newline appended after the last entry so the text view shows no trailing
            // blank line.
            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            holder.tv_9.setText(stringBuilder);
        } else {
            holder.tv_9.setText("");
        }
        // Only the exact status "SUCCESS" is shown as success; every other value, including null,
        // is shown as failure.
        holder.tv_10.setText(TextUtils.equals("SUCCESS", dataBean.status) ? "成功" : "失败");
        holder.tv_11.setText(BaseApplication.getInstance().format(dataBean.createTime));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View            mItemView;
        TextView        tv_1;
        TextView        tv_2;
        TextView        tv_3;
        TextView        tv_4;
        TextView        tv_5;
        TextView        tv_6;
        TextView        tv_7;
        TextView        tv_8;

        TextView        tv_9;
        TextView        tv_10;
        TextView        tv_11;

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
        }
    }
}
