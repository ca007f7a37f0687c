/*
 * Shows a set-meal picker for one commodity, which must be passed to setInfo before the dialog is
 * shown. onViewCreated resets every meal's selection state, makes the first group current and
 * fills the item list from it. Picking another group calls onSelectChange, which swaps the item
 * list and recomputes the total. Both adapters report back through OnSelectSetMealListener, and
 * each report recomputes the total from the current group only. The confirm button runs
 * addSetMeal, which checks the group's required count and then hands the group and the total to
 * the OnAddClickListener.
 */
package com.beldetra.teacarp.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wc.utils.ToastUtils;
import com.beldetra.teacarp.BaseApplication;
import com.beldetra.teacarp.base.BaseDialog;
import com.beldetra.teacarp.R;
import com.beldetra.teacarp.adapter.SetMealSelectAdapter;
import com.beldetra.teacarp.adapter.SetMealTypeAdapter;
import com.beldetra.teacarp.bean.CommodityBean;
import com.beldetra.teacarp.bean.GroupBean;

import java.util.ArrayList;
import java.util.List;

public class SetMealDialog extends BaseDialog implements SetMealTypeAdapter.OnSelectSetMealListener {

    /**
     * Commodity whose name, base price and groups drive the dialog; if it is null, onViewCreated
     * closes the dialog.
     */
    private CommodityBean.DataBean mDataBean;
    /**
     * Backing list of the item adapter. It holds the same MealsBean objects as the current group's
     * meals, so flags set on those items are what getAllPrice and addSetMeal read.
     */
    private List<GroupBean.MealsBean> mData;
    private SetMealSelectAdapter mAdapter;
    /**
     * Group currently shown in the item list; it stays null when the commodity has no groups.
     */
    private GroupBean mGroupBean;
    private TextView tv_meal_all_price;
    private OnAddClickListener mOnAddClickListener;

    public SetMealDialog() {

    }

    /**
     * Must be called before the dialog is shown; a dialog the system recreates without it (after
     * a rotation) closes.
     */
    public void setInfo(CommodityBean.DataBean dataBean) {
        mDataBean = dataBean;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_set_meal, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mDataBean == null) {
            dismiss();
            return;
        }
        tv_meal_all_price = view.findViewById(R.id.tv_meal_all_price);
        TextView tv_meal_name = view.findViewById(R.id.tv_meal_name);
        tv_meal_name.setText(mDataBean.name);
        TextView tv_meal_price = view.findViewById(R.id.tv_meal_price);
        if (mDataBean.price == null) {
            tv_meal_price.setText("￥0.00");
            tv_meal_all_price.setText("￥0.00");
        } else {
            tv_meal_price.setText("￥" + BaseApplication.getInstance().formatDouble(mDataBean.price));
            // The total starts equal to the base price because every count and replacement was
            // just reset, so no surcharge applies yet.
            tv_meal_all_price.setText(tv_meal_price.getText());
        }
        RecyclerView typeView = view.findViewById(R.id.recycler_view_type);
        typeView.setLayoutManager(new LinearLayoutManager(getContext()));
        mData = new ArrayList<>();
        mAdapter = new SetMealSelectAdapter(getContext(), mData);
        if (mDataBean != null && mDataBean.gourps != null) {
            int position = 0;
            // Every group's meals and their replacements are reset so choices left on these shared
            // beans from an earlier opening do not carry over. Items marked hasDefault start
            // selected with a count of zero, and all replacements start unselected.
            for (GroupBean bean : mDataBean.gourps) {
                for (GroupBean.MealsBean data : bean.meals) {
                    data.isSelect = data.hasDefault;
                    data.select_mum = 0;
                    if (data.replaceMeals != null) {
                        for (GroupBean.MealsBean meal : data.replaceMeals) {
                            meal.isSelect = false;
                            meal.select_mum = 0;
                        }
                    }
                }
                // Only the first group is marked selected and loaded into the item list; every
                // other group is marked unselected.
                if (position == 0) {
                    mGroupBean = bean;
                    mAdapter.setGroupBean(mGroupBean);
                    bean.isSelect = true;
                    mData.addAll(bean.meals);
                } else {
                    bean.isSelect = false;
                }
                position++;
            }
            SetMealTypeAdapter adapter = new SetMealTypeAdapter(getContext(), mDataBean.gourps);
            adapter.setOnSelectSetMealListener(this);
            typeView.setAdapter(adapter);
        }
        RecyclerView selectView = view.findViewById(R.id.recycler_view_select);
        selectView.setLayoutManager(new LinearLayoutManager(getContext()));
        selectView.setAdapter(mAdapter);
        mAdapter.setOnSelectSetMealListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
        });
        view.findViewById(R.id.tv_fix_table).setOnClickListener(v -> {
            addSetMeal();
        });
    }

    @Override
    public void onSelectChange(GroupBean bean) {
        // Choices made in the previous group stay on its beans but no longer count, because the
        // total and the required-count check read only mGroupBean.
        mGroupBean = bean;
        mData.clear();
        mAdapter.setGroupBean(mGroupBean);
        if (mGroupBean != null && mGroupBean.meals != null) {
            mData.addAll(mGroupBean.meals);
        }
        mAdapter.notifyDataSetChanged();
        // Passing null works because onInfoSelectChange ignores its argument and only recomputes
        // the total.
        onInfoSelectChange(null);
    }

    @Override
    protected boolean isNeedAnim() {
        return false;
    }

    @Override
    protected boolean isForcedNotCanBack() {
        return true;
    }

    @Override
    public void onInfoSelectChange(GroupBean.MealsBean bean) {
        tv_meal_all_price.setText("￥" + BaseApplication.getInstance().formatDouble(getAllPrice()));
    }

    /**
     * Base price plus the current group's surcharges. A selected meal adds select_mum times
     * addedPrice, and for an unselected meal each selected replacement adds its addedPrice once.
     * Example: with a base of 20, a selected meal with select_mum 2 and addedPrice 3 adds 6, and
     * an unselected meal with one selected replacement at 5 adds 5, giving 31.
     */
    private double getAllPrice() {
        double allPrice = 0.0;
        if (mGroupBean != null && mGroupBean.meals != null) {
            for (GroupBean.MealsBean data : mGroupBean.meals) {
                if (data.isSelect) {
                    allPrice += data.select_mum * data.addedPrice;
                } else {
                    if (data.replaceMeals != null && data.replaceMeals.size() > 0) {
                        for (GroupBean.MealsBean replaceMeal : data.replaceMeals) {
                            if (replaceMeal.isSelect) {
                                allPrice += replaceMeal.addedPrice;
                            }
                        }
                    }
                }
            }
        }
        // A null base price counts as 0.
        return (mDataBean.price == null ? 0 : mDataBean.price) + allPrice;
    }

    /**
     * A selected meal counts as one regardless of its select_mum; otherwise each selected
     * replacement counts one. With requiredNum 3 and two counted items, it shows a toast naming
     * the group and the required number and stops. The dialog is not dismissed here; the listener
     * receives it.
     */
    private void addSetMeal() {
        if (mGroupBean != null && mGroupBean.meals != null) {
            int select = 0;
            for (GroupBean.MealsBean data : mGroupBean.meals) {
                if (data.isSelect) {
                    select++;
                } else {
                    if (data.replaceMeals != null && data.replaceMeals.size() > 0) {
                        for (GroupBean.MealsBean replaceMeal : data.replaceMeals) {
                            if (replaceMeal.isSelect) {
                                select++;
                            }
                        }
                    }
                }
            }
            if (select < mGroupBean.requiredNum) {
                ToastUtils.showToast(getContext(), mGroupBean.name + "必选" + mGroupBean.requiredNum + "个商品");
                return;
            }
            if (mOnAddClickListener != null) {
                mOnAddClickListener.onAdd(this, mGroupBean, getAllPrice());
            }
        }
    }

    public void setOnAddClickListener(OnAddClickListener onAddClickListener) {
        mOnAddClickListener = onAddClickListener;
    }

    /**
     * Receives this dialog, the current group with its selection flags, and the total from
     * getAllPrice.
     */
    public interface OnAddClickListener {
        void onAdd(DialogFragment dialogFragment, GroupBean bean, double price);
    }
}
