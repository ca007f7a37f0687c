/*
 * Holds one filter option: label, filter value and selection flag.
 */
package com.beldetra.teacarp.pw;

/**
 * 商品筛选条数bean
 */
public class FilterBean {
    public String name;
    public String value;//过滤的属性
    public boolean isSelect;//是否选中
}
