/*
 * Marker interface adding nothing to ILinkKitConnectListener.
 */
package com.beldetra.teacarp.utils;

import com.aliyun.alink.linkkit.api.ILinkKitConnectListener;

public interface ICallback extends ILinkKitConnectListener {

}
