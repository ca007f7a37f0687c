/*
 * Shows a fixed-height dropdown PopupWindow listing FilterBean options through a FilterAdapter.
 * The constructor inflates dialog_pw, sets size, focus and a transparent background, then builds
 * the RecyclerView and adapter in initData before copying the caller's beans into the adapter's
 * list. showPopupWindow toggles the window under an anchor and tints an optional background view
 * gray. The dismiss override restores that view to white on every close, including a row tap or
 * the R.id.view click. A listener set on the window is forwarded to the adapter, which reports the
 * chosen option.
 */
package com.beldetra.teacarp.pw;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wc.utils.DisplayUtils;
import com.beldetra.teacarp.R;
import com.beldetra.teacarp.utils.PopNoRecordProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品筛选条数弹窗PopWindow
 */
public class FilterPopWindow extends PopupWindow  implements View.OnClickListener{
    private RecyclerView mRecyclerView;
    private FilterAdapter mAdapter;
    private List<FilterBean> mData;
    private View bkView;
    private Context mContext;
    private FilterAdapter.OnItemSelectChangedListener mOnItemSelectChangedListener;

    /**
     * Also forwards to the adapter; since the constructor always creates mAdapter, a listener set
     * after construction takes effect at once.
     */
    public void setOnItemSelectChangedListener(FilterAdapter.OnItemSelectChangedListener onItemSelectChangedListener) {
        this.mOnItemSelectChangedListener = onItemSelectChangedListener;
        if (mAdapter != null) {
            mAdapter.setOnItemSelectChangedListener(mOnItemSelectChangedListener);
        }
    }

    public FilterPopWindow(Context context, int width, List<FilterBean> data) {
        this.mContext = context;
        View popView = View.inflate(context, R.layout.dialog_pw, null);
        this.setContentView(popView);
        //设置窗口宽度
        this.setWidth(width);
        //设置窗口高度
        this.setHeight(DisplayUtils.dip2px(180));
        // Hands this window to PopNoRecordProxy before it is ever shown.
        PopNoRecordProxy.instance().noScreenRecord(FilterPopWindow.this);
        //设置窗口可获取焦点
        this.setFocusable(true);
        //设置窗口以外可触摸
        this.setOutsideTouchable(true);
        this.update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        //设置窗口背景透明
        this.setBackgroundDrawable(dw);
        // initData must run first: it creates mData and mAdapter, which the next three lines use.
        initData(popView);
        mData.clear();
        // Copies references into the adapter's own list, so the caller's list object is not shared
        // but its FilterBean objects are, and selection flags set by the adapter show on them.
        mData.addAll(data);
        mAdapter.notifyDataSetChanged();
    }

    private void initData(View popView) {
        mRecyclerView = popView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mData = new ArrayList<FilterBean>();
        mAdapter = new FilterAdapter(FilterPopWindow.this
                , mContext, mData);
        mRecyclerView.setAdapter(mAdapter);
        popView.findViewById(R.id.view).setOnClickListener(this);
    }


    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // The x offset is the anchor's layout-params width, not its measured width, and the y
            // offset is 0.
            showAsDropDown(this, parent, parent.getLayoutParams().width, 0);
            if (bkView != null) {
                // Tints only if setViewBackground was called before showing.
                bkView.setBackgroundColor(Color.parseColor("#b3b3b3"));
            }
        } else {
            this.dismiss();
        }
    }

    public static void showAsDropDown(PopupWindow pw, View anchor, int xOff, int yOff) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            pw.showAsDropDown(anchor, xOff, yOff);
        } else {
            pw.showAsDropDown(anchor, xOff, yOff);
        }
    }

    public void setViewBackground(View bkView) {
        this.bkView = bkView;
    }

    @Override
    public void dismiss() {
        // Runs for closes from showPopupWindow, from a row tap in the adapter and from the
        // R.id.view click, resetting the tinted view each time.
        super.dismiss();
        if (bkView != null) {
            bkView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
    }

    @Override
    public void onClick(View view) {
        // Only R.id.view is handled; clicks from any other view fall through the switch.
        switch (view.getId()) {
            case R.id.view:
                this.dismiss();
                break;
        }
    }
}
