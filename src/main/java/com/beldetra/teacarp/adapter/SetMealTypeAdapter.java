/*
 * Lists the groups of a set meal and keeps the choice in each GroupBean's isSelect flag, which
 * binding reads to show the highlight layer and a tap writes. A tap on an unselected row clears
 * the flag of every bean in the list, sets its own, reports the bean through onSelectChange and
 * redraws the whole list. The list is stored by reference, so whoever holds it sees the flags
 * changed here.
 */
package com.beldetra.teacarp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetra.teacarp.R;
import com.beldetra.teacarp.bean.GroupBean;

import java.util.List;

/**
 * Groups of a set meal with single selection, held in each group's isSelect flag.
 */
public class SetMealTypeAdapter extends RecyclerView.Adapter<SetMealTypeAdapter.ViewHolder> {

    private Context mContext;

    private LayoutInflater mInflater;                   //用于将数据填充到布局中

    /**
     * Held by reference, not copied; a null list is treated as empty by getItemCount.
     */
    private List<GroupBean> mData;

    /**
     * Optional; when it is null a tap still moves the selection and redraws, with no callback.
     */
    private OnSelectSetMealListener mOnSelectSetMealListener;

    /**
     * onSelectChange reports the group switched to; onInfoSelectChange reports a change in the
     * picks of the shown group (from SetMealSelectAdapter).
     */
    public interface OnSelectSetMealListener {

        void onSelectChange(GroupBean bean);

        void onInfoSelectChange(GroupBean.MealsBean bean);
    }

    public SetMealTypeAdapter(Context context, List<GroupBean> data) {
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(mContext);

    }

    public void setOnSelectSetMealListener(OnSelectSetMealListener onSelectSetMealListener) {
        mOnSelectSetMealListener = onSelectSetMealListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_set_meal_type, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The click listener is set again on every bind, so it always refers to the bean last
        // bound to this holder.
        final GroupBean data = mData.get(position);

        holder.mName.setText(data.name);
        // For example, requiredNum 2 gives the label 必选2.
        holder.mNum.setText("必选" + data.requiredNum);

        // INVISIBLE rather than GONE keeps the row the same size whether or not the layer shows.
        holder.mLayer.setVisibility(data.isSelect ? View.VISIBLE : View.INVISIBLE);

        holder.mItemView.setOnClickListener(v -> {

            // Tapping the group already shown only refreshes the list.
            if (!data.isSelect) {
                // Clearing all flags first keeps the choice single: tapping row 2 while row 0 is
                // selected leaves only row 2 true.
                for (GroupBean cur : mData) {
                    cur.isSelect = false;
                }
                data.isSelect = true;

                if (mOnSelectSetMealListener != null) {
                    mOnSelectSetMealListener.onSelectChange(data);
                }
            }

            // A full refresh is needed because the row that lost its flag can be anywhere in the
            // list and must hide its layer too.
            notifyDataSetChanged();

        });

    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        View mItemView;
        TextView mName;
        TextView mNum;
        View mLayer;

        ViewHolder(View itemView) {

            super(itemView);
            mItemView = itemView;
            mName = itemView.findViewById(R.id.tv_name);
            mNum = itemView.findViewById(R.id.tv_num);
            mLayer = itemView.findViewById(R.id.v_layer);

        }
    }

}
