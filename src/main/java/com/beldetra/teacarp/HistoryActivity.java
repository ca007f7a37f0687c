/*
 * Shows a paged list of drink storage records, or of stock when the fourth filter tab is picked,
 * fetched by POST through HttpUtils into one RecyclerView inside a SmartRefreshLayout. The filter
 * tabs, the search field's Go key, the date-range result and pull-to-refresh all call getData for
 * page 1, and the load-more gesture asks it for the next page. getData picks the endpoint, the
 * panel and the adapter from the shared type field. pageNumber, mIsLoadMore and the two backing
 * lists are shared between a request and its callback. A reply replaces the list unless it answers
 * a load-more, in which case it is appended.
 */
package com.beldetra.teacarp;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.wc.utils.ToastUtils;
import com.beldetra.teacarp.adapter.HistoryAdapter;
import com.beldetra.teacarp.adapter.StockAdapter;
import com.beldetra.teacarp.bean.OutAndSaveBean;
import com.beldetra.teacarp.bean.RecordBean;
import com.beldetra.teacarp.bean.StockBean;
import com.beldetra.teacarp.http.HttpHelper;
import com.beldetra.teacarp.http.HttpUtils;
import com.beldetra.teacarp.utils.GsonUtils;
import com.beldetra.teacarp.utils.OnContinuityClickListener;
import com.beldetra.teacarp.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseActivity {

    private RecyclerView recycler_view;

    private TextView tv_filter_1, tv_filter_2, tv_filter_3, tv_filter_4;
    private View ll_wine, ll_stock;
    private EditText et_3;

    /**
     * type is null for all records, "SAVE" or "OUT" to narrow the record query, or "inven" to
     * switch to the stock endpoint; the two times come from the date-range result and may stay
     * null.
     */
    private String mEndTime, mStartTime, type;
    /**
     * Set true while a load-more request is in flight so that onLoadMore cannot start a second
     * one, and after each successful page set true again when no further page is expected, so true
     * means either busy or finished.
     */
    private boolean mIsLoadMore;
    /**
     * 1-based page sent with each request; reset to 1 by every load that is not a load-more.
     */
    private int pageNumber;

    private SmartRefreshLayout mRefreshLayout;

    private HistoryAdapter mAdapter;
    /**
     * Each adapter keeps its own list, so switching between records and stock swaps the adapter
     * rather than the data.
     */
    private List<OutAndSaveBean> mData;

    private StockAdapter mStockAdapter;
    private List<StockBean.DataBeanX.DataBean.RowsBean> mStockData;

    private ImageView iv_date_select;
    private TextView tv_date_select;

    private InputMethodManager mInputMethodManager;

    /**
     * Maps each tab to the type value onClickChange expects; the first tab maps to null, meaning
     * no type filter.
     */
    private View.OnClickListener mOnFilterClickListener = view -> {
        switch (view.getId()) {
            case R.id.tv_filter_1:
                onClickChange(null);
                break;
            case R.id.tv_filter_2:
                onClickChange("SAVE");
                break;
            case R.id.tv_filter_3:
                onClickChange("OUT");
                break;
            case R.id.tv_filter_4:
                onClickChange("inven");
                break;
            default:
                break;
        }
    };

    @Override
    protected void initView() {
        recycler_view = findViewById(R.id.recycler_view);
        tv_filter_1 = findViewById(R.id.tv_filter_1);
        tv_filter_2 = findViewById(R.id.tv_filter_2);
        tv_filter_3 = findViewById(R.id.tv_filter_3);
        tv_filter_4 = findViewById(R.id.tv_filter_4);

        ll_wine = findViewById(R.id.ll_wine);
        ll_stock = findViewById(R.id.ll_stock);

        et_3 = findViewById(R.id.et_3);

        tv_filter_1.setOnClickListener(new OnContinuityClickListener(mOnFilterClickListener));
        tv_filter_2.setOnClickListener(new OnContinuityClickListener(mOnFilterClickListener));
        tv_filter_3.setOnClickListener(new OnContinuityClickListener(mOnFilterClickListener));
        tv_filter_4.setOnClickListener(new OnContinuityClickListener(mOnFilterClickListener));

        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Ignores the gesture while the previous page is still loading or after the last
                // page was reached.
                if (!mIsLoadMore) {
                    mIsLoadMore = true;
                    getData(false, true);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh reloads page 1 with the current filters and shows no blocking dialog,
                // since the layout shows its own header.
                getData(true, false);
            }
        });
    }

    @Override
    protected void initData() {
        backActivity();

        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        mData = new ArrayList<>();
        mAdapter = new HistoryAdapter(this, mData);

        mStockData = new ArrayList<>();
        mStockAdapter = new StockAdapter(this, mStockData);

        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(mAdapter);

        et_3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Go or Enter reloads page 1 with the typed text as the key and keeps the current
                // tab and date range.
                if (actionId == EditorInfo.IME_ACTION_GO || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    getData(false, false);

                    cancelInputMethod();
                    return true;
                }
                return false;
            }
        });

        // First load runs with type null, so it shows all records.
        getData(false, false);
    }

    /**
     * isRefresh only suppresses the dialog, while isLoadMore selects the next page and makes the
     * reply append. For example, after pages 1 and 2 a load-more asks for page 3; if it fails,
     * pageNumber drops back to 2 and mIsLoadMore clears so the next gesture retries page 3.
     */
    protected void getData(boolean isRefresh, final boolean isLoadMore) {
        if (!isLoadMore) {
            pageNumber = 1;
        } else {
            pageNumber++;
        }

        if (!isRefresh && !isLoadMore) {
            showLoading();
        }

        // Captured as final so the callback parses the reply for the mode in force when it was
        // sent, even if the tab changes before it returns.
        final boolean is_stock = TextUtils.equals("inven", type);

        // The panels switch at once, before any data arrives for the new mode.
        if (is_stock) {
            ll_wine.setVisibility(View.GONE);
            ll_stock.setVisibility(View.VISIBLE);
        } else {
            ll_stock.setVisibility(View.GONE);
            ll_wine.setVisibility(View.VISIBLE);
        }

        // The raw field text is sent, so an empty field sends an empty key.
        String key = et_3.getText().toString();

        // Both endpoints take the same parameter set built by drinkStorageRecord.
        HttpUtils.getInstance().toPOSTAsy(is_stock ? HttpHelper.DRINKSTORAGE_ALLSTORAGE : HttpHelper.DRINKSTORAGE_RECORD,
                HttpHelper.drinkStorageRecord(pageNumber, type, key, mStartTime, mEndTime),
                this, new HttpUtils.ResultCallback() {
                    @Override
                    public void onError(Exception e) {
                        ToastUtils.showToast(HistoryActivity.this, "数据获取失败，请稍后再试");

                        // Both finish calls run on every reply, whichever gesture started the
                        // request.
                        dismissLoading();
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                        if (isLoadMore) {
                            mIsLoadMore = false;
                            pageNumber--;
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissLoading();
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();

                        if (is_stock) {
                            StockBean bean = GsonUtils.fromJson(response, StockBean.class);

                            // A stock reply with no data or a code other than 200 leaves the list
                            // unchanged and shows no message.
                            if (bean != null && bean.responseCode == 200 && bean.data != null) {
                                if (bean.data.data != null) {
                                    if (bean.data.data.rows != null) {
                                        // A short page means there are no more pages. If PAGE_SIZE
                                        // were 10, seven rows set mIsLoadMore true and turn
                                        // load-more off, while ten rows leave it on.
                                        mIsLoadMore = bean.data.data.rows.size() < HttpHelper.PAGE_SIZE;
                                        mRefreshLayout.setEnableLoadMore(!mIsLoadMore);

                                        // On a first page the adapter is set again, so after a tab
                                        // change the RecyclerView shows the other adapter only
                                        // once its data has arrived.
                                        if (!isLoadMore) {
                                            mStockData.clear();
                                            recycler_view.setAdapter(mStockAdapter);
                                        }

                                        mStockData.addAll(bean.data.data.rows);
                                    }

                                    // Notified even when rows is null, so the adapter redraws its
                                    // current list.
                                    mStockAdapter.notifyDataSetChanged();
                                } else {
                                    // For stock the error text is read from data.message, while
                                    // the record branch reads the top-level message.
                                    if (!TextUtils.isEmpty(bean.data.message)) {
                                        ToastUtils.showToast(BaseApplication.getInstance(), bean.data.message);
                                    } else {
                                        ToastUtils.showToast(BaseApplication.getInstance(), "出现未知错误,请稍后再试");
                                    }
                                }
                            }

                            // Keeps stock replies out of the record parsing below.
                            return;
                        }

                        RecordBean bean = GsonUtils.fromJson(response, RecordBean.class);

                        if (bean != null) {
                            if (bean.responseCode == 200 && bean.data != null) {
                                if (bean.data.rows != null) {
                                    mIsLoadMore = bean.data.rows.size() < HttpHelper.PAGE_SIZE;
                                    mRefreshLayout.setEnableLoadMore(!mIsLoadMore);

                                    if (!isLoadMore) {
                                        mData.clear();
                                        recycler_view.setAdapter(mAdapter);
                                    }

                                    mData.addAll(bean.data.rows);
                                }

                                mAdapter.notifyDataSetChanged();
                            } else {
                                if (!TextUtils.isEmpty(bean.message)) {
                                    ToastUtils.showToast(BaseApplication.getInstance(), bean.message);
                                } else {
                                    ToastUtils.showToast(BaseApplication.getInstance(), "出现未知错误,请稍后再试");
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void showLoading() {
        super.showLoading();

        // Adds the shared loading dialog on top of the base class behaviour; dismissLoading closes
        // it the same way.
        LoadingDialog.showLoadingDialog(this);
    }

    @Override
    public void dismissLoading() {
        super.dismissLoading();

        LoadingDialog.dismissLoadingDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && data != null) {
            // The result for request code 123 carries the start_time and end_time extras, and
            // either may be missing, which leaves that field null.
            if (requestCode == 123) {
                mStartTime = data.getStringExtra("start_time");
                mEndTime = data.getStringExtra("end_time");

                // The list is reloaded before the date label is updated, so the label change does
                // not wait on the reply.
                getData(false, false);

                // With no range the icon shows; otherwise the text view shows the range built by
                // getDate.
                if (TextUtils.isEmpty(getDate())) {
                    iv_date_select.setVisibility(View.VISIBLE);
                    tv_date_select.setVisibility(View.INVISIBLE);
                } else {
                    iv_date_select.setVisibility(View.INVISIBLE);
                    tv_date_select.setVisibility(View.VISIBLE);

                    tv_date_select.setText(getDate());
                }
            }
        }
    }

    /**
     * Returns null when neither bound is set; otherwise builds a label over two lines with each
     * '-' replaced by '/'. For example, with an empty start and an end of "a-b", the text is a
     * space, the open-start word, a newline, "-", then "a/b".
     */
    private String getDate() {
        if (TextUtils.isEmpty(mStartTime) && TextUtils.isEmpty(mEndTime)) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(" ");

        if (TextUtils.isEmpty(mStartTime)) {
            builder.append("不限");
        } else {
            builder.append(mStartTime.replaceAll("-", "/"));
        }

        builder.append("\n-");

        if (TextUtils.isEmpty(mEndTime)) {
            builder.append("至今");
        } else {
            builder.append(mEndTime.replaceAll("-", "/"));
        }

        return builder.toString();
    }

    /**
     * The search text is cleared even when the same tab is tapped again. In that case nothing is
     * reloaded.
     */
    private void onClickChange(String title) {
        et_3.setText("");

        // TextUtils.equals treats two nulls as equal, so tapping the first tab while no type is
        // set also returns here.
        if (TextUtils.equals(title, type)) {
            return;
        }

        // Removes the highlight from the tab of the old type before type changes, and any unknown
        // value falls back to the first tab.
        if (type == null) {
            tv_filter_1.setBackground(null);
        } else {
            switch (type) {
                case "SAVE":
                    tv_filter_2.setBackground(null);
                    break;
                case "OUT":
                    tv_filter_3.setBackground(null);
                    break;
                case "inven":
                    tv_filter_4.setBackground(null);
                    break;
                default:
                    tv_filter_1.setBackground(null);
                    break;
            }
        }

        type = title;

        // Highlights the tab of the new type using the same mapping.
        if (type == null) {
            tv_filter_1.setBackgroundResource(R.drawable.bg_wine_12);
        } else {
            switch (type) {
                case "SAVE":
                    tv_filter_2.setBackgroundResource(R.drawable.bg_wine_12);
                    break;
                case "OUT":
                    tv_filter_3.setBackgroundResource(R.drawable.bg_wine_12);
                    break;
                case "inven":
                    tv_filter_4.setBackgroundResource(R.drawable.bg_wine_12);
                    break;
                default:
                    tv_filter_1.setBackgroundResource(R.drawable.bg_wine_12);
                    break;
            }
        }

        getData(false, false);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_history_wine;
    }
}
