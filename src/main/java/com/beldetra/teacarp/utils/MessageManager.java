/*
 * Sends a signed query to HttpHelper.RECEIPT_QUERYNORECEIPTNUM, one at a time, and sends a
 * successful answer's data over RxBus with RXBUS_CODE_MESSAGE_REFRESH. The single instance holds
 * the isNetting flag, which makes calls made while a request is open return at once.
 */
package com.beldetra.teacarp.utils;

import com.beldetra.teacarp.RxBusCode;
import com.beldetra.teacarp.bean.MessageBean;
import com.beldetra.teacarp.http.HttpHelper;
import com.beldetra.teacarp.http.HttpUtils;
import com.beldetra.teacarp.rxbus.RxBus;

public class MessageManager
{
    private static MessageManager sInstance;

    private boolean isNetting;

    public synchronized static MessageManager getInstance()
    {
        if (sInstance == null)
            sInstance = new MessageManager();
        return sInstance;
    }

    private MessageManager()
    {
    }

    public synchronized void updateMessage()
    {
        // Calls made during an open request are dropped, not merged; both callbacks clear the flag
        // so a failure doesn't block later calls.
        if (isNetting)
            return;
        isNetting = true;

        HttpUtils.getInstance().toPOSTAsy(HttpHelper.RECEIPT_QUERYNORECEIPTNUM,
                HttpHelper.getSignParams().toString(), this, new HttpUtils.ResultCallback()
                {
                    @Override
                    public void onError(Exception e)
                    {
                        isNetting = false;
                    }

                    @Override
                    public void onResponse(String res)
                    {
                        isNetting = false;
                        MessageBean bean = GsonUtils.fromJson(res, MessageBean.class);
                        if (bean != null && bean.responseCode == 200 && bean.data != null)
                            RxBus.getDefault().send(RxBusCode.RXBUS_CODE_MESSAGE_REFRESH, bean.data);
                    }
                });
    }

}
