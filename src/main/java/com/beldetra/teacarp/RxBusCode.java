package com.beldetra.teacarp;

/**
 * Integer event codes passed to RxBus.send so subscribers know what a payload means; PayDialog
 * sends code 1 with the scanned barcode. All values differ, and 16 follows 9.
 */
public class RxBusCode {
    public static final int RXBUS_CODE_SCAN_SUCCESS = 1;//扫码回调
    public static final int RXBUS_CODE_CART_SHOPPING_CHANGED = 2;
    public static final int RXBUS_CODE_WINE_SAVE_SUCCESS = 3;//存酒成功
    public static final int RXBUS_CODE_OUT_WINE_CHANGED = 4;
    public static final int RXBUS_CODE_WINE_OUT_SUCCESS = 5;//取酒成功
    public static final int RXBUS_CODE_ON_NOTIFY = 6;
    public static final int RXBUS_CODE_ON_NOTIFY_CLICK = 7;
    public static final int RXBUS_CODE_ON_INPUT = 8;
    public static final int RXBUS_CODE_MESSAGE_REFRESH = 9;//消息刷新
    public static final int RXBUS_CODE_ORDER_REFRESH = 16;
}
