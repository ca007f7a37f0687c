/*
 * Lists commodity categories in a 12-span grid and the commodities of the chosen category in a
 * vertical list, and lets staff set or clear a commodity's 估清 state (its hasEmpty flag). getData
 * loads categories, putting a built-in "全部" entry first and leaving out names containing "套餐", and
 * at the same time loads commodities without a type id. Choosing a category reloads commodities
 * for its id. Tapping a commodity opens a confirmation dialog, after which makeMallToEmpty posts
 * its id and on success flips hasEmpty locally. Both adapters report back to this fragment.
 */
package com.beldetra.teacarp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wc.utils.ToastUtils;
import com.wc.widget.dialog.IosDialog;
import com.beldetra.teacarp.R;
import com.beldetra.teacarp.adapter.SelectTableAdapter;
import com.beldetra.teacarp.adapter.SelectTypeAdapter;
import com.beldetra.teacarp.adapter.ShopOrderAdapter;
import com.beldetra.teacarp.base.BaseFragment;
import com.beldetra.teacarp.bean.CommodityBean;
import com.beldetra.teacarp.bean.CommodityTypeBean;
import com.beldetra.teacarp.bean.ObjectBean;
import com.beldetra.teacarp.bean.TableBean;
import com.beldetra.teacarp.http.HttpHelper;
import com.beldetra.teacarp.http.HttpUtils;
import com.beldetra.teacarp.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One listener serves both adapters; its table callback onSelectChange is left empty.
 */
public class ShopFragment extends BaseFragment implements SelectTableAdapter.OnSelectTabListener {
    private RecyclerView mRecyclerType;
    private RecyclerView mRecyclerOrder;

    /**
     * Both lists are shared with their adapters and are only cleared and refilled in place.
     */
    private List<CommodityTypeBean.DataBean> mTypeData;
    private List<CommodityBean.DataBean> mOrderData;

    private SelectTypeAdapter mTypeAdapter;
    private ShopOrderAdapter mOrderAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerType = view.findViewById(R.id.recycler_view_type);
        mRecyclerOrder = view.findViewById(R.id.recycler_view_order);

        mTypeData = new ArrayList<>();
        mTypeAdapter = new SelectTypeAdapter(getContext(), mTypeData);
        mTypeAdapter.setOnSelectTabListener(this);
        // The grid has 12 spans per row.
        mRecyclerType.setLayoutManager(new GridLayoutManager(getContext(), 12));
        mRecyclerType.setAdapter(mTypeAdapter);

        mOrderData = new ArrayList<>();
        mOrderAdapter = new ShopOrderAdapter(getContext(), mOrderData);
        mOrderAdapter.setOnSelectTabListener(this);
        mRecyclerOrder.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerOrder.setAdapter(mOrderAdapter);
    }

    @Override
    public void getData(boolean isRefresh, boolean isLoadMore) {
        super.getData(isRefresh, isLoadMore);
        // Only plain loads show the dialog; the category reply dismisses it.
        if (!isRefresh && !isLoadMore) {
            getBaseActivity().showLoading();
        }
        // Categories are requested with only the signing parameters.
        HttpUtils.getInstance().toPOSTAsy(HttpHelper.COMMODITYTYPE_GETALLCOMMODITYTYPE,
                HttpHelper.getSignParams().toString(),
                ShopFragment.this,
                new HttpUtils.ResultCallback() {
                    @Override
                    public void onError(Exception e) {
                        // A failed request empties the category grid rather than keeping old
                        // entries.
                        mTypeData.clear();
                        mTypeAdapter.notifyDataSetChanged();
                        getBaseActivity().dismissLoading();
                        ToastUtils.showToast(getContext(), "数据获取失败，请稍后再试");
                    }

                    @Override
                    public void onResponse(String response) {
                        getBaseActivity().dismissLoading();
                        CommodityTypeBean bean = GsonUtils.fromJson(response, CommodityTypeBean.class);
                        mTypeData.clear();
                        if (bean != null) {
                            if (bean.responseCode == 200 && bean.data != null) {
                                // The built-in entry is marked selected and given no id here, so
                                // selecting it later asks for commodities without a type filter.
                                CommodityTypeBean.DataBean item = new CommodityTypeBean.DataBean();
                                item.typeName = "全部";
                                item.isDrink = true;
                                item.isSelect = true;
                                bean.data.add(0, item);
                                for (CommodityTypeBean.DataBean dataBean : bean.data) {
                                    // Categories whose name contains "套餐" are skipped, and the
                                    // added "全部" entry passes because its name does not contain
                                    // it.
                                    if (dataBean.typeName.contains("套餐")) {
                                        continue;
                                    }
                                    mTypeData.add(dataBean);
                                }
                            }
                        }
                        mTypeAdapter.notifyDataSetChanged();
                    }
                });
        // Sent right after the category request, without waiting for it and without its own
        // loading dialog.
        getCommodity(null, false);
    }

    /**
     * Closes the soft keyboard first; isLoading decides whether the loading dialog is shown and
     * dismissed.
     */
    private void getCommodity(String typeId, boolean isLoading) {
        getBaseActivity().cancelInputMethod();
        if (isLoading) {
            getBaseActivity().showLoading();
        }
        // The type id is the only filter passed; the other two are null.
        HttpUtils.getInstance().toPOSTAsy(HttpHelper.MALLCOMMODITY_GETALLCOMMODITYBYSTOREID,
                HttpHelper.getAllCommodityByStoreid(typeId, null, null),
                ShopFragment.this,
                new HttpUtils.ResultCallback() {
                    @Override
                    public void onError(Exception e) {
                        mOrderData.clear();
                        mOrderAdapter.notifyDataSetChanged();
                        ToastUtils.showToast(getContext(), "数据获取失败，请稍后再试");
                        if (isLoading) {
                            getBaseActivity().dismissLoading();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        if (isLoading) {
                            getBaseActivity().dismissLoading();
                        }
                        CommodityBean bean = GsonUtils.fromJson(response, CommodityBean.class);
                        // The list is cleared before the result is checked, so a failed or
                        // unparseable reply leaves it empty.
                        mOrderData.clear();
                        if (bean != null) {
                            if (bean.responseCode == 200 && bean.data != null) {
                                mOrderData.addAll(bean.data);
                            }
                        }
                        mOrderAdapter.notifyDataSetChanged();
                    }
                });
    }


    // ===============按钮点击事件===============
    @Override
    public void onTypeSelectChange(CommodityTypeBean.DataBean item) {
        // A category the user chose shows the loading dialog while its commodities load.
        getCommodity(item.id, true);
    }

    @Override
    public void onOrderSelectChange(CommodityBean.DataBean item) {
        // hasEmpty is checked first, so a commodity already marked is offered only the undo;
        // otherwise only saleStatus 1 offers marking, and any other state opens no dialog.
        if (item.hasEmpty) {
            IosDialog dialog = new IosDialog.Builder(getContext())
                    .setTitle("提示")
                    .setMessage("是否取消估清？")
                    .setNegativeButton("关闭", (d, which) -> d.dismiss())
                    .setPositiveButton("取消估清", (d, which) -> {
                        d.dismiss();
                        makeMallToEmpty(item, false);
                    })
                    .build();
            // Immersive flags on the dialog window keep the navigation bar hidden while it is
            // shown.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            dialog.getWindow().setAttributes(params);
            dialog.show();
        } else if (item.saleStatus == 1) {
            IosDialog dialog = new IosDialog.Builder(getContext())
                    .setTitle("提示")
                    .setMessage("是否确定估清？")
                    .setNegativeButton("关闭", (d, which) -> d.dismiss())
                    .setPositiveButton("确定估清", (d, which) -> {
                        d.dismiss();
                        makeMallToEmpty(item, true);
                    })
                    .build();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            dialog.getWindow().setAttributes(params);
            dialog.show();
        }
    }

    /**
     * nowIsGuQing true sets the 估清 state and false clears it; only this one commodity's id is
     * sent.
     */
    private void makeMallToEmpty(CommodityBean.DataBean item, boolean nowIsGuQing) {
        getBaseActivity().showLoading();
        HttpUtils.getInstance().toPOSTAsy(HttpHelper.MAKEMALLTOEMPTY,
                HttpHelper.makeMallToEmpty(new String[]{item.id}),
                ShopFragment.this,
                new HttpUtils.ResultCallback() {
                    @Override
                    public void onError(Exception e) {
                        // A failed request empties the whole commodity list, not just the tapped
                        // entry.
                        mOrderData.clear();
                        mOrderAdapter.notifyDataSetChanged();
                        ToastUtils.showToast(getContext(), "数据获取失败，请稍后再试");
                        getBaseActivity().dismissLoading();
                    }

                    @Override
                    public void onResponse(String response) {
                        getBaseActivity().dismissLoading();
                        ObjectBean bean = GsonUtils.fromJson(response, ObjectBean.class);
                        if (bean != null) {
                            if (bean.responseCode == 200) {
                                // Only the local flag changes on success, with no reload; a failed
                                // response leaves the flag as it was but still redraws the list.
                                if (nowIsGuQing) {
                                    item.hasEmpty = true;
                                } else {
                                    item.hasEmpty = false;
                                }
                            }
                        }
                        mOrderAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Required by the listener; details need no handling here.
     */
    @Override
    public void onDetailSelectChange(CommodityBean.DataBean item) {

    }

    @Override
    public void onSelectChange(TableBean.DataBean item, boolean isCheck) {

    }
}
