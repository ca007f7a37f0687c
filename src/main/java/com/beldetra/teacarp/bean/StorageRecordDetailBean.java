/*
 * Describes one item line of a storage record: the commodity, its spec and unit, the surCount,
 * count and select_count values, expiry data and flags.
 */
package com.beldetra.teacarp.bean;

public class StorageRecordDetailBean {
    public String id;
    public String storageId;
    public String recordId;
    public String storeid;
    public String expireTime;
    public long surplusTime;
    public String commodityId;
    public String commodityName;
    public String commodityType;
    public String spec;
    /**
     * surCount is a String while count and select_count are int, so comparing them needs parsing
     * first.
     */
    public String surCount;//剩余数
    public int count;//存出数
    public int select_count;//选择的数量
    public long createTime;
    public String unit;
    public boolean isRaidxPoint;//是否散存
    public String type;//是存储还是存出 in--存储 out--存出
    public boolean ifExpire;//是否过期
    public boolean isComplete;
    public String cardNum;
}
