/*
 * Describes one storage record with customer, table and status fields plus two lists of
 * StorageRecordDetailBean entries.
 */
package com.beldetra.teacarp.bean;

import java.util.List;

public class OutAndSaveBean {
    public String id;
    public String storeid;
    public String orderNumber;
    public String tableNum;
    public String bookTable;
    public String name;
    public String sex;
    public String cardNum;
    public String type;
    public String status;
    public long createTime;
    public String createUserName;
    public String phone;
    public String remark;
    public int remindCount;
    public String channel;//客次
    public String createUser;
    public boolean isSelect;
    /**
     * Two lists of the same detail type are kept, storageRecordDetailList and commodityList, and
     * either can be null on its own.
     */
    public List<StorageRecordDetailBean> storageRecordDetailList;
    public List<StorageRecordDetailBean> commodityList;
}
