/*
 * Lets the user pick items from an order and submit them for return. Items move between two lists,
 * each shown by its own RecyclerView adapter whose callbacks this class handles: an order list
 * copied from the order data, and a return list that starts empty. addGoods, deleteGoods and
 * onOpClick keep the lists in step by moving whole items or single units and merging entries that
 * share an id. deleteFood needs a non-empty return list, one of seven reason buttons and a yes/no
 * storage choice, then posts the request and, on success, notifies the listener and closes.
 */
package com.beldetra.teacarp.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wc.utils.ToastUtils;
import com.beldetra.teacarp.BaseApplication;
import com.beldetra.teacarp.base.BaseDialog;
import com.beldetra.teacarp.R;
import com.beldetra.teacarp.adapter.GoodsOrderAdapter;
import com.beldetra.teacarp.adapter.GoodsReturnAdapter;
import com.beldetra.teacarp.bean.CommodityBean;
import com.beldetra.teacarp.bean.ObjectBean;
import com.beldetra.teacarp.bean.OrderDetailBean;
import com.beldetra.teacarp.http.HttpHelper;
import com.beldetra.teacarp.http.HttpUtils;
import com.beldetra.teacarp.utils.GsonUtils;
import com.beldetra.teacarp.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class ReturnFoodDialog extends BaseDialog implements GoodsOrderAdapter.OnItemClickListener, GoodsReturnAdapter.OnItemClickListener {

    /**
     * Its goodList seeds the order list in onViewCreated and its mallPayOrder id is sent on
     * submit, so setInfo must be called before the view is created.
     */
    private OrderDetailBean.DataBean mDataBean;
    private FixTableDialog.OnFixTableListener mOnFixTableListener;

    public void setInfo(OrderDetailBean.DataBean mDataBean) {
        this.mDataBean = mDataBean;
    }

    public void setOnFixTableListener(FixTableDialog.OnFixTableListener mOnFixTableListener) {
        this.mOnFixTableListener = mOnFixTableListener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_return_food, container, false);
    }

    /**
     * The reason buttons tv_1 to tv_7 in this order; select_position indexes this list, with -1
     * meaning no reason chosen.
     */
    private List<TextView> mOperationView;
    private int select_position = -1;

    private TextView tv_11;
    private TextView tv_22;
    /**
     * Null until tv_11 (true) or tv_22 (false) is tapped; deleteFood refuses to submit while it is
     * still null.
     */
    private Boolean refundStorage;

    private GoodsOrderAdapter mOrderAdapter;
    private GoodsReturnAdapter mReturnAdapter;
    private RecyclerView recycler_view_order;
    private RecyclerView recycler_view_return;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mOperationView = new ArrayList<>();
        mOperationView.add(view.findViewById(R.id.tv_1));
        mOperationView.add(view.findViewById(R.id.tv_2));
        mOperationView.add(view.findViewById(R.id.tv_3));
        mOperationView.add(view.findViewById(R.id.tv_4));
        mOperationView.add(view.findViewById(R.id.tv_5));
        mOperationView.add(view.findViewById(R.id.tv_6));
        mOperationView.add(view.findViewById(R.id.tv_7));

        tv_11 = view.findViewById(R.id.tv_11);
        tv_22 = view.findViewById(R.id.tv_22);
        recycler_view_order = view.findViewById(R.id.recycler_view_order);
        recycler_view_return = view.findViewById(R.id.recycler_view_return);

        // Each handler repaints only when the value changes, swapping bg_wine_22 for the chosen
        // view and bg_wine_21 for the other.
        tv_11.setOnClickListener(v -> {
            if (refundStorage == null || !refundStorage) {
                refundStorage = true;
                tv_11.setBackgroundResource(R.drawable.bg_wine_22);
                tv_22.setBackgroundResource(R.drawable.bg_wine_21);
            }
        });

        tv_22.setOnClickListener(v -> {
            if (refundStorage == null || refundStorage) {
                refundStorage = false;
                tv_11.setBackgroundResource(R.drawable.bg_wine_21);
                tv_22.setBackgroundResource(R.drawable.bg_wine_22);
            }
        });

        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
        });
        view.findViewById(R.id.tv_fix_table).setOnClickListener(v -> {
            deleteFood();
        });

        // A click resets the previously selected button before highlighting its own index, so at
        // most one reason is highlighted.
        for (int i = 0; i < mOperationView.size(); i++) {
            final int index = i;
            mOperationView.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (select_position != -1)
                        mOperationView.get(select_position).setBackgroundResource(R.drawable.bg_wine_21);
                    select_position = index;
                    mOperationView.get(select_position).setBackgroundResource(R.drawable.bg_wine_22);
                }
            });
        }


        // A new list holding the same item objects, so removals here leave goodList itself
        // untouched.
        goods_order = new ArrayList<>();
        if (mDataBean != null && mDataBean.goodList != null)
            goods_order.addAll(mDataBean.goodList);
        mOrderAdapter = new GoodsOrderAdapter(getContext(), goods_order);
        mOrderAdapter.setOnItemClickListener(this);
        recycler_view_order.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler_view_order.setAdapter(mOrderAdapter);


        goods_return = new ArrayList<>();
        mReturnAdapter = new GoodsReturnAdapter(getContext(), goods_return);
        mReturnAdapter.setOnItemClickListener(this);
        recycler_view_return.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler_view_return.setAdapter(mReturnAdapter);

        view.findViewById(R.id.tv_select_all).setOnClickListener(v -> {
            // Walks backwards because addGoods removes each moved item from goods_order, which
            // would shift unvisited entries in a forward loop; refunded and gifted items stay, as
            // in onItemClick.
            for (int i = goods_order.size() - 1; i >= 0; i--) {
                CommodityBean.DataBean bean = goods_order.get(i);
                if (bean.goodsType != null && bean.goodsType.contains("REFUND"))
                    continue;
                if (bean.goodsType != null && bean.goodsType.contains("GIVE"))
                    continue;
                addGoods(bean);
            }
            mOrderAdapter.notifyDataSetChanged();
            mReturnAdapter.notifyDataSetChanged();
        });

        view.findViewById(R.id.tv_clear).setOnClickListener(v -> {
            // Backward for the same reason: deleteGoods removes from goods_return.
            for (int i = goods_return.size() - 1; i >= 0; i--) {
                CommodityBean.DataBean bean = goods_return.get(i);
                deleteGoods(bean);
            }
            mReturnAdapter.notifyDataSetChanged();
            mOrderAdapter.notifyDataSetChanged();
        });
    }

    private List<CommodityBean.DataBean> goods_order;


    /**
     * Order-list tap: items whose goodsType contains REFUND or GIVE are rejected with a toast;
     * others move whole to the return list.
     */
    @Override
    public void onItemClick(CommodityBean.DataBean bean) {
        if (bean.goodsType != null && bean.goodsType.contains("REFUND")) {
            ToastUtils.showToast(getContext(), "改商品已退款");
            return;
        }
        if (bean.goodsType != null && bean.goodsType.contains("GIVE")) {
            ToastUtils.showToast(getContext(), "赠送商品不能退款");
            return;
        }
        addGoods(bean);
        mOrderAdapter.notifyDataSetChanged();
        mReturnAdapter.notifyDataSetChanged();
    }

    private List<CommodityBean.DataBean> goods_return;

    /**
     * Merges by id. Example: return holds id A with count 1 and order item A has count 2, so
     * return A becomes 3; otherwise a clone is put at the top. The clicked item then leaves the
     * order list; a failing clone is caught before either list changes.
     */
    private void addGoods(final CommodityBean.DataBean bean) {
        try {
            CommodityBean.DataBean add_bean = null;
            for (CommodityBean.DataBean bean_return : goods_return) {
                if (TextUtils.equals(bean_return.id, bean.id)) {
                    add_bean = bean_return;
                    break;
                }
            }
            if (add_bean == null) {
                add_bean = (CommodityBean.DataBean) bean.clone();
                goods_return.add(0, add_bean);
            } else {
                add_bean.goodsCount += bean.goodsCount;
            }
            goods_order.remove(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReturnItemClick(CommodityBean.DataBean bean) {
        deleteGoods(bean);
        mReturnAdapter.notifyDataSetChanged();
        mOrderAdapter.notifyDataSetChanged();
    }

    /**
     * addGoods with the lists swapped: the count merges into an order entry with the same id or a
     * clone goes on top, then the item leaves the return list.
     */
    private void deleteGoods(final CommodityBean.DataBean bean) {
        try {
            CommodityBean.DataBean add_bean = null;
            for (CommodityBean.DataBean bean_order : goods_order) {
                if (TextUtils.equals(bean_order.id, bean.id)) {
                    add_bean = bean_order;
                    break;
                }
            }
            if (add_bean == null) {
                add_bean = (CommodityBean.DataBean) bean.clone();
                goods_order.add(0, add_bean);
            } else {
                add_bean.goodsCount += bean.goodsCount;
            }
            goods_return.remove(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves one unit between return item bean and the order entry with its id. With isMinus the
     * entry loses one and bean gains one, doing nothing if no entry exists. Otherwise a zero-count
     * clone is added if needed; e.g. bean count 1, no entry: the new entry goes 0 to 1, bean
     * reaches 0 and is removed. Any side reaching exactly 0 leaves its list.
     */
    @Override
    public void onOpClick(CommodityBean.DataBean bean, boolean isMinus) {
        try {
            CommodityBean.DataBean add_bean = null;
            for (CommodityBean.DataBean bean_order : goods_order) {
                if (TextUtils.equals(bean_order.id, bean.id)) {
                    add_bean = bean_order;
                    break;
                }
            }
            if (isMinus && add_bean == null) {
                return;
            }
            if (add_bean == null) {
                add_bean = (CommodityBean.DataBean) bean.clone();
                add_bean.goodsCount = 0;
                goods_order.add(0, add_bean);
            }
            add_bean.goodsCount = add_bean.goodsCount + (isMinus ? -1 : 1);
            bean.goodsCount = bean.goodsCount + (isMinus ? 1 : -1);

            if (bean.goodsCount == 0)
                goods_return.remove(bean);
            if (add_bean.goodsCount == 0) {
                goods_order.remove(add_bean);
            }
            mReturnAdapter.notifyDataSetChanged();
            mOrderAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks items, then reason, then storage choice, toasting the first one missing.
     */
    private void deleteFood() {
        if (goods_return.size() <= 0) {
            ToastUtils.showToast(BaseApplication.getInstance(), "请选择退菜商品");
            return;
        }
        if (select_position == -1) {
            ToastUtils.showToast(BaseApplication.getInstance(), "请选择退菜原因");
            return;
        }
        if (refundStorage == null) {
            ToastUtils.showToast(BaseApplication.getInstance(), "请选择是否回库");
            return;
        }

        LoadingDialog.showLoadingDialog(getContext());
        double refund_price = 0d;
        String payoderDetailId = "";

        // Sums unitPrice times goodsCount, e.g. 12.5 x 2 plus 8 x 1 gives 33.0, and copies each
        // count into refundCount. payoderDetailId is overwritten each pass and ends holding the
        // last item's value.
        for (CommodityBean.DataBean bean : goods_return) {
            payoderDetailId = bean.payoderDetailId;
            refund_price += (bean.unitPrice * bean.goodsCount);
            bean.refundCount = bean.goodsCount;
        }
        // The reason sent is the text of the selected reason button.
        HttpUtils.getInstance().toPOSTAsy(HttpHelper.RETURNDISHES, HttpHelper.returnCommodity(mDataBean.mallPayOrder.id, refund_price, payoderDetailId, null, refundStorage, goods_return, mOperationView.get(select_position).getText().toString()), this, new HttpUtils.ResultCallback() {
            @Override
            public void onError(Exception e) {
                LoadingDialog.dismissLoadingDialog();
                ToastUtils.showToast(BaseApplication.getInstance(), "退菜失败，请稍后再试");
            }

            @Override
            public void onResponse(String response) {
                LoadingDialog.dismissLoadingDialog();
                ObjectBean responseBean = GsonUtils.fromJson(response, ObjectBean.class);
                if (responseBean != null) {
                    // Only code 200 with non-null data is success; other codes show the server
                    // message, and an unparseable response shows the generic failure toast.
                    if (responseBean.responseCode == 200 && responseBean.data != null) {
                        if (mOnFixTableListener != null)
                            mOnFixTableListener.onSuccess();
                        dismiss();
                    } else {
                        ToastUtils.showToast(getContext(), responseBean.message);
                    }
                } else {
                    ToastUtils.showToast(BaseApplication.getInstance(), "退菜失败，请稍后再试");
                }
            }
        });
    }

    @Override
    protected boolean isNeedAnim() {
        return false;
    }

    @Override
    protected boolean isForcedNotCanBack() {
        return true;
    }
}
