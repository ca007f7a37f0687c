/*
 * Shows order rows in a RecyclerView, one text view per field. Codes become labels through
 * ChannelUtils and OrderStatus. Money fields go through BaseApplication.formatDouble and times
 * through BaseApplication.format, with a fallback when a value is null. The adapter only reads the
 * list. Tapping a row starts OrderDetailActivity through the host fragment.
 */
package com.beldetra.teacarp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wc.wemewprint.ChannelUtils;
import com.wc.wemewprint.OrderStatus;
import com.beldetra.teacarp.BaseApplication;
import com.beldetra.teacarp.OrderDetailActivity;
import com.beldetra.teacarp.R;
import com.beldetra.teacarp.base.BaseFragment;
import com.beldetra.teacarp.bean.BillBean;

import java.util.List;

public class BillListAdapter extends RecyclerView.Adapter<BillListAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<BillBean.DatasBean.RowsBean> mData;
    /**
     * The detail screen is started through this fragment, not through mContext.
     */
    private BaseFragment mFragment;

    public BillListAdapter(Context context, List<BillBean.DatasBean.RowsBean> list, BaseFragment fragment) {
        this.mContext = context;
        this.mData = list;
        this.mInflater = LayoutInflater.from(mContext);
        this.mFragment = fragment;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_bill, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BillBean.DatasBean.RowsBean bean = mData.get(position);
        // Only "TANG_FOOD" gets a label. Any other value, including null, leaves the view blank;
        // TextUtils.equals accepts null.
        if (TextUtils.equals("TANG_FOOD", bean.orderingType)) {
            holder.tv_1.setText("堂食");
        } else {
            holder.tv_1.setText("");
        }
        holder.tv_2.setText(ChannelUtils.codeToName(bean.bookChannel));
        holder.tv_3.setText(bean.tableNum);
        // The count is turned into text first, because setText given a bare int reads it as a
        // string resource id.
        holder.tv_4.setText(String.valueOf(bean.count));
        // Each null price shows "0.00"; any other value goes through formatDouble. The same
        // pattern is used for the next three prices.
        holder.tv_5.setText(bean.originalPrice == null ? "0.00" : BaseApplication.getInstance().formatDouble(bean.originalPrice));
        holder.tv_6.setText(bean.discountPrice == null ? "0.00" : BaseApplication.getInstance().formatDouble(bean.discountPrice));
        holder.tv_7.setText(bean.deliveryPrice == null ? "0.00" : BaseApplication.getInstance().formatDouble(bean.deliveryPrice));
        holder.tv_8.setText(bean.actualPrice != null ? BaseApplication.getInstance().formatDouble(bean.actualPrice) : "0.00");
        holder.tv_9.setText(bean.remark);
        holder.tv_10.setText(OrderStatus.nameOf(bean.orderStatus));
        holder.tv_11.setText(bean.createUserName);
        // A missing time shows as empty text, not "0.00" as the prices do.
        holder.tv_12.setText(bean.createTime == null ? "" : BaseApplication.getInstance().format(bean.createTime));
        holder.tv_13.setText(bean.payTime != null ? BaseApplication.getInstance().format(bean.payTime) : "");
        // The detail activity gets only the order id, so it has to look the order up by that id.
        holder.mItemView.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, OrderDetailActivity.class);
            // "payOrderId" is the key that the detail screen has to read.
            intent.putExtra("payOrderId", bean.id);
            mFragment.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Keeps the thirteen text views of one row so they are looked up only once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View mItemView;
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
        TextView tv_12;
        TextView tv_13;

        ViewHolder(@NonNull View mItemView) {
            super(mItemView);
            this.mItemView = mItemView;
            tv_1 = mItemView.findViewById(R.id.tv_1);
            tv_2 = mItemView.findViewById(R.id.tv_2);
            tv_3 = mItemView.findViewById(R.id.tv_3);
            tv_4 = mItemView.findViewById(R.id.tv_4);
            tv_5 = mItemView.findViewById(R.id.tv_5);
            tv_6 = mItemView.findViewById(R.id.tv_6);
            tv_7 = mItemView.findViewById(R.id.tv_7);
            tv_8 = mItemView.findViewById(R.id.tv_8);
            tv_9 = mItemView.findViewById(R.id.tv_9);
            tv_10 = mItemView.findViewById(R.id.tv_10);
            tv_11 = mItemView.findViewById(R.id.tv_11);
            tv_12 = mItemView.findViewById(R.id.tv_12);
            tv_13 = mItemView.findViewById(R.id.tv_13);
        }
    }

}
