/*
 * Shows dish categories as a single-choice filter, marking the chosen one with a background and
 * reporting it through the shared OnSelectTabListener. The chosen category is held in the beans'
 * isSelect flags. A tap on an unselected category clears the previous flag, sets its own, notifies
 * the listener, logs the event and redraws the list.
 */
package com.beldetra.teacarp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetra.teacarp.R;
import com.beldetra.teacarp.bean.CommodityTypeBean;
import com.beldetra.teacarp.utils.ObtarenUtils;

import java.util.List;

public class SelectTypeAdapter extends RecyclerView.Adapter<SelectTypeAdapter.ViewHolder> {

    private Context mContext;

    private LayoutInflater mInflater;                   //用于将数据填充到布局中

    private List<CommodityTypeBean.DataBean> mData;

    private SelectTableAdapter.OnSelectTabListener mOnSelectTabListener;

    public SelectTypeAdapter(Context context, List<CommodityTypeBean.DataBean> data) {
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(mContext);

    }

    public void setOnSelectTabListener(SelectTableAdapter.OnSelectTabListener onSelectTabListener) {
        mOnSelectTabListener = onSelectTabListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_select_table_type, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final CommodityTypeBean.DataBean data = mData.get(position);

        holder.mFilter.setText(data.typeName);

        // Recycled holders need the background cleared explicitly for unselected categories.
        if (data.isSelect) {
            holder.mFilter.setBackgroundResource(R.drawable.bg_wine_12);
        } else {
            holder.mFilter.setBackground(null);
        }

        // The tap handler captures this row's bean, so it acts on the category bound here even
        // after other rows change.
        holder.mItemView.setOnClickListener(v -> {

            // A tap on the category already chosen only redraws, with no callback and no logged
            // event.
            if (!data.isSelect) {
                CommodityTypeBean.DataBean old = getSelect();
                if (old != null) {
                    old.isSelect = false;
                }
                data.isSelect = true;

                if (mOnSelectTabListener != null) {
                    mOnSelectTabListener.onTypeSelectChange(data);
                }

                ObtarenUtils.trackBtn(mContext, "选择菜品分类页",
                        "选中（" + data.typeName + "）");
            }

            notifyDataSetChanged();

        });

    }

    /**
     * Drops every selection flag and reports null through onDetailSelectChange; the list is not
     * redrawn here.
     */
    public void clearSelected() {

        for (CommodityTypeBean.DataBean cur : mData) {
            if (cur.isSelect) {
                cur.isSelect = false;
            }
        }

        if (mOnSelectTabListener != null) {
            mOnSelectTabListener.onDetailSelectChange(null);
        }

    }

    /**
     * Returns the first selected category, or null when none is.
     */
    public CommodityTypeBean.DataBean getSelect() {

        for (CommodityTypeBean.DataBean cur : mData) {
            if (cur.isSelect) {
                return cur;
            }
        }

        return null;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        View mItemView;
        TextView mFilter;
        View mLayer;

        ViewHolder(View itemView) {

            super(itemView);
            mItemView = itemView;
            mFilter = itemView.findViewById(R.id.tv_filter);
            mLayer = itemView.findViewById(R.id.v_layer);

        }
    }

}
