/*
 * Lists print-history records read page by page from the local PrintHistoryDao, and lets the user
 * reprint the selected ones through OrderManager. Five text tabs filter the list by device name.
 * getData runs the query synchronously, replacing mData on a first page or appending on load-more,
 * and both the pull-to-refresh listener and the tabs call it. In onViewCreated, a server request
 * for the printer device list reveals tabs 2 to 5 according to each device's PointType.
 * mDeviceName holds the selected tab's text and is passed straight to the query.
 */
package com.beldetra.teacarp.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.wc.utils.ToastUtils;
import com.wc.wemewprint.OrderManager;
import com.wc.wemewprint.bean.PrintBean;
import com.wc.wemewprint.bean.TestPrintBean;
import com.wc.wemewprint.ormlite.PrintHistoryBean;
import com.wc.wemewprint.ormlite.PrintHistoryDao;
import com.beldetra.teacarp.BaseApplication;
import com.beldetra.teacarp.R;
import com.beldetra.teacarp.adapter.PrintListAdapter;
import com.beldetra.teacarp.base.BaseFragment;
import com.beldetra.teacarp.http.HttpHelper;
import com.beldetra.teacarp.http.HttpUtils;
import com.beldetra.teacarp.utils.GsonUtils;
import com.beldetra.teacarp.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class PrintFragment extends BaseFragment {
    private RecyclerView recycler_view;
    private SmartRefreshLayout mRefreshLayout;
    private PrintListAdapter mAdapter;
    private List<PrintHistoryBean> mData;
    /**
     * The five filter tabs in layout order; indexes 1 to 4 are the ones the device response can
     * make visible.
     */
    private List<TextView> mList;
    /**
     * onLoadMore sets this, but getData overwrites it in the same call with its short-page test
     * because the query is synchronous; it stays true only after a page with fewer than 30 rows.
     */
    private boolean mIsLoadMore;
    private PrintHistoryDao mDao;

    private int pageNumber = 1;
    /**
     * Compared against a tab's text, so a tab whose text equals this starting value counts as
     * already selected and clicking it does nothing.
     */
    private String mDeviceName = "全部";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_print, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recycler_view = view.findViewById(R.id.recycler_view);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mList = new ArrayList<>();
        mList.add(view.findViewById(R.id.tv_filter_1));
        mList.add(view.findViewById(R.id.tv_filter_2));
        mList.add(view.findViewById(R.id.tv_filter_3));
        mList.add(view.findViewById(R.id.tv_filter_4));
        mList.add(view.findViewById(R.id.tv_filter_5));
        mData = new ArrayList<>();

        recycler_view.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new PrintListAdapter(getActivity(), mData);
        recycler_view.setAdapter(mAdapter);

        //下拉刷新
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (!mIsLoadMore) {
                    mIsLoadMore = true;
                    getData(false, true);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getData(true, false);
            }
        });

        // The first load runs here, after recycler_view is bound, which the early return in
        // getData depends on.
        getData(false, false);

        view.findViewById(R.id.tv_print).setOnClickListener(v -> {//打印
            // Null or empty selection stops with a toast before anything is sent to OrderManager.
            List<PrintHistoryBean> beans = mAdapter.getSelect();
            if (beans == null || beans.size() <= 0) {
                ToastUtils.showToast(getContext(), "请选择要打印的单据");
                return;
            }
            OrderManager.getInstance().print(beans);
        });

        for (TextView filter : mList) {
            filter.setOnClickListener(v -> {
                // TextUtils.equals compares the String with the tab's CharSequence text, so
                // tapping the selected tab again skips the reload.
                if (!TextUtils.equals(mDeviceName, filter.getText())) {
                    for (TextView textView : mList) {
                        // Every tab is reset to white first and only the tapped one is coloured,
                        // so exactly one tab is highlighted.
                        textView.setTextColor(Color.WHITE);
                    }
                    filter.setTextColor(Color.parseColor("#00C8A5"));
                    mDeviceName = filter.getText().toString();

                    // Runs as a refresh, so page 1 for the new device replaces the list.
                    getData(true, false);
                }
            });
        }

        /*-------------------------------------print--------------------------*/
        HttpUtils.getInstance().toPOSTAsy(HttpHelper.DEVICE_PRINTLIST, HttpHelper.getSignParams().toString(), this, new HttpUtils.ResultCallback() {//打印设备
            @Override
            public void onError(Exception e) {
                /*数据请求失败调用*/
                LoadingDialog.dismissLoadingDialog();
                ToastUtils.showToast(BaseApplication.getInstance(), "获取打印设备接口调用失败，请稍后再试");
            }

            @Override
            public void onResponse(String response) {
                /*数据请求成功调用*/
                TestPrintBean bean = GsonUtils.fromJson(response, TestPrintBean.class);
                // The loading dialog is dismissed in both branches, whether or not devices came
                // back.
                if (bean != null && bean.data != null && bean.data.size() > 0) {

                    LoadingDialog.dismissLoadingDialog();
                    for (PrintBean.DataBean.DeviceBean device : bean.data) {
                        // Each device carries its properties as a JSON string, which is parsed
                        // again here; a null result is skipped.
                        OrderManager.Properties properties = GsonUtils.fromJson(device.properties, OrderManager.Properties.class);
                        if (properties != null) {
                            // PointType picks the tab: 0 shows tab 2, 5 shows tab 3, 3 shows tab 4
                            // and 6 shows tab 5, while other values show nothing. Tabs are only
                            // ever made visible here, never hidden.
                            switch (properties.PointType) {
                                case 0:
                                    mList.get(1).setVisibility(View.VISIBLE);
                                    break;
                                case 3:
                                    mList.get(3).setVisibility(View.VISIBLE);
                                    break;
                                case 5:
                                    mList.get(2).setVisibility(View.VISIBLE);
                                    break;
                                case 6:
                                    mList.get(4).setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                    }
                } else {
                    LoadingDialog.dismissLoadingDialog();
                }
            }
        });

    }

    @Override
    public void getData(boolean isRefresh, boolean isLoadMore) {
        super.getData(isRefresh, isLoadMore);
        // Returns early while the views are unbound, because the rest of the method uses
        // mRefreshLayout, mAdapter and mData, which onViewCreated sets up.
        if (recycler_view == null) {
            return;
        }
        if (mDao == null) {
            mDao = new PrintHistoryDao();
        }

        // Load-more advances the 1-based page; any other call restarts at 1.
        if (!isLoadMore) {
            pageNumber = 1;
        } else {
            pageNumber++;
        }

        // Passes the page, a page size of 30 and the selected tab's text; this 30 must match the
        // short-page test below.
        List<PrintHistoryBean> data = mDao.getHistory(null, pageNumber, 30L, mDeviceName);
        // Example: a page of 30 rows keeps load-more enabled, while a page of 12 sets the flag and
        // disables load-more, so no further page is requested.
        mIsLoadMore = data.size() < 30;
        mRefreshLayout.setEnableLoadMore(!mIsLoadMore);

        // Only a first page replaces the list and decides visibility: with no rows the refresh
        // layout is hidden, otherwise it is shown.
        if (!isLoadMore) {
            mData.clear();

            if (data.size() <= 0) {
                mRefreshLayout.setVisibility(View.INVISIBLE);
            } else {
                mRefreshLayout.setVisibility(View.VISIBLE);
            }
        }
        // Finishing both indicators after the synchronous query stops whichever animation started
        // this call.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();

        mData.addAll(data);
        mAdapter.notifyDataSetChanged();
    }
}
