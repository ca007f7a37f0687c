/*
 * Holds the server endpoint URLs and builds the JSON request bodies sent to them. The base address
 * is chosen once, when the class first loads, by getBaseUrl, and every endpoint constant is built
 * from it. Most builders put storeid at the top level and the request ids inside a nested data
 * object, then return the JSON as a String. A JSONException is only printed, so callers get
 * whatever was built up to that point.
 */
package com.wc.wemewprint.http;

import android.text.TextUtils;

import com.wc.wemewprint.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {
    private static final String BASE_URL = "https://api.example";//正式地址
    public static final String FORMAL_URL = "https://api.example";//正式地址
    public static final String TEST_URL = "http://api-test.example";//测试地址
    /**
     * Must stay declared above INTERFACE: static fields initialize in textual order, and
     * getBaseUrl would read false here if INTERFACE came first.
     */
    public static   boolean isDebug = true;//是否为Debug模式 Debug模式可自定义地址

    /**
     * Set once during class initialization, so later changes to isDebug or the configured URL
     * don't reach INTERFACE or the endpoint constants below while the class stays loaded.
     */
    public static final String INTERFACE = getBaseUrl();
    public static final String GET_PRINT_INFO_URL = INTERFACE + "/chagoi-bar-order/v1/MallPayOrder/findPrintData";//打印数据
    public static final String GET_PRINT_PLACE_ORDER_INFO_URL = INTERFACE + "/chagoi-bar-order/v1/MallPayOrder/findPrintPlaceOrderData";
    public static final String GET_PRINT_AGIN_ORDER_INFO_URL = INTERFACE + "/chagoi-bar-order/v1/MallPayOrder/finPrintAginPrintData";
    public static final String GET_DRINKSTORAGE_URL = INTERFACE + "/chagoi-bar-order/v1/drinkStorage/findPrintData";
    public static final String DEVICE_PRINTLIST = INTERFACE + "/chagoi-bar-order/v1/device/printList";
    public static final String GET_PRINTBILL = INTERFACE + "/chagoi-bar-order/v1/SettleBill/printBill";
    public static final String DEVICE_CONFIRMPUSHLOG = INTERFACE + "/chagoi-bar-device/device.confirmPushLog";
    public static final String DEVICE_PUSHLOG = INTERFACE + "/chagoi-bar-device/device.pushLog";


    /**
     * Builds a flat object with no nested data: a fixed apiVersion and signType, the current time
     * in milliseconds as randomString, and the caller's ids. A null argument leaves its key out,
     * because JSONObject.put removes the mapping for null.
     */
    public static JSONObject getSignParams(String storeid, String tenancyName, String userId, String sureName, String deviceId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("apiVersion", "v1");
            obj.put("signType", "MD5");
            obj.put("sign", "");
            obj.put("randomString", System.currentTimeMillis());
            obj.put("tenancyName", tenancyName);
            obj.put("storeid", storeid);
            obj.put("userid", userId);
            obj.put("sureName", sureName);
            obj.put("deviceId", deviceId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }


    /**
     * Returns a form-style map rather than a JSON string. "data" holds the JSON text of
     * {"DeviceId": deviceId}. Each of the four logUpload fields is added only when non-null, so
     * missing ones are left out instead of sent as null; logUpload itself must not be null.
     */
    public static Map<String,String> getLogFileParams(String deviceId, LogFile.LogUpload logUpload) {
        Map<String, String> params = new HashMap<>();
        JSONObject obj = new JSONObject();
        try {
            obj.put("DeviceId", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data",obj.toString());
        if (logUpload.apiVersion != null){
            params.put("apiVersion", logUpload.apiVersion);
        }
        if (logUpload.sign != null){
            params.put("sign", logUpload.sign);
        }
        if (logUpload.signType != null){
            params.put("signType",logUpload.signType);
        }
        if (logUpload.randomString != null){
            params.put("randomString",logUpload.randomString);
        }
        return params;
    }


    /**
     * Produces {"data":{"DeviceId":deviceId}}, with no storeid and with a capitalized DeviceId
     * key, unlike the print builders below.
     */
    public static String getLogParams(String deviceId) {
        JSONObject obj = new JSONObject();
        try {
            JSONObject object = new JSONObject();
            object.put("DeviceId", deviceId);
            obj.put("data",object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Produces {"storeid":..., "data":{"mallPayOrderId":..., "deviceId":...}}.
     */
    public static String getPrintParams(String storeid, String mallPayOrderId, String deviceId) {
        JSONObject obj = new JSONObject();
        try {
            JSONObject object = new JSONObject();
            obj.put("storeid", storeid);
            object.put("mallPayOrderId", mallPayOrderId);
            object.put("deviceId",deviceId);
            obj.put("data",object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Same shape as the three-argument overload, with type added inside data.
     */
    public static String getPrintParams(String storeid, String mallPayOrderId, String deviceId, int type) {
        JSONObject obj = new JSONObject();
        try {
            JSONObject object = new JSONObject();
            obj.put("storeid", storeid);
            object.put("mallPayOrderId", mallPayOrderId);
            object.put("deviceId",deviceId);
            object.put("type",type);
            obj.put("data",object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Sends several ids at once. The comma-separated id becomes a JSON array, e.g. "a,b" gives
     * ["a","b"]. String.split drops trailing empty pieces, so "a,b," also gives ["a","b"], while
     * "" gives [""]. A null id throws NullPointerException, which the JSONException catch does not
     * handle.
     */
    public static String getPrintReplenisParams(String storeid, String id, String deviceId) {
        JSONObject json = new JSONObject();
        try {
            JSONObject obj = new JSONObject();
            json.put("storeid", storeid);
            String[] ids = id.split(",");
            JSONArray jsonArray = new JSONArray();
            for (String s : ids) {
                jsonArray.put(s);
            }
            obj.put("ids",jsonArray);
            obj.put("deviceId",deviceId);
            json.put("data",obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }


    /**
     * The mallPayOrderId argument is sent under the key placeOrderId.
     */
    public static String getPrintPlaceParams(String storeid, String mallPayOrderId, String deviceId) {
        JSONObject obj = new JSONObject();
        try {
            JSONObject object = new JSONObject();
            obj.put("storeid", storeid);
            object.put("placeOrderId", mallPayOrderId);
            object.put("deviceId",deviceId);
            obj.put("data",object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }


    /**
     * The drinkStorageId argument is sent under the key recordId.
     */
    public static String getPrintWineParams(String storeid, String drinkStorageId, String deviceId) {
        JSONObject obj = new JSONObject();
        try {
            JSONObject object = new JSONObject();
            obj.put("storeid", storeid);
            object.put("recordId", drinkStorageId);
            object.put("deviceId",deviceId);
            obj.put("data",object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj.toString();
    }

    /**
     * 打印账单
     * @param storeId 门店id
     * @param billId 账单id
     * @param deviceId 设备id
     * @return 返回账单的Json 数据
     */
    public static String getPrintHandoverParams(String storeId, String billId, String deviceId) {
        // billId is sent under the key settleBillId inside data.
        JSONObject obj = new JSONObject();
        try {
            JSONObject object = new JSONObject();
            obj.put("storeid", storeId);
            object.put("settleBillId", billId);
            object.put("deviceId",deviceId);
            obj.put("data",object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }



    /**
     * Only in debug mode does a configured URL win. TextUtils.isEmpty treats null and "" alike, so
     * a blank setting falls back to BASE_URL. With isDebug false, the stored setting is never
     * read.
     */
    public static String getBaseUrl(){
        if (isDebug) {
            String configureUrl = SharedPreferencesUtils.getInstance().getConfigureUrl();
            if (!TextUtils.isEmpty(configureUrl)) {
                return configureUrl;
            }
        }
        return BASE_URL;
    }
}
