package com.beldetra.teacarp.rxbus;

/**
 * Chooses the thread on which bus subscribers receive an event.
 */
public enum ThreadMode {
    /** 用户订阅事件的线程 */
    CURRENT_THREAD,
    /** Android 主线程 */
    MAIN,
    /** 创建新的线程处理订阅事件 */
    NEW_THREAD,
}
