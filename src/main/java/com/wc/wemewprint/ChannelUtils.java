/*
 * Maps "ANDROID" to "安卓", returns any other code unchanged, and turns null into "".
 */
package com.wc.wemewprint;

/**
 * 预订渠道编码转名称
 */
public class ChannelUtils {

    public static String codeToName(String code) {
        if ("ANDROID".equals(code)) {
            return "安卓";
        }
        return code == null ? "" : code;
    }
}
