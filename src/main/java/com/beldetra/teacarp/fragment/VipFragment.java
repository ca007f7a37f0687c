/*
 * Shows a paged list of members with a search box, a level filter and buttons to add, edit,
 * recharge or view a member. Every list load goes through getData. It posts the page number and
 * the current sex, levelId and keyword fields to the member-list endpoint, then either replaces or
 * extends mData. The adapter holds that same list, so one notify after each change redraws it. The
 * level filter fetches levels on demand, builds a FilterPopWindow from them, and a choice there
 * stores levelId and reloads. Dialogs opened from here report saves through onClick, which closes
 * the dialog and reloads from page one.
 */
package com.beldetra.teacarp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.wc.utils.ToastUtils;
import com.beldetra.teacarp.BaseApplication;
import com.beldetra.teacarp.R;
import com.beldetra.teacarp.adapter.VipListAdapter;
import com.beldetra.teacarp.base.BaseFragment;
import com.beldetra.teacarp.base.OnSaveClickListener;
import com.beldetra.teacarp.bean.VipBean;
import com.beldetra.teacarp.bean.VipLevelBean;
import com.beldetra.teacarp.dialog.AddMemberDialog;
import com.beldetra.teacarp.dialog.EditUserDialog;
import com.beldetra.teacarp.dialog.VipPayDialog;
import com.beldetra.teacarp.dialog.VipDetailDialog;
import com.beldetra.teacarp.http.HttpHelper;
import com.beldetra.teacarp.http.HttpUtils;
import com.beldetra.teacarp.pw.FilterBean;
import com.beldetra.teacarp.pw.FilterPopWindow;
import com.beldetra.teacarp.utils.GsonUtils;
import com.beldetra.teacarp.utils.OnContinuityClickListener;
import com.beldetra.teacarp.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class VipFragment extends BaseFragment implements VipListAdapter.OnButtonClickListener, OnSaveClickListener {
    private TextView tv_level;
    private View ll_level;
    private EditText et_1;
    private RecyclerView recycler_view;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Same list instance handed to the adapter; getData clears and fills it in place, so the
     * adapter sees each change once notifyDataSetChanged runs.
     */
    private List<VipBean.DataBean.RowsBean> mData;
    private VipListAdapter mAdapter;
    /**
     * Page sent with each list request, starting at 1; any load that is not a load-more sets it
     * back to 1.
     */
    private int pageNumber = 1;
    // 是否已加载全部数据
    private boolean mIsLoadMore;
    private InputMethodManager mInputMethodManager;
    private FilterPopWindow mLevelPopWindow;
    /**
     * Levels from the level endpoint; null means they must be fetched again, and getData nulls
     * this on every load that is not a load-more.
     */
    private List<VipBean.DataBean.RowsBean> mLevelData;
    private String levelId;
    private String sex;
    private String keyword;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vip, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        et_1 = view.findViewById(R.id.et_1);
        tv_level = view.findViewById(R.id.tv_level);
        ll_level = view.findViewById(R.id.ll_level);
        recycler_view = view.findViewById(R.id.recycler_view);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);

        // Created before the adapter because the adapter is given this exact list.
        mData = new ArrayList<>();
        recycler_view.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new VipListAdapter(getActivity(), mData);
        mAdapter.setOnButtonClickListener(this);
        recycler_view.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // mIsLoadMore guards against a second load-more starting before the first answers;
                // the response sets it again from the page size, and an error or a rejected
                // response clears it.
                if (!mIsLoadMore) {
                    mIsLoadMore = true;// 防止多次加载
                    getData(false, true);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull refresh starts again at page 1 with the current filters, and the refresh
                // header takes the place of the loading dialog.
                getData(true, false);
            }
        });
        // 添加会员
        view.findViewById(R.id.tv_add).setOnClickListener(new OnContinuityClickListener(v -> {
            AddMemberDialog dialog = new AddMemberDialog();
            dialog.setOnSaveClickListener(this);
            dialog.show(getChildFragmentManager(), "AddMemberDialog");
        }));

        // 充值
        view.findViewById(R.id.tv_recharge).setOnClickListener(new OnContinuityClickListener(v -> {
            // Recharge needs a member already selected in the list; with none selected only a
            // toast is shown.
            VipBean.DataBean.RowsBean select = mAdapter.getSelect();
            if (select == null) {
                ToastUtils.showToast(getContext(), "请选择充值的会员");
            } else {
                onRechargeClick(v, select);
            }
        }));

        et_1.setOnEditorActionListener((v, actionId, event) -> {
            // Search runs on the keyboard search action or on an Enter key event; event can be
            // null for editor actions, hence the null check.
            if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                // The text is stored as typed, so an empty box sends an empty keyword; the reload
                // starts at page 1 and keeps the chosen level.
                keyword = et_1.getText().toString();
                cancelInputMethod();
                getData(false, false);
                return true;
            }
            return false;
        });

        // 选择等级
        ll_level.setOnClickListener(new OnContinuityClickListener(v -> {
            // Opens the level filter; the member list is not reloaded here.
            getLevelData();
        }));
    }

    public synchronized void cancelInputMethod() {
        // Hides the soft keyboard tied to the search box's window, both before a search and before
        // the level popup opens.
        mInputMethodManager.hideSoftInputFromWindow(et_1.getWindowToken(), 0);
    }

    /**
     * Shows the level popup, fetching levels first when none are cached. A failed request shows a
     * toast; a rejected or empty response shows nothing and leaves the cache null, so the next
     * click tries again.
     */
    private void getLevelData() {
        cancelInputMethod();
        if (mLevelData != null) {
            showPw();
            return;
        }
        LoadingDialog.showLoadingDialog(getContext());
        HttpUtils.getInstance().toPOSTAsy(HttpHelper.GETMEMBERLEVELINFO, HttpHelper.getParams().toString(),
                this,
                new HttpUtils.ResultCallback() {
                    @Override
                    public void onError(Exception e) {
                        LoadingDialog.dismissLoadingDialog();
                        ToastUtils.showToast(BaseApplication.getInstance(), "数据获取失败，请稍后再试");
                    }

                    @Override
                    public void onResponse(String response) {
                        LoadingDialog.dismissLoadingDialog();
                        VipLevelBean bean = GsonUtils.fromJson(response, VipLevelBean.class);
                        if (bean == null ||
                                bean.responseCode != 200 ||
                                bean.data == null) {
                            return;
                        }
                        mLevelData = bean.data;
                        showPw();
                    }
                });
    }

    /**
     * The popup is built once per cached level list and reused on later opens until getData drops
     * it.
     */
    private void showPw() {
        if (mLevelData == null) {
            return;
        }
        if (mLevelPopWindow == null) {
            List<FilterBean> filters = new ArrayList<>();
            // First entry carries a null value, which the listener below treats as clearing the
            // level filter.
            FilterBean allBean = new FilterBean();
            allBean.name = "全部";
            allBean.value = null;
            filters.add(allBean);
            for (VipBean.DataBean.RowsBean row : mLevelData) {
                FilterBean filterBean = new FilterBean();
                filterBean.name = row.levelName;
                filterBean.value = row.levelId;
                // Marks the entry whose id equals the current levelId, so a rebuilt popup shows
                // the filter that is in force.
                if (TextUtils.equals(levelId, row.levelId)) {
                    filterBean.isSelect = true;
                }
                filters.add(filterBean);
            }
            // Popup width follows the level row's measured width, so the row must already be laid
            // out when the popup is first built.
            mLevelPopWindow = new FilterPopWindow(getContext(), ll_level.getMeasuredWidth(), filters);
            mLevelPopWindow.setOnItemSelectChangedListener((popupWindow, pos, name, value) -> {
                // Null, from the first entry, resets the label and clears levelId; any other value
                // becomes levelId. Both branches reload page 1, which also drops the level cache
                // and popup, so the next open rebuilds it with the new selection marked.
                if (value == null) {
                    tv_level.setText("会员等级");
                    levelId = null;
                    getData(false, false);
                } else {
                    tv_level.setText(name);
                    levelId = value;
                    getData(false, false);
                }
            });
        }
        mLevelPopWindow.showPopupWindow(tv_level);
    }

    @Override
    public void getData(boolean isPullRefresh, boolean isLoadMore) {
        super.getData(isPullRefresh, isLoadMore);
        if (!isLoadMore) {
            pageNumber = 1;
            // Dropping the cached levels and popup here makes the next level click fetch levels
            // again and build a fresh popup.
            mLevelData = null;
            mLevelPopWindow = null;
        } else {
            // pageNumber goes up before the request is sent and is put back on failure, so a
            // failed load-more asks for that page again on the next try.
            pageNumber++;
        }
        if (!isPullRefresh && !isLoadMore) {
            getBaseActivity().showLoading();
        }
        HttpUtils.getInstance().toPOSTAsy(HttpHelper.QUERYMEMBERLIST,
                HttpHelper.queryMemberList(pageNumber, sex, levelId, keyword, null),
                this,
                new HttpUtils.ResultCallback() {
                    @Override
                    public void onError(Exception e) {
                        getBaseActivity().dismissLoading();
                        // Both finish calls run on every outcome so whichever indicator is active
                        // stops, whatever kind of load this was.
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                        if (isLoadMore) {
                            mIsLoadMore = false;
                            pageNumber--;
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        getBaseActivity().dismissLoading();
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                        VipBean vipBean = GsonUtils.fromJson(response, VipBean.class);
                        if (vipBean == null ||
                                vipBean.responseCode != 200 ||
                                vipBean.data == null ||
                                vipBean.data.rows == null) {
                            if (isLoadMore) {
                                mIsLoadMore = false;
                                pageNumber--;
                            }
                            return;
                        }
                        List<VipBean.DataBean.RowsBean> rows = vipBean.data.rows;
                        // A page shorter than PAGE_SIZE means nothing is left: load-more is
                        // switched off and mIsLoadMore stays true, so onLoadMore ignores pulls
                        // until a new first-page load. A full page clears the flag and keeps
                        // load-more on.
                        mIsLoadMore = rows.size() < HttpHelper.PAGE_SIZE;
                        mRefreshLayout.setEnableLoadMore(!mIsLoadMore);
                        if (!isLoadMore) {
                            mData.clear();
                            // An empty first page hides the whole refresh layout, list included; a
                            // later non-empty first page makes it visible again.
                            if (rows.size() <= 0) {
                                mRefreshLayout.setVisibility(View.INVISIBLE);
                            } else {
                                mRefreshLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        // For a load-more the new rows go after the ones already shown; for other
                        // loads they fill the list just cleared.
                        mData.addAll(rows);
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onUpdateClick(View view, VipBean.DataBean.RowsBean bean) {
        // Opens the edit dialog for this row; its save comes back through onClick, which reloads
        // the list.
        EditUserDialog dialog = new EditUserDialog();
        dialog.setVipInfo(bean);
        dialog.show(getChildFragmentManager(), "EditUserDialog");
        dialog.setOnSaveClickListener(this);
    }

    @Override
    public void onRechargeClick(View view, VipBean.DataBean.RowsBean bean) {
        // Also reached from the recharge button with the row selected in the adapter; a save here
        // reloads the list through onClick.
        VipPayDialog dialog = new VipPayDialog();
        dialog.setVipInfo(bean);
        dialog.show(getChildFragmentManager(), "RechargeDialog");
        dialog.setOnSaveClickListener(this);
    }

    @Override
    public void onShowDetail(View view, VipBean.DataBean.RowsBean bean) {
        // The detail dialog gets the same save listener, so its save also closes it and reloads
        // page 1.
        VipDetailDialog dialog = new VipDetailDialog();
        dialog.setInfo(bean);
        dialog.show(getChildFragmentManager(), "VipDetailDialog");
        dialog.setOnSaveClickListener(this);
    }

    @Override
    public void onClick(DialogFragment dialogFragment, View view) {
        // Shared save callback for the add, edit, recharge and detail dialogs. It closes whichever
        // dialog fired and reloads page 1 behind the loading dialog, keeping the current keyword
        // and level.
        dialogFragment.dismiss();
        getData(false, false);
    }
}
