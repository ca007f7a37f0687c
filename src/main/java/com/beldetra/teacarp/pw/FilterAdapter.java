/*
 * Renders a single-choice list of FilterBean rows inside a PopupWindow and turns a tap into a
 * selection change. onCreateViewHolder inflates item_filter rows that FilterHolder caches, and
 * onBindViewHolder colors each row by its isSelect flag, hides the divider on the last row and
 * installs a click handler. That handler closes the popup, moves the selected flag to the tapped
 * bean, reports it through OnItemSelectChangedListener and redraws the list. The adapter keeps a
 * reference to the list it is given, so flag changes show in that list.
 */
package com.beldetra.teacarp.pw;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetra.teacarp.R;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {
    private Context mContext;
    private List<FilterBean> mData;
    private LayoutInflater mInflater;
    private PopupWindow mPopupWindow;

    public void setOnItemSelectChangedListener(OnItemSelectChangedListener onItemSelectChangedListener) {
        this.mOnItemSelectChangedListener = onItemSelectChangedListener;
    }

    /**
     * Optional; when null, a tap still updates the flags and redraws, and only the callback is
     * skipped.
     */
    private OnItemSelectChangedListener mOnItemSelectChangedListener;

    public FilterAdapter(PopupWindow popupWindow, Context context, List<FilterBean> data) {
        this.mPopupWindow = popupWindow;
        this.mContext = context;
        this.mData = data;
        mInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_filter, parent, false);
        return new FilterHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterHolder holder, int position) {
        FilterBean bean = mData.get(position);
        if (bean.isSelect)
            holder.tv_content.setTextColor(Color.parseColor("#5391FF"));
        else
            holder.tv_content.setTextColor(Color.parseColor("#FFFFFF"));

        holder.tv_content.setText(bean.name);

        // The last row has no divider below it; every other row shows one, which also resets
        // recycled holders.
        if (position == mData.size() - 1) {
            holder.v_line.setVisibility(View.INVISIBLE);
        } else {
            holder.v_line.setVisibility(View.VISIBLE);
        }
        holder.item_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes on every tap, including a tap on the row that is already
                // selected, which then returns with no callback.
                mPopupWindow.dismiss();
                if (bean.isSelect) {
                    return;
                }
                // Clears only the first selected bean it finds, so single selection holds as long
                // as at most one bean starts out selected.
                for (FilterBean item : mData) {
                    if (item.isSelect) {
                        item.isSelect = false;
                        break;
                    }
                }
                bean.isSelect = true;
                // The bean's name is passed as the data argument and its value as filterType.
                if (mOnItemSelectChangedListener != null)
                    mOnItemSelectChangedListener.onItemSelected(mPopupWindow, position, bean.name, bean.value);
                // Rebinds every row so both the old and the new selection repaint their text
                // color.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list instead of failing.
        return mData == null ? 0 : mData.size();
    }

    public interface OnItemSelectChangedListener {
        void onItemSelected(PopupWindow popupWindow, int position, String data, String filterType);
    }


    class FilterHolder extends RecyclerView.ViewHolder {
        TextView tv_content;
        View v_line;
        View item_view;

        FilterHolder(View itemView) {
            super(itemView);
            item_view = itemView;
            tv_content = itemView.findViewById(R.id.tv_content);
            v_line = itemView.findViewById(R.id.v_line);
        }
    }
}
