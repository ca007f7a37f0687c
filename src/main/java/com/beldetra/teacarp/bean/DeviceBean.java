/*
 * Describes one device record: its id, name, cdKey and mount, numeric print and device types,
 * flags for activation and deletion, and the owning store id.
 */
package com.beldetra.teacarp.bean;

public class DeviceBean {
   /**设备Id**/
   public String id;
   /**设备名称**/
    public String deviceName;
    /**cdkey**/
    public String cdKey;
    /**挂载点**/
    public String mount;
    /**打印 template**/
    public int printType;
    /**设备类型**/
    public int deviceType;

    public String updateTime;
    public String remark;
    public String tag;
    public String properties;
    public String iotInfo;
    public  boolean enableBeveragePrint;
    public  boolean actived;
    public  boolean isDeleted;

    public String storeId;
}
