/*
 * Plain public-field holder for one store's codes, name, address, phone, remark and sign key.
 */
package com.beldetra.teacarp.bean;

public class StoreBean {

    public String id;
    public String tenantCode;
    public String storeCode;
    public String storeName;
    public String storeAddress;
    public String storeTel;
    public String remark;
    public String signKey;
    public boolean createByDefault;
    public String updateTime;
}
