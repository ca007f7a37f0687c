/*
 * Shows a paged list of bills fetched from the server, filtered by an order status chosen from
 * four tabs. onViewCreated binds the views and hands the shared mData list to BillListAdapter.
 * Every load goes through getData, which POSTs the page number and status; its callback either
 * replaces mData (first page) or appends to it (load-more), then notifies the adapter. The
 * pull-to-refresh listener, the filter tabs and an RxBus refresh event all funnel into getData and
 * share pageNumber, orderStatus and mIsLoadMore. Registration with RxBus in onCreate is paired
 * with unregistering in onDestroy, so onMessageRefresh receives events only between the two.
 */
package com.beldetra.teacarp.fragment;

import android.annotation.SuppressLint;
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
import com.beldetra.teacarp.BaseApplication;
import com.beldetra.teacarp.R;
import com.beldetra.teacarp.RxBusCode;
import com.beldetra.teacarp.adapter.BillListAdapter;
import com.beldetra.teacarp.base.BaseFragment;
import com.beldetra.teacarp.bean.BillBean;
import com.beldetra.teacarp.http.HttpHelper;
import com.beldetra.teacarp.http.HttpUtils;
import com.beldetra.teacarp.rxbus.RxBus;
import com.beldetra.teacarp.rxbus.Subscribe;
import com.beldetra.teacarp.rxbus.ThreadMode;
import com.beldetra.teacarp.utils.GsonUtils;
import com.beldetra.teacarp.utils.OnContinuityClickListener;

import java.util.ArrayList;
import java.util.List;

public class BillFragment extends BaseFragment {
    private TextView tv_time_day, tv_filter_1, tv_filter_2, tv_filter_3, tv_filter_4;
    private RecyclerView recycler_view;
    private SmartRefreshLayout mRefreshLayout;
    private BillListAdapter mAdapter;
    /**
     * Backing list owned here and passed by reference to the adapter; it is cleared and refilled
     * in place, so the adapter sees changes only after notifyDataSetChanged.
     */
    private List<BillBean.DatasBean.RowsBean> mData;
    /**
     * True while a load-more request is in flight, and also once a page came back short, meaning
     * there are no further pages; in both cases onLoadMore ignores new requests.
     */
    private boolean mIsLoadMore;

    /**
     * 1-based page sent to the server; refresh, a filter change and the RxBus event reset it to 1,
     * and only load-more advances it.
     */
    private int pageNumber = 1;
    /**
     * Status sent with each request; null means no status filter and corresponds to the first tab.
     */
    private String orderStatus = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bill, container, false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_time_day = view.findViewById(R.id.tv_time_day);
        tv_filter_1 = view.findViewById(R.id.tv_filter_1);
        tv_filter_2 = view.findViewById(R.id.tv_filter_2);
        tv_filter_3 = view.findViewById(R.id.tv_filter_3);
        tv_filter_4 = view.findViewById(R.id.tv_filter_4);
        recycler_view = view.findViewById(R.id.recycler_view);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mData = new ArrayList<>();

        recycler_view.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new BillListAdapter(getActivity(), mData, this);
        recycler_view.setAdapter(mAdapter);

        //下拉刷新
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Guard against a second load-more while one is pending; a full page in onResponse
                // clears the flag, and so does a failed load-more, which also gives its page back.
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

        // getData rewrites the same date text on every load, not only here.
        tv_time_day.setText(BaseApplication.getInstance().formatDay(System.currentTimeMillis()));
        // All four tabs share one listener, which tells them apart by view id.
        tv_filter_1.setOnClickListener(new OnContinuityClickListener(mOnFilterClickListener));
        tv_filter_2.setOnClickListener(new OnContinuityClickListener(mOnFilterClickListener));
        tv_filter_3.setOnClickListener(new OnContinuityClickListener(mOnFilterClickListener));
        tv_filter_4.setOnClickListener(new OnContinuityClickListener(mOnFilterClickListener));
    }

    @Override
    public void getData(boolean isRefresh, boolean isLoadMore) {
        super.getData(isRefresh, isLoadMore);
        // Example: while on page 2, a load-more asks for page 3, whereas a refresh, a filter
        // change or an RxBus event asks for page 1 again.
        if (!isLoadMore) {
            pageNumber = 1;
        } else {
            pageNumber++;
        }

        if (tv_time_day != null) { //更新当前日期
            tv_time_day.setText(BaseApplication.getInstance().formatDay(System.currentTimeMillis()));
        }

        // Only a plain load, such as a filter change, shows the loading indicator; refresh and
        // load-more calls skip it.
        if (!isRefresh && !isLoadMore) {
            getBaseActivity().showLoading();
        }

        // A load-more answer arriving after a refresh or filter change (which restarts the pages)
        // is dropped.
        final int page = pageNumber;
        // The request carries the current pageNumber and orderStatus, and the callback must
        // reconcile its result with whatever those fields hold by the time it returns.
        HttpUtils.getInstance().toPOSTAsy(HttpHelper.BILL, HttpHelper.billList(pageNumber, orderStatus), this
                , new HttpUtils.ResultCallback() {
                    @Override
                    public void onError(Exception e) {
                        /*数据请求失败调用*/
                        getBaseActivity().dismissLoading();
                        // Both finish calls run whatever kind of request this was, so neither the
                        // header nor the footer keeps spinning.
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                        // Roll back only if nothing reset pageNumber in the meantime: a failed
                        // request for page 3 while pageNumber is still 3 returns it to 2 and lets
                        // load-more retry, but if a refresh already set it to 1 it is left alone.
                        if (isLoadMore && page == pageNumber) {
                            mIsLoadMore = false;
                            pageNumber--;
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        getBaseActivity().dismissLoading();
                        /*数据请求成功调用*/
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                        // The finish calls come before this check, so a dropped answer still stops
                        // the footer. Example: a load-more for page 3 is pending and the user
                        // refreshes, so pageNumber becomes 1; the page 3 answer is then ignored
                        // instead of being appended to the fresh list.
                        if (isLoadMore && page != pageNumber) {
                            return;
                        }

                        BillBean billBean = GsonUtils.fromJson(response, BillBean.class);
                        // A missing level anywhere in the parsed body, or a code other than 200,
                        // counts as a failed load.
                        if (billBean != null && billBean.responseCode == 200 && billBean.data != null &&
                                billBean.data.data != null && billBean.data.data.rows != null) {
                            List<BillBean.DatasBean.RowsBean> data = billBean.data.data.rows;
                            // A page shorter than PAGE_SIZE is taken as the last one: the flag
                            // stays true and load-more is disabled on the layout. A full page
                            // clears the flag and enables it again.
                            mIsLoadMore = data.size() < HttpHelper.PAGE_SIZE;
                            mRefreshLayout.setEnableLoadMore(!mIsLoadMore);

                            // First-page results replace the list. An empty first page hides the
                            // whole refresh layout (INVISIBLE keeps its space), and a non-empty
                            // one shows it again.
                            if (!isLoadMore) {
                                mData.clear();

                                if (data.size() <= 0) {
                                    mRefreshLayout.setVisibility(View.INVISIBLE);
                                } else {
                                    mRefreshLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            mData.addAll(data);
                            mAdapter.notifyDataSetChanged();
                        } else if (isLoadMore) {
                            mIsLoadMore = false;
                            pageNumber--;
                        }
                    }
                });
    }

    /**
     * Tab 1 maps to null (no filter), and tabs 2 to 4 map to the status strings sent to the
     * server.
     */
    private View.OnClickListener mOnFilterClickListener = view -> {
        switch (view.getId()) {
            case R.id.tv_filter_1:
                onClickChange(null);
                break;
            case R.id.tv_filter_2:
                onClickChange("RECEIVED");
                break;
            case R.id.tv_filter_3:
                onClickChange("COMPLETE");
                break;
            case R.id.tv_filter_4:
                onClickChange("EXPIRE");
                break;
        }
    };

    private void onClickChange(String orderStatus) {
        // TextUtils.equals treats two nulls as equal, so tapping the tab that is already selected,
        // including tab 1, does nothing and sends no request.
        if (TextUtils.equals(orderStatus, this.orderStatus)) {
            return;
        }

        // The old highlight must be cleared before orderStatus is overwritten, because the current
        // value is what picks the tab to reset.
        if (this.orderStatus == null) {
            tv_filter_1.setBackground(null);
        } else {
            switch (this.orderStatus) {
                case "RECEIVED":
                    tv_filter_2.setBackground(null);
                    break;
                case "COMPLETE":
                    tv_filter_3.setBackground(null);
                    break;
                case "EXPIRE":
                    tv_filter_4.setBackground(null);
                    break;
                default:
                    tv_filter_1.setBackground(null);
                    break;
            }
        }

        this.orderStatus = orderStatus;

        if (this.orderStatus == null) {
            tv_filter_1.setBackgroundResource(R.drawable.bg_wine_12);
        } else {
            switch (this.orderStatus) {
                case "RECEIVED":
                    tv_filter_2.setBackgroundResource(R.drawable.bg_wine_12);
                    break;
                case "COMPLETE":
                    tv_filter_3.setBackgroundResource(R.drawable.bg_wine_12);
                    break;
                case "EXPIRE":
                    tv_filter_4.setBackgroundResource(R.drawable.bg_wine_12);
                    break;
                default:
                    tv_filter_1.setBackgroundResource(R.drawable.bg_wine_12);
                    break;
            }
        }

        // With both flags false, getData resets to page 1 and shows the loading indicator.
        getData(false, false);
    }


    /*-------------------------------------------消息接收---------------------------------------------*/

    /*刷新订单*/
    @Subscribe(code = RxBusCode.RXBUS_CODE_ORDER_REFRESH, threadMode = ThreadMode.MAIN)
    public void onMessageRefresh(Boolean message) {
        // Only true triggers a reload, run as a refresh so page 1 is fetched without the loading
        // indicator.
        if (message) {
            getData(true, false);
        }
    }
}
