/*
 * Handles the server reply to saving a table's unordered lines: on success every bean in the held
 * list is marked TEMP in goodsStatus and approvalStatus and the fragment's detail list is redrawn;
 * on error or a failed reply it dismisses loading and shows a toast.
 */
package com.beldetra.teacarp.fragment;

import com.wc.utils.ToastUtils;
import com.beldetra.teacarp.bean.CommodityBean;
import com.beldetra.teacarp.bean.ObjectBean;
import com.beldetra.teacarp.http.HttpUtils;
import com.beldetra.teacarp.utils.GsonUtils;

import java.util.List;

//点菜页面 退出后缓存点单数据
class TempSaveCallback implements HttpUtils.ResultCallback {
    final SpotFragment spotFragment;
    final List list;

    TempSaveCallback(SpotFragment spotFragment, List list) {
        this.spotFragment = spotFragment;
        this.list = list;
    }

    @Override
    public void onError(Exception e) {
        spotFragment.getBaseActivity().dismissLoading();
        ToastUtils.showToast(spotFragment.getContext(), "临时列表保存失败");
    }

    @Override
    public void onResponse(String resultJson) {
        spotFragment.getBaseActivity().dismissLoading();
        ObjectBean info = GsonUtils.fromJson(resultJson, ObjectBean.class);
        if (info != null) {
            if (info.responseCode == 200) {
                // TEMP keeps these lines editable, as the fragment treats an empty or TEMP
                // goodsStatus as not yet ordered; the raw list is cast, so it must hold
                // CommodityBean.DataBean items.
                for (CommodityBean.DataBean bean : (List<CommodityBean.DataBean>) list) {
                    bean.goodsStatus = "TEMP";
                    bean.approvalStatus = "TEMP";
                }
                spotFragment.mDetailAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.showToast(spotFragment.getContext(), info.message);
            }
        } else {
            ToastUtils.showToast(spotFragment.getContext(), "临时列表保存失败");
        }
    }
}
