/*
 * Drives a list of store and take requests (OutAndSaveBean) in item_wine rows, choosing per row
 * which fields and action buttons appear from the record's type and status, and sending button
 * taps to an OnItemButtonClickListener. Rows whose status is WAIT or CHECK count as pending: only
 * they can show the reminder marker, be selected by setChecked, be checked by isAllSelect and be
 * counted by getMessageNum. setChecked writes isSelect on the beans themselves and then redraws
 * every row. The list is held by reference and must be non-null for binding, setChecked and
 * isAllSelect, while getItemCount and getMessageNum treat null as empty.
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

import com.wc.wemewprint.ChannelUtils;
import com.beldetra.teacarp.R;
import com.beldetra.teacarp.bean.OutAndSaveBean;
import com.beldetra.teacarp.bean.StorageRecordDetailBean;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class OutAndSaveAdapter extends RecyclerView.Adapter<OutAndSaveAdapter.ViewHolder> {
    private LayoutInflater          mInflater;
    private Context                 mContext;
    private List<OutAndSaveBean>    mData;
    private SimpleDateFormat        mDateFormat;
    private SimpleDateFormat        mDetailFormat;
    private OnItemButtonClickListener mOnItemButtonClickListener;

    public OutAndSaveAdapter(Context context, List<OutAndSaveBean> data) {
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(mContext);
        mDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        mDetailFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_wine, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OutAndSaveBean dataBean = mData.get(position);
        // Only the exact type "SAVE" counts as a store request; other types, including null, are
        // treated as take requests, which show the card number and the goods list.
        boolean isSave = TextUtils.equals("SAVE", dataBean.type);
        holder.tv_1.setText( ChannelUtils.codeToName(dataBean.channel));
        holder.tv_2.setText(dataBean.phone);
        holder.tv_3.setText(dataBean.tableNum);
        holder.tv_4.setText(dataBean.name);
        // The reminder marker appears only for a pending row with a non-zero remindCount;
        // INVISIBLE rather than GONE keeps its space so the row layout does not shift.
        if (TextUtils.equals(dataBean.status, "WAIT") || TextUtils.equals(dataBean.status, "CHECK")) {
            if (dataBean.remindCount == 0) {
                holder.tv_cui.setVisibility(View.INVISIBLE);
            } else {
                holder.tv_cui.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tv_cui.setVisibility(View.INVISIBLE);
        }
        if (dataBean.sex != null) {
            holder.tv_5.setText(TextUtils.equals(dataBean.sex, "1") ? "男" : "女");

        } else  holder.tv_5.setText("");

        holder.tv_6.setText(mDetailFormat.format(dataBean.createTime));
        holder.tv_card.setText(dataBean.cardNum);
        // A store request hides the card and goods views and lays its buttons out side by side; a
        // take request shows them and stacks the buttons vertically.
        holder.tv_card.setVisibility(isSave ? View.GONE : View.VISIBLE);
        holder.tv_wine_detail.setVisibility(isSave ? View.GONE : View.VISIBLE);
        holder.ll_button.setOrientation(isSave ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        // Goods text is rebuilt only for take rows, since store rows hide that view. Lines use the
        // name*quantity form, with isRaidxPoint giving tenths and spec, so a count of 25 shows
        // "2.5", and the final newline is removed.
        if (!isSave) {
            if (dataBean.storageRecordDetailList != null && dataBean.storageRecordDetailList.size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                for (StorageRecordDetailBean bean : dataBean.storageRecordDetailList) {
                    stringBuilder.append(bean.commodityName)
                                 .append("*")
                                 .append(bean.isRaidxPoint ? String.valueOf(
                                         bean.count / 10f) : String.valueOf(bean.count))
                                 .append(bean.isRaidxPoint ? bean.spec : bean.unit)
                                 .append("\n");
                }
                if (stringBuilder.length() > 0) {
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                }
                holder.tv_wine_detail.setText(stringBuilder);
            } else {
                holder.tv_wine_detail.setText("");
            }

        }

        // status must be non-null here, because a switch on a null String throws. WAIT gives the
        // accept label for a store request and the confirm label for a take; CHECK offers the
        // go-to-store action; finished states keep the button as a label but drop cancel; any
        // other status hides both, with the button left INVISIBLE so it keeps its space.
        switch (dataBean.status) {
            case "WAIT":
                if (isSave) {
                    holder.tv_button.setText("接单");
                } else {
                    holder.tv_button.setText("确认");
                }
                holder.tv_button.setVisibility(View.VISIBLE);
                holder.tv_cancel.setVisibility(View.VISIBLE);
                break;
            case "CHECK":
                holder.tv_button.setText("去存酒");
                holder.tv_button.setVisibility(View.VISIBLE);
                holder.tv_cancel.setVisibility(View.VISIBLE);
                break;
            case "SUCCESS":
                holder.tv_button.setText("完成");
                holder.tv_button.setVisibility(View.VISIBLE);
                holder.tv_cancel.setVisibility(View.GONE);
                break;
            case "FAIL":
                holder.tv_button.setText("失败");
                holder.tv_button.setVisibility(View.VISIBLE);
                holder.tv_cancel.setVisibility(View.GONE);
                break;
            default:
                holder.tv_button.setVisibility(View.INVISIBLE);
                holder.tv_cancel.setVisibility(View.GONE);
        }


        // Listeners are replaced on each bind so a recycled holder passes the bean now shown, and
        // the listener field is read at tap time, so a listener set later still receives taps.
        holder.tv_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemButtonClickListener != null) {
                    mOnItemButtonClickListener.onClick(dataBean);
                }
            }
        });

        holder.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemButtonClickListener != null) {
                    mOnItemButtonClickListener.onCancelClick(dataBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemButtonClickListener(OnItemButtonClickListener onItemButtonClickListener) {
        mOnItemButtonClickListener = onItemButtonClickListener;
    }

    /**
     * Only pending beans have isSelect changed; others keep their value. notifyDataSetChanged then
     * rebinds every row.
     */
    public void setChecked(boolean isSelect) {
        for (OutAndSaveBean bean : mData) {
            switch (bean.status) {
                case "WAIT":
                case "CHECK":
                    bean.isSelect = isSelect;
                    break;
                default:
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns false at the first pending bean that is not selected; a list with no pending beans,
     * or an empty list, returns true. For WAIT selected, SUCCESS, then CHECK unselected, the
     * result is false.
     */
    public boolean isAllSelect() {
        for (OutAndSaveBean bean : mData) {
            switch (bean.status) {
                case "WAIT":
                case "CHECK":
                    if (!bean.isSelect){
                        return  false;
                    }
                    break;
                default:
            }
        }

        return  true;
    }

    /**
     * Counts pending beans, so statuses WAIT, SUCCESS, CHECK give 2; a null list gives 0.
     */
    public int getMessageNum() {
        int num = 0;
        if (mData != null) {
            for (OutAndSaveBean bean : mData) {
                switch (bean.status) {
                    case "WAIT":
                    case "CHECK":
                        num++;
                        break;
                    default:
                }
            }
        }
        return num;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View       item_view;
        TextView   tv_button;
        TextView   tv_cancel;
        TextView   tv_1;
        TextView   tv_2;
        TextView   tv_3;
        TextView   tv_4;
        TextView   tv_5;
        TextView   tv_6;
        TextView   tv_card;
        TextView   tv_wine_detail;
        TextView   tv_cui;
        LinearLayout ll_button;

        ViewHolder(View itemView) {
            super(itemView);
            item_view = itemView;
            tv_1 = itemView.findViewById(R.id.tv_1);
            tv_2 = itemView.findViewById(R.id.tv_2);
            tv_3 = itemView.findViewById(R.id.tv_3);
            tv_4 = itemView.findViewById(R.id.tv_4);
            tv_5 = itemView.findViewById(R.id.tv_5);
            tv_6 = itemView.findViewById(R.id.tv_6);
            tv_button = itemView.findViewById(R.id.tv_button);
            tv_cancel = itemView.findViewById(R.id.tv_cancel);
            tv_card = itemView.findViewById(R.id.tv_card);
            tv_wine_detail = itemView.findViewById(R.id.tv_wine_detail);
            tv_cui = itemView.findViewById(R.id.tv_cui);
            ll_button = itemView.findViewById(R.id.ll_button);
        }
    }

    public interface OnItemButtonClickListener {
        void onClick(OutAndSaveBean dataBean);

        void onCheckedChanged(OutAndSaveBean dataBean);

        void onCancelClick(OutAndSaveBean dataBean);
    }
}
