/*
 * Shows a paged list of drink storage records under a "SAVE" or an "OUT" tab and lets staff accept
 * or cancel each record. getData posts the current page, the tab type and the inherited filter
 * fields mKey, mStartTime and mEndTime to the record endpoint, and its callback replaces or
 * extends mData, the list the adapter reads. Tab clicks and pull-to-refresh restart at page 1,
 * while load-more advances pageNumber under the mIsLoadMore guard. Accepting or cancelling a
 * record posts its id and, on success, reloads page 1. Badge counts arrive as an RxBus event, so
 * registration in onCreate must be paired with unregistration in onDestroy.
 */
package com.beldetra.teacarp.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.wc.utils.ToastUtils;
import com.beldetra.teacarp.BaseApplication;
import com.beldetra.teacarp.MainActivity;
import com.beldetra.teacarp.R;
import com.beldetra.teacarp.RxBusCode;
import com.beldetra.teacarp.adapter.OutAndSaveAdapter;
import com.beldetra.teacarp.base.BaseFragment;
import com.beldetra.teacarp.bean.MessageBean;
import com.beldetra.teacarp.bean.OutAndSaveBean;
import com.beldetra.teacarp.bean.RecordBean;
import com.beldetra.teacarp.bean.SaveWineManager;
import com.beldetra.teacarp.bean.StrBean;
import com.beldetra.teacarp.dialog.SureIgnoreDialog;
import com.beldetra.teacarp.http.HttpHelper;
import com.beldetra.teacarp.http.HttpUtils;
import com.beldetra.teacarp.rxbus.RxBus;
import com.beldetra.teacarp.rxbus.Subscribe;
import com.beldetra.teacarp.rxbus.ThreadMode;
import com.beldetra.teacarp.utils.GsonUtils;
import com.beldetra.teacarp.utils.MessageManager;
import com.beldetra.teacarp.utils.PrintManager;

import java.util.ArrayList;
import java.util.List;

public class ReceiveFragment extends BaseFragment implements OutAndSaveAdapter.OnItemButtonClickListener {


    private TextView tv_filter_1;
    private TextView tv_filter_2;
    private TextView tv_card;
    private TextView tv_wine_detail;
    private TextView tv_badge_save;
    private TextView tv_badge_out;

    /**
     * The same list instance is handed to the adapter in onViewCreated and is only cleared and
     * refilled in place, so each notifyDataSetChanged call shows its current contents.
     */
    private List<OutAndSaveBean> mData;
    private OutAndSaveAdapter mAdapter;


    /**
     * The starting value matches tv_filter_1, the tab shown as selected, and it is sent as the
     * record type of every list request.
     */
    private String type = "SAVE";
    /**
     * Page numbers are 1-based: plain loads and refreshes reset to 1, load-more adds one, and a
     * failed load-more takes that one back.
     */
    private int pageNumber = 1;
    /**
     * Also set after every parsed page to mean "no more pages", so a single flag both blocks
     * parallel load-more requests and stops paging at the end.
     */
    private boolean mIsLoadMore;
    private SmartRefreshLayout mRefreshLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, so events can arrive while no view exists;
        // onMessageRefresh null-checks the badge views for that case.
        RxBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_receive, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_filter_1 = view.findViewById(R.id.tv_filter_1);
        tv_filter_2 = view.findViewById(R.id.tv_filter_2);
        tv_card = view.findViewById(R.id.tv_card);
        tv_wine_detail = view.findViewById(R.id.tv_wine_detail);
        tv_badge_save = view.findViewById(R.id.tv_badge_save);
        tv_badge_out = view.findViewById(R.id.tv_badge_out);


        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        mData = new ArrayList<>();
        // The adapter keeps a reference to mData, which is why mData must not be reassigned later.
        mAdapter = new OutAndSaveAdapter(getContext(), mData);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);


        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Guards against firing a second page request before the first one answers or
                // after the last page was reached; a failed load-more clears it and gives its page
                // back.
                if (!mIsLoadMore) {
                    mIsLoadMore = true;
                    getData(false, true);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Counts as a refresh, so getData resets to page 1 but shows no loading dialog;
                // the layout's own indicator is stopped in the callback.
                getData(true, false);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 拖动列表时收起输入法
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    getBaseActivity().cancelInputMethod();
                }
            }
        });
        mAdapter.setOnItemButtonClickListener(this);
        tv_filter_1.setOnClickListener(v -> {
            // Tapping the active tab does nothing, so the list is not cleared and requested again.
            if (TextUtils.equals("SAVE", type)) {
                return;
            }
            // The card and wine-detail headers are hidden for SAVE and shown for OUT.
            tv_card.setVisibility(View.GONE);
            tv_wine_detail.setVisibility(View.GONE);
            type = "SAVE";
            tv_filter_1.setBackgroundResource(R.drawable.tabs_bg_s);
            tv_filter_2.setBackground(null);
            // Emptying the list before the request keeps the old tab's rows from showing while the
            // new tab's first page loads with the loading dialog.
            mData.clear();
            mAdapter.notifyDataSetChanged();
            getData(false, false);

        });
        tv_filter_2.setOnClickListener(v -> {
            if (TextUtils.equals("OUT", type)) {
                return;
            }
            tv_card.setVisibility(View.VISIBLE);
            tv_wine_detail.setVisibility(View.VISIBLE);
            type = "OUT";
            tv_filter_2.setBackgroundResource(R.drawable.tabs_bg_s);
            tv_filter_1.setBackground(null);
            mData.clear();
            mAdapter.notifyDataSetChanged();
            getData(false, false);
        });
    }

    @Override
    public void getData(boolean isRefresh, boolean isLoadMore) {
        super.getData(isRefresh, isLoadMore);
        // No request is sent while type is empty.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // Example: after two load-mores pageNumber is 3; a refresh sets it back to 1, and the next
        // load-more asks for 2.
        if (!isLoadMore) {
            pageNumber = 1;
        } else {
            pageNumber++;
        }
        // Only plain loads show the dialog; refresh and load-more use the refresh layout's
        // indicator instead.
        if (!isLoadMore && !isRefresh) {
            getBaseActivity().showLoading();
        }
        // 刷新小红点信息
        MessageManager.getInstance().updateMessage();
        // A load-more answer arriving after a reload or tab switch (which restarts the pages) is
        // dropped.
        final int page = pageNumber;
        // The request body is built from the page, type and the inherited search key and time
        // range, so a search change only takes effect on the next getData call.
        HttpUtils.getInstance().toPOSTAsy(HttpHelper.DRINKSTORAGE_RECORD,
                HttpHelper.drinkStorageRecordOnly(pageNumber, type, mKey, mStartTime, mEndTime), this, new HttpUtils.ResultCallback() {
                    @Override
                    public void onError(Exception e) {
                        ToastUtils.showToast(getContext(), "数据获取失败，请稍后再试");
                        if (!isLoadMore && !isRefresh) {
                            getBaseActivity().dismissLoading();
                        }
                        // Both indicators are stopped whatever kind of request failed, since the
                        // layout might be running either one.
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                        // The page is given back only if no reload reset pageNumber in the
                        // meantime; otherwise the reload's own value is kept.
                        if (isLoadMore && page == pageNumber) {
                            mIsLoadMore = false;
                            pageNumber--;
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!isLoadMore && !isRefresh) {
                            getBaseActivity().dismissLoading();
                        }
                        // Indicators are stopped before the stale-answer check so that a dropped
                        // answer still ends the spinner.
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                        if (isLoadMore && page != pageNumber) {
                            return;
                        }
                        RecordBean bean = GsonUtils.fromJson(response, RecordBean.class);
                        // A load-more that cannot be parsed or does not succeed reopens load-more
                        // and returns its page number, so the same page is asked for again.
                        if (isLoadMore && (bean == null || bean.responseCode != 200 || bean.data == null)) {
                            mIsLoadMore = false;
                            pageNumber--;
                        }
                        if (bean != null) {
                            if (bean.responseCode == 200 && bean.data != null) {
                                // Page 1 replaces the list and later pages are appended to it.
                                if (!isLoadMore) {
                                    mData.clear();
                                }
                                if (bean.data.rows != null) {
                                    // A short page marks the end: if PAGE_SIZE were 20, 7 rows set
                                    // mIsLoadMore to true and turn load-more off, while 20 rows
                                    // keep it on.
                                    mIsLoadMore = bean.data.rows.size() < HttpHelper.PAGE_SIZE;
                                    mRefreshLayout.setEnableLoadMore(!mIsLoadMore);
                                    if (!isLoadMore) {
                                        mData.clear();
                                        // An empty first page hides the whole list area; INVISIBLE
                                        // keeps its space in the layout, and the next non-empty
                                        // first page shows it again.
                                        if (bean.data.rows.size() <= 0) {
                                            mRefreshLayout.setVisibility(View.INVISIBLE);
                                        } else {
                                            mRefreshLayout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    mData.addAll(bean.data.rows);
                                }
                                mAdapter.notifyDataSetChanged();
                            } else if (!TextUtils.isEmpty(bean.message)) {
                                ToastUtils.showToast(BaseApplication.getInstance(), bean.message);
                            } else {
                                ToastUtils.showToast(BaseApplication.getInstance(), "出现未知错误,请稍后再试");
                            }
                        }
                    }
                });
    }


    @Override
    public void onCheckedChanged(OutAndSaveBean item) {

    }

    @Override
    public void onClick(OutAndSaveBean item) {
        // Only WAIT and CHECK are handled; any other status ignores the button.
        switch (item.status) {
            case "WAIT":
                drinkStorageReceipt(item);
                break;
            case "CHECK":
                // Copies the record into a SaveInfo, with the record id becoming orderId, and
                // hands it to the hosting activity, which this cast requires to be a MainActivity.
                SaveWineManager.SaveInfo info = new SaveWineManager.SaveInfo();
                info.channel = item.channel;
                info.bookTable = item.bookTable;
                info.name = item.name;
                info.orderId = item.id;
                info.phone = item.phone;
                info.tableNum = item.tableNum;
                info.createTime = item.createTime;
                ((MainActivity) getBaseActivity()).goSaveWine(info);
                break;
        }
    }

    @Override
    public void onCancelClick(OutAndSaveBean item) {
        SureIgnoreDialog dialog = new SureIgnoreDialog();
        // The cancel request is sent only after the dialog's confirm button, and the dialog closes
        // first.
        dialog.setOnSaveClickListener((dialogFragment, view) -> {
            dialogFragment.dismiss();
            drinkStorageCancel(item);
        });
        dialog.show(getChildFragmentManager(), "SureIgnoreDialog");
    }

    private void drinkStorageReceipt(OutAndSaveBean item) {
        getBaseActivity().showLoading();
        HttpUtils.getInstance().toPOSTAsy(HttpHelper.DRINKSTORAGE_RECEIPT, HttpHelper.drinkStorageReceipt(item.id), this, new HttpUtils.ResultCallback() {
            @Override
            public void onError(Exception e) {
                getBaseActivity().dismissLoading();
            }

            @Override
            public void onResponse(String response) {
                getBaseActivity().dismissLoading();
                // Decided from the record's own type, not from the selected tab.
                boolean isSave = TextUtils.equals("SAVE", item.type);
                StrBean bean = GsonUtils.fromJson(response, StrBean.class);
                if (bean != null) {
                    if (bean.responseCode == 200) {
                        ToastUtils.showToast(BaseApplication.getInstance(), bean.data);
                        // Success reloads page 1 with the loading dialog, and records whose type
                        // is not SAVE are also printed.
                        getData(false, false);
                        if (!isSave) {
                            PrintManager.getInstance().print_wine(item);
                        }
                    } else if (!TextUtils.isEmpty(bean.message)) {
                        ToastUtils.showToast(BaseApplication.getInstance(), bean.message);
                    } else {
                        ToastUtils.showToast(BaseApplication.getInstance(), "出现未知错误,请稍后再试");
                    }
                }
            }
        });
    }

    private void drinkStorageCancel(OutAndSaveBean item) {
        getBaseActivity().showLoading();
        HttpUtils.getInstance().toPOSTAsy(HttpHelper.DRINKSTORAGE_CANCEL, HttpHelper.drinkStorageCancel(item.id), this, new HttpUtils.ResultCallback() {
            @Override
            public void onError(Exception e) {
                getBaseActivity().dismissLoading();
            }

            @Override
            public void onResponse(String response) {
                getBaseActivity().dismissLoading();
                StrBean bean = GsonUtils.fromJson(response, StrBean.class);
                if (bean != null) {
                    if (bean.responseCode == 200) {
                        ToastUtils.showToast(BaseApplication.getInstance(), bean.data);
                        // A successful cancel reloads page 1 so the cancelled record's new state
                        // is fetched.
                        getData(false, false);
                    } else if (!TextUtils.isEmpty(bean.message)) {
                        ToastUtils.showToast(BaseApplication.getInstance(), bean.message);
                    } else {
                        ToastUtils.showToast(BaseApplication.getInstance(), "出现未知错误,请稍后再试");
                    }
                }
            }
        });
    }


    // 数量刷新
    @Subscribe(code = RxBusCode.RXBUS_CODE_MESSAGE_REFRESH, threadMode = ThreadMode.MAIN)
    public void onMessageRefresh(MessageBean.DataBean dataBean) {
        if (dataBean != null) {
            if (tv_badge_save != null) {
                // A zero count hides its badge but keeps its space; any other count shows it with
                // the number as text.
                tv_badge_save.setVisibility(dataBean.saveCount == 0 ? View.INVISIBLE : View.VISIBLE);
                tv_badge_save.setText(String.valueOf(dataBean.saveCount));
            }
            if (tv_badge_out != null) {
                tv_badge_out.setVisibility(dataBean.outCount == 0 ? View.INVISIBLE : View.VISIBLE);
                tv_badge_out.setText(String.valueOf(dataBean.outCount));
            }
        }
    }
}
