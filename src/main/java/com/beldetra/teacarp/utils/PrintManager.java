/*
 * Gathers store, tenant and device details from HttpHelper's static sUserInfo and sReqInfo and
 * hands them with an id to OrderManager's print calls. Each public method first checks its input,
 * showing a toast and returning if it is empty or null, then refreshes the cached fields and calls
 * one OrderManager method. The fields live on the single instance and are overwritten only from
 * non-null sources, so a missing source leaves the values of an earlier call, or null before any.
 * Store details come from sUserInfo first and from sReqInfo only when sUserInfo or its store is
 * null.
 */
package com.beldetra.teacarp.utils;

import android.text.TextUtils;

import com.wc.utils.ToastUtils;
import com.wc.wemewprint.OrderManager;
import com.beldetra.teacarp.BaseApplication;
import com.beldetra.teacarp.bean.OutAndSaveBean;
import com.beldetra.teacarp.bean.TakeOutDetailBean;
import com.beldetra.teacarp.http.HttpHelper;

public class PrintManager
{
    private static PrintManager sInstance;
    /**
     * Cached between calls; each print method refreshes them before passing them to OrderManager.
     */
    private String mTenancyName;
    private String mStoreName;
    private String mStoreId;
    private String mDeviceId;

    public synchronized static PrintManager getInstance()
    {
        if (sInstance == null)
            sInstance = new PrintManager();
        return sInstance;
    }

    private PrintManager()
    {
    }

    public void print_estimate(String orderNo)
    {
        // TextUtils.isEmpty covers both null and zero length, and in either case OrderManager is
        // not called.
        if (TextUtils.isEmpty(orderNo))
        {
            ToastUtils.showToast(BaseApplication.getInstance(), "获取打印信息失败，请稍后再试");
            return;
        }
        // The device id comes only from sReqInfo.
        if (HttpHelper.sReqInfo != null && HttpHelper.sReqInfo.device != null)
            mDeviceId = HttpHelper.sReqInfo.device.id;

        if (HttpHelper.sUserInfo != null && HttpHelper.sUserInfo.tenant != null)
            mTenancyName = HttpHelper.sUserInfo.tenant.tenancyName;

        // Example: if sUserInfo has a store, it wins even when sReqInfo has one too; if
        // sUserInfo.store is null and sReqInfo.store is set, sReqInfo's name and id are used; if
        // both are null, the earlier name and id stay.
        if (HttpHelper.sUserInfo != null && HttpHelper.sUserInfo.store != null)
        {
            mStoreName = HttpHelper.sUserInfo.store.storeName;
            mStoreId = HttpHelper.sUserInfo.store.id;
        }
        else if (HttpHelper.sReqInfo != null && HttpHelper.sReqInfo.store != null)
        {
            mStoreName = HttpHelper.sReqInfo.store.storeName;
            mStoreId = HttpHelper.sReqInfo.store.id;
        }

        // Argument order is store id, order number, tenancy name, store name, device id, as in the
        // other print calls.
        OrderManager.getInstance().printOrder(mStoreId, orderNo,
                mTenancyName, mStoreName, mDeviceId);
    }

    /**
     * Same steps as print_estimate, ending in printDetail.
     */
    public void print_detail(String orderNo)
    {
        if (TextUtils.isEmpty(orderNo))
        {
            ToastUtils.showToast(BaseApplication.getInstance(), "获取打印信息失败，请稍后再试");
            return;
        }
        if (HttpHelper.sReqInfo != null && HttpHelper.sReqInfo.device != null)
            mDeviceId = HttpHelper.sReqInfo.device.id;

        if (HttpHelper.sUserInfo != null && HttpHelper.sUserInfo.tenant != null)
            mTenancyName = HttpHelper.sUserInfo.tenant.tenancyName;

        if (HttpHelper.sUserInfo != null && HttpHelper.sUserInfo.store != null)
        {
            mStoreName = HttpHelper.sUserInfo.store.storeName;
            mStoreId = HttpHelper.sUserInfo.store.id;
        }
        else if (HttpHelper.sReqInfo != null && HttpHelper.sReqInfo.store != null)
        {
            mStoreName = HttpHelper.sReqInfo.store.storeName;
            mStoreId = HttpHelper.sReqInfo.store.id;
        }

        OrderManager.getInstance().printDetail(mStoreId, orderNo,
                mTenancyName, mStoreName, mDeviceId);
    }

    /**
     * Same steps again, ending in printPlace.
     */
    public void print_place(String orderNo)
    {
        if (TextUtils.isEmpty(orderNo))
        {
            ToastUtils.showToast(BaseApplication.getInstance(), "获取打印信息失败，请稍后再试");
            return;
        }
        if (HttpHelper.sReqInfo != null && HttpHelper.sReqInfo.device != null)
            mDeviceId = HttpHelper.sReqInfo.device.id;

        if (HttpHelper.sUserInfo != null && HttpHelper.sUserInfo.tenant != null)
            mTenancyName = HttpHelper.sUserInfo.tenant.tenancyName;

        if (HttpHelper.sUserInfo != null && HttpHelper.sUserInfo.store != null)
        {
            mStoreName = HttpHelper.sUserInfo.store.storeName;
            mStoreId = HttpHelper.sUserInfo.store.id;
        }
        else if (HttpHelper.sReqInfo != null && HttpHelper.sReqInfo.store != null)
        {
            mStoreName = HttpHelper.sReqInfo.store.storeName;
            mStoreId = HttpHelper.sReqInfo.store.id;
        }

        OrderManager.getInstance().printPlace(mStoreId, orderNo,
                mTenancyName, mStoreName, mDeviceId);
    }

    /**
     * Takes a record id instead of an order number; otherwise the same steps, ending in
     * printReplenis.
     */
    public void print_repair(String id)
    {
        if (TextUtils.isEmpty(id))
        {
            ToastUtils.showToast(BaseApplication.getInstance(), "获取打印信息失败，请稍后再试");
            return;
        }
        if (HttpHelper.sReqInfo != null && HttpHelper.sReqInfo.device != null)
            mDeviceId = HttpHelper.sReqInfo.device.id;

        if (HttpHelper.sUserInfo != null && HttpHelper.sUserInfo.tenant != null)
            mTenancyName = HttpHelper.sUserInfo.tenant.tenancyName;

        if (HttpHelper.sUserInfo != null && HttpHelper.sUserInfo.store != null)
        {
            mStoreName = HttpHelper.sUserInfo.store.storeName;
            mStoreId = HttpHelper.sUserInfo.store.id;
        }
        else if (HttpHelper.sReqInfo != null && HttpHelper.sReqInfo.store != null)
        {
            mStoreName = HttpHelper.sReqInfo.store.storeName;
            mStoreId = HttpHelper.sReqInfo.store.id;
        }

        OrderManager.getInstance().printReplenis(mStoreId, id,
                mTenancyName, mStoreName, mDeviceId);
    }

    /**
     * Prints with isSupplement false.
     */
    public void print_handover(String id)
    {
        print_handover(id, false);
    }

    public void print_handover(String id, boolean isSupplement)
    {
        if (TextUtils.isEmpty(id))
        {
            ToastUtils.showToast(BaseApplication.getInstance(), "获取打印信息失败，请稍后再试");
            return;
        }
        if (HttpHelper.sReqInfo != null && HttpHelper.sReqInfo.device != null)
            mDeviceId = HttpHelper.sReqInfo.device.id;

        if (HttpHelper.sUserInfo != null && HttpHelper.sUserInfo.tenant != null)
            mTenancyName = HttpHelper.sUserInfo.tenant.tenancyName;

        if (HttpHelper.sUserInfo != null && HttpHelper.sUserInfo.store != null)
        {
            mStoreName = HttpHelper.sUserInfo.store.storeName;
            mStoreId = HttpHelper.sUserInfo.store.id;
        }
        else if (HttpHelper.sReqInfo != null && HttpHelper.sReqInfo.store != null)
        {
            mStoreName = HttpHelper.sReqInfo.store.storeName;
            mStoreId = HttpHelper.sReqInfo.store.id;
        }

        // Set on OrderManager before printHandover runs; every handover call sets it, and the
        // one-argument form sets it to false.
        OrderManager.getInstance().setIsSupplement(isSupplement);
        OrderManager.getInstance().printHandover(mStoreId, id,
                mTenancyName, mStoreName, mDeviceId);
    }

    /**
     * The store id comes from the bean and mStoreId is left as it was; the store name has no
     * sReqInfo fallback here.
     */
    public void print_wine(OutAndSaveBean bean)
    {
        if (bean == null)
        {
            ToastUtils.showToast(BaseApplication.getInstance(), "获取打印信息失败，请稍后再试");
            return;
        }
        if (HttpHelper.sReqInfo != null && HttpHelper.sReqInfo.device != null)
            mDeviceId = HttpHelper.sReqInfo.device.id;

        if (HttpHelper.sUserInfo != null && HttpHelper.sUserInfo.tenant != null)
            mTenancyName = HttpHelper.sUserInfo.tenant.tenancyName;

        if (HttpHelper.sUserInfo != null && HttpHelper.sUserInfo.store != null)
        {
            mStoreName = HttpHelper.sUserInfo.store.storeName;
        }

        // bean.id goes where the other methods pass an order number.
        OrderManager.getInstance().printWine(bean.storeid, bean.id,
                mTenancyName, mStoreName, mDeviceId);
    }

    /**
     * Unlike print_estimate, there is no sReqInfo fallback for the store, so without
     * sUserInfo.store the earlier store values are used.
     */
    public void print_take_out(TakeOutDetailBean bean)
    {
        if (bean == null)
        {
            ToastUtils.showToast(BaseApplication.getInstance(), "获取打印信息失败，请稍后再试");
            return;
        }
        if (HttpHelper.sReqInfo != null && HttpHelper.sReqInfo.device != null)
            mDeviceId = HttpHelper.sReqInfo.device.id;

        if (HttpHelper.sUserInfo != null && HttpHelper.sUserInfo.tenant != null)
            mTenancyName = HttpHelper.sUserInfo.tenant.tenancyName;

        if (HttpHelper.sUserInfo != null && HttpHelper.sUserInfo.store != null)
        {
            mStoreName = HttpHelper.sUserInfo.store.storeName;
            mStoreId = HttpHelper.sUserInfo.store.id;
        }

        // Prints through printOrder with bean.mallPayOrderId as the order number; only the bean
        // itself is null-checked.
        OrderManager.getInstance().printOrder(mStoreId, bean.mallPayOrderId,
                mTenancyName, mStoreName, mDeviceId);
    }

    /**
     * Has no input to check, so it never shows the toast.
     */
    public void print_test()
    {
        // These stay empty when sUserInfo or its user is null.
        String id = "";
        String name = "";
        if (HttpHelper.sReqInfo != null && HttpHelper.sReqInfo.device != null)
            mDeviceId = HttpHelper.sReqInfo.device.id;

        if (HttpHelper.sUserInfo != null && HttpHelper.sUserInfo.tenant != null)
            mTenancyName = HttpHelper.sUserInfo.tenant.tenancyName;

        if (HttpHelper.sUserInfo != null && HttpHelper.sUserInfo.store != null)
        {
            mStoreName = HttpHelper.sUserInfo.store.storeName;
            mStoreId = HttpHelper.sUserInfo.store.id;
        }
        else if (HttpHelper.sReqInfo != null && HttpHelper.sReqInfo.store != null)
        {
            mStoreName = HttpHelper.sReqInfo.store.storeName;
            mStoreId = HttpHelper.sReqInfo.store.id;
        }

        if (HttpHelper.sUserInfo != null && HttpHelper.sUserInfo.user != null)
        {
            id = HttpHelper.sUserInfo.user.id;
            name = HttpHelper.sUserInfo.user.sureName;
        }

        // The user id and name come after the device id here, unlike the other calls.
        OrderManager.getInstance().printTest(mStoreId, mTenancyName,
                mStoreName, mDeviceId, id, name);
    }
}
