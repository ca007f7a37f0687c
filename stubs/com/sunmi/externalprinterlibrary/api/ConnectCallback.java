/*
 * Stand-in for the external printer library's connection callback (vendor library not
 * available here).
 */
package com.sunmi.externalprinterlibrary.api;

public interface ConnectCallback {

    void onSuccess();

    void onFailed();
}
