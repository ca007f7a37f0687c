/*
 * Runs a dialog for returning an ordered dish. setInfo supplies the item before the dialog is
 * shown; the user then picks a quantity from 1 to the item's goodsCount, one of seven reason
 * views, and whether stock goes back. The confirm view calls deleteFood, which checks that a
 * reason and a stock choice were made. It then posts one of two return requests, chosen by the
 * item's isPay flag. A response with code 200 and non-null data notifies the OnFixTableListener
 * and dismisses the dialog; any other outcome shows a toast and leaves the dialog open.
 */
package com.beldetra.teacarp.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wc.utils.ToastUtils;
import com.beldetra.teacarp.BaseApplication;
import com.beldetra.teacarp.base.BaseDialog;
import com.beldetra.teacarp.R;
import com.beldetra.teacarp.bean.CommodityBean;
import com.beldetra.teacarp.bean.ObjectBean;
import com.beldetra.teacarp.http.HttpHelper;
import com.beldetra.teacarp.http.HttpUtils;
import com.beldetra.teacarp.utils.GsonUtils;
import com.beldetra.teacarp.widget.LoadingDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DeleteFoodDialog extends BaseDialog {
    private String name;
    private int num;
    /**
     * The quantity to return; it is reset to 1 in onViewCreated and kept between 1 and num by the
     * minus and plus views.
     */
    private int delete_num;
    private CommodityBean.DataBean mDataBean;
    private FixTableDialog.OnFixTableListener mOnFixTableListener;

    private TextView tv_num;
    private TextView tv_11;
    private TextView tv_22;

    /**
     * -1 means no reason is chosen; otherwise it is the index into mOperationView, and that view's
     * text is sent as the reason.
     */
    private int select_position = -1;
    private List<TextView> mOperationView;

    /**
     * Three states: null until the user taps tv_11 (true) or tv_22 (false); deleteFood refuses to
     * send while it is still null.
     */
    private Boolean refundStorage;//回库

    /**
     * Must run before onViewCreated, which shows name, and before the plus view is used, since num
     * caps the quantity.
     */
    public void setInfo(CommodityBean.DataBean dataBean) {
        this.num = dataBean.goodsCount;
        this.name = dataBean.name;
        this.mDataBean = dataBean;
    }

    public void setOnFixTableListener(FixTableDialog.OnFixTableListener listener) {
        mOnFixTableListener = listener;
    }

    @Override
    protected boolean isForcedNotCanBack() {
        return true;
    }

    @Override
    protected boolean isNeedAnim() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_pack_food, container, false);
    }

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

        TextView tv_name = view.findViewById(R.id.tv_food_name);
        tv_num = view.findViewById(R.id.tv_num);
        tv_11 = view.findViewById(R.id.tv_11);
        tv_22 = view.findViewById(R.id.tv_22);

        // Each of the two choices only swaps the backgrounds when the value actually changes, so a
        // repeated tap on the same option does nothing.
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

        tv_name.setText(name);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());

        view.findViewById(R.id.tv_fix_table).setOnClickListener(v -> deleteFood());

        delete_num = 1;

        view.findViewById(R.id.tv_j).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delete_num > 1) {
                    delete_num--;
                    tv_num.setText(String.valueOf(delete_num));
                } else {
                    ToastUtils.showToast(getContext(), "最小数量为1");
                }
            }
        });

        view.findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // E.g. with num 3, presses go 1→2→3, then a toast; if num is 1 or less, the
                // quantity stays at 1.
                if (delete_num < num) {
                    delete_num++;
                    tv_num.setText(String.valueOf(delete_num));
                } else {
                    ToastUtils.showToast(getContext(), "最大数量为"+num);
                }
            }
        });

        // index is copied into a final local so each listener keeps its own position. A selection
        // clears the previous highlight, so only one reason is marked at a time.
        for (int i = 0; i < mOperationView.size(); i++) {
            final int index = i;
            mOperationView.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (select_position != -1) {
                        mOperationView.get(select_position).setBackgroundResource(R.drawable.bg_wine_21);
                    }
                    select_position = index;
                    mOperationView.get(select_position).setBackgroundResource(R.drawable.bg_wine_22);
                }
            });
        }
    }

    private void deleteFood() {

        // Both checks run before any loading dialog or request, so an incomplete choice only shows
        // a toast.
        if (select_position == -1) {
            ToastUtils.showToast(BaseApplication.getInstance(), "请选择退菜原因");
            return;
        }

        if (refundStorage == null) {
            ToastUtils.showToast(BaseApplication.getInstance(), "请选择是否回库");
            return;
        }

        // Paid branch: refundCount is written onto the shared bean itself. The refund amount is
        // unitPrice × quantity, rounded half-up to two decimals; e.g. 12.5 × 3 gives 37.5.
        if (mDataBean.isPay) {
            LoadingDialog.showLoadingDialog(getContext());
            List<CommodityBean.DataBean> dataBeans = new ArrayList<>();
            mDataBean.refundCount = delete_num;
            dataBeans.add(mDataBean);
            HttpUtils.getInstance().toPOSTAsy(HttpHelper.RETURNDISHES, HttpHelper.returnCommodity(mDataBean.mallPayOrder, new BigDecimal(mDataBean.unitPrice.doubleValue() * delete_num).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(), mDataBean.payoderDetailId, null, refundStorage, dataBeans, mOperationView.get(select_position).getText().toString()), this, new HttpUtils.ResultCallback() {
                @Override
                public void onError(Exception e) {
                    LoadingDialog.dismissLoadingDialog();
                    ToastUtils.showToast(BaseApplication.getInstance(), "退菜失败，请稍后再试");
                }

                @Override
                public void onResponse(String result) {
                    LoadingDialog.dismissLoadingDialog();
                    ObjectBean bean = GsonUtils.fromJson(result, ObjectBean.class);
                    if (bean != null) {
                        // Success requires both code 200 and non-null data; otherwise the server's
                        // message is shown and the dialog stays open.
                        if (bean.responseCode == 200 && bean.data != null) {
                            if (mOnFixTableListener != null) {
                                mOnFixTableListener.onSuccess();
                            }

                            dismiss();

                        } else {
                            ToastUtils.showToast(getContext(), bean.message);
                        }
                    } else {
                        ToastUtils.showToast(BaseApplication.getInstance(), "退菜失败，请稍后再试");
                    }
                }
            });
        } else {
            // Unpaid branch: sends the item's id, order and commodity fields with the raw count,
            // and computes no amount.
            LoadingDialog.showLoadingDialog(getContext());
            HttpUtils.getInstance().toPOSTAsy(HttpHelper.RETURNCOMMODITY, HttpHelper.returnCommodity(mDataBean.id, mDataBean.mallPayOrder, mDataBean.mallCommondity, delete_num, refundStorage, mOperationView.get(select_position).getText().toString()), this, new HttpUtils.ResultCallback() {
                @Override
                public void onError(Exception e) {
                    LoadingDialog.dismissLoadingDialog();
                    ToastUtils.showToast(BaseApplication.getInstance(), "退菜失败，请稍后再试");
                }

                @Override
                public void onResponse(String result) {
                    LoadingDialog.dismissLoadingDialog();
                    ObjectBean bean = GsonUtils.fromJson(result, ObjectBean.class);
                    if (bean != null) {
                        if (bean.responseCode == 200 && bean.data != null) {
                            if (mOnFixTableListener != null) {
                                mOnFixTableListener.onSuccess();
                            }

                            dismiss();

                        } else {
                            ToastUtils.showToast(getContext(), bean.message);
                        }
                    } else {
                        ToastUtils.showToast(BaseApplication.getInstance(), "退菜失败，请稍后再试");
                    }
                }
            });
        }
    }
}
