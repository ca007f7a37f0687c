/*
 * Runs a table-service screen with two modes switched by mTag: a grid of tables fetched from the
 * server and filtered by occupancy and table type, and an ordering mode with commodity type and
 * commodity grids plus a numeric keypad for the selected line. Choosing a table in USE loads its
 * order through queryMallPayOrderByTable, which caches the reply as the table bean's
 * tabDetailBean, and setTabInfo renders that cache into the detail list. Lines added while
 * ordering go into both the shown list and the cached detail, and confirmOrder and pay send that
 * detail to the server. After an order, a payment or a dialog save, the table is reloaded, and the
 * flag passed along can carry straight on into a payment. The String tags that setTextTag and
 * clearTextTag put on text views serve as both the ids to act on and the enabled state that click
 * handlers check. The fragment stays registered on RxBus from onCreate to onDestroy and reloads
 * the tables when notified.
 */
package com.beldetra.teacarp.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.wc.utils.DisplayUtils;
import com.wc.utils.ToastUtils;
import com.wc.widget.dialog.IosDialog;
import com.beldetra.teacarp.BaseApplication;
import com.beldetra.teacarp.PayDialog;
import com.beldetra.teacarp.R;
import com.beldetra.teacarp.RxBusCode;
import com.beldetra.teacarp.adapter.SelectOrderAdapter;
import com.beldetra.teacarp.adapter.SelectTableAdapter;
import com.beldetra.teacarp.adapter.SelectTableDetailAdapter;
import com.beldetra.teacarp.adapter.SelectTypeAdapter;
import com.beldetra.teacarp.base.BaseFragment;
import com.beldetra.teacarp.bean.CommodityBean;
import com.beldetra.teacarp.bean.CommodityTypeBean;
import com.beldetra.teacarp.bean.GroupBean;
import com.beldetra.teacarp.bean.ObjectBean;
import com.beldetra.teacarp.bean.PayBean;
import com.beldetra.teacarp.bean.PlaceOrderIdBean;
import com.beldetra.teacarp.bean.SetMealDetailBean;
import com.beldetra.teacarp.bean.TabDetailBean;
import com.beldetra.teacarp.bean.TableBean;
import com.beldetra.teacarp.dialog.CashPayDialog;
import com.beldetra.teacarp.dialog.DeleteFoodDialog;
import com.beldetra.teacarp.dialog.FixTableDialog;
import com.beldetra.teacarp.dialog.GiveFoodDialog;
import com.beldetra.teacarp.dialog.PackFoodDialog;
import com.beldetra.teacarp.dialog.RemakeDialog;
import com.beldetra.teacarp.dialog.SetMealDialog;
import com.beldetra.teacarp.http.HttpHelper;
import com.beldetra.teacarp.http.HttpUtils;
import com.beldetra.teacarp.rxbus.RxBus;
import com.beldetra.teacarp.rxbus.Subscribe;
import com.beldetra.teacarp.rxbus.ThreadMode;
import com.beldetra.teacarp.utils.BeanUtils;
import com.beldetra.teacarp.utils.GsonUtils;
import com.beldetra.teacarp.utils.OnContinuityClickListener;
import com.beldetra.teacarp.utils.PrintManager;
import com.beldetra.teacarp.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 现点
 */
public class SpotFragment extends BaseFragment implements SelectTableAdapter.OnSelectTabListener,
        View.OnClickListener, PayDialog.OnScanListener {

    /**
     * Table grid adapter. Its getSelectTable is the current table that ordering, payment, editing
     * and deletion all read, so those actions do nothing or stop early when no table is selected.
     */
    private SelectTableAdapter mAdapter;
    /**
     * Tables from the last booking-table query, cleared and refilled by getData; the adapter shows
     * this same list, so changes appear after notifyDataSetChanged.
     */
    private List<TableBean.DataBean> mData;

    /**
     * Package visible because TempSaveCallback redraws it. Besides showing lines, its getSelect,
     * getWaitTable, getNullTable and getAllPrice feed the keypad, ordering, clearing and the wait
     * amount.
     */
    SelectTableDetailAdapter mDetailAdapter;
    /**
     * Rebuilt from the selected table's cached detail by setTabInfo; lines added while ordering
     * are inserted at index 0, so the newest sits on top.
     */
    private List<CommodityBean.DataBean> mDetailData;

    /**
     * Commodity type grid; getType fills it with a leading 全部 entry and a trailing 套餐 entry, both
     * built on the client.
     */
    private SelectTypeAdapter mTypeAdapter;
    private List<CommodityTypeBean.DataBean> mTypeData;

    /**
     * Commodities offered for picking in ordering mode, replaced whole by each getCommodity or
     * getMealList reply.
     */
    private SelectOrderAdapter mOrderAdapter;
    private List<CommodityBean.DataBean> mOrderData;

    /**
     * Set to 1 only by changeOrder and to 0 only by returnTable; the two bottom buttons read it to
     * choose their action.
     */
    private int mTag = 0; //0 现点，1 点菜
    private TextView mTabNum;
    private TextView mSequenceNum;
    private TextView mOpenTime;
    private TextView mWaitPay;
    private TextView mPayed;

    private TextView mPrintEstimate;        //本地预览
    private TextView mPrintDetail;          //打印明细
    private TextView mPrintRepair;          //打印退菜
    private TextView mRetreat;              //删菜
    private TextView mGive;                 //赠菜
    private RecyclerView mRecyclerDetail;

    private RecyclerView mRecyclerViewTab;
    private SmartRefreshLayout mRefreshLayoutTab;
    private TextView mFilterAll;
    private TextView mFilterUse;
    private TextView mFilterFree;
    private TextView mFilterTypeAll;
    private TextView mFilterTypeSeats;
    private TextView mFilterTypeCassette;
    private TextView mBottomLeft;
    private TextView mBottomRight;

    private RecyclerView mRecyclerType;
    private RecyclerView mRecyclerOrder;

    private View mTab;
    private View mOrder;
    private View mOperation;
    private View mNum;
    private List<TextView> mOperationView;
    /**
     * Occupancy filter sent with the table query: null for all, otherwise USE or FREE; only the
     * filter buttons change it.
     */
    private String mBookTableState;
    /**
     * Table type filter sent with the same query: null for all, otherwise SEATS or CASSETTE.
     */
    private String mTableType;

    /**
     * Count being typed on the keypad for the selected line; -1 means no digit yet, so the next
     * digit starts a new number. onDetailSelectChange resets it whenever the selection changes.
     */
    private int mInput = -1;

    /**
     * Both are zeroed by resetTabInfo and set by setTabInfo; mPayPrice, the amount already paid,
     * is what resetWaitPrice subtracts from the detail total.
     */
    private double mWaitPrice = 0d;
    private double mPayPrice = 0d;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy, so onNotify receives bus events for the same
        // span of the fragment's life.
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
        return inflater.inflate(R.layout.fragment_spot, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTabNum = view.findViewById(R.id.tv_tab_num);
        mSequenceNum = view.findViewById(R.id.tv_sequence_num);
        mOpenTime = view.findViewById(R.id.tv_open_time);
        mWaitPay = view.findViewById(R.id.tv_wait_pay);
        mPayed = view.findViewById(R.id.tv_payed);
        mPrintEstimate = view.findViewById(R.id.tv_print_estimate);
        mPrintDetail = view.findViewById(R.id.tv_print_detail);
        mPrintRepair = view.findViewById(R.id.tv_repair);
        mRetreat = view.findViewById(R.id.tv_retreat);
        mGive = view.findViewById(R.id.tv_give);
        mFilterAll = view.findViewById(R.id.tv_filter_all);
        mFilterUse = view.findViewById(R.id.tv_filter_use);
        mFilterFree = view.findViewById(R.id.tv_filter_free);
        mFilterTypeAll = view.findViewById(R.id.tv_filter_type_all);
        mFilterTypeSeats = view.findViewById(R.id.tv_filter_type_seats);
        mFilterTypeCassette = view.findViewById(R.id.tv_filter_type_cassette);

        mRecyclerDetail = view.findViewById(R.id.recycler_view);

        mRecyclerViewTab = view.findViewById(R.id.recycler_view_tab);
        mRefreshLayoutTab = view.findViewById(R.id.refresh_layout_tab);
        mRecyclerType = view.findViewById(R.id.recycler_view_type);
        mRecyclerOrder = view.findViewById(R.id.recycler_view_order);

        mBottomLeft = view.findViewById(R.id.tv_bottom_left);
        mBottomRight = view.findViewById(R.id.tv_bottom_right);
        mTab = view.findViewById(R.id.ll_tab);
        mOrder = view.findViewById(R.id.ll_oder);
        mOperation = view.findViewById(R.id.ll_operation);
        mNum = view.findViewById(R.id.ll_num);

        //输入
        mOperationView = new ArrayList<>();
        // The order of this list decides behaviour: index i becomes the key position handled by
        // OperationClickListener and tested in onDetailSelectChange. Read as four rows of four it
        // runs dot, 0, back, more, then 1, 2, 3, pack, then 4, 5, 6, gift, then 7, 8, 9, delete,
        // so digit 0 is position 1 and digit 5 is position 9.
        mOperationView.add(view.findViewById(R.id.tv_dot));
        mOperationView.add(view.findViewById(R.id.tv_0));
        mOperationView.add(view.findViewById(R.id.tv_back));
        mOperationView.add(view.findViewById(R.id.tv_more));

        mOperationView.add(view.findViewById(R.id.tv_1));
        mOperationView.add(view.findViewById(R.id.tv_2));
        mOperationView.add(view.findViewById(R.id.tv_3));
        mOperationView.add(view.findViewById(R.id.tv_pack));

        mOperationView.add(view.findViewById(R.id.tv_4));
        mOperationView.add(view.findViewById(R.id.tv_5));
        mOperationView.add(view.findViewById(R.id.tv_6));
        mOperationView.add(view.findViewById(R.id.tv_gift));

        mOperationView.add(view.findViewById(R.id.tv_7));
        mOperationView.add(view.findViewById(R.id.tv_8));
        mOperationView.add(view.findViewById(R.id.tv_9));
        mOperationView.add(view.findViewById(R.id.tv_delete));

        // Every other button in this fragment is wrapped the same way and routed to onClick, which
        // switches on the view id.
        view.findViewById(R.id.tv_confirm_order).setOnClickListener(new OnContinuityClickListener(this));
        view.findViewById(R.id.tv_pay_money).setOnClickListener(new OnContinuityClickListener(this));
        view.findViewById(R.id.tv_pay_group).setOnClickListener(new OnContinuityClickListener(this));
        view.findViewById(R.id.tv_pay_mobile).setOnClickListener(new OnContinuityClickListener(this));
        view.findViewById(R.id.iv_edit).setOnClickListener(new OnContinuityClickListener(this));
        view.findViewById(R.id.tv_remark).setOnClickListener(new OnContinuityClickListener(this));


        // Runs only after every view is looked up, since it attaches adapters and listeners to
        // them.
        initData();
    }

    private void initData() {
        // Adds a 3 dp gap: a GridLayoutManager gets left and right gaps, any other manager top and
        // bottom gaps. The detail list is given a LinearLayoutManager below, so its rows are
        // spaced vertically.
        mRecyclerDetail.addItemDecoration(new RecyclerView.ItemDecoration() {
            private int space = DisplayUtils.dip2px(3.0F);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getLayoutManager() instanceof GridLayoutManager) {
                    outRect.left = outRect.right = space;
                } else {
                    outRect.top = outRect.bottom = space;
                }
            }
        });


        mDetailData = new ArrayList<>();
        mDetailAdapter = new SelectTableDetailAdapter(getContext(), mDetailData);
        // Each of the four adapters takes this fragment as its listener; the callbacks
        // onSelectChange, onDetailSelectChange, onTypeSelectChange and onOrderSelectChange take a
        // table bean, a detail line, a type bean and a commodity bean in turn.
        mDetailAdapter.setOnSelectTabListener(this);
        mRecyclerDetail.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerDetail.setAdapter(mDetailAdapter);

        mData = new ArrayList<>();
        mAdapter = new SelectTableAdapter(getContext(), mData);
        mAdapter.setOnSelectTabListener(this);
        // Tables are laid out five per row.
        mRecyclerViewTab.setLayoutManager(new GridLayoutManager(getContext(), 5));
        mRecyclerViewTab.setAdapter(mAdapter);

        // Only pull-to-refresh is used; the table query returns everything in one request, with no
        // paging.
        mRefreshLayoutTab.setEnableAutoLoadMore(false);
        mRefreshLayoutTab.setEnableLoadMore(false);
        mRefreshLayoutTab.setOnRefreshListener(refreshLayout -> {
            // showDialog false keeps the current tables on screen and skips the loading dialog;
            // the pull spinner is stopped by finishRefresh in either callback.
            getData(true, false, false);
        });

        mTypeData = new ArrayList<>();
        mTypeAdapter = new SelectTypeAdapter(getContext(), mTypeData);
        mTypeAdapter.setOnSelectTabListener(this);
        // Types are laid out seven per row.
        mRecyclerType.setLayoutManager(new GridLayoutManager(getContext(), 7));
        mRecyclerType.setAdapter(mTypeAdapter);

        mOrderData = new ArrayList<>();
        mOrderAdapter = new SelectOrderAdapter(getContext(), mOrderData);
        mOrderAdapter.setOnSelectTabListener(this);
        // Commodities are laid out five per row.
        mRecyclerOrder.setLayoutManager(new GridLayoutManager(getContext(), 5));
        mRecyclerOrder.setAdapter(mOrderAdapter);

        mPrintEstimate.setOnClickListener(new OnContinuityClickListener(this));
        mPrintDetail.setOnClickListener(new OnContinuityClickListener(this));
        mPrintRepair.setOnClickListener(new OnContinuityClickListener(this));
        mFilterAll.setOnClickListener(new OnContinuityClickListener(this));
        mFilterUse.setOnClickListener(new OnContinuityClickListener(this));
        mFilterFree.setOnClickListener(new OnContinuityClickListener(this));
        mFilterTypeAll.setOnClickListener(new OnContinuityClickListener(this));
        mFilterTypeSeats.setOnClickListener(new OnContinuityClickListener(this));
        mFilterTypeCassette.setOnClickListener(new OnContinuityClickListener(this));
        mBottomLeft.setOnClickListener(new OnContinuityClickListener(this));
        mBottomRight.setOnClickListener(new OnContinuityClickListener(this));
        mRetreat.setOnClickListener(new OnContinuityClickListener(this));
        mGive.setOnClickListener(new OnContinuityClickListener(this));

        // i is the index in mOperationView and becomes the key position, so reordering that list
        // changes what each key does.
        int i = 0;
        for (TextView tv : mOperationView) {
            tv.setOnClickListener(new OnContinuityClickListener(new OperationClickListener(i, tv)));
            i++;
        }
    }

    @Override
    public void onClick(View view) {
        // Handles every button except the keypad keys, which have their own
        // OperationClickListener.
        switch (view.getId()) {
            case R.id.tv_filter_all: { //清空点桌状态
                // Acts only when a filter is actually set, so tapping the active 全部 again sends no
                // request. getData(false, false) goes through the overload that shows loading and
                // clears the grid and detail pane first.
                if (!TextUtils.isEmpty(mBookTableState)) {
                    mBookTableState = null;
                    getData(false, false);
                    // The chosen occupancy filter is marked by its background; the other two lose
                    // theirs.
                    mFilterAll.setBackgroundResource(R.drawable.bg_wine_12);
                    mFilterUse.setBackground(null);
                    mFilterFree.setBackground(null);
                }
                break;
            }
            case R.id.tv_filter_use: {  //使用中
                if (!TextUtils.equals(mBookTableState, "USE")) {
                    mBookTableState = "USE";
                    getData(false, false);
                    mFilterAll.setBackground(null);
                    mFilterUse.setBackgroundResource(R.drawable.bg_wine_12);
                    mFilterFree.setBackground(null);
                }
                break;
            }
            case R.id.tv_filter_free: {  //空闲中
                if (!TextUtils.equals(mBookTableState, "FREE")) {
                    mBookTableState = "FREE";
                    getData(false, false);
                    mFilterAll.setBackground(null);
                    mFilterUse.setBackground(null);
                    mFilterFree.setBackgroundResource(R.drawable.bg_wine_12);
                }
                break;
            }
            case R.id.tv_filter_type_all: { //清空桌台类型
                if (!TextUtils.isEmpty(mTableType)) {
                    mTableType = null;
                    getData(false, false);
                    // Table type filters mark the choice by text colour instead: white for the
                    // active one, a fixed grey for the rest.
                    mFilterTypeAll.setTextColor(Color.WHITE);
                    mFilterTypeSeats.setTextColor(Color.parseColor("#CCCCCC"));
                    mFilterTypeCassette.setTextColor(Color.parseColor("#CCCCCC"));
                }
                break;
            }
            case R.id.tv_filter_type_seats: {  //座位台
                if (!TextUtils.equals(mTableType, "SEATS")) {
                    mTableType = "SEATS";
                    getData(false, false);
                    mFilterTypeAll.setTextColor(Color.parseColor("#CCCCCC"));
                    mFilterTypeSeats.setTextColor(Color.WHITE);
                    mFilterTypeCassette.setTextColor(Color.parseColor("#CCCCCC"));
                }
                break;
            }
            case R.id.tv_filter_type_cassette: {  //卡座台
                if (!TextUtils.equals(mTableType, "CASSETTE")) {
                    mTableType = "CASSETTE";
                    getData(false, false);
                    mFilterTypeAll.setTextColor(Color.parseColor("#CCCCCC"));
                    mFilterTypeSeats.setTextColor(Color.parseColor("#CCCCCC"));
                    mFilterTypeCassette.setTextColor(Color.WHITE);
                }
                break;
            }
            case R.id.tv_bottom_left: {   //清空 继续点菜
                // The String tag on mPrintEstimate exists only while setTabInfo has shown a
                // table's detail, and resetTabInfo removes it; with no table shown both bottom
                // buttons ignore taps.
                if (!(mPrintEstimate.getTag() instanceof String)) {
                    return;
                }
                if (mTag == 0) {  //主页面 当前界面，点击 继续点菜
                    // In table mode the left button switches to ordering mode.
                    changeOrder();
                } else { //点菜页面 清空

                    // Each line the detail adapter returns from getNullTable is removed from the
                    // shown list and the table detail through onOrderDelete, which also recomputes
                    // the wait amount; clearing the selection afterwards greys the keypad.
                    List<CommodityBean.DataBean> nullTable = mDetailAdapter.getNullTable();

                    for (CommodityBean.DataBean dataBean : nullTable) {
                        onOrderDelete(dataBean);
                    }

                    onDetailSelectChange(null);
                }
                break;
            }
            case R.id.tv_bottom_right: {   //翻台 返回桌台
                if (!(mPrintEstimate.getTag() instanceof String)) {
                    return;
                }
                if (mTag == 0) { //主页面 当前界面，翻台
                    // The table is turned over only from the positive button; cancel just closes
                    // the dialog.
                    IosDialog iosDialog = new IosDialog.Builder(getContext())
                            .setTitle("提示")
                            .setMessage("是否确定翻台？")
                            .setNegativeButton("取消", (dialog, v) -> {
                                dialog.dismiss();
                            }).setPositiveButton("翻台", (dialog, v) -> {
                                dialog.dismiss();
                                overTable();
                            }).build();
                    // The window flags are set before show so the dialog keeps the navigation bar
                    // hidden in immersive mode.
                    WindowManager.LayoutParams lp = iosDialog.getWindow().getAttributes();
                    lp.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    iosDialog.getWindow().setAttributes(lp);
                    iosDialog.show();
                } else if (mTag == 1) { //点菜页面 返回桌台
                    // In ordering mode the right button only swaps the panels back; no request is
                    // sent.
                    returnTable();
                }
                break;
            }
            case R.id.tv_confirm_order: {  //下单
                if (!(mPrintEstimate.getTag() instanceof String)) {
                    return;
                }
                // The booking id in bookTableVO is sent as the table id, and without it the tap
                // does nothing. Flag 0 means the reload after ordering opens no payment.
                TableBean.DataBean tabBean = mAdapter.getSelectTable();
                if (tabBean != null && tabBean.tabDetailBean != null && tabBean.tabDetailBean.bookTableVO != null) {
                    confirmOrder(tabBean, tabBean.tabDetailBean.bookTableVO.id, mDetailAdapter.getWaitTable(), 0);
                }
                break;
            }
            case R.id.tv_pay_money: {  //现金支付
                //本次支付金额为零
                if (TextUtils.equals("0.00", mWaitPay.getText())) {
                    return;
                }
                // Lines from getWaitTable must be ordered before paying: they go through
                // confirmOrder with flag 1, whose reload then calls toPay(11, null). With no
                // waiting lines, cash payment starts at once; a table without a booking id is
                // reported instead.
                if (mDetailAdapter.getWaitTable().size() > 0) {
                    TableBean.DataBean tabBean = mAdapter.getSelectTable();
                    if (tabBean != null && tabBean.tabDetailBean != null && tabBean.tabDetailBean.bookTableVO != null) {
                        confirmOrder(tabBean, tabBean.tabDetailBean.bookTableVO.id, mDetailAdapter.getWaitTable(), 1);
                    } else {
                        ToastUtils.showToast(getContext(), "包含错误订单，请刷新后再试");
                    }
                } else {
                    toPay(11, null);
                }
                break;
            }
            case R.id.tv_pay_mobile: { //电子支付
                //本次支付金额为零
                if (TextUtils.equals("0.00", mWaitPay.getText())) {
                    return;
                }
                // Same pattern as cash, but flag 2 makes the reload open PayDialog with flag 17.
                if (mDetailAdapter.getWaitTable().size() > 0) {
                    TableBean.DataBean tabBean = mAdapter.getSelectTable();
                    if (tabBean != null && tabBean.tabDetailBean != null && tabBean.tabDetailBean.bookTableVO != null) {
                        confirmOrder(tabBean, tabBean.tabDetailBean.bookTableVO.id, mDetailAdapter.getWaitTable(), 2);
                    } else {
                        ToastUtils.showToast(getContext(), "包含错误订单，请刷新后再试");
                    }
                } else {
                    showPayDialog(17);
                }
                break;
            }
            case R.id.tv_pay_group: {  //团餐券支付
                //本次支付金额为零
                if (TextUtils.equals("0.00", mWaitPay.getText())) {
                    return;
                }
                // Same pattern again; flag 3 makes the reload open PayDialog with flag 110.
                if (mDetailAdapter.getWaitTable().size() > 0) {
                    TableBean.DataBean tabBean = mAdapter.getSelectTable();
                    if (tabBean != null && tabBean.tabDetailBean != null && tabBean.tabDetailBean.bookTableVO != null) {
                        confirmOrder(tabBean, tabBean.tabDetailBean.bookTableVO.id, mDetailAdapter.getWaitTable(), 3);
                    } else {
                        ToastUtils.showToast(getContext(), "包含错误订单，请刷新后再试");
                    }
                } else {
                    showPayDialog(110);
                }
                break;
            }
            case R.id.tv_print_estimate: {  //本地预览
                // Each print button sends its own tag: the preview and detail buttons carry the
                // order id, or the booking id when there is none, and the return-slip button
                // carries the selected line's id.
                Object tag = mPrintEstimate.getTag();
                if (tag instanceof String) {
                    PrintManager.getInstance().print_estimate((String) tag);
                }
                break;
            }
            case R.id.tv_print_detail: {  //打印明细
                Object tag = mPrintDetail.getTag();
                if (tag instanceof String) {
                    PrintManager.getInstance().print_detail((String) tag);
                }
                break;
            }
            case R.id.tv_repair: {  //打印退菜
                Object tag = mPrintRepair.getTag();
                if (tag instanceof String) {
                    PrintManager.getInstance().print_repair((String) tag);
                }
                break;
            }
            case R.id.tv_retreat: {  //删菜
                // Takes the same path as the keypad's delete key.
                delete();
                break;
            }
            case R.id.tv_give: {   //赠菜
                // Gifting applies only to a selected line whose goodsStatus is empty or TEMP, the
                // same test the keypad and delete use for lines that can still be changed.
                CommodityBean.DataBean selectDetail = mDetailAdapter.getSelect();
                if (selectDetail == null) {
                    return;
                }
                if (!TextUtils.isEmpty(selectDetail.goodsStatus) && !TextUtils.equals(selectDetail.goodsStatus, "TEMP")) {
                    return;
                }
                GiveFoodDialog giveFoodDialog = new GiveFoodDialog();
                giveFoodDialog.setInfo(selectDetail);
                // On confirm only the detail list is redrawn; the wait amount is not recomputed
                // here.
                giveFoodDialog.setOnFixTableListener(() -> {
                    mDetailAdapter.notifyDataSetChanged();
                });
                giveFoodDialog.show(getChildFragmentManager(), "PackFoodDialog");
                break;
            }
            case R.id.iv_edit: { //编辑桌台
                TableBean.DataBean selectTable = mAdapter.getSelectTable();
                // Editing the table and adding a remark both need a selected table in USE.
                if (selectTable != null && TextUtils.equals("USE", selectTable.bookTableState)) {
                    // A null title makes the save callback reload the table with flag 0, so no
                    // payment follows.
                    editFixTableInfo(selectTable, null);
                }
                break;
            }
            case R.id.tv_remark: { //备注
                TableBean.DataBean selectTable = mAdapter.getSelectTable();
                if (selectTable != null && TextUtils.equals("USE", selectTable.bookTableState)) {
                    RemakeDialog remakeDialog = new RemakeDialog();
                    remakeDialog.setInfo(selectTable);

                    remakeDialog.setOnSaveClickListener((dialog, view1) -> {
                    });
                    remakeDialog.show(getChildFragmentManager(), "RemakeDialog");
                }
                break;
            }
        }
    }

    /**
     * PayDialog hands back its flag with the scanned result, and toPay sends flags 17 and 110
     * straight to pay with that code.
     */
    @Override
    public void onScanSuccess(int flag, String result) {
        toPay(flag, result);
    }

    @Override
    public void getData(boolean isRefresh, boolean isLoadMore) {
        super.getData(isRefresh, isLoadMore);
        getData(isRefresh, isLoadMore, true);
    }

    public void getData(boolean isRefresh, boolean isLoadMore, boolean showDialog) {
        if (showDialog) {
            getBaseActivity().showLoading();
        }

        // With the dialog shown, old tables and the detail pane are cleared up front so no stale
        // table stays on screen during the request; a pull refresh keeps them until the reply.
        if (showDialog && mData != null && mAdapter != null) {
            mData.clear();
            mAdapter.notifyDataSetChanged();
            resetTabInfo();
        }

        // Every table query first puts the screen back in table mode, even when called from
        // ordering mode.
        returnTable();

        String url = HttpHelper.BOOKTABLE_QUERYBOOKTABLE;
        // Null filters are passed on as they are, which is the state after choosing 全部.
        String params = HttpHelper.queryBookTable(mBookTableState, mTableType);
        HttpUtils.getInstance().toPOSTAsy(url, params, this, new HttpUtils.ResultCallback() {
            @Override
            public void onError(Exception e) {
                // On failure the grid is emptied rather than left stale.
                mData.clear();
                mAdapter.notifyDataSetChanged();
                resetTabInfo();
                ToastUtils.showToast(getContext(), "数据获取失败，请稍后再试");
                if (showDialog) {
                    getBaseActivity().dismissLoading();
                }
                mRefreshLayoutTab.finishRefresh();
            }

            @Override
            public void onResponse(String resultJson) {
                if (showDialog) {
                    getBaseActivity().dismissLoading();
                }
                // finishRefresh runs on every reply, whether or not a pull started the request.
                mRefreshLayoutTab.finishRefresh();
                TableBean info = GsonUtils.fromJson(resultJson, TableBean.class);
                mData.clear();
                // An unparsable reply leaves the grid empty with no toast; a non-200 code or
                // missing data also leaves it empty and shows the server message or a generic one.
                if (info != null) {
                    if (info.responseCode == 200 && info.data != null) {
                        mData.addAll(info.data);
                    } else {
                        if (!TextUtils.isEmpty(info.message)) {
                            ToastUtils.showToast(BaseApplication.getInstance(), info.message);
                        } else {
                            ToastUtils.showToast(BaseApplication.getInstance(), "出现未知错误,请稍后再试");
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                // Refilling the grid also clears the detail pane, so no table is shown until one
                // is chosen again.
                resetTabInfo();
            }
        });
    }

    /**
     * Opens FixTableDialog for a table in use and reloads the table's order after a save. An empty
     * title reloads with flag 0; a non-empty title reloads with flag 3, which then opens PayDialog
     * with flag 110. The only call shown passes null.
     */
    private void editFixTableInfo(TableBean.DataBean selectTable, String title) {
        FixTableDialog fixTableDialog = new FixTableDialog();
        fixTableDialog.setInfo(selectTable.tableNum, selectTable.id);
        fixTableDialog.setTitle(title);
        fixTableDialog.setIsEdit(selectTable);
        fixTableDialog.setOnFixTableListener(() -> {
            ToastUtils.showToast(getContext(), "修改成功");
            queryMallPayOrderByTable(selectTable, TextUtils.isEmpty(title) ? 0 : 3);
        });
        fixTableDialog.show(getChildFragmentManager(), "FixTableDialog");
    }

    private void showPayDialog(int flag) {
        PayDialog dialog = new PayDialog();
        // The amount is parsed back from the shown wait text, so it is whatever resetWaitPrice or
        // resetTabInfo last displayed.
        dialog.setMoney(Double.parseDouble(mWaitPay.getText().toString()));
        dialog.setFlag(flag);
        dialog.setOnScanListener(this);
        dialog.show(getChildFragmentManager(), "PayDialog");
    }

    //选择桌台
    @Override
    public void onSelectChange(TableBean.DataBean selectTable, boolean isClick) {
        // A table not in USE is opened first: the pane is cleared and FixTableDialog runs. On
        // success the bean is marked USE locally with the current time, its order is fetched and
        // ordering mode starts without waiting for that fetch.
        if (!TextUtils.equals("USE", selectTable.bookTableState)) {
            resetTabInfo();

            FixTableDialog fixTableDialog = new FixTableDialog();
            fixTableDialog.setInfo(selectTable.tableNum, selectTable.id);
            fixTableDialog.setOnFixTableListener(() -> {
                selectTable.bookTableState = "USE";
                selectTable.fixedTime = System.currentTimeMillis();
                mAdapter.notifyDataSetChanged();
                queryMallPayOrderByTable(selectTable, 0);
                changeOrder();
            });
            fixTableDialog.show(getChildFragmentManager(), "FixTableDialog");
        } else {
            // A USE table with isClick true gets nothing further here. Otherwise a cached
            // tabDetailBean is shown as it is, local additions included, and only a table without
            // one is fetched from the server.
            if (isClick) {
                return;
            }
            if (selectTable.tabDetailBean == null) {
                queryMallPayOrderByTable(selectTable, 0);
            } else {
                setTabInfo(selectTable);
            }
        }
    }

    /**
     * Turns keypad positions into actions on the selected detail line: digits set its count, back
     * removes a digit, and pack, gift and delete open their dialogs or remove the line. Positions
     * 0 and 3 match no case and do nothing.
     */
    private class OperationClickListener implements View.OnClickListener {

        private int mPosition;
        private TextView mTextView;
        /**
         * Upper bound for a typed count, inclusive: 1000 is accepted and anything above is
         * refused.
         */
        private final int MAX_COUNT = 1000;

        private OperationClickListener(int mPosition, TextView textView) {
            this.mPosition = mPosition;
            mTextView = textView;
        }

        @Override
        public void onClick(View v) {
            // Keys act only on a selected line whose status is empty or TEMP and whose prices are
            // set, since the count arithmetic unboxes unitPrice.
            CommodityBean.DataBean selectDetail = mDetailAdapter.getSelect();
            if (selectDetail == null) {
                return;
            }
            if (!TextUtils.isEmpty(selectDetail.goodsStatus) && !TextUtils.equals(selectDetail.goodsStatus, "TEMP")) {
                return;
            }
            if (selectDetail.totalDiscountedPrice == null || selectDetail.unitPrice == null) {
                return;
            }
            switch (mPosition) {
                case 1:
                    clickNum(selectDetail, 0);
                    break;
                case 2: {
                    // Back drops the last typed digit: 123 becomes 12 and the count 12. From a
                    // single digit, 5 becomes 0, so the count falls back to 1 and the entry is
                    // reset to -1; a count never drops below 1.
                    if (mInput == -1) {
                        return;
                    }
                    mInput = mInput / 10;
                    int count = mInput;
                    if (mInput <= 0) {
                        count = 1;
                        mInput = -1;
                    }
                    selectDetail.goodsCount = count;
                    // Both totals are count times unitPrice, e.g. 12 times 8.5 gives 102.0, so the
                    // plain and discounted totals are equal for a typed count.
                    selectDetail.totalDiscountedPrice = selectDetail.goodsCount * selectDetail.unitPrice;
                    selectDetail.totalPrice = selectDetail.goodsCount * selectDetail.unitPrice;
                    // A set meal header also updates its SetMealDetailBean in the table detail,
                    // which is what confirmOrder and pay send.
                    if (selectDetail.isSetMeal) {
                        changeTabBean(selectDetail.id, selectDetail.goodsCount, selectDetail.totalPrice);
                    }
                    mDetailAdapter.notifyDataSetChanged();
                    // The shown wait amount follows every count change.
                    resetWaitPrice();
                    break;
                }
                case 4:
                    clickNum(selectDetail, 1);
                    break;
                case 5:
                    clickNum(selectDetail, 2);
                    break;
                case 6:
                    clickNum(selectDetail, 3);
                    break;
                case 7: { //打包
                    // Packing is refused for set meals and for lines already ordered;
                    // onDetailSelectChange greys this key for set meals too.
                    CommodityBean.DataBean dataBean = mDetailAdapter.getSelect();
                    if (dataBean == null || dataBean.isSetMeal) {
                        return;
                    }
                    if (!TextUtils.isEmpty(dataBean.goodsStatus) && !TextUtils.equals(dataBean.goodsStatus, "TEMP")) {
                        return;
                    }
                    PackFoodDialog dialog = new PackFoodDialog();
                    dialog.setInfo(dataBean);
                    // After packing only the list is redrawn.
                    dialog.setOnFixTableListener(() -> {
                        mDetailAdapter.notifyDataSetChanged();
                    });
                    dialog.show(getChildFragmentManager(), "PackFoodDialog");
                    break;
                }
                case 8:
                    clickNum(selectDetail, 4);
                    break;
                case 9:
                    clickNum(selectDetail, 5);
                    break;
                case 10:
                    clickNum(selectDetail, 6);
                    break;
                case 11: { //赠菜
                    CommodityBean.DataBean dataBean = mDetailAdapter.getSelect();
                    // Gifting from the keypad is refused for set meals as well, matching the
                    // greyed key.
                    if (dataBean == null || dataBean.isSetMeal) {
                        return;
                    }
                    if (!TextUtils.isEmpty(dataBean.goodsStatus) && !TextUtils.equals(dataBean.goodsStatus, "TEMP")) {
                        return;
                    }
                    GiveFoodDialog giveFoodDialog = new GiveFoodDialog();
                    giveFoodDialog.setInfo(dataBean);
                    giveFoodDialog.setOnFixTableListener(() -> {
                        mDetailAdapter.notifyDataSetChanged();
                    });
                    giveFoodDialog.show(getChildFragmentManager(), "PackFoodDialog");
                    break;
                }
                case 12:
                    clickNum(selectDetail, 7);
                    break;
                case 13:
                    clickNum(selectDetail, 8);
                    break;
                case 14:
                    clickNum(selectDetail, 9);
                    break;
                case 15: { //删除
                    delete();
                    break;
                }
            }
        }

        /**
         * The first digit starts a fresh count, with 0 taken as 1 so a count is never 0; keys 0
         * then 5 give 1 then 15. Later digits append: 1, 2, 5 give 125, and a further 0 would make
         * 1250, above MAX_COUNT, so the entry goes back to 125 and a toast is shown.
         */
        private void clickNum(CommodityBean.DataBean selectDetail, int num) {
            if (mInput == -1 || mInput == 0) {
                mInput = num == 0 ? 1 : num;
                // Typing the current count as the first digit changes nothing and skips the
                // redraw.
                if (selectDetail.goodsCount != mInput) {
                    selectDetail.goodsCount = mInput;
                    selectDetail.totalDiscountedPrice = selectDetail.goodsCount * selectDetail.unitPrice;
                    selectDetail.totalPrice = selectDetail.goodsCount * selectDetail.unitPrice;
                    if (selectDetail.isSetMeal) {
                        changeTabBean(selectDetail.id, selectDetail.goodsCount, selectDetail.totalPrice);
                    }
                    mDetailAdapter.notifyDataSetChanged();
                    resetWaitPrice();
                }
            } else {
                int lastCount = mInput;
                mInput *= 10;
                mInput += num;
                int count = mInput;
                // A non-positive result, as from int overflow, falls back to a count of 1 and
                // clears the entry.
                if (mInput <= 0) {
                    count = 1;
                    mInput = -1;
                }
                if (count <= MAX_COUNT) {
                    selectDetail.goodsCount = count;
                    selectDetail.totalDiscountedPrice = selectDetail.goodsCount * selectDetail.unitPrice;
                    selectDetail.totalPrice = selectDetail.goodsCount * selectDetail.unitPrice;
                    if (selectDetail.isSetMeal) {
                        changeTabBean(selectDetail.id, selectDetail.goodsCount, selectDetail.totalPrice);
                    }
                    mDetailAdapter.notifyDataSetChanged();
                    resetWaitPrice();
                } else {
                    // Restoring the previous value lets typing carry on from the last accepted
                    // count.
                    mInput = lastCount;
                    ToastUtils.showToast(getContext(), "数量将超出" + MAX_COUNT + "，不可再加");
                }
            }
        }

        /**
         * Copies a set meal header's new count and total onto the first SetMealDetailBean of the
         * selected table with the same id; does nothing when the table has no loaded detail or set
         * meals.
         */
        private void changeTabBean(String id, int goodsCount, double totalMoney) {
            TableBean.DataBean selectTable = mAdapter.getSelectTable();
            if (selectTable == null || selectTable.tabDetailBean == null || selectTable.tabDetailBean.setMealDetails == null) {
                return;
            }
            for (SetMealDetailBean bean : selectTable.tabDetailBean.setMealDetails) {
                if (TextUtils.equals(bean.id, id)) {
                    bean.setMealCount = goodsCount;
                    bean.totalPrice = totalMoney;
                    break;
                }
            }
        }
    }

    ///////////////点单/////////////////

    //点单
    @Override
    public void onTypeSelectChange(CommodityTypeBean.DataBean dataBean) {
        // A null type is ignored. The 套餐 entry loads the set meal list; any other entry loads the
        // commodities for its id. The 全部 entry built in getType gets no id there.
        if (dataBean != null) {
            if (dataBean.isSetMeal) {
                getMealList();
                return;
            }
            getCommodity(dataBean.id, true);
        }
    }

    /**
     * Loads the types for ordering mode. The commodity load with no type id starts right after
     * this request is sent, not after its reply, and runs without its own loading dialog.
     */
    private void getType(boolean isRefresh, boolean isLoadMore) {
        getBaseActivity().showLoading();
        HttpUtils.getInstance().toPOSTAsy(HttpHelper.COMMODITYTYPE_GETALLCOMMODITYTYPE, HttpHelper.getSignParams().toString(), this, new HttpUtils.ResultCallback() {
            @Override
            public void onError(Exception e) {
                // A failed load leaves the type grid empty.
                mTypeData.clear();
                mTypeAdapter.notifyDataSetChanged();

                getBaseActivity().dismissLoading();
                ToastUtils.showToast(getContext(), "数据获取失败，请稍后再试");
            }

            @Override
            public void onResponse(String resultJson) {
                getBaseActivity().dismissLoading();
                CommodityTypeBean info = GsonUtils.fromJson(resultJson, CommodityTypeBean.class);
                mTypeData.clear();
                if (info != null && info.responseCode == 200 && info.data != null) {
                    // A 全部 entry is put first and marked selected; server types whose name
                    // contains 套餐 are skipped and one client-built 套餐 entry with isSetMeal is
                    // added last, so choosing it routes to getMealList. Any other reply leaves the
                    // grid empty.
                    CommodityTypeBean.DataBean allTypeBean = new CommodityTypeBean.DataBean();
                    allTypeBean.typeName = "全部";
                    allTypeBean.isDrink = true;
                    allTypeBean.isSelect = true;
                    info.data.add(0, allTypeBean);
                    for (CommodityTypeBean.DataBean dataBean : info.data) {
                        if (dataBean.typeName.contains("套餐")) {
                            continue;
                        }
                        mTypeData.add(dataBean);
                    }
                    CommodityTypeBean.DataBean dataBean = new CommodityTypeBean.DataBean();
                    dataBean.typeName = "套餐";
                    dataBean.isDrink = true;
                    dataBean.isSetMeal = true;
                    mTypeData.add(dataBean);
                }
                mTypeAdapter.notifyDataSetChanged();
            }
        });
        getCommodity(null, false);
    }

    private void getCommodity(String typeId, boolean show) {
        // Hides the soft keyboard first; show decides whether the loading dialog is shown and
        // dismissed.
        getBaseActivity().cancelInputMethod();
        if (show) {
            getBaseActivity().showLoading();
        }
        HttpUtils.getInstance().toPOSTAsy(HttpHelper.MALLCOMMODITY_GETALLCOMMODITYBYSTOREID, HttpHelper.getAllCommodityByStoreid(typeId, null, null), this, new HttpUtils.ResultCallback() {
            @Override
            public void onError(Exception e) {
                mOrderData.clear();
                mOrderAdapter.notifyDataSetChanged();
                ToastUtils.showToast(getContext(), "数据获取失败，请稍后再试");
                if (show) {
                    getBaseActivity().dismissLoading();
                }
            }

            @Override
            public void onResponse(String resultJson) {
                if (show) {
                    getBaseActivity().dismissLoading();
                }
                CommodityBean info = GsonUtils.fromJson(resultJson, CommodityBean.class);
                mOrderData.clear();
                // Anything other than a 200 reply with data leaves the commodity grid empty.
                if (info != null && info.responseCode == 200 && info.data != null) {
                    mOrderData.addAll(info.data);
                }
                mOrderAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Fills the commodity grid with set meals instead of single commodities.
     */
    private void getMealList() {
        getBaseActivity().cancelInputMethod();
        getBaseActivity().showLoading();
        HttpUtils.getInstance().toPOSTAsy(HttpHelper.SETMEALLIST, HttpHelper.setMealList(), this, new HttpUtils.ResultCallback() {
            @Override
            public void onError(Exception e) {
                mOrderData.clear();
                mOrderAdapter.notifyDataSetChanged();
                ToastUtils.showToast(getContext(), "数据获取失败，请稍后再试");
                getBaseActivity().dismissLoading();
            }

            @Override
            public void onResponse(String resultJson) {
                getBaseActivity().dismissLoading();
                CommodityBean info = GsonUtils.fromJson(resultJson, CommodityBean.class);
                mOrderData.clear();
                if (info != null && info.responseCode == 200 && info.data != null) {

                    for (CommodityBean.DataBean dataBean : info.data) {
                        // Each item is marked isSetMeal so that a tap on it opens SetMealDialog in
                        // onOrderSelectChange.
                        dataBean.isSetMeal = true;
                    }

                    mOrderData.addAll(info.data);
                }
                mOrderAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Enters ordering mode: the commodity and number panels are shown, the table grid and
     * operation panel hidden, and the bottom buttons relabelled. INVISIBLE keeps their layout
     * space. Types and commodities are reloaded on every entry.
     */
    private void changeOrder() {
        mTag = 1;
        mTab.setVisibility(View.INVISIBLE);
        mOrder.setVisibility(View.VISIBLE);
        mOperation.setVisibility(View.INVISIBLE);
        mNum.setVisibility(View.VISIBLE);


        mBottomLeft.setText("清空");
        mBottomRight.setText("返回桌台");

        getType(false, false);
    }

    /**
     * 返回桌台
     */
    private void returnTable() {
        // Returns early while the views are not yet bound, since getData can reach here.
        if (mTab == null) {
            return;
        }
        mTag = 0;
        mTab.setVisibility(View.VISIBLE);
        mOrder.setVisibility(View.INVISIBLE);
        mOperation.setVisibility(View.VISIBLE);
        mNum.setVisibility(View.INVISIBLE);

        mBottomLeft.setText("继续点菜");
        mBottomRight.setText("翻台");

        TableBean.DataBean tabBean = mAdapter.getSelectTable();
        if (tabBean != null && tabBean.tabDetailBean != null && tabBean.tabDetailBean.bookTableVO != null) {
            tempSaveCommodityDetail(tabBean.tabDetailBean.bookTableVO.id, mDetailAdapter.getWaitTable());
        }
    }

    /**
     * 下单
     */
    private void confirmOrder(TableBean.DataBean tabBean, String tableId, List<CommodityBean.DataBean> commodityDetails, int flag) {

        // An empty list sends nothing, so neither the reload nor any chained payment follows.
        if (commodityDetails == null || commodityDetails.size() <= 0) {
            return;
        }

        // Both totals are summed over the lines sent; a line with totalDiscountedPrice 17.0,
        // originalPrice 10.0 and count 2 adds 17.0 and 20.0.
        double originalPrice = 0;
        double discountedPrice = 0;
        for (CommodityBean.DataBean dataBean : commodityDetails) {
            // A line's discounted total follows its count (set from the keypad too); the original
            // price is per unit.
            if (dataBean.totalDiscountedPrice != null) {
                discountedPrice += dataBean.totalDiscountedPrice;
            }
            if (dataBean.originalPrice != null) {
                originalPrice += dataBean.originalPrice * dataBean.goodsCount;
            }
        }
        // The salesperson comes from the static user info in HttpHelper, which must be loaded
        // before an order is placed.
        String saleName = HttpHelper.sUserInfo.user.sureName;
        String saleId = HttpHelper.sUserInfo.user.id;

        // Set meals go with the order from the table detail, not from the lines passed in.
        List<SetMealDetailBean> setMealDetails = tabBean.tabDetailBean != null ? tabBean.tabDetailBean.setMealDetails : null;

        getBaseActivity().showLoading();


        String url = HttpHelper.CONFIRMORDER;
        // tmpRemake is the table's remark, sent along with the order.
        String params = HttpHelper.confirmOrder(tableId, tabBean.tmpRemake, 2, originalPrice,
                discountedPrice, saleName, saleId,
                commodityDetails, setMealDetails);
        HttpUtils.getInstance().toPOSTAsy(url, params, this, new HttpUtils.ResultCallback() {
            @Override
            public void onError(Exception e) {
                getBaseActivity().dismissLoading();
                ToastUtils.showToast(getContext(), "落单失败，请稍后再试");
            }

            @Override
            public void onResponse(String resultJson) {

                getBaseActivity().dismissLoading();
                PlaceOrderIdBean info = GsonUtils.fromJson(resultJson, PlaceOrderIdBean.class);

                if (info != null) {
                    if (info.responseCode == 200 && info.data != null) {
                        // On success the remark is cleared, the table reloaded with the caller's
                        // flag so a payment can follow, and the placed order printed.
                        tabBean.tmpRemake = "";
                        queryMallPayOrderByTable(tabBean, flag);
                        PrintManager.getInstance().print_place(info.data.placeOrderId);
                    } else {
                        // A failed reply shows the server's message.
                        ToastUtils.showToast(getContext(), info.message);
                    }
                } else {
                    ToastUtils.showToast(getContext(), "落单失败，请稍后再试");
                }
            }
        });
    }

    private void tempSaveCommodityDetail(String orderId, List<CommodityBean.DataBean> commodityDetails) {

        if (commodityDetails != null && commodityDetails.size() <= 0) {
        }
    }

    //翻台
    private void overTable() {
        // The tag is the table id that setTabInfo put on the right bottom button; without it
        // nothing is sent.
        Object tag = mBottomRight.getTag();
        if (!(tag instanceof String)) {
            return;
        }
        getBaseActivity().showLoading();

        String url = HttpHelper.BOOKTABLE_OVERTABLE;
        String params = HttpHelper.overTable((String) tag);
        HttpUtils.getInstance().toPOSTAsy(url, params, this, new HttpUtils.ResultCallback() {
            @Override
            public void onError(Exception e) {
                getBaseActivity().dismissLoading();
                ToastUtils.showToast(getContext(), "翻台失败，请稍后再试");
            }

            @Override
            public void onResponse(String resultJson) {

                getBaseActivity().dismissLoading();
                ObjectBean info = GsonUtils.fromJson(resultJson, ObjectBean.class);

                if (info != null) {
                    if (info.responseCode == 200) {
                        // Success reloads all tables, which also clears the detail pane.
                        getData(false, false);
                    } else {
                        ToastUtils.showToast(getContext(), info.message);
                    }
                } else {
                    ToastUtils.showToast(getContext(), "翻台失败，请稍后再试");
                }
            }
        });
    }

    private void setTabInfo(TableBean.DataBean selectTable) {
        // Callers set tabDetailBean before calling; only bookTableVO is checked here.
        TabDetailBean.BookTableVO bookTableVO = selectTable.tabDetailBean.bookTableVO;
        if (bookTableVO != null) {
            mTabNum.setText(bookTableVO.tableNum);
            mSequenceNum.setText(bookTableVO.sequenceNum);
            if (bookTableVO.fixedTime != null) {
                mOpenTime.setText(BaseApplication.getInstance().dateDiff(selectTable.fixedTime));
            } else {
                mOpenTime.setText("");
            }
        }

        // The paid amount comes from payMoney and the wait amount is discountPrice minus it,
        // clamped at 0: 120 and 50 give 70, 40 and 50 give 0.
        mPayPrice = 0d;
        mWaitPrice = 0d;
        if (selectTable.tabDetailBean.payMoney == null) {
            mPayed.setText("0.00");
        } else {
            mPayPrice = selectTable.tabDetailBean.payMoney;
            mPayed.setText(BaseApplication.getInstance().formatDouble(selectTable.tabDetailBean.payMoney));
        }

        /////待支付计算

        if (selectTable.tabDetailBean.discountPrice != null) {
            if (selectTable.tabDetailBean.payMoney == null) {
                mWaitPrice = selectTable.tabDetailBean.discountPrice;
            } else {
                mWaitPrice = selectTable.tabDetailBean.discountPrice - mPayPrice;
            }
        }
        if (mWaitPrice < 0) {
            mWaitPrice = 0d;
        }

        // The print buttons carry the order id, or the booking id when there is no order id yet.
        if (selectTable.tabDetailBean.id == null) {
            setTextTag(mPrintEstimate, selectTable.tabDetailBean.bookTableVO.id);
        } else {
            setTextTag(mPrintEstimate, selectTable.tabDetailBean.id);
        }
        if (selectTable.tabDetailBean.id == null) {
            setTextTag(mPrintDetail, selectTable.tabDetailBean.bookTableVO.id);
        } else {
            setTextTag(mPrintDetail, selectTable.tabDetailBean.id);
        }
        // Both bottom buttons get the table id; overTable reads it from the right one.
        setTextTag(mBottomRight, selectTable.id);
        setTextTag(mBottomLeft, selectTable.id);

        // Copies the detail's discountPrice onto the table bean before the grid is redrawn.
        selectTable.originalPrice = selectTable.tabDetailBean.discountPrice;
        mAdapter.notifyDataSetChanged();


        // The list is rebuilt from the cached detail: plain lines first in their own order, then
        // the set meals.
        mDetailAdapter.clearSelected();
        mDetailData.clear();
        if (selectTable.tabDetailBean.commodityDetails != null) {
            mDetailData.addAll(selectTable.tabDetailBean.commodityDetails);
        }
        if (selectTable.tabDetailBean.setMealDetails != null) {
            for (SetMealDetailBean bean : selectTable.tabDetailBean.setMealDetails) {
                CommodityBean.DataBean dataBean = BeanUtils.setMealDetailBeanToCommodityBean(bean);
                if (TextUtils.isEmpty(dataBean.goodsStatus)) { //待落单
                    // Components go in at index 0 one by one and the header after them, so the
                    // header sits on top with its components reversed below; components A then B
                    // end up as header, B, A.
                    if (bean.setMealCommodities != null) {
                        for (CommodityBean.DataBean component : bean.setMealCommodities) {
                            component.isSetMeal = true;
                            component.isTitle = false;
                            mDetailData.add(0, component);
                        }
                    }
                    mDetailData.add(0, dataBean);
                } else { //已落单
                    // Ordered meals are appended header first. Server counts and extra prices are
                    // per whole order, so they are divided by the meal count; e.g. 6 dishes over 3
                    // meals shows 2. A setMealCount of 0 would divide by zero. Copies are divided,
                    // so showing the cached detail again leaves the counts as they are.
                    mDetailData.add(dataBean);
                    if (bean.setMealCommodities != null) {
                        for (CommodityBean.DataBean ordered : bean.setMealCommodities) {
                            CommodityBean.DataBean component;
                            try {
                                component = (CommodityBean.DataBean) ordered.clone();
                            } catch (CloneNotSupportedException e) {
                                continue;
                            }
                            component.isSetMeal = true;
                            component.isTitle = false;
                            component.goodsCount = component.goodsCount / bean.setMealCount;
                            component.setMealAddPrice = (component.setMealAddPrice == null ? 0.0 : component.setMealAddPrice) / bean.setMealCount;
                            mDetailData.add(component);
                        }
                    }

                }


            }
        }
        // The shown wait amount comes from resetWaitPrice, the detail total minus the paid amount.
        mDetailAdapter.notifyDataSetChanged();
        resetWaitPrice();
    }

    /**
     * Empties the detail pane and greys the print and bottom buttons by dropping their tags, which
     * also stops the handlers that check those tags. The repair, retreat and gift tags and the
     * keypad colours are left as they are.
     */
    private void resetTabInfo() {
        mPayPrice = 0d;
        mWaitPrice = 0d;

        mTabNum.setText("");
        mSequenceNum.setText("");
        mOpenTime.setText("");
        mWaitPay.setText("0.00");
        mPayed.setText("0.00");
        clearTextTag(mPrintDetail, mPrintEstimate, mBottomRight, mBottomLeft);
        mDetailAdapter.clearSelected();
        mDetailData.clear();
        mDetailAdapter.notifyDataSetChanged();
    }

    //重置待支付金额
    private void resetWaitPrice() {
        // A detail total of 150 with 50 paid shows 100; paying more than the total shows 0.
        double sum = mDetailAdapter.getAllPrice() - mPayPrice;
        if (sum < 0) {
            sum = 0d;
        }
        mWaitPay.setText(BaseApplication.getInstance().formatDouble(sum));
    }

    //可用：白色并记录标记
    private void setTextTag(TextView tv, String tag) {
        tv.setTextColor(Color.WHITE);
        // Click handlers read this tag back as the id to act on.
        tv.setTag(tag);
    }

    //不可用：置灰并清除标记
    private void clearTextTag(TextView... tvs) {
        for (TextView tv : tvs) {
            // The grey only shows the state; removing the tag is what stops tag-checked handlers.
            tv.setTextColor(Color.parseColor("#676767"));
            tv.setTag(null);
        }
    }

    //查询桌台订单详情，flag：1 现金支付，2 电子支付，3 团餐券支付
    private void queryMallPayOrderByTable(TableBean.DataBean selectTable, int flag) {
        getBaseActivity().showLoading();

        String url = HttpHelper.BOOKTABLE_QUERYMALLPAYORDERBYTABLE;
        // The order is looked up by the table's store id and table id.
        String params = HttpHelper.queryMallPayOrderByTable(selectTable.storeid, selectTable.id);
        HttpUtils.getInstance().toPOSTAsy(url, params, this, new HttpUtils.ResultCallback() {
            @Override
            public void onError(Exception e) {
                // On failure the pane is cleared and the table deselected.
                resetTabInfo();
                selectTable.isSelect = false;
                mAdapter.notifyDataSetChanged();
                ToastUtils.showToast(getContext(), "数据获取失败，请稍后再试");
                getBaseActivity().dismissLoading();
            }

            @Override
            public void onResponse(String resultJson) {
                getBaseActivity().dismissLoading();
                TabDetailBean info = GsonUtils.fromJson(resultJson, TabDetailBean.class);
                // An unparsable reply only dismisses the loading dialog.
                if (info != null) {
                    if (info.responseCode == 200 && info.data != null) {
                        if (info.data.setMealDetails != null) {
                            //套餐状态取其首个商品的状态
                            for (SetMealDetailBean bean : info.data.setMealDetails) {
                                // A set meal with no components gets null, which setTabInfo treats
                                // as not yet ordered.
                                bean.goodsStatus = bean.setMealCommodities != null && bean.setMealCommodities.size() > 0
                                        ? bean.setMealCommodities.get(0).goodsStatus : null;
                            }
                        }
                        // The fresh detail replaces the cached one, so local lines not in the
                        // reply are dropped from it.
                        selectTable.tabDetailBean = info.data;
                        setTabInfo(selectTable);
                        // Flags 1, 2 and 3 carry on into cash payment, PayDialog 17 or PayDialog
                        // 110; flag 0 only shows the detail.
                        if (flag == 1) {
                            toPay(11, null);
                        } else if (flag == 2) {
                            showPayDialog(17);
                        } else if (flag == 3) {
                            showPayDialog(110);
                        }
                    } else {
                        resetTabInfo();
                        selectTable.isSelect = false;
                        mAdapter.notifyDataSetChanged();
                        if (!TextUtils.isEmpty(info.message)) {
                            ToastUtils.showToast(BaseApplication.getInstance(), info.message);
                        } else {
                            ToastUtils.showToast(BaseApplication.getInstance(), "出现未知错误,请稍后再试");
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDetailSelectChange(CommodityBean.DataBean dataBean) {
        // A new selection always starts a fresh keypad entry.
        mInput = -1;

        if (dataBean != null) {
            // The return slip can be printed for any selected line.
            setTextTag(mPrintRepair, dataBean.id);
            if (dataBean.isSetMeal) {
                // For a set meal, gift is greyed, and retreat is greyed while the meal is not yet
                // ordered and enabled once it is.
                clearTextTag(mGive);
                if (TextUtils.isEmpty(dataBean.goodsStatus) || TextUtils.equals(dataBean.goodsStatus, "TEMP")) {
                    clearTextTag(mRetreat);
                } else {
                    setTextTag(mRetreat, dataBean.id);
                }
            } else {
                setTextTag(mRetreat, dataBean.id);
                setTextTag(mGive, dataBean.id);
            }

            // For lines that can change, keys 0 and 3 stay grey as they have no action, and pack
            // and gift at positions 7 and 11 are grey for set meals; the other keys turn white.
            // Ordered lines grey every key. Only colours change; OperationClickListener checks
            // again on each tap.
            if (TextUtils.isEmpty(dataBean.goodsStatus) || TextUtils.equals(dataBean.goodsStatus, "TEMP")) {
                int i = 0;
                for (TextView tv : mOperationView) {
                    boolean remark = (i == 7 || i == 11) && dataBean.isSetMeal;
                    if (i == 0 || i == 3 || remark) {
                        tv.setTextColor(Color.parseColor("#676767"));
                    } else {
                        tv.setTextColor(Color.WHITE);
                    }
                    i++;
                }
            } else {

                for (TextView tv : mOperationView) {
                    tv.setTextColor(Color.parseColor("#676767"));
                }
            }
        } else {
            // With no selection every line action and every key is greyed.
            clearTextTag(mPrintRepair, mRetreat, mGive);
            for (TextView tv : mOperationView) {
                tv.setTextColor(Color.parseColor("#676767"));
            }
        }
    }

    //点击点菜
    @Override
    public void onOrderSelectChange(CommodityBean.DataBean dataBean) {

        // Any exception while adding is printed and the tap is ignored.
        try {
            TableBean.DataBean tabBean = mAdapter.getSelectTable();
            if (tabBean == null) {
                return;
            }

            if (dataBean.isSetMeal) { //点套餐，弹窗，选择套餐，加入详情列表
                SetMealDialog setMealDialog = new SetMealDialog();
                setMealDialog.setInfo(dataBean);
                setMealDialog.setOnAddClickListener((dialog, groupBean, price) -> {
                    dialog.dismiss();

                    // A dialog closed without a group adds nothing.
                    if (groupBean == null) {
                        return;
                    }


                    // The meal needs the table's loaded detail to be attached to.
                    if (tabBean.tabDetailBean == null) {
                        ToastUtils.showToast(getContext(), "桌台商品错误，请重新选择桌台");
                        return;
                    }

                    if (tabBean.tabDetailBean.setMealDetails == null) {
                        tabBean.tabDetailBean.setMealDetails = new ArrayList<>();
                    }
                    SetMealDetailBean setMealDetail = BeanUtils.groupBeanToSetMealDetailBean(groupBean, price, dataBean.name);


                    //筛选必选
                    for (GroupBean.MealsBean bean : groupBean.meals) {
                        // Required meals always go in; other meals go in only when they have
                        // replacements, through the replace variant.
                        if (bean.isSelect) { //必选
                            BeanUtils.setGroupMealsBeanInCommodityBean(bean, setMealDetail);
                        } else { //可用替换餐品
                            if (bean.replaceMeals != null && bean.replaceMeals.size() > 0) {
                                BeanUtils.setGroupMealsBeanInCommodityBeanReplace(bean, setMealDetail);
                            }
                        }
                    }

                    // unitPrice is taken from the total after the components are set, so a typed
                    // count scales the whole meal price.
                    setMealDetail.unitPrice = setMealDetail.totalPrice;

                    CommodityBean.DataBean titleBean = BeanUtils.setMealDetailBeanToCommodityBean(setMealDetail);


                    if (setMealDetail.setMealCommodities != null) {
                        for (CommodityBean.DataBean component : setMealDetail.setMealCommodities) {
                            component.isSetMeal = true;
                            component.isTitle = false;
                            // Components are inserted at the front one by one and the title after
                            // them, so the title is on top with its components reversed below, as
                            // in setTabInfo.
                            mDetailData.add(0, component);
                        }
                    }

                    mDetailData.add(0, titleBean);
                    // The new title becomes the selection so the keypad acts on it.
                    mDetailAdapter.onDetailSelectChange(titleBean);
                    mDetailAdapter.notifyDataSetChanged();

                    // Recorded in the table detail too, so confirmOrder and pay include it.
                    tabBean.tabDetailBean.setMealDetails.add(setMealDetail);
                    resetWaitPrice();
                });
                setMealDialog.show(getChildFragmentManager(), "SetMealDialog");
            } else { //普通点单
                // Items flagged hasEmpty or with a saleStatus other than 1 are ignored.
                if (dataBean.hasEmpty || dataBean.saleStatus != 1) { //未选中，售罄不可点击
                    return;
                }

                // A clone is added, so counts typed later change this line and not the item in the
                // commodity grid.
                CommodityBean.DataBean clone = (CommodityBean.DataBean) dataBean.clone();
                clone.goodsCount = 1; //加入1
                // The line starts at count 1 priced at the discounted price: an item at 12.0
                // discounted and 15.0 original gets totals 12.0 and 15.0.
                clone.unitPrice = clone.discountedPrice;
                if (clone.unitPrice != null) {
                    clone.totalDiscountedPrice = clone.goodsCount * clone.unitPrice;
                }

                if (clone.originalPrice != null) {
                    clone.totalOriginalPrice = clone.goodsCount * clone.originalPrice;
                }

                if (tabBean.tabDetailBean.commodityDetails == null) {
                    tabBean.tabDetailBean.commodityDetails = new ArrayList<>();
                }
                // The same bean goes in at index 0 of both lists, keeping them in step; deleting
                // removes it from both.
                tabBean.tabDetailBean.commodityDetails.add(0, clone);

                mDetailData.add(0, clone);
                mDetailAdapter.onDetailSelectChange(clone);
                mDetailAdapter.notifyDataSetChanged();

                resetWaitPrice();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes one line by equals from both the table detail and the shown list, then recomputes
     * the wait amount.
     */
    private void onOrderDelete(CommodityBean.DataBean dataBean) {
        TableBean.DataBean tabBean = mAdapter.getSelectTable();
        if (tabBean == null) {
            return;
        }
        if (tabBean.tabDetailBean.commodityDetails != null) {
            tabBean.tabDetailBean.commodityDetails.remove(dataBean);
        }
        mDetailData.remove(dataBean);
        mDetailAdapter.notifyDataSetChanged();
        resetWaitPrice();
    }

    /////////////支付///////////////
    private void pay(DialogFragment dialog, int flag, String authCode) {

        // Pays the shown wait amount for the selected table's lines and set meals.
        getBaseActivity().showLoading();

        TableBean.DataBean dataBean = mAdapter.getSelectTable();

        // Flag 110 posts to MEMBERPAY with 99 as the flag argument; every other flag posts to
        // TOPAY with the flag itself.
        if (flag == 110) {

            String url = HttpHelper.MEMBERPAY;
            String params = HttpHelper.toPay(dataBean.tabDetailBean.commodityDetails, dataBean.tabDetailBean.setMealDetails,
                    mWaitPay.getText().toString(), 99, authCode);
            HttpUtils.getInstance().toPOSTAsy(url, params, this, new HttpUtils.ResultCallback() {
                @Override
                public void onError(Exception e) {
                    ToastUtils.showToast(getContext(), "支付失败，请稍后再试");
                    getBaseActivity().dismissLoading();
                    // Both loading indicators are closed on every outcome.
                    LoadingDialog.dismissLoadingDialog();
                }

                @Override
                public void onResponse(String resultJson) {

                    getBaseActivity().dismissLoading();
                    LoadingDialog.dismissLoadingDialog();

                    PayBean info = GsonUtils.fromJson(resultJson, PayBean.class);

                    if (info != null) {
                        if (info.responseCode == 200) {
                            if (info.data != null) {
                                // Only a 200 reply whose data reports success closes the dialog
                                // and reloads the table with flag 0, so no payment is chained
                                // again; otherwise the dialog stays open and resultMsg or message
                                // is shown.
                                if (info.data.success) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }

                                    queryMallPayOrderByTable(dataBean, 0);
                                    ToastUtils.showToast(getContext(), "支付成功");
                                } else {
                                    ToastUtils.showToast(getContext(), info.data.resultMsg);
                                }
                            } else {
                                ToastUtils.showToast(getContext(), info.message);
                            }
                        } else {
                            ToastUtils.showToast(getContext(), info.message);
                        }
                    } else {
                        ToastUtils.showToast(getContext(), "支付失败，请稍后再试");
                    }
                }
            });
        } else {
            String url = HttpHelper.TOPAY;
            String params = HttpHelper.toPay(dataBean.tabDetailBean.commodityDetails, dataBean.tabDetailBean.setMealDetails,
                    mWaitPay.getText().toString(), flag, authCode);
            HttpUtils.getInstance().toPOSTAsy(url, params, this, new HttpUtils.ResultCallback() {
                @Override
                public void onError(Exception e) {
                    ToastUtils.showToast(getContext(), "支付失败，请稍后再试");
                    getBaseActivity().dismissLoading();
                    LoadingDialog.dismissLoadingDialog();
                }

                @Override
                public void onResponse(String resultJson) {

                    getBaseActivity().dismissLoading();
                    LoadingDialog.dismissLoadingDialog();

                    PayBean info = GsonUtils.fromJson(resultJson, PayBean.class);

                    if (info != null) {
                        if (info.responseCode == 200) {
                            if (info.data != null) {
                                // Same rule as the MEMBERPAY branch: only reported success closes
                                // the dialog and reloads with flag 0.
                                if (info.data.success) {

                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }

                                    queryMallPayOrderByTable(dataBean, 0);
                                    ToastUtils.showToast(getContext(), "支付成功");
                                } else {
                                    ToastUtils.showToast(getContext(), info.data.resultMsg);
                                }
                            } else {
                                ToastUtils.showToast(getContext(), info.message);
                            }

                        } else {
                            ToastUtils.showToast(getContext(), info.message);
                        }
                    } else {
                        ToastUtils.showToast(getContext(), "支付失败，请稍后再试");
                    }
                }
            });
        }
    }

    /**
     * Flags 17 and 110 pay at once with the scanned code; any other flag, such as 11 from the cash
     * button, first opens CashPayDialog showing the wait amount.
     */
    private void toPay(int flag, String authCode) {
        if (flag == 17) { // 扫码支付
            pay(null, flag, authCode);
        } else if (flag == 110) {
            pay(null, flag, authCode);
        } else { //现金支付
            CashPayDialog cashPayDialog = new CashPayDialog();
            cashPayDialog.setInfo(mWaitPay.getText().toString());

            cashPayDialog.setOnSaveClickListener((dialog, view) -> {
                // Passing the dialog lets pay close it, and only on success.
                pay(cashPayDialog, flag, null);
            });
            cashPayDialog.show(getChildFragmentManager(), "CashPayDialog");

        }
    }

    private void delete() {
        CommodityBean.DataBean selectDetail = mDetailAdapter.getSelect();
        if (selectDetail == null) {
            return;
        }
        // Lines are removed according to their kind and whether they are already ordered.
        if (selectDetail.isSetMeal) {

            // An unordered set meal loses its rows through the adapter's deleteMeal and its
            // SetMealDetailBean with the same id in the table detail. An ordered set meal is left
            // untouched here.
            if (TextUtils.isEmpty(selectDetail.goodsStatus) || TextUtils.equals(selectDetail.goodsStatus, "TEMP")) { //未落单或确认临时

                mDetailAdapter.deleteMeal();
                mDetailAdapter.notifyDataSetChanged();
                resetWaitPrice();
                // selectDetail was read beforehand, so clearing the selection keeps the id used
                // below.
                onDetailSelectChange(null);
                TableBean.DataBean tabBean = mAdapter.getSelectTable();
                if (tabBean != null && tabBean.tabDetailBean != null && tabBean.tabDetailBean.setMealDetails != null) {
                    SetMealDetailBean setMealDetail = null;
                    for (SetMealDetailBean setMealDetailBean : tabBean.tabDetailBean.setMealDetails) {
                        if (TextUtils.equals(setMealDetailBean.id, selectDetail.id)) {
                            setMealDetail = setMealDetailBean;
                            break;
                        }
                    }
                    if (setMealDetail != null) {
                        tabBean.tabDetailBean.setMealDetails.remove(setMealDetail);
                    }
                }
            }
        } else {
            // An ordered plain line goes through DeleteFoodDialog, and the table is reloaded after
            // it confirms.
            if (!TextUtils.isEmpty(selectDetail.goodsStatus) && !TextUtils.equals(selectDetail.goodsStatus, "TEMP")) {
                DeleteFoodDialog deleteFoodDialog = new DeleteFoodDialog();
                deleteFoodDialog.setInfo(selectDetail);
                deleteFoodDialog.setOnFixTableListener(() -> {
                    TableBean.DataBean tabBean = mAdapter.getSelectTable();
                    queryMallPayOrderByTable(tabBean, 0);
                });
                deleteFoodDialog.show(getChildFragmentManager(), "DeleteFoodDialog");
            } else {
                mDetailData.remove(selectDetail);
                // Also from the table detail, which the payment requests and a later showing read.
                TableBean.DataBean tabBean = mAdapter.getSelectTable();
                if (tabBean != null && tabBean.tabDetailBean != null && tabBean.tabDetailBean.commodityDetails != null) {
                    tabBean.tabDetailBean.commodityDetails.remove(selectDetail);
                }
                mDetailAdapter.notifyDataSetChanged();
                resetWaitPrice();
                onDetailSelectChange(null);
            }
        }
    }

    @Subscribe(code = RxBusCode.RXBUS_CODE_ON_NOTIFY, threadMode = ThreadMode.MAIN)
    public void onNotify(Integer type) {
        // A null event is ignored, and only type 1 leads to a reload.
        if (type == null) {
            return;
        }
        if (type == 1) { //刷新首页
            // Reloads the tables after 1000 ms, posted on a view so it runs on the main thread.
            mTabNum.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getData(false, false);
                }
            }, 1000);
        }
    }
}
