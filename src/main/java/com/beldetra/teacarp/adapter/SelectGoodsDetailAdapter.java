package com.beldetra.teacarp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetra.teacarp.R;
import com.beldetra.teacarp.bean.CommodityBean;

import java.util.List;

/**
 * Lines to store or take out on the wine screen, with single selection held in each bean's
 * isSelect flag. The selected line is the one the keypad edits.
 */
public class SelectGoodsDetailAdapter extends RecyclerView.Adapter<SelectGoodsDetailAdapter.ViewHolder> {

    private Context mContext;

    private LayoutInflater mInflater;                   //用于将数据填充到布局中

    private List<CommodityBean.DataBean> mData;

    private SelectTableAdapter.OnSelectTabListener mOnSelectTabListener;

    public SelectGoodsDetailAdapter(Context context, List<CommodityBean.DataBean> data) {
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(mContext);

    }

    public void setOnSelectTabListener(SelectTableAdapter.OnSelectTabListener onSelectTabListener) {
        mOnSelectTabListener = onSelectTabListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_select_goods_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final CommodityBean.DataBean data = mData.get(position);

        holder.mName.setText(data.name);

        // As in SelectOutAdapter: with isRaidxPoint the count is held in tenths and shown with
        // spec, e.g. 25 shows "2.5"; otherwise the whole count is shown with the unit.
        holder.mNum.setText(data.isRaidxPoint ? String.valueOf(data.goodsCount / 10f) : String.valueOf(data.goodsCount));
        // The tenths come from a float division, so a whole count still shows a decimal: 20 shows
        // "2.0".
        holder.mUnit.setText(data.isRaidxPoint ? data.spec : data.unitMeasurement);

        // INVISIBLE rather than GONE keeps the row the same size whether selected or not.
        holder.mLayer.setVisibility(data.isSelect ? View.VISIBLE : View.INVISIBLE);

        holder.mItemView.setOnClickListener(v -> {

            // Tapping the selected line does not deselect it and does not notify the listener
            // again.
            if (!data.isSelect) {
                // The old selection is cleared first so at most one line is ever selected.
                CommodityBean.DataBean old = getSelect();
                if (old != null) {
                    old.isSelect = false;
                }
                data.isSelect = true;

                if (mOnSelectTabListener != null) {
                    mOnSelectTabListener.onDetailSelectChange(data);
                }
            }

            // Everything is rebound because both the old and the new row change.
            notifyDataSetChanged();

        });

    }

    /**
     * Returns the first selected line, or null when none is selected.
     */
    public CommodityBean.DataBean getSelect() {

        // Expects a non-null list.
        for (CommodityBean.DataBean cur : mData) {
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
        TextView mName;
        TextView mNum;
        TextView mUnit;
        View mLayer;

        ViewHolder(View itemView) {

            super(itemView);
            mItemView = itemView;
            mName = itemView.findViewById(R.id.tv_name);
            mNum = itemView.findViewById(R.id.tv_num);
            mUnit = itemView.findViewById(R.id.tv_unit);
            mLayer = itemView.findViewById(R.id.v_layer);

        }
    }

}
