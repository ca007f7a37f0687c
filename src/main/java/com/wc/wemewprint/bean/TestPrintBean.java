/*
 * Holds a test-print response whose data lists devices in PrintBean's device shape.
 */
package com.wc.wemewprint.bean;

import java.util.List;

/**
 * @desc 测试打印机打印结果
 */
public class TestPrintBean {

    public int responseCode;
    public String message;
    public List<PrintBean.DataBean.DeviceBean> data;
}
