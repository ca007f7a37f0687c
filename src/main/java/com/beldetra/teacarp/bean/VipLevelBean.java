/*
 * Envelope listing VipBean row records, with message typed as Object.
 */
package com.beldetra.teacarp.bean;

import java.util.List;

public class VipLevelBean {

    public int responseCode;
    public Object message;
    public List<VipBean.DataBean.RowsBean> data;
}
