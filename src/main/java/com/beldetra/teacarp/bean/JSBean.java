/*
 * Holds request parameters in private fields reached through getters and setters: paging values,
 * ids for a settle bill, record, placed order, device, store and mall pay order, and tenancy and
 * store names. Unset fields stay at their defaults, 0 for the paging ints and null for the
 * strings.
 */
package com.beldetra.teacarp.bean;

public class JSBean {

    /**
     * Field names start with a capital, so each setter parameter, such as pageIndex, differs from
     * its field and the assignment needs no this qualifier.
     */
    private int PageIndex;
    private int PageSize;
    private String SettleBillId;
    private String RecordId;
    private String PlaceOrderId;
    private String ids;
    private String DeviceId;
    private String TenancyName;
    private String StoreId;
    private String StoreName;
    private String MallPayOrderId;

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

   
	public String getSettleBillId() {
		return SettleBillId;
	}

	public void setSettleBillId(String settleBillId) {
		SettleBillId = settleBillId;
	}

	public String getRecordId() {
		return RecordId;
	}

	public void setRecordId(String recordId) {
		RecordId = recordId;
	}

	public String getPlaceOrderId() {
        return PlaceOrderId;
    }

    public void setPlaceOrderId(String placeOrderId) {
        PlaceOrderId = placeOrderId;
    }

    public String getIds() {
        return ids;
    }

    /**
     * ids is the one lowercase field, so here the parameter shadows it and this.ids is required;
     * without it the parameter would be assigned to itself and the field left unchanged.
     */
    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public String getTenancyName() {
        return TenancyName;
    }

    public void setTenancyName(String tenancyName) {
        TenancyName = tenancyName;
    }

    public String getStoreId() {
        return StoreId;
    }

    public void setStoreId(String storeId) {
        StoreId = storeId;
    }

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    public String getMallPayOrderId() {
        return MallPayOrderId;
    }

    public void setMallPayOrderId(String mallPayOrderId) {
        MallPayOrderId = mallPayOrderId;
    }
}
