/*
 * Plain public-field holder for a tenant's names, contact details and remark.
 */
package com.beldetra.teacarp.bean;

public class TenantBean {

    public String id;
    public String tenancyName;
    public String name;
    public String address;
    public String tel;
    public String remark;
    public String updateTime;
}
