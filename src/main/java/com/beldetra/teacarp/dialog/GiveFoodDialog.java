/*
 * Marks one commodity as a free gift. The dialog shows the item name, lets the user pick a
 * quantity from 1 up to the item's goodsCount with minus and plus buttons, and requires one of two
 * reason options before confirming. setInfo must run before the view is created, because
 * onViewCreated reads the stored name and the plus button compares against the stored count. On
 * confirm, the quantity and reason are written into the same bean object passed to setInfo, after
 * the listener is told.
 */
package com.beldetra.teacarp.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.wc.utils.ToastUtils;
import com.beldetra.teacarp.BaseApplication;
import com.beldetra.teacarp.base.BaseDialog;
import com.beldetra.teacarp.R;
import com.beldetra.teacarp.bean.CommodityBean;

import java.util.ArrayList;
import java.util.List;

public class GiveFoodDialog extends BaseDialog {
    private CommodityBean.DataBean mDataBean;
    /**
     * Upper bound for give_num, copied from goodsCount. If it is 1 or less, the plus button only
     * shows the maximum toast.
     */
    private int num;
    private String name;
    private TextView tv_num;
    private int give_num;
    private List<TextView> mOperationView;
    /**
     * Index into mOperationView of the chosen reason. -1 means none is chosen yet, which blocks
     * confirming.
     */
    private int select_position = -1;
    private FixTableDialog.OnFixTableListener mOnFixTableListener;

    public void setInfo(CommodityBean.DataBean dataBean) {
        this.num = dataBean.goodsCount;
        this.name = dataBean.name;
        this.mDataBean = dataBean;
    }

    public void setOnFixTableListener(FixTableDialog.OnFixTableListener listener) {
        mOnFixTableListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_give_food, container, false);
    }

    @Override
    protected boolean isNeedAnim() {
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mOperationView = new ArrayList<>();
        mOperationView.add(view.findViewById(R.id.tv_1));
        mOperationView.add(view.findViewById(R.id.tv_2));

        TextView tv_food_name = view.findViewById(R.id.tv_food_name);
        tv_num = view.findViewById(R.id.tv_num);
        tv_food_name.setText(name);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
        });
        view.findViewById(R.id.tv_fix_table).setOnClickListener(v -> {
            giveFood();
        });
        // The quantity restarts at 1 each time the view is built. With num 3, taps on plus give 2
        // and then 3, and a third tap shows the limit toast.
        give_num = 1;
        view.findViewById(R.id.tv_j).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (give_num > 1) {
                    give_num--;
                    tv_num.setText(String.valueOf(give_num));
                } else {
                    ToastUtils.showToast(getContext(), "最小数量为1");
                }
            }
        });
        view.findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (give_num < num) {
                    give_num++;
                    tv_num.setText(String.valueOf(give_num));
                } else {
                    ToastUtils.showToast(getContext(), "最大数量为" + num);
                }
            }
        });
        for (int i = 0; i < mOperationView.size(); i++) {
            final int index = i;
            mOperationView.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the previous selection is put back to the unselected background, so one
                    // option at a time looks selected.
                    if (select_position != -1)
                        mOperationView.get(select_position).setBackgroundResource(R.drawable.bg_wine_21);
                    select_position = index;
                    mOperationView.get(select_position).setBackgroundResource(R.drawable.bg_wine_22);
                }
            });
        }
    }

    private void giveFood() {
        if (select_position == -1) {
            ToastUtils.showToast(BaseApplication.getInstance(), "请选择赠菜原因");
            return;
        }
        // onSuccess fires before remark and goodsType are set, so a listener reading the bean at
        // that moment sees the old values.
        if (mOnFixTableListener != null) {
            mOnFixTableListener.onSuccess();
        }
        // The remark is the gift tag with the quantity, followed by the option's label. Quantity 2
        // with an option labeled "A" gives "[赠菜x2]A".
        mDataBean.remark = "[赠菜x" + give_num + "]" + mOperationView.get(select_position).getText();
        mDataBean.goodsType = "GIVE";
        dismiss();
    }

    @Override
    protected boolean isForcedNotCanBack() {
        return true;
    }
}
