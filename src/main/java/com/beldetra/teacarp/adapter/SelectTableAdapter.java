/*
 * Renders a grid of tables and keeps at most one marked through the beans' isSelect flags. Binding
 * styles each cell by bookTableState. A tap either reports the current choice again or moves the
 * flag from the old table to the tapped one, then tells OnSelectTabListener and redraws the whole
 * list. The listener interface is shared with the detail and category adapters, which call its
 * other methods; this adapter calls only onSelectChange.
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
import com.beldetra.teacarp.bean.CommodityBean;
import com.beldetra.teacarp.bean.CommodityTypeBean;
import com.beldetra.teacarp.bean.TableBean;
import com.beldetra.teacarp.utils.ObtarenUtils;
import com.beldetra.teacarp.utils.OnContinuityClickListener;

import java.text.MessageFormat;
import java.util.List;

public class SelectTableAdapter extends RecyclerView.Adapter<SelectTableAdapter.ViewHolder> {

    private Context mContext;
    
    private LayoutInflater mInflater;                   //用于将数据填充到布局中
    
    private List<TableBean.DataBean> mData;

    private OnSelectTabListener mOnSelectTabListener;

    /**
     * On onSelectChange, isClick is true when the already selected table is tapped again and false
     * when the selection moved to a new table.
     */
    public interface OnSelectTabListener {

        void onSelectChange(TableBean.DataBean select, boolean isClick);

        void onTypeSelectChange(CommodityTypeBean.DataBean select);

        void onOrderSelectChange(CommodityBean.DataBean select);

        void onDetailSelectChange(CommodityBean.DataBean select);
    }
    
    public SelectTableAdapter(Context context, List<TableBean.DataBean> data) {
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(mContext);

    }

    public void setOnSelectTabListener(OnSelectTabListener onSelectTabListener) {
        mOnSelectTabListener = onSelectTabListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_select_table, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        
        final TableBean.DataBean data = mData.get(position);

        // Only tables in state USE get the occupied background, the seat label, the elapsed time
        // from fixedTime and the price. Recycled cells in any other state have their date and
        // price blanked so old text does not stay.
        if (TextUtils.equals("USE", data.bookTableState)) {
            holder.mFrameLayout.setBackgroundResource(R.drawable.bg_select_table_n);
            holder.mTabSeat.setVisibility(View.VISIBLE);
            holder.mTabSeat1.setVisibility(View.INVISIBLE);
            if (data.fixedTime == null) {
                holder.mTabDate.setText("");
            } else {
                holder.mTabDate.setText(BaseApplication.getInstance().dateDiff(data.fixedTime));
            }
            // A missing price shows 0.00 instead of formatting null.
            if (data.originalPrice == null) {
                holder.mTabPrice.setText("￥0.00");
            } else {
                holder.mTabPrice.setText(
                        MessageFormat.format("￥{0}", BaseApplication.getInstance().formatDouble(data.originalPrice)));
            }
        } else {
            holder.mFrameLayout.setBackgroundResource(R.drawable.bg_select_table_s);
            holder.mTabSeat.setVisibility(View.INVISIBLE);
            holder.mTabSeat1.setVisibility(View.VISIBLE);
            holder.mTabDate.setText("");
            holder.mTabPrice.setText("");
        }

        holder.mTabNum.setText(data.tableNum);
        // Both seat labels carry the same text, for example seatCount 4 shows 4人桌; the branch
        // above decides which of the two is visible.
        holder.mTabSeat.setText(MessageFormat.format("{0}人桌", data.seatCount));
        holder.mTabSeat1.setText(MessageFormat.format("{0}人桌", data.seatCount));

        if (data.isSelect) {
            holder.mFrameLayer.setVisibility(View.VISIBLE);
        } else {
            holder.mFrameLayer.setVisibility(View.INVISIBLE);
        }
        
        // Selection lives in the beans, so the previous table's flag is cleared before the new one
        // is set. This keeps a single selected item for getSelectTable to find.
        holder.mItemView.setOnClickListener(new OnContinuityClickListener(v -> {

            if (data.isSelect) {
                if (mOnSelectTabListener != null) {
                    mOnSelectTabListener.onSelectChange(data, true);
                }
            } else {

                TableBean.DataBean old = getSelectTable();
                if (old != null) {
                    old.isSelect = false;
                }
                data.isSelect = true;

                if (mOnSelectTabListener != null) {
                    mOnSelectTabListener.onSelectChange(data, false);
                }

                ObtarenUtils.trackBtn(mContext, "选择桌号页", "取消选择桌号（" + data.tableNum + "）");

            }

            // Runs in both branches so the overlays of the old and new selection are redrawn.
            notifyDataSetChanged();

        }));

    }

    /**
     * Returns the first bean flagged as selected, or null when none is.
     */
    public TableBean.DataBean getSelectTable() {

        for (TableBean.DataBean cur : mData) {
            if (cur.isSelect) {
                return cur;
            }
        }

        return null;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }
    
    
    static class ViewHolder extends RecyclerView.ViewHolder {
    
        View mItemView;
        TextView mTabNum;
        TextView mTabSeat;
        TextView mTabSeat1;
        TextView mTabDate;
        TextView mTabPrice;
        View mFrameLayout;
        View mFrameLayer;

        ViewHolder(View itemView) {

            super(itemView);
            mItemView = itemView;
            mTabNum = itemView.findViewById(R.id.tv_tab_num);
            mTabSeat = itemView.findViewById(R.id.tv_tab_seat);
            mTabSeat1 = itemView.findViewById(R.id.tv_tab_seat1);
            mTabDate = itemView.findViewById(R.id.tv_tab_date);
            mTabPrice = itemView.findViewById(R.id.tv_tab_price);
            mFrameLayout = itemView.findViewById(R.id.frame_layout);
            mFrameLayer = itemView.findViewById(R.id.fm_layer);
        }
    }
}
