/*
 * Shows member rows in a RecyclerView, one inflated item_vip row per entry, and turns each
 * nullable field into text. The isSelect flags of the list entries act as single-selection state.
 * A tap on an unselected row moves the selection to it. A tap on the already selected row, or any
 * long press, passes that row to the registered OnButtonClickListener. Each tap ends with a full
 * redraw so the overlay on every row follows the flags. The adapter writes those flags into the
 * caller's list entries, so whoever holds that list sees the selection.
 */
package com.beldetra.teacarp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetra.teacarp.BaseApplication;
import com.beldetra.teacarp.R;
import com.beldetra.teacarp.bean.VipBean;

import java.util.List;

public class VipListAdapter extends RecyclerView.Adapter<VipListAdapter.ViewHolder> {


    /**
     * Optional. Each callback site checks it for null, so taps before it is set still select rows
     * but report nothing.
     */
    private OnButtonClickListener mOnButtonClickListener;

    private Context mContext;
    private List<VipBean.DataBean.RowsBean> mData;
    private LayoutInflater mInflater;

    public VipListAdapter(Context context, List<VipBean.DataBean.RowsBean> data) {
        mContext = context;
        mData = data;
        // Built once from the context and reused for every row inflation.
        mInflater = LayoutInflater.from(mContext);
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        mOnButtonClickListener = onButtonClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        return new ViewHolder(mInflater.inflate(R.layout.item_vip, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final VipBean.DataBean.RowsBean rowsBean = mData.get(position);
        // Null fields are bound as empty text rather than skipped, because a recycled holder would
        // otherwise keep the previous row's value.
        holder.tv_1.setText(rowsBean.registerTime == null ? "" : BaseApplication.getInstance().format(rowsBean.registerTime));
        holder.tv_2.setText(rowsBean.name);
        holder.tv_3.setText(rowsBean.phoneNumber);
        if (rowsBean.sex != null) {
            // Only the value 1 gets the first label; any other non-null code, such as 0 or 2, gets
            // the second.
            holder.tv_4.setText(rowsBean.sex == 1 ? "男" : "女");
        } else {
            holder.tv_4.setText("");
        }

        if (rowsBean.birth != null) {
            holder.tv_5.setText(rowsBean.birth);
        } else {
            holder.tv_5.setText("");
        }
        holder.tv_6.setText(rowsBean.levelName);
        if (rowsBean.integral != null) {
            holder.tv_7.setText(String.valueOf(rowsBean.integral));
        } else {
            holder.tv_7.setText("");
        }
        if (rowsBean.balance != null) {
            holder.tv_8.setText(BaseApplication.getInstance().formatDoubleForOnly(rowsBean.balance));
        } else {
            holder.tv_8.setText("");
        }
        // Status 0 gets the first label and colour; every other value gets the second pair.
        if (rowsBean.status == 0) {
            holder.tv_9.setText("启用");
            holder.tv_9.setTextColor(Color.parseColor("#02BE62"));
        } else {
            holder.tv_9.setText("停用");
            holder.tv_9.setTextColor(Color.parseColor("#FF4D4D"));
        }
        if (rowsBean.isSelect) {
            holder.mLayer.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the overlay's space in the layout, so selecting a
            // row does not shift its contents.
            holder.mLayer.setVisibility(View.INVISIBLE);
        }
        // The listener captures the row from this bind, and recycling binds it again, so a tap
        // always acts on the row currently shown.
        holder.mItemView.setOnClickListener(view -> {
            if (rowsBean.isSelect) { //二次点击展开
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onShowDetail(view, rowsBean);
                }
            } else{ //选中
                // Clearing the previous selection first keeps at most one row flagged, as long as
                // the list arrives with at most one flagged.
                VipBean.DataBean.RowsBean select = getSelect();
                if (select != null) {
                    select.isSelect = false;
                }
                rowsBean.isSelect = true;
            }
            // A full refresh is used because two rows change, the old and the new selection, and
            // the old one's position is not tracked.
            notifyDataSetChanged();
        });

        holder.mItemView.setOnLongClickListener(view -> {
            if (mOnButtonClickListener != null) {
                mOnButtonClickListener.onShowDetail(view, rowsBean);
            }
            // Returning true consumes the long press so the normal click handler does not also
            // fire after it.
            return true;
        });
    }


    /**
     * Linear scan that returns the first row with isSelect set, or null when none is selected. It
     * runs on every tap of an unselected row.
     */
    public VipBean.DataBean.RowsBean getSelect(){
        for(VipBean.DataBean.RowsBean rowsBean:mData){
            if(rowsBean.isSelect){
                return rowsBean;
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached for it.
        return null == mData ? 0 : mData.size();
    }

    /**
     * Looks up every child view once per inflated row, so binding does no findViewById calls.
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
        View mLayer;

        ViewHolder(View view) {
            super(view);
            mItemView = view;
            tv_1 = view.findViewById(R.id.tv_1);
            tv_2 = view.findViewById(R.id.tv_2);
            tv_3 = view.findViewById(R.id.tv_3);
            tv_4 = view.findViewById(R.id.tv_4);
            tv_5 = view.findViewById(R.id.tv_5);
            tv_6 = view.findViewById(R.id.tv_6);
            tv_7 = view.findViewById(R.id.tv_7);
            tv_8 = view.findViewById(R.id.tv_8);
            tv_9 = view.findViewById(R.id.tv_9);
            mLayer = view.findViewById(R.id.v_layer);
        }
    }


    /**
     * onShowDetail fires on a long press, or on a tap of the row that is already selected. The
     * item passed is the bound list entry itself.
     */
    public interface OnButtonClickListener {
        void onShowDetail(View view, VipBean.DataBean.RowsBean item);

        void onUpdateClick(View view, VipBean.DataBean.RowsBean item);
    
        void onRechargeClick(View view, VipBean.DataBean.RowsBean item);
    }

}
