/*
 * Wraps ObtarenAgent to set up analytics collection and send named events with property maps. init
 * configures the agent with app key, channel, encryption and auto-tracking options, then sets the
 * upload address. registerSuperProperties passes store details from HttpHelper.sUserInfo to the
 * agent. The track overloads send an event from a ready map or from alternating name and value
 * strings. trackBtn, trackWine, handleOrder and sendOrder build fixed property maps for button
 * clicks, wine operations, order handling and order lines, then pass them to the map form of
 * track.
 */
package com.beldetra.teacarp.utils;

import android.content.Context;

import com.obtaren.ObtarenAgent;
import com.obtaren.ObtarenConfig;
import com.obtaren.EncryptEnum;
import com.beldetra.teacarp.http.HttpHelper;

import java.util.HashMap;
import java.util.Map;

public class ObtarenUtils {

    public static void init(Context context) {
        ObtarenAgent.setDebugMode(context, 0);
        //配置对象
        ObtarenConfig config = new ObtarenConfig();
        config.setAppKey("YOUR_OBTAREN_APP_KEY");  // APP接入的key
        config.setChannel("官方"); //APP的发布渠道
        config.setAutoProfile(true);  //开启全埋点Profile采集
        config.setAutoInstallation(true);  //开启安装事件采集
        config.setEncryptType(EncryptEnum.AES_CBC); //设置对采集到的数据采用 AES CBC加密策略
        config.setAllowTimeCheck(true);
        // 5 * 60L gives 300 as the largest time difference allowed by the time check enabled
        // above.
        config.setMaxDiffTimeInterval(5 * 60L);
        config.setAutoHeatMap(false);
        config.setAutoTrackPageView(true);
        config.setAutoTrackFragmentPageView(true);
        config.setAutoTrackClick(true);
        ObtarenAgent.init(context, config);
        // The upload address is set only after ObtarenAgent.init has received the config.
        ObtarenAgent.setUploadURL(context, "http://track.example:8089");
    }

    /**
     * 关联ID
     *
     * @param context
     * @param alias   自定义用户Id
     */
    public static void alias(Context context, String alias) {
        ObtarenAgent.alias(context, alias);
    }

    public static void registerSuperProperties(Context context) {
        // If sUserInfo or its store is null, nothing is registered and the call does nothing.
        if (HttpHelper.sUserInfo != null && HttpHelper.sUserInfo.store != null) {
            Map<String, Object> superProperties = new HashMap<>();
            superProperties.put("store_ID", HttpHelper.sUserInfo.store.id);
            superProperties.put("store_name", HttpHelper.sUserInfo.store.storeName);
            superProperties.put("operate_platform", "安卓手机");
            ObtarenAgent.registerSuperProperties(context, superProperties);
        }
    }

    /**
     * 触发事件
     *
     * @param context
     * @param event   自定义事件名称
     */
    public static void track(Context context, String event) {
        ObtarenAgent.track(context, event);
    }


    /**
     * Passes the map straight through; trackWine, handleOrder and sendOrder all send through this
     * overload.
     */
    public static void track(Context context, String event, Map<String, Object> properties) {
        ObtarenAgent.track(context, event, properties);
    }

    public static void track(Context context, String event, String... nameAndValues) {
        Map<String, Object> properties = new HashMap<>();
        // Takes names at even indexes and values at the following odd ones; a trailing name with
        // no value is dropped, so ("a", "1", "b") gives {a=1}, and no arguments sends an empty
        // map.
        for (int i = 0; i < nameAndValues.length; i += 2) {
            if ((i + 1) < nameAndValues.length)
                properties.put(nameAndValues[i], nameAndValues[i + 1]);
        }
        ObtarenAgent.track(context, event, properties);
    }

    public static void trackBtn(Context context, String pageName, String btnName) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("page_name", pageName);
        properties.put("btn_name", btnName);
        // Every button click goes out under the single event name btn_click and is told apart only
        // by the page and button properties.
        ObtarenAgent.track(context, "btn_click", properties);
    }

    public static void trackWine(Context context, boolean isForeground, String operateType, String wineCardNumber,
                                 String customerName, String customerTelNumber, String initiateChannel, String wineOrderId,
                                 String orderId, String tableNumber, boolean isSuccess, String failReason) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("operate_type", operateType);
        properties.put("wine_card_number", wineCardNumber);
        properties.put("customer_name", customerName);
        properties.put("customer_tel_number", customerTelNumber);
        properties.put("initiate_channel", initiateChannel);
        properties.put("wine_order_ID", wineOrderId);//餐吧订单ID
        properties.put("order_ID", orderId);//服务端订单号
        properties.put("table_nmuber", tableNumber);
        // is_success is stored as a Boolean, unlike the string values around it.
        properties.put("is_success", isSuccess);
        properties.put("fail_reason", failReason);
        // The event name depends on isForeground: true sends operate_wine_offline, false sends
        // operate_wine_online.
        ObtarenUtils.track(context, isForeground ? "operate_wine_offline" : "operate_wine_online", properties);
    }

    /**
     * Sends operate_order with the request and operation type, customer, channel, both order IDs
     * and table; unlike trackWine it has no success or failure fields.
     */
    public static void handleOrder(Context context, String requestType, String operateType, String customerName,
                                   String customerTelNumber, String initiateChannel, String wineOrderId,
                                   String orderId, String tableNumber) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("request_type", requestType);
        properties.put("operate_type", operateType);
        properties.put("customer_name", customerName);
        properties.put("customer_tel_number", customerTelNumber);
        properties.put("initiate_channel", initiateChannel);
        properties.put("wine_order_ID", wineOrderId);//餐吧订单ID
        properties.put("order_ID", orderId);//服务端订单号
        properties.put("table_nmuber", tableNumber);
        ObtarenUtils.track(context, "operate_order", properties);
    }

    public static void sendOrder(Context context, String orderType, String wineOrderId, String wineCardNumber,
                                 String itemId, String itemName, String price, String itemAmount, String itemUnit,
                                 String itemTotalPrice, String orderTotalPrice) {
        // Prices and amounts arrive as strings, so the event carries them exactly as the caller
        // formatted them.
        Map<String, Object> properties = new HashMap<>();
        properties.put("order_type", orderType);
        properties.put("wine_order_ID", wineOrderId);
        properties.put("wine_card_number", wineCardNumber);
        properties.put("item_ID", itemId);
        properties.put("item_name", itemName);
        properties.put("price", price);
        properties.put("item_amount", itemAmount);
        properties.put("item_unit", itemUnit);
        properties.put("item_total_price", itemTotalPrice);
        properties.put("order_total_price", orderTotalPrice);
        ObtarenUtils.track(context, "wine_order_detail", properties);
    }
}
