/*
 * Shows the payments entered so far, one row each, with the payment mode, the amount as a price
 * with two decimals, and a delete button. The adapter never changes the list itself. A delete tap
 * hands the row's PayBean to OnDeleteClickListener, and its owner must remove the bean from the
 * shared list and refresh the adapter.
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
import com.beldetra.teacarp.dialog.GroupPayDialog;

import java.util.List;

/**
 * Payments entered in the group-pay dialog, each with a button to delete it again.
 */
public class PayAdapter extends RecyclerView.Adapter<PayAdapter.ViewHolder> {
    private LayoutInflater              mInflater;
    private Context                     mContext;
    private List<GroupPayDialog.PayBean> mData;
    private OnDeleteClickListener       mOnDeleteClickListener;

    public interface OnDeleteClickListener {
        void onDeleteClick(GroupPayDialog.PayBean bean);
    }

    public PayAdapter(Context context, List<GroupPayDialog.PayBean> data) {
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        mOnDeleteClickListener = onDeleteClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_pay, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GroupPayDialog.PayBean bean = mData.get(position);
        holder.tv_1.setText(bean.mode);
        // For example, an amount of 12.5 shows as "￥12.50", and an amount of 100 shows as
        // "￥100.00".
        holder.tv_2.setText("￥" + BaseApplication.getInstance().formatDouble(bean.amount));
        // The lambda holds the bean of this binding, so a recycled row deletes the payment it
        // currently shows.
        holder.tv_delete.setOnClickListener(v -> {
            if (mOnDeleteClickListener != null) {
                mOnDeleteClickListener.onDeleteClick(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as no payments.
        return mData == null ? 0 : mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View     mItemView;
        TextView tv_1;
        TextView tv_2;
        TextView tv_delete;

        ViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            tv_1 = itemView.findViewById(R.id.tv_1);
            tv_2 = itemView.findViewById(R.id.tv_2);
            tv_delete = itemView.findViewById(R.id.tv_delete);
        }
    }
}
