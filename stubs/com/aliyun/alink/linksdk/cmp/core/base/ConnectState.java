// Stands in for the IoT SDK's ConnectState (com.aliyun.alink, not served here): the push channel's state.
package com.aliyun.alink.linksdk.cmp.core.base;

public enum ConnectState {
    CONNECTED,
    DISCONNECTED
}
