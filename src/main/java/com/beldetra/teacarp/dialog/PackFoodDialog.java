/*
 * Lets the user pick how many of one commodity to pack, from 1 up to its goodsCount, and on
 * confirm writes packageType true and a remark of the form [打包xN] onto the bean itself. Nothing is
 * sent from here: the change lives on the bean the caller passed in, and the listener's onSuccess
 * tells the caller to redraw. setInfo must run before the view is created, since onViewCreated
 * reads the name and the limit.
 */
package com.beldetra.teacarp.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.wc.utils.ToastUtils;
import com.beldetra.teacarp.R;
import com.beldetra.teacarp.base.BaseDialog;
import com.beldetra.teacarp.bean.CommodityBean;

/**
 * 打包: marks an unsent line as packed, with the chosen count (1 up to goodsCount) in its remark.
 * Shares dialog_pack_food with DeleteFoodDialog and hides the return-only parts of it.
 */
public class PackFoodDialog extends BaseDialog {
    private CommodityBean.DataBean mDataBean;
    /**
     * Upper limit for pack_num, copied from goodsCount when setInfo runs.
     */
    private int num;
    private String name;
    private TextView tv_num;
    private int pack_num;
    /**
     * FixTableDialog's listener type, used only for its onSuccess signal.
     */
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
        return inflater.inflate(R.layout.dialog_pack_food, container, false);
    }

    @Override
    protected boolean isNeedAnim() {
        return false;
    }

    @Override
    protected boolean isForcedNotCanBack() {
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_title)).setText("打包");
        view.findViewById(R.id.ll_reason).setVisibility(View.GONE);
        view.findViewById(R.id.ll_storage).setVisibility(View.GONE);
        TextView tv_food_name = view.findViewById(R.id.tv_food_name);
        tv_num = view.findViewById(R.id.tv_num);
        tv_food_name.setText(name);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_fix_table).setOnClickListener(v -> packFood());
        // Reset to 1 on each view creation, so the first tap on minus already reaches the lower
        // limit.
        pack_num = 1;
        view.findViewById(R.id.tv_j).setOnClickListener(v -> {
            if (pack_num > 1) {
                pack_num--;
                tv_num.setText(String.valueOf(pack_num));
            } else {
                ToastUtils.showToast(getContext(), "最小数量为1");
            }
        });
        view.findViewById(R.id.tv_add).setOnClickListener(v -> {
            // With goodsCount 3, plus takes the count to 2 and then 3, and a further tap shows
            // 最大数量为3; with goodsCount 1 the first tap already shows the message.
            if (pack_num < num) {
                pack_num++;
                tv_num.setText(String.valueOf(pack_num));
            } else {
                ToastUtils.showToast(getContext(), "最大数量为" + num);
            }
        });
    }

    private void packFood() {
        // confirmOrder sends packageType and remark with the line.
        mDataBean.packageType = true;
        // For example, pack_num 2 gives [打包x2]; any remark the line had before is replaced, not
        // added to.
        mDataBean.remark = "[打包x" + pack_num + "]";
        if (mOnFixTableListener != null) {
            mOnFixTableListener.onSuccess();
        }
        dismiss();
    }
}
