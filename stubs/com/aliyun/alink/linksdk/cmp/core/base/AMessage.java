// Stands in for the IoT SDK's AMessage (com.aliyun.alink, not served here): a pushed message; data holds
// its bytes (UTF-8 JSON).
package com.aliyun.alink.linksdk.cmp.core.base;

public class AMessage {
    public Object data;
}
