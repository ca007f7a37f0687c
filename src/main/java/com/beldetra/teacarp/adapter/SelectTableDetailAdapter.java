/*
 * Lists the dishes ordered at a table, with each set meal laid out as a title row followed by its
 * component rows, and keeps one row selected through the beans' isSelect flags. Taps on titles and
 * plain dishes move the selection and report it through the shared OnSelectTabListener, while
 * component rows ignore taps. Helper methods filter rows by goodsStatus, sum prices and remove a
 * selected set meal with its components, reading and editing the constructor's list in place. No
 * helper calls notifyDataSetChanged, so the caller refreshes after deleteMeal or clearSelected.
 */
package com.beldetra.teacarp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetra.teacarp.BaseApplication;
import com.beldetra.teacarp.R;
import com.beldetra.teacarp.bean.CommodityBean;

import java.util.ArrayList;
import java.util.List;

public class SelectTableDetailAdapter extends RecyclerView.Adapter<SelectTableDetailAdapter.ViewHolder> {

    private Context mContext;

    private LayoutInflater mInflater;                   //用于将数据填充到布局中

    private List<CommodityBean.DataBean> mData;

    private SelectTableAdapter.OnSelectTabListener mOnSelectTabListener;

    public SelectTableDetailAdapter(Context context, List<CommodityBean.DataBean> data) {
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(mContext);

    }

    public void setOnSelectTabListener(SelectTableAdapter.OnSelectTabListener onSelectTabListener) {
        mOnSelectTabListener = onSelectTabListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_select_table_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final CommodityBean.DataBean data = mData.get(position);

        // An empty goodsStatus draws no marker, TEMP draws one variant and any other status draws
        // the other.
        if (TextUtils.isEmpty(data.goodsStatus)) {
            holder.mLine.setBackground(null);
        } else if (TextUtils.equals(data.goodsStatus, "TEMP")) {
            holder.mLine.setBackgroundResource(R.drawable.bg_wine_16_1);
        } else {
            holder.mLine.setBackgroundResource(R.drawable.bg_wine_16);
        }

        if (data.isSelect) {
            holder.mLayer.setVisibility(View.VISIBLE);
        } else {
            holder.mLayer.setVisibility(View.INVISIBLE);
        }

        // Every branch sets the visibility and text of all views, because a holder may be reused
        // for a different kind of row.
        if (data.isSetMeal) {

            holder.mRemark.setText("");

            // A title row shows the meal name, the quantity, totalPrice and the top connector
            // line. It opens the group of component rows that follow it.
            if (data.isTitle) {

                holder.v_line_top.setVisibility(View.VISIBLE);
                holder.v_line_bottom.setVisibility(View.INVISIBLE);
                holder.tv_hint.setVisibility(View.GONE);
                holder.mName.setText(data.setMealName);
                holder.mNum.setText(String.valueOf(data.goodsCount));
                holder.mPrice.setVisibility(View.GONE);

                if (data.totalPrice != null) {
                    holder.tv_price_d.setText("￥"
                            + BaseApplication.getInstance().formatDouble(data.totalPrice));
                } else {
                    holder.tv_price_d.setText("￥0.00");
                }

                // A tap changes the selection only when the row is not already selected. The old
                // flag is cleared first so getSelect keeps finding a single row.
                holder.mItemView.setOnClickListener(v -> {

                    if (!data.isSelect) {
                        CommodityBean.DataBean old = getSelect();
                        if (old != null) {
                            old.isSelect = false;
                        }
                        data.isSelect = true;

                        if (mOnSelectTabListener != null) {
                            mOnSelectTabListener.onDetailSelectChange(data);
                        }
                    }

                    notifyDataSetChanged();

                });

            } else {

                holder.v_line_top.setVisibility(View.INVISIBLE);
                holder.v_line_bottom.setVisibility(View.INVISIBLE);
                // The bottom line closes a group, so it shows only on the last component of its
                // meal. That means the next row is a plain dish or a new title, or there is no
                // next row. For title T, components c1 and c2, then dish D, only c2 shows the
                // line.
                if (position + 1 < mData.size()) {
                    CommodityBean.DataBean next = mData.get(position + 1);
                    if (!next.isSetMeal || next.isTitle) {
                        holder.v_line_bottom.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.v_line_bottom.setVisibility(View.VISIBLE);
                }



                holder.tv_hint.setVisibility(View.VISIBLE);
                holder.mName.setText(data.commodityName);
                holder.mNum.setText(String.valueOf(data.goodsCount));
                holder.mPrice.setVisibility(View.GONE);

                if (data.setMealAddPrice != null) {
                    holder.tv_price_d.setText("￥"
                            + BaseApplication.getInstance().formatDouble(data.setMealAddPrice));
                } else {
                    holder.tv_price_d.setText("￥0.00");
                }

                // The default marker is 套. replace shows 替 and wins over a positive setMealAddNum,
                // which shows 加.
                holder.tv_hint.setText("套");
                if (data.replace) {
                    holder.tv_hint.setText("替");
                } else if (data.setMealAddNum != null && data.setMealAddNum > 0) {
                    holder.tv_hint.setText("加");
                }

                // Component rows can't be selected, and clearing the listener removes one that a
                // reused holder may still carry.
                holder.mItemView.setOnClickListener(null);

            }

        } else {

            holder.tv_hint.setVisibility(View.GONE);
            holder.v_line_top.setVisibility(View.INVISIBLE);
            holder.v_line_bottom.setVisibility(View.INVISIBLE);
            holder.mName.setText(data.name);
            holder.mNum.setText(String.valueOf(data.goodsCount));

            if (data.totalDiscountedPrice != null) {
                holder.tv_price_d.setText("￥"
                        + BaseApplication.getInstance().formatDouble(data.totalDiscountedPrice));

                // The struck-through original price appears only when it exists and differs from
                // the discounted total. setFlags replaces the paint flags, so anti-aliasing is set
                // again together with the strike flag.
                if (data.totalOriginalPrice != null &&
                        data.totalDiscountedPrice.doubleValue() != data.totalOriginalPrice.doubleValue()) {
                    holder.mPrice.setVisibility(View.VISIBLE);
                    holder.mPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    holder.mPrice.setText("￥"
                            + BaseApplication.getInstance().formatDouble(data.totalOriginalPrice));
                } else {
                    holder.mPrice.setVisibility(View.GONE);
                }

            } else {
                holder.tv_price_d.setText("￥0.00");
                holder.mPrice.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(data.remark)) {
                String remark = data.remark;
                // Approved remarks get the 审核通过 prefix and blue text; other remarks get green.
                if (TextUtils.equals(data.approvalStatus, "SUCCESS")) {
                    remark = "审核通过 " + data.remark;
                    holder.mRemark.setTextColor(Color.parseColor("#3D85EE"));
                } else {
                    holder.mRemark.setTextColor(Color.parseColor("#6BBF96"));
                }
                holder.mRemark.setText(remark);
            } else {
                holder.mRemark.setText("");
            }

            holder.mItemView.setOnClickListener(v -> {

                if (!data.isSelect) {
                    CommodityBean.DataBean old = getSelect();
                    if (old != null) {
                        old.isSelect = false;
                    }
                    data.isSelect = true;

                    if (mOnSelectTabListener != null) {
                        mOnSelectTabListener.onDetailSelectChange(data);
                    }
                }

                notifyDataSetChanged();

            });

        }

    }

    /**
     * Clears every selection flag and reports null to the listener, without redrawing.
     */
    public void clearSelected() {

        for (CommodityBean.DataBean cur : mData) {
            if (cur.isSelect) {
                cur.isSelect = false;
            }
        }

        if (mOnSelectTabListener != null) {
            mOnSelectTabListener.onDetailSelectChange(null);
        }

    }

    /**
     * Collects the rows whose goodsStatus is empty.
     */
    public List<CommodityBean.DataBean> getNullTable() {

        List<CommodityBean.DataBean> list = new ArrayList<>();

        for (CommodityBean.DataBean cur : mData) {
            if (TextUtils.isEmpty(cur.goodsStatus)) {
                list.add(cur);
            }
        }

        return list;
    }

    /**
     * Keeps rows whose goodsStatus is empty or TEMP, the same rule getWaitPrice uses.
     */
    public List<CommodityBean.DataBean> getWaitTable() {

        List<CommodityBean.DataBean> list = new ArrayList<>();

        for (CommodityBean.DataBean cur : mData) {
            if (!TextUtils.isEmpty(cur.goodsStatus)
                    && !TextUtils.equals(cur.goodsStatus, "TEMP")) {
                continue;
            }
            list.add(cur);
        }

        return list;
    }

    /**
     * Sums totalDiscountedPrice over the rows getWaitTable would return, counting null as 0.
     * Component rows are not skipped here.
     */
    public double getWaitPrice() {

        double price = 0;

        for (CommodityBean.DataBean cur : mData) {
            if (!TextUtils.isEmpty(cur.goodsStatus)
                    && !TextUtils.equals(cur.goodsStatus, "TEMP")) {
                continue;
            }
            price += cur.totalDiscountedPrice == null ? 0 : cur.totalDiscountedPrice;
        }

        return price;
    }

    /**
     * Sums totalDiscountedPrice over title rows and plain dishes, counting null as 0. It skips
     * set-meal components and rows with goodsType REFUND or GIVE. For a title at 30, its component
     * at 5, a REFUND dish at 10 and a plain dish at 20, the result is 50.
     */
    public double getAllPrice() {

        double price = 0;

        for (CommodityBean.DataBean cur : mData) {
            if (cur.isSetMeal && !cur.isTitle) {
                continue;
            }
            if (TextUtils.equals(cur.goodsType, "REFUND")) {
                continue;
            }
            if (TextUtils.equals(cur.goodsType, "GIVE")) {
                continue;
            }
            price += cur.totalDiscountedPrice == null ? 0 : cur.totalDiscountedPrice;
        }

        return price;
    }

    /**
     * Returns the first selected row, or null.
     */
    public CommodityBean.DataBean getSelect() {

        for (CommodityBean.DataBean cur : mData) {
            if (cur.isSelect) {
                return cur;
            }
        }

        return null;
    }

    /**
     * Finds the first selected row, then collects the consecutive component rows right after it
     * and stops at the first other row. With rows A, T (selected), c1, c2, B it removes T, c1 and
     * c2; with nothing selected it removes nothing.
     */
    public void deleteMeal() {

        int i = 0;
        List<CommodityBean.DataBean> delete = new ArrayList<>();

        for (CommodityBean.DataBean cur : mData) {
            // Once the selected row has been found, i is non-zero and only the components that
            // follow it are gathered.
            if (i != 0) {
                if (cur.isSetMeal && !cur.isTitle) {
                    delete.add(cur);
                    continue;
                }
                break;
            }
            if (cur.isSelect) {
                i++;
                delete.add(cur);
            }
        }

        mData.removeAll(delete);

    }

    @Override
    public int getItemCount() {
        // Assumes the list is non-null, as the helpers also iterate it.
        return mData.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        View mItemView;
        TextView mName;
        TextView mNum;
        TextView mPrice;
        TextView tv_price_d;
        TextView tv_hint;
        TextView mRemark;
        View mLayer;
        View mLine;
        View v_line_top;
        View v_line_bottom;

        ViewHolder(View itemView) {

            super(itemView);
            mItemView = itemView;
            mName = itemView.findViewById(R.id.tv_name);
            mNum = itemView.findViewById(R.id.tv_num);
            mPrice = itemView.findViewById(R.id.tv_price);
            tv_price_d = itemView.findViewById(R.id.tv_price_d);
            tv_hint = itemView.findViewById(R.id.tv_hint);
            mRemark = itemView.findViewById(R.id.tv_remark);
            mLayer = itemView.findViewById(R.id.v_layer);
            mLine = itemView.findViewById(R.id.v_line);
            v_line_top = itemView.findViewById(R.id.v_line_top);
            v_line_bottom = itemView.findViewById(R.id.v_line_bottom);

        }
    }

    /**
     * Moves the selection the same way a tap does, for use from outside the list. select must be
     * non-null, nothing changes if it is already selected, and the list is not redrawn.
     */
    public void onDetailSelectChange(CommodityBean.DataBean select) {

        if (!select.isSelect) {
            CommodityBean.DataBean old = getSelect();
            if (old != null) {
                old.isSelect = false;
            }
            select.isSelect = true;

            if (mOnSelectTabListener != null) {
                mOnSelectTabListener.onDetailSelectChange(select);
            }
        }

    }

}
