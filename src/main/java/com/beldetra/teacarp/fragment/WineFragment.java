/*
 * Runs a bar-counter screen for storing a guest's drinks and taking stored drinks back out,
 * switching one layout between three modes held in flag (0 idle select screen, 1 storing, 2 taking
 * out). In storing mode a table grid and a goods grid feed a cart list (mDetailData), and the bill
 * button hands the cart to SaveWineDialog. In take-out mode a card-number or phone search fills a
 * record list, picking a record fills a stored-items grid, and picked items join the same cart
 * that out() posts to the server. A shared numeric keypad edits the count of the selected cart row
 * through mInput. getData returns everything to the idle screen after each finished store or
 * take-out.
 */
package com.beldetra.teacarp.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wc.utils.ToastUtils;
import com.beldetra.teacarp.BaseApplication;
import com.beldetra.teacarp.HistoryActivity;
import com.beldetra.teacarp.R;
import com.beldetra.teacarp.RxBusCode;
import com.beldetra.teacarp.adapter.OutWineAdapter;
import com.beldetra.teacarp.adapter.SelectGoodsAdapter;
import com.beldetra.teacarp.adapter.SelectGoodsDetailAdapter;
import com.beldetra.teacarp.adapter.SelectOutAdapter;
import com.beldetra.teacarp.adapter.SelectTableAdapter;
import com.beldetra.teacarp.adapter.SelectTypeAdapter;
import com.beldetra.teacarp.base.BaseFragment;
import com.beldetra.teacarp.bean.CommodityBean;
import com.beldetra.teacarp.bean.CommodityTypeBean;
import com.beldetra.teacarp.bean.OutAndSaveBean;
import com.beldetra.teacarp.bean.OutWineListBean;
import com.beldetra.teacarp.bean.SaveWineBean;
import com.beldetra.teacarp.bean.SaveWineManager;
import com.beldetra.teacarp.bean.StorageRecordDetailBean;
import com.beldetra.teacarp.bean.TabDetailBean;
import com.beldetra.teacarp.bean.TableBean;
import com.beldetra.teacarp.dialog.OutWineDialog;
import com.beldetra.teacarp.dialog.SaveWineDialog;
import com.beldetra.teacarp.http.HttpHelper;
import com.beldetra.teacarp.http.HttpUtils;
import com.beldetra.teacarp.rxbus.RxBus;
import com.beldetra.teacarp.utils.GsonUtils;
import com.beldetra.teacarp.utils.OnContinuityClickListener;
import com.beldetra.teacarp.utils.PrintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as listener for the table, type, goods and cart adapters (via the SelectTableAdapter
 * listener interface) and for the record and stored-item adapters of take-out mode.
 */
public class WineFragment extends BaseFragment implements View.OnClickListener, SelectTableAdapter.OnSelectTabListener, OutWineAdapter.OnSelectCardListener, SelectOutAdapter.OnSelectOutListener {
    private View ll_select, ll_save, ll_tab, ll_goods, ll_type, ll_wine, ll_wine_detail;
    private TextView mFilterTypeAll, mFilterTypeSeats, mFilterTypeCassette;
    /**
     * Null means no filter, so getTab lists tables of every type; the filter buttons set it to
     * SEATS or CASSETTE.
     */
    private String mTableType = null;//桌类型 SEATS 散座  CASSETTE 卡座

    /**
     * Keypad views in a fixed order: digits 0 to 9 take indices 0 to 9, delete is 10 and back is
     * 11, and OperationClickListener switches on that index.
     */
    private List<TextView> mOperationView;


    private SelectTableAdapter mAdapter;
    /**
     * Backing list of the table grid; rebuilt by getTab, and the selected entry also carries the
     * order details fetched by queryMallPayOrderByTable.
     */
    private List<TableBean.DataBean> mData;

    private SelectTypeAdapter mTypeAdapter;
    private List<CommodityTypeBean.DataBean> mTypeData;

    private SelectGoodsAdapter mGoodsAdapter;
    /**
     * Holds either the store's full goods of the chosen type (getCommodity) or the drinks already
     * ordered at the selected table (queryDrinkByTable), whichever request finished last.
     */
    private List<CommodityBean.DataBean> mGoodsData;

    private SelectGoodsDetailAdapter mDetailAdapter;
    /**
     * Cart rows for both modes: cloned goods when storing, rows built from stored records when
     * taking out.
     */
    private List<CommodityBean.DataBean> mDetailData;

    private TextView tv_tab_num, tv_card_num, tv_name, tv_info, tv_phone, tv_save_wine, tv_out_wine, tv_bill;

    /**
     * Id of the selected goods type sent to getCommodity; the synthetic first entry built in
     * getSaveInfo never sets an id.
     */
    private String mCommodityType;

    /**
     * Customer preset for storing, given through setSaveWineInfo; when set, getTab preselects that
     * customer's table and setTabInfo shows the name and phone.
     */
    private SaveWineManager.SaveInfo mSaveInfo;

    /**
     * Digits typed so far for the selected cart row; -1 means no digit yet, so the next digit
     * starts a new number instead of appending. Selecting a row, picking a record or deleting
     * resets it.
     */
    private int mInput = -1;

    //wine
    private OutWineAdapter mOutAdapter;
    /**
     * Storage records matching the last search, shown while choosing whose wine to take out.
     */
    private List<OutAndSaveBean> mOutData;
    private SelectOutAdapter mOutGoodsAdapter;
    /**
     * Items inside the chosen storage record; tapping one adds it to the cart through
     * onSelectOutChange.
     */
    private List<StorageRecordDetailBean> mOutGoodsData;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wine, container, false);
    }

    /**
     * Mode switch read by the keypad, the table listener and the bill button; it decides whether
     * counts are capped by the stored amount and whether billing stores or takes out.
     */
    private int flag = 0;//0:无 1:存酒 2:出酒

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ll_select = view.findViewById(R.id.ll_select);
        ll_save = view.findViewById(R.id.ll_save);
        ll_type = view.findViewById(R.id.ll_type);
        ll_tab = view.findViewById(R.id.ll_tab);
        ll_goods = view.findViewById(R.id.ll_goods);
        ll_wine = view.findViewById(R.id.ll_wine);
        ll_wine_detail = view.findViewById(R.id.ll_wine_detail);

        mFilterTypeAll = view.findViewById(R.id.tv_filter_type_all);
        mFilterTypeSeats = view.findViewById(R.id.tv_filter_type_seats);
        mFilterTypeCassette = view.findViewById(R.id.tv_filter_type_cassette);

        tv_tab_num = view.findViewById(R.id.tv_tab_num);
        tv_card_num = view.findViewById(R.id.tv_card_num);
        tv_name = view.findViewById(R.id.tv_name);
        tv_phone = view.findViewById(R.id.tv_phone);
        tv_save_wine = view.findViewById(R.id.tv_save_wine);
        tv_out_wine = view.findViewById(R.id.tv_out_wine);
        tv_bill = view.findViewById(R.id.tv_bill);
        tv_info = view.findViewById(R.id.tv_info);

        // Built once per view; the loop below hands each view its list position, so inserting a
        // view here shifts every later key's meaning.
        mOperationView = new ArrayList<>();
        mOperationView.add(view.findViewById(R.id.tv_0));
        mOperationView.add(view.findViewById(R.id.tv_1));
        mOperationView.add(view.findViewById(R.id.tv_2));
        mOperationView.add(view.findViewById(R.id.tv_3));
        mOperationView.add(view.findViewById(R.id.tv_4));
        mOperationView.add(view.findViewById(R.id.tv_5));
        mOperationView.add(view.findViewById(R.id.tv_6));
        mOperationView.add(view.findViewById(R.id.tv_7));
        mOperationView.add(view.findViewById(R.id.tv_8));
        mOperationView.add(view.findViewById(R.id.tv_9));
        mOperationView.add(view.findViewById(R.id.tv_delete));
        mOperationView.add(view.findViewById(R.id.tv_back));
        int i = 0;
        for (TextView textView : mOperationView) {
            // i++ gives each key its index from the list order above.
            textView.setOnClickListener(new OnContinuityClickListener(new OperationClickListener(i++, textView)));
        }


        RecyclerView recyclerViewTab = view.findViewById(R.id.recycler_view_tab);
        RecyclerView recyclerViewType = view.findViewById(R.id.recycler_view_type);
        RecyclerView recyclerViewGoods = view.findViewById(R.id.recycler_view_goods);
        RecyclerView recyclerViewDetail = view.findViewById(R.id.recycler_view_detail);
        RecyclerView recyclerViewWine = view.findViewById(R.id.recycler_view_wine);
        RecyclerView recyclerViewWineDetail = view.findViewById(R.id.recycler_view_wine_detail);


        SwitchCompat switchCompat = view.findViewById(R.id.switch_compat);
        View ll_tab_switch = view.findViewById(R.id.ll_tab_switch);

        // The switch means no table. In take-out mode it hides the table grid and clears any table
        // selection, so out() then sends no booking id; in other modes it also hides its own row
        // and clears all table, customer and cart info through resetTabInfo.
        switchCompat.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (flag == 2) {//出酒
                if (isChecked) {
                    recyclerViewTab.setVisibility(View.GONE);
                    tv_tab_num.setText("--");
                    //去掉酒局选择
                    TableBean.DataBean selectTable = mAdapter.getSelectTable();
                    if (selectTable != null && selectTable.isSelect) {
                        selectTable.isSelect = false;
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    recyclerViewTab.setVisibility(View.VISIBLE);
                }
            } else {
                if (isChecked) {//只可以无酒局
                    recyclerViewTab.setVisibility(View.GONE);
                    ll_tab_switch.setVisibility(View.INVISIBLE);
                    resetTabInfo();
                } else {
                    recyclerViewTab.setVisibility(View.VISIBLE);
                    ll_tab_switch.setVisibility(View.VISIBLE);
                }
            }
        });

        //初始化
        mData = new ArrayList<>();
        mAdapter = new SelectTableAdapter(getContext(), mData);
        mAdapter.setOnSelectTabListener(this);
        // Tables and goods are shown five per row.
        recyclerViewTab.setLayoutManager(new GridLayoutManager(getContext(), 5));
        recyclerViewTab.setAdapter(mAdapter);

        mTypeData = new ArrayList<>();
        mTypeAdapter = new SelectTypeAdapter(getContext(), mTypeData);
        mTypeAdapter.setOnSelectTabListener(this);
        recyclerViewType.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerViewType.setAdapter(mTypeAdapter);

        mGoodsData = new ArrayList<>();
        mGoodsAdapter = new SelectGoodsAdapter(getContext(), mGoodsData);
        mGoodsAdapter.setOnSelectTabListener(this);
        recyclerViewGoods.setLayoutManager(new GridLayoutManager(getContext(), 5));
        recyclerViewGoods.setAdapter(mGoodsAdapter);

        mDetailData = new ArrayList<>();
        mDetailAdapter = new SelectGoodsDetailAdapter(getContext(), mDetailData);
        mDetailAdapter.setOnSelectTabListener(this);
        recyclerViewDetail.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerViewDetail.setAdapter(mDetailAdapter);

        //wine
        mOutData = new ArrayList<>();
        mOutAdapter = new OutWineAdapter(getContext(), mOutData);
        mOutAdapter.setOnSelectCardListener(this);
        recyclerViewWine.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerViewWine.setAdapter(mOutAdapter);

        mOutGoodsData = new ArrayList<>();
        mOutGoodsAdapter = new SelectOutAdapter(getContext(), mOutGoodsData);
        mOutGoodsAdapter.setOnSelectOutListener(this);
        // Stored items of a record are also laid out five per row.
        recyclerViewWineDetail.setLayoutManager(new GridLayoutManager(getContext(), 5));
        recyclerViewWineDetail.setAdapter(mOutGoodsAdapter);


        mFilterTypeAll.setOnClickListener(new OnContinuityClickListener(this));
        mFilterTypeSeats.setOnClickListener(new OnContinuityClickListener(this));
        mFilterTypeCassette.setOnClickListener(new OnContinuityClickListener(this));
        tv_save_wine.setOnClickListener(new OnContinuityClickListener(this));
        tv_out_wine.setOnClickListener(new OnContinuityClickListener(this));
        // Each entry button has a twin: fm_save and tv_save_wine both enter storing, fm_out and
        // tv_out_wine both enter take-out.
        view.findViewById(R.id.fm_save).setOnClickListener(new OnContinuityClickListener(this));
        tv_bill.setOnClickListener(new OnContinuityClickListener(this));
        view.findViewById(R.id.fm_out).setOnClickListener(new OnContinuityClickListener(this));
        view.findViewById(R.id.fm_query).setOnClickListener(new OnContinuityClickListener(this));
        view.findViewById(R.id.iv_back).setOnClickListener(new OnContinuityClickListener(this));
    }

    @Override
    public void onClick(View v) {
        // Mode changes here set flag first and then toggle the panels; ll_select is the idle
        // screen and ll_save the working screen.
        switch (v.getId()) {
            case R.id.fm_save:
            case R.id.tv_save_wine:
                tv_bill.setText("存酒");
                // Storing mode loads goods types (which in turn loads goods) and the table grid in
                // parallel.
                flag = 1;
                ll_select.setVisibility(View.INVISIBLE);
                ll_save.setVisibility(View.VISIBLE);
                ll_tab.setVisibility(View.VISIBLE);
                ll_goods.setVisibility(View.VISIBLE);
                ll_wine.setVisibility(View.GONE);
                tv_card_num.setVisibility(View.INVISIBLE);
                ll_wine_detail.setVisibility(View.GONE);

                getSaveInfo();
                getTab();

                // Highlights the store tab and dims the take-out tab; the take-out path below does
                // the reverse.
                tv_save_wine.setBackgroundResource(R.drawable.bg_wine_save);
                tv_out_wine.setBackground(null);
                tv_save_wine.setTextColor(Color.WHITE);
                tv_out_wine.setTextColor(Color.parseColor("#CCCCCC"));
                break;
            case R.id.tv_out_wine:
            case R.id.fm_out:
                //输入卡号
                OutWineDialog outWineDialog = new OutWineDialog();
                // Nothing changes until the dialog reports a confirm; the clicked view's text is
                // taken as the card number or phone to search with.
                outWineDialog.setOnSaveClickListener((fragment, view) -> {
                    // Clears any preset customer so getTab and setTabInfo do not reuse a storing
                    // customer's table or name.
                    mSaveInfo = null;
                    tv_bill.setText("取酒");
                    flag = 2;
                    String text = ((TextView) view).getText().toString();
                    ll_select.setVisibility(View.INVISIBLE);
                    ll_save.setVisibility(View.VISIBLE);
                    tv_save_wine.setBackground(null);
                    tv_out_wine.setBackgroundResource(R.drawable.bg_wine_save);
                    tv_save_wine.setTextColor(Color.parseColor("#CCCCCC"));
                    tv_out_wine.setTextColor(Color.WHITE);
                    ll_tab.setVisibility(View.GONE);
                    ll_goods.setVisibility(View.GONE);
                    ll_wine.setVisibility(View.VISIBLE);
                    tv_card_num.setVisibility(View.VISIBLE);
                    ll_wine_detail.setVisibility(View.GONE);

                    // Clears leftovers from a previous mode before the search result arrives.
                    resetTabInfo();
                    search(text);
                });
                outWineDialog.show(getChildFragmentManager(), "OutWineDialog");
                break;
            case R.id.fm_query:
                startActivity(new Intent(getContext(), HistoryActivity.class));
                break;
            case R.id.iv_back:
                // Returns from a chosen record's detail view to the search result list and drops
                // the cart built for that record.
                ll_wine.setVisibility(View.VISIBLE);
                ll_tab.setVisibility(View.GONE);
                ll_wine_detail.setVisibility(View.GONE);
                resetTabInfo();
                break;
            case R.id.tv_bill:
                // In take-out mode an empty cart does nothing; otherwise the whole cart is posted
                // by out().
                if (flag == 2) {
                    if (mDetailData.size() <= 0) {
                        return;
                    }
                    out();
                } else {
                    if (mDetailData.size() > 0) {
                        // Each cart row is handed to SaveWineManager before the dialog opens.
                        for (CommodityBean.DataBean dataBean : mDetailData) {
                            SaveWineManager.getInstance().setCart(dataBean);
                        }
                        SaveWineDialog saveWineDialog = new SaveWineDialog();
                        TableBean.DataBean selectTable = mAdapter.getSelectTable();
                        // The booking id comes from tabDetailBean, which queryMallPayOrderByTable
                        // fills asynchronously after a table is picked; with no table, or before
                        // that reply lands, null is passed.
                        saveWineDialog.setInfo(selectTable != null && selectTable.tabDetailBean != null && selectTable.tabDetailBean.bookTableVO != null ? selectTable.tabDetailBean.bookTableVO.id : null, null, null, mSaveInfo);//当前选择了桌号
                        saveWineDialog.show(getChildFragmentManager(), "SaveWineDialog");
                        saveWineDialog.setOnSaveClickListener((fragment, view) -> {
                            // After a successful store the screen is cleared and sent back to the
                            // idle state.
                            resetTabInfo();
                            getData(false, false);
                        });
                    }
                }
                break;
            case R.id.tv_filter_type_all:
                // Each filter only refetches when it differs from the current one, so tapping the
                // active filter again costs no request.
                if (!TextUtils.isEmpty(mTableType)) {
                    mTableType = null;
                    getTab();
                    mFilterTypeAll.setTextColor(Color.WHITE);
                    mFilterTypeSeats.setTextColor(Color.parseColor("#CCCCCC"));
                    mFilterTypeCassette.setTextColor(Color.parseColor("#CCCCCC"));
                }
                break;
            case R.id.tv_filter_type_cassette:
                if (!TextUtils.equals(mTableType, "CASSETTE")) {
                    mTableType = "CASSETTE";
                    getTab();
                    mFilterTypeAll.setTextColor(Color.parseColor("#CCCCCC"));
                    mFilterTypeSeats.setTextColor(Color.parseColor("#CCCCCC"));
                    mFilterTypeCassette.setTextColor(Color.WHITE);
                }
                break;
            case R.id.tv_filter_type_seats:
                if (!TextUtils.equals(mTableType, "SEATS")) {
                    mTableType = "SEATS";
                    getTab();
                    mFilterTypeAll.setTextColor(Color.parseColor("#CCCCCC"));
                    mFilterTypeSeats.setTextColor(Color.WHITE);
                    mFilterTypeCassette.setTextColor(Color.parseColor("#CCCCCC"));
                }
                break;
        }
    }

    @Override
    public void getData(boolean isRefresh, boolean isLoadMore) {
        // ll_select is null until onViewCreated runs, so a call before that only reaches the base
        // class and touches no views.
        super.getData(isRefresh, isLoadMore);
        if (this.ll_select != null) {
            this.ll_select.setVisibility(View.VISIBLE);
            this.ll_save.setVisibility(View.INVISIBLE);
            this.ll_wine.setVisibility(View.GONE);
            this.ll_tab.setVisibility(View.VISIBLE);
            this.ll_goods.setVisibility(View.VISIBLE);
            this.tv_card_num.setVisibility(View.INVISIBLE);
            this.ll_wine_detail.setVisibility(View.GONE);
            // Clearing the table selection here may trigger a goods reload, see resetTabInfo.
            resetTabInfo();
            this.mSaveInfo = null;
            this.flag = 0;
        }
    }

    /**
     * Loads goods types for storing; the loading indicator shown here is dismissed by the
     * getCommodity call made on success.
     */
    private void getSaveInfo() {
        getBaseActivity().showLoading();
        HttpUtils.getInstance().toPOSTAsy(HttpHelper.COMMODITYTYPE_GETALLCOMMODITYTYPE, HttpHelper.getSignParams().toString(), this, new HttpUtils.ResultCallback() {
            @Override
            public void onError(Exception error) {
                ToastUtils.showToast(getContext(), "数据获取失败，请稍后再试");
            }

            @Override
            public void onResponse(String response) {
                CommodityTypeBean bean = GsonUtils.fromJson(response, CommodityTypeBean.class);
                if (bean != null) {
                    if (bean.responseCode == 200 && bean.data != null) {
                        mTypeData.clear();
                        //添加一个全部
                        CommodityTypeBean.DataBean dataBean = new CommodityTypeBean.DataBean();
                        dataBean.typeName = "全部";
                        dataBean.isDrink = true;
                        dataBean.isSelect = true;
                        bean.data.add(0, dataBean);

                        // Only drink types are kept; other types in the reply are dropped.
                        for (CommodityTypeBean.DataBean typeBean : bean.data) {
                            if (typeBean.isDrink) {
                                mTypeData.add(typeBean);
                            }
                        }
                        mTypeAdapter.notifyDataSetChanged();
                        // Starts on the all entry, so the first goods load uses its unset id.
                        mCommodityType = mTypeData.get(0).id;
                        getCommodity();
                    } else if (!TextUtils.isEmpty(bean.message)) {
                        ToastUtils.showToast(BaseApplication.getInstance(), bean.message);
                    } else {
                        ToastUtils.showToast(BaseApplication.getInstance(), "出现未知错误,请稍后再试");
                    }

                }
            }
        });
    }

    private void getTab() {
        getBaseActivity().showLoading();
        // Asks only for tables in USE state, narrowed by mTableType when set.
        HttpUtils.getInstance().toPOSTAsy(HttpHelper.BOOKTABLE_QUERYBOOKTABLE, HttpHelper.queryBookTable("USE", mTableType), this, new HttpUtils.ResultCallback() {
            @Override
            public void onError(Exception error) {
                ToastUtils.showToast(getContext(), "数据获取失败，请稍后再试");
                getBaseActivity().dismissLoading();
            }

            @Override
            public void onResponse(String response) {
                getBaseActivity().dismissLoading();
                TableBean bean = GsonUtils.fromJson(response, TableBean.class);
                // The grid is cleared even when the reply cannot be parsed, leaving it empty after
                // a bad response.
                mData.clear();
                if (bean != null) {
                    if (bean.responseCode == 200 && bean.data != null) {
                        tv_tab_num.setText("--");
                        if (mSaveInfo != null) {
                            for (TableBean.DataBean dataBean : bean.data) {
                                // With a preset customer, the first table whose number matches
                                // ignoring case is marked selected and loaded as if tapped, with
                                // isClick false; e.g. a preset tableNum of a12 matches A12.
                                if (TextUtils.equals(dataBean.tableNum.toLowerCase(), mSaveInfo.tableNum.toLowerCase())) {
                                    dataBean.isSelect = true;
                                    onSelectChange(dataBean, false);
                                    break;
                                }
                            }
                        }

                        mData.addAll(bean.data);
                    } else if (!TextUtils.isEmpty(bean.message)) {
                        ToastUtils.showToast(BaseApplication.getInstance(), bean.message);
                    } else {
                        ToastUtils.showToast(BaseApplication.getInstance(), "出现未知错误,请稍后再试");
                    }

                }
                mAdapter.notifyDataSetChanged();
                // In storing mode with no preset customer, a reload drops any previous table
                // selection and cart.
                if (mSaveInfo == null && flag == 1) {
                    resetTabInfo();
                }
            }
        });
    }

    /**
     * 查询商品
     */
    private void getCommodity() {
        // Hides the soft keyboard before loading goods of mCommodityType.
        getBaseActivity().cancelInputMethod();
        getBaseActivity().showLoading();
        // The true flag and empty string are passed through unchanged to the request builder.
        HttpUtils.getInstance().toPOSTAsy(HttpHelper.MALLCOMMODITY_GETALLCOMMODITYBYSTOREID, HttpHelper.getAllCommodityByStoreid(mCommodityType, true, ""), this, new HttpUtils.ResultCallback() {
            @Override
            public void onError(Exception error) {
                // On failure the goods grid is emptied rather than left showing the previous type.
                mGoodsData.clear();
                mGoodsAdapter.notifyDataSetChanged();
                ToastUtils.showToast(getContext(), "数据获取失败，请稍后再试");
                getBaseActivity().dismissLoading();
            }

            @Override
            public void onResponse(String response) {
                getBaseActivity().dismissLoading();
                CommodityBean bean = GsonUtils.fromJson(response, CommodityBean.class);
                mGoodsData.clear();
                if (bean != null) {
                    if (bean.responseCode == 200 && bean.data != null) {
                        mGoodsData.addAll(bean.data);
                    } else if (!TextUtils.isEmpty(bean.message)) {
                        ToastUtils.showToast(BaseApplication.getInstance(), bean.message);
                    } else {
                        ToastUtils.showToast(BaseApplication.getInstance(), "出现未知错误,请稍后再试");
                    }
                }
                mGoodsAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 查询桌上酒品
     *
     * @param tabId   桌号
     * @param storeId 门店
     */
    private void queryDrinkByTable(String storeId, String tabId) {
        getBaseActivity().showLoading();
        // Uses the same parameter builder as queryMallPayOrderByTable, with store id first and
        // table id second.
        HttpUtils.getInstance().toPOSTAsy(HttpHelper.MALLPAYORDER_QUERYDRINKBYTABLE, HttpHelper.queryMallPayOrderByTable(storeId, tabId), this, new HttpUtils.ResultCallback() {
            @Override
            public void onError(Exception error) {
                getBaseActivity().dismissLoading();
                ToastUtils.showToast(getContext(), "数据获取失败，请稍后再试");
            }

            @Override
            public void onResponse(String response) {
                getBaseActivity().dismissLoading();
                TabDetailBean bean = GsonUtils.fromJson(response, TabDetailBean.class);
                mGoodsData.clear();
                if (bean != null) {
                    if (bean.responseCode == 200 && bean.data != null && bean.data.commodityDetails != null) {
                        // An empty list still replaces the grid, leaving it empty with a toast.
                        if (bean.data.commodityDetails.size() <= 0) {
                            ToastUtils.showToast(BaseApplication.getInstance(), "未查到该座的酒水信息");
                        }
                        mGoodsData.addAll(bean.data.commodityDetails);
                    } else if (!TextUtils.isEmpty(bean.message)) {
                        ToastUtils.showToast(BaseApplication.getInstance(), bean.message);
                    } else {
                        ToastUtils.showToast(BaseApplication.getInstance(), "出现未知错误,请稍后再试");
                    }
                }
                mGoodsAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onSelectChange(TableBean.DataBean dataBean, boolean isClick) {
        // In take-out mode picking a table only labels it and fetches its order for the booking
        // id; the goods grid stays hidden.
        if (flag == 2) {
            tv_tab_num.setText(dataBean.tableNum);
            queryMallPayOrderByTable(dataBean);
        } else {
            // In other modes the goods grid switches to the drinks at that table as well.
            setTabInfo(dataBean);
            queryMallPayOrderByTable(dataBean);
        }
    }

    @Override
    public void onTypeSelectChange(CommodityTypeBean.DataBean dataBean) {
        // Changing type reloads goods and also clears any table selection and cart.
        mCommodityType = dataBean.id;
        getCommodity();
        resetTabInfo();
    }

    @Override
    public void onOrderSelectChange(CommodityBean.DataBean dataBean) {
        try {
            // The row is a clone so that keypad edits to its count do not change the grid item;
            // tapping the same goods twice adds two separate rows, newest on top.
            CommodityBean.DataBean clone = (CommodityBean.DataBean) dataBean.clone();
            clone.goodsCount = 1;
            mDetailData.add(0, clone);
            mDetailAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetailSelectChange(CommodityBean.DataBean dataBean) {
        // A new selection always starts a fresh number on the keypad.
        mInput = -1;
        if (dataBean != null) {
            // White keys mean a row is selected and the keypad is active; grey means no row, in
            // which case key presses return early.
            for (TextView textView : mOperationView) {
                textView.setTextColor(Color.WHITE);
            }
        } else {
            for (TextView textView : mOperationView) {
                textView.setTextColor(Color.parseColor("#676767"));
            }
        }
    }

    /**
     * Brings the shared header, table selection and both carts back to empty.
     */
    private void resetTabInfo() {
        tv_tab_num.setText("--");
        tv_name.setText("--");
        tv_phone.setText("手机号：");
        tv_card_num.setText("酒卡号：");
        ll_type.setVisibility(View.VISIBLE);
        TableBean.DataBean selectTable = mAdapter.getSelectTable();
        // Reloads the full goods of the current type only if a table was selected, because
        // setTabInfo had swapped the grid for that table's drinks.
        if (selectTable != null && selectTable.isSelect) {
            selectTable.isSelect = false;
            mAdapter.notifyDataSetChanged();
            getCommodity();
        }
        mDetailData.clear();
        mDetailAdapter.notifyDataSetChanged();

        //wine tab
        mOutGoodsData.clear();
        mOutGoodsAdapter.notifyDataSetChanged();
        // Passing null resets mInput and greys the keypad.
        onDetailSelectChange(null);
    }

    private void setTabInfo(TableBean.DataBean dataBean) {
        tv_tab_num.setText(dataBean.tableNum);
        // Replaces the goods grid with drinks already ordered at this table.
        queryDrinkByTable(dataBean.storeid, dataBean.id);

        if (mSaveInfo != null) {
            tv_name.setText(mSaveInfo.name == null ? "--" : mSaveInfo.name);
            tv_phone.setText("手机号：" + mSaveInfo.phone);
        }

        // The type row is hidden because the grid now shows the table's drinks, not a goods type.
        ll_type.setVisibility(View.GONE);

        // Switching table empties the cart.
        mDetailData.clear();
        mDetailAdapter.notifyDataSetChanged();
    }

    /**
     * 查询所选桌台的订单详情
     */
    private void queryMallPayOrderByTable(TableBean.DataBean dataBean) {
        // On success the order details are stored on the table bean itself, where the bill button
        // and out() read the booking id; on failure the selection is undone and the screen reset.
        HttpUtils.getInstance().toPOSTAsy(HttpHelper.BOOKTABLE_QUERYMALLPAYORDERBYTABLE, HttpHelper.queryMallPayOrderByTable(dataBean.storeid, dataBean.id), this, new HttpUtils.ResultCallback() {
            @Override
            public void onError(Exception error) {
                resetTabInfo();
                dataBean.isSelect = false;
                mAdapter.notifyDataSetChanged();
                ToastUtils.showToast(getContext(), "数据获取失败，请稍后再试");
            }

            @Override
            public void onResponse(String response) {
                TabDetailBean bean = GsonUtils.fromJson(response, TabDetailBean.class);
                if (bean != null) {
                    if (bean.responseCode == 200 && bean.data != null) {
                        dataBean.tabDetailBean = bean.data;
                    } else {
                        resetTabInfo();
                        dataBean.isSelect = false;
                        mAdapter.notifyDataSetChanged();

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

    private class OperationClickListener implements View.OnClickListener {

        /**
         * Upper limit for counts when storing; in take-out mode the record's stored amount is the
         * limit instead.
         */
        private final int MAX_COUNT = 99999;

        private int mPosition;

        private TextView mTextView;

        private OperationClickListener(int position, TextView textView) {
            mPosition = position;
            mTextView = textView;
        }

        @Override
        public void onClick(View v) {

            // Keys do nothing until a cart row is selected.
            CommodityBean.DataBean dataBean = mDetailAdapter.getSelect();
            if (dataBean == null) {
                return;
            }
            switch (mPosition) {
                case 0:
                    clickNum(dataBean, 0);
                    break;
                case 1:
                    clickNum(dataBean, 1);
                    break;
                case 2:
                    clickNum(dataBean, 2);
                    break;
                case 3:
                    clickNum(dataBean, 3);
                    break;
                case 4:
                    clickNum(dataBean, 4);
                    break;
                case 5:
                    clickNum(dataBean, 5);
                    break;
                case 6:
                    clickNum(dataBean, 6);
                    break;
                case 7:
                    clickNum(dataBean, 7);
                    break;
                case 8:
                    clickNum(dataBean, 8);
                    break;
                case 9:
                    clickNum(dataBean, 9);
                    break;
                case 10:
                    // Delete removes the selected row from the cart and deactivates the keypad.
                    mDetailData.remove(dataBean);
                    mDetailAdapter.notifyDataSetChanged();
                    onDetailSelectChange(null);
                    break;
                case 11:
                    // In take-out mode an opened item cannot be edited; its count stays at the
                    // full stored amount set in onSelectOutChange.
                    if (flag == 2) {
                        if (!dataBean.isComplete) {
                            ToastUtils.showToast(getContext(), "开封过的酒必须全部取完哦!");
                            break;
                        }
                    }

                    // Back only acts while a number is being typed.
                    if (mInput == -1) {
                        break;
                    }
                    // Drops the last digit: 35 becomes 3 and count 3; 3 becomes 0, which ends the
                    // number and sets the count to 1, the lowest count a row can get here.
                    mInput = mInput / 10;
                    int result = mInput;
                    if (mInput <= 0) {
                        mInput = -1;
                        result = 1;
                    }
                    dataBean.goodsCount = result;
                    mDetailAdapter.notifyDataSetChanged();
                    break;
            }

        }

        /**
         * 点击之后所有商品数量限定
         */
        private void clickNum(CommodityBean.DataBean dataBean, int num) {
            // Opened items in take-out mode reject every digit, keeping the full amount.
            if (flag == 2) {
                if (!dataBean.isComplete) {
                    ToastUtils.showToast(getContext(), "开封过的酒必须全部取完哦!");
                    return;
                }
            }

            // First digit of a new number: 0 counts as 1, and in take-out mode the value is capped
            // at the stored amount, e.g. typing 9 against 5 stored gives 5.
            if (mInput == -1 || mInput == 0) {
                mInput = num == 0 ? 1 : num;
                if (flag == 2 && mInput > dataBean.originalCount) {//超过原始数量
                    mInput = dataBean.originalCount;
                }
                if (dataBean.goodsCount != mInput) {
                    dataBean.goodsCount = mInput;
                    mDetailAdapter.notifyDataSetChanged();
                }
                return;
            }
            // Keeps the previous value so a rejected digit can be undone.
            int input = mInput;

            // Appends the digit: with 3 typed, pressing 5 gives 35.
            mInput = mInput * 10;
            mInput += num;

            int result = mInput;
            // A result of zero or less ends the number and shows a count of 1.
            if (mInput <= 0) {
                mInput = -1;
                result = 1;
            }
            if (flag == 2) {//出酒
                // In take-out mode the number may not exceed the stored amount: with 20 stored, 3
                // then 5 gives 35, which is refused; mInput returns to 3 and the toast names the
                // limit in spec or unit depending on isRaidxPoint.
                if (result <= dataBean.originalCount) {
                    dataBean.goodsCount = result;
                    mDetailAdapter.notifyDataSetChanged();
                } else {
                    mInput = input;
                    ToastUtils.showToast(getContext(), "最多只能取" + dataBean.originalCount + (dataBean.isRaidxPoint ? dataBean.spec : dataBean.unitMeasurement) + "哦");
                }
            } else {
                // When storing, appending 5 to 12345 would give 123455, above 99999, so the digit
                // is refused and the count stays 12345.
                if (result <= MAX_COUNT) {
                    dataBean.goodsCount = result;
                    mDetailAdapter.notifyDataSetChanged();
                } else {
                    mInput = input;
                    ToastUtils.showToast(getContext(), "数量将超出" + MAX_COUNT + "，不可再加");
                }
            }

        }
    }

    /*==========================================wine==========================================*/
    private void out() {
        // Booking id is taken from the selected table's fetched order, or null if the no-table
        // switch is on or none was picked.
        TableBean.DataBean dataBean = mAdapter.getSelectTable();
        String tabid = dataBean != null && dataBean.tabDetailBean != null && dataBean.tabDetailBean.bookTableVO != null ? dataBean.tabDetailBean.bookTableVO.id : null;
        getBaseActivity().showLoading();
        // Posts every cart row with its goodsCount; the empty string and the platform tag go to
        // the request builder as given.
        HttpUtils.getInstance().toPOSTAsy(HttpHelper.DRINKSTORAGE_OUT, HttpHelper.drinkStorageOut(tabid, "", "ANDROID", mDetailData), this, new HttpUtils.ResultCallback() {
            @Override
            public void onError(Exception error) {
                getBaseActivity().dismissLoading();
                ToastUtils.showToast(BaseApplication.getInstance(), "取酒失败，请稍后再试");
            }

            @Override
            public void onResponse(String response) {
                getBaseActivity().dismissLoading();
                SaveWineBean bean = GsonUtils.fromJson(response, SaveWineBean.class);
                if (bean != null) {
                    if (bean.responseCode == 200 && bean.data != null) {
                        ToastUtils.showToast(BaseApplication.getInstance(), "取酒成功");
                        // On success a receipt is printed from the returned data, the screen goes
                        // back to idle and an RxBus event announces the finished take-out.
                        PrintManager.getInstance().print_wine(bean.data);

                        resetTabInfo();
                        getData(false, false);
                        RxBus.getDefault().send(RxBusCode.RXBUS_CODE_WINE_OUT_SUCCESS, true);//取酒完成
                    } else if (!TextUtils.isEmpty(bean.message)) {
                        ToastUtils.showToast(BaseApplication.getInstance(), bean.message);
                    } else {
                        ToastUtils.showToast(BaseApplication.getInstance(), "出现未知错误,请稍后再试");
                    }
                }
            }
        });
    }

    private void search(String text) {
        // An empty query is refused with a toast and sends no request.
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToast(getContext(), "请输入酒卡号或手机号查询酒单");
            return;
        }

        getBaseActivity().cancelInputMethod();
        getBaseActivity().showLoading();
        HttpUtils.getInstance().toPOSTAsy(HttpHelper.DRINKSTORAGE_QUERYBYNUMBER, HttpHelper.drinkStorageQueryByNumber(text), this, new HttpUtils.ResultCallback() {
            @Override
            public void onError(Exception error) {
                getBaseActivity().dismissLoading();
                ToastUtils.showToast(getContext(), "数据获取失败，请稍后再试");
                // A failed search empties the record list instead of leaving old results.
                mOutData.clear();
                mOutAdapter.notifyDataSetChanged();
            }

            @Override
            public void onResponse(String response) {
                getBaseActivity().dismissLoading();
                OutWineListBean bean = GsonUtils.fromJson(response, OutWineListBean.class);
                mOutData.clear();
                if (bean != null) {
                    if (bean.responseCode == 200 && bean.data != null && bean.data.list != null) {
                        mOutData.addAll(bean.data.list);
                    } else if (!TextUtils.isEmpty(bean.message)) {
                        ToastUtils.showToast(BaseApplication.getInstance(), bean.message);
                    } else {
                        ToastUtils.showToast(BaseApplication.getInstance(), "出现未知错误,请稍后再试");
                    }
                }
                mOutAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onSelectChange(OutAndSaveBean bean) {
        // Picking a record starts the keypad fresh and moves from the record list to its detail
        // view.
        mInput = -1;
        ll_wine.setVisibility(View.GONE);
        // Reloads tables so one can be attached to the take-out; mSaveInfo was cleared on entering
        // take-out, so none is preselected.
        getTab();
        tv_name.setText(bean.name == null ? "--" : bean.name);
        tv_phone.setText(String.format("手机号：%s", bean.phone));
        tv_card_num.setText(String.format("酒卡号：%s", bean.cardNum));
        ll_tab.setVisibility(View.VISIBLE);
        ll_wine_detail.setVisibility(View.VISIBLE);

        mOutGoodsData.clear();
        // Shows the items stored under this record; the cart itself is left as it was.
        mOutGoodsData.addAll(bean.commodityList);
        mOutGoodsAdapter.notifyDataSetChanged();

        StringBuilder sb = new StringBuilder();
        // Builds the info line from card number, phone, name and the formatted creation time,
        // separated by double tabs, with null fields shown empty.
        sb.append("酒卡号：").append(bean.cardNum == null ? "" : bean.cardNum).append("\t\t");
        sb.append("手机号：").append(bean.phone == null ? "" : bean.phone).append("\t\t");
        sb.append("姓名：").append(bean.name == null ? "" : bean.name).append("\t\t");
        sb.append(BaseApplication.getInstance().format(bean.createTime));
        tv_info.setText(sb);
    }

    @Override
    public void onSelectOutChange(StorageRecordDetailBean bean) {
        // An item already in the cart is ignored, so each stored item appears at most once.
        for (CommodityBean.DataBean dataBean : mDetailData) {
            if (TextUtils.equals(dataBean.id, bean.id)) {
                return;
            }
        }

        CommodityBean.DataBean dataBean = new CommodityBean.DataBean();
        dataBean.isRaidxPoint = bean.isRaidxPoint;
        dataBean.unitMeasurement = bean.unit;
        dataBean.spec = bean.spec;
        dataBean.name = bean.commodityName;
        // The stored count is both the cap for keypad edits and the default count, so untouched
        // rows take out everything.
        dataBean.originalCount = bean.count;
        dataBean.goodsCount = bean.count;
        dataBean.id = bean.id;
        dataBean.isComplete = bean.isComplete;

        mDetailData.add(dataBean);
        mDetailAdapter.notifyDataSetChanged();
    }

    /**
     * Entry point for storing with a known customer; it touches views, so it must come after
     * onViewCreated. It switches to storing mode and reloads tables, which then preselects the
     * customer's table, but unlike the store buttons it loads no goods types and leaves the other
     * panels as they are.
     */
    public void setSaveWineInfo(SaveWineManager.SaveInfo saveInfo) {
        this.mSaveInfo = saveInfo;
        this.ll_select.setVisibility(View.INVISIBLE);
        this.ll_save.setVisibility(View.VISIBLE);
        tv_save_wine.setBackgroundResource(R.drawable.bg_wine_save);
        tv_out_wine.setBackground(null);
        tv_save_wine.setTextColor(Color.WHITE);
        tv_out_wine.setTextColor(Color.parseColor("#CCCCCC"));
        tv_bill.setText("存酒");
        this.flag = 1;

        getTab();
    }
}
