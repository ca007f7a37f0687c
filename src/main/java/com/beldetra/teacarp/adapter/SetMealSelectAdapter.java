/*
 * Shows the dishes of one set-meal group and keeps the picks in the beans themselves: isSelect on
 * a dish, isSelect on each of its replaceMeals, and select_mum for extra portions. A dish counts
 * as one pick when the dish or one of its replacements is selected, and the two are kept
 * exclusive. New picks are checked by isFull against the requiredNum of the group passed to
 * setGroupBean, while swaps within one dish are always allowed. Every change redraws the list and
 * is reported through onInfoSelectChange with the dish.
 */
package com.beldetra.teacarp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wc.utils.ToastUtils;
import com.beldetra.teacarp.BaseApplication;
import com.beldetra.teacarp.R;
import com.beldetra.teacarp.bean.GroupBean;

import java.util.List;

/**
 * Dishes of the shown set-meal group. A pick is a selected dish or, in its place, one selected
 * replacement (the dish is then unselected), counted the way SetMealDialog counts them; at most
 * the group's requiredNum picks can be made. A selected dish that canBeAdd takes extra portions in
 * select_mum. Every change is reported through onInfoSelectChange so the total is redone.
 */
public class SetMealSelectAdapter extends RecyclerView.Adapter<SetMealSelectAdapter.ViewHolder> {

    private Context mContext;

    private LayoutInflater mInflater;                   //用于将数据填充到布局中

    private List<GroupBean.MealsBean> mData;

    /**
     * Holds the group of the shown dishes. Until setGroupBean is called, isFull never limits the
     * number of picks.
     */
    private GroupBean mGroupBean;

    private SetMealTypeAdapter.OnSelectSetMealListener mOnSelectSetMealListener;

    public SetMealSelectAdapter(Context context, List<GroupBean.MealsBean> data) {
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(mContext);

    }

    public void setGroupBean(GroupBean groupBean) {
        mGroupBean = groupBean;
    }

    public void setOnSelectSetMealListener(SetMealTypeAdapter.OnSelectSetMealListener onSelectSetMealListener) {
        mOnSelectSetMealListener = onSelectSetMealListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_set_meal_select, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final GroupBean.MealsBean data = mData.get(position);

        holder.mName.setText(data.commodityName);
        // For example, num 2 with the unit "份" shows "x2份"; a null unit shows only "x2".
        holder.mNum.setText("x" + data.num + (data.unitMeasurement == null ? "" : data.unitMeasurement));
        holder.mLayer.setVisibility(data.isSelect ? View.VISIBLE : View.INVISIBLE);

        holder.fl_meal.setOnClickListener(v -> {
            if (data.isSelect) {
                // Unselecting a dish also drops its extra portions, so no extras remain on a dish
                // that is no longer picked.
                data.isSelect = false;
                data.select_mum = 0;
            } else {
                // Going back from a replacement to the dish keeps the number of picks.
                if (!hasReplace(data) && isFull()) {
                    return;
                }
                // Clearing the replacements first keeps the dish and its replacements exclusive,
                // so the dish is counted once.
                clearReplace(data);
                data.isSelect = true;
            }
            onChange(data);
        });

        // Extra portions only count for a selected dish, so the stepper shows only then.
        if (data.canBeAdd && data.isSelect) {
            holder.ll_add.setVisibility(View.VISIBLE);
            holder.tv_add_num.setText(String.valueOf(data.select_mum));
            // For example, 3 extra portions at an addedPrice of 2.5 show "加料￥7.50".
            holder.tv_add_price.setText("加料￥" + BaseApplication.getInstance().formatDouble(data.select_mum * data.addedPrice));
            holder.tv_j.setOnClickListener(v -> {
                // The count never drops below zero. The plus button below has no upper bound.
                if (data.select_mum > 0) {
                    data.select_mum--;
                    onChange(data);
                }
            });
            holder.tv_add.setOnClickListener(v -> {
                data.select_mum++;
                onChange(data);
            });
        } else {
            holder.ll_add.setVisibility(View.GONE);
        }

        // A recycled row still holds the replacement views of its last binding, so these are
        // removed before the current dish's views are added.
        holder.ll_replace.removeAllViews();
        if (data.canReplace && data.replaceMeals != null && data.replaceMeals.size() > 0) {
            holder.ll_replace.setVisibility(View.VISIBLE);
            for (GroupBean.MealsBean replace : data.replaceMeals) {
                TextView textView = new TextView(mContext, null, 0, R.style.SetMealReplace);
                textView.setText("换 " + replace.commodityName + " x" + replace.num
                        + (TextUtils.isEmpty(replace.unitMeasurement) ? "" : replace.unitMeasurement)
                        + (replace.addedPrice > 0 ? " +￥" + BaseApplication.getInstance().formatDouble(replace.addedPrice) : ""));
                // The selected state lets the SetMealReplace style mark the chosen replacement.
                textView.setSelected(replace.isSelect);
                textView.setOnClickListener(v -> {
                    if (replace.isSelect) {
                        // Dropping a replacement frees its pick and leaves the dish with nothing
                        // selected.
                        replace.isSelect = false;
                    } else {
                        // Swapping the dish, or another of its replacements, for this one keeps
                        // the number of picks.
                        if (!data.isSelect && !hasReplace(data) && isFull()) {
                            return;
                        }
                        clearReplace(data);
                        data.isSelect = false;
                        // The dish gives up its pick to the replacement, so its extra portions are
                        // reset as well.
                        data.select_mum = 0;
                        replace.isSelect = true;
                    }
                    // The dish, not the replacement, is passed on, so the listener reads the
                    // change from the dish and its replaceMeals.
                    onChange(data);
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.set_meal_replace_margin);
                holder.ll_replace.addView(textView, params);
            }
        } else {
            holder.ll_replace.setVisibility(View.GONE);
        }

    }

    private boolean hasReplace(GroupBean.MealsBean data) {
        if (data.replaceMeals != null) {
            for (GroupBean.MealsBean replace : data.replaceMeals) {
                if (replace.isSelect) {
                    return true;
                }
            }
        }
        return false;
    }

    private void clearReplace(GroupBean.MealsBean data) {
        if (data.replaceMeals != null) {
            for (GroupBean.MealsBean replace : data.replaceMeals) {
                replace.isSelect = false;
            }
        }
    }

    /**
     * True, with a toast, when the group already has requiredNum picks. A group without a
     * requiredNum is not capped.
     */
    private boolean isFull() {
        // A missing group is treated the same as one without a requiredNum.
        if (mGroupBean == null || mGroupBean.requiredNum <= 0) {
            return false;
        }
        int select = 0;
        for (GroupBean.MealsBean data : mData) {
            if (data.isSelect) {
                select++;
            } else if (hasReplace(data)) {
                select++;
            }
        }
        if (select >= mGroupBean.requiredNum) {
            ToastUtils.showToast(mContext, mGroupBean.name + "最多选" + mGroupBean.requiredNum + "个商品");
            return true;
        }
        return false;
    }

    private void onChange(GroupBean.MealsBean data) {
        // Every row is redrawn first; the listener then works from the beans that were just
        // changed.
        notifyDataSetChanged();
        if (mOnSelectSetMealListener != null) {
            mOnSelectSetMealListener.onInfoSelectChange(data);
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }


    /**
     * Views of item_set_meal_select. ll_replace is emptied and refilled with generated TextViews
     * on every binding.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        View mItemView;
        View fl_meal;
        TextView mName;
        TextView mNum;
        View mLayer;
        View ll_add;
        TextView tv_j;
        TextView tv_add_num;
        TextView tv_add;
        TextView tv_add_price;
        LinearLayout ll_replace;

        ViewHolder(View itemView) {

            super(itemView);
            mItemView = itemView;
            fl_meal = itemView.findViewById(R.id.fl_meal);
            mName = itemView.findViewById(R.id.tv_name);
            mNum = itemView.findViewById(R.id.tv_num);
            mLayer = itemView.findViewById(R.id.v_layer);
            ll_add = itemView.findViewById(R.id.ll_add);
            tv_j = itemView.findViewById(R.id.tv_j);
            tv_add_num = itemView.findViewById(R.id.tv_add_num);
            tv_add = itemView.findViewById(R.id.tv_add);
            tv_add_price = itemView.findViewById(R.id.tv_add_price);
            ll_replace = itemView.findViewById(R.id.ll_replace);

        }
    }

}
