/*
 * Translates an order status code to its Chinese name; null and unknown codes give "".
 */
package com.wc.wemewprint;

/**
 * 订单状态名称，与订单详情页显示一致
 */
public class OrderStatus {

    public static String nameOf(String status) {
        if (status == null) {
            return "";
        }
        // String cases compare exactly, so "received" in lower case falls through to "".
        switch (status) {
            case "RECEIVED":
                return "待付款";
            case "COMPLETE":
                return "已完成";
            case "EXPIRE":
                return "作废";
            case "FULL_REFUND":
                return "全额退款";
            default:
                return "";
        }
    }
}
