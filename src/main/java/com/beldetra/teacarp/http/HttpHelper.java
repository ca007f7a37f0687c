/*
 * Builds the request bodies and holds the endpoint addresses for a point-of-sale backend, covering
 * device activation, orders, tables, drink storage, members, printing and login. Each endpoint
 * constant joins one base address, read from another helper when this class loads, to a fixed
 * path. Most builders start from getSignParams or getSignParamsBeldetra, which fill a common
 * envelope from the static session fields sUserInfo and sReqInfo, then add call-specific fields
 * under "data" and return the JSON text. Others start from getParams or getStoreidParams, or build
 * a bare object from their arguments alone. The session fields must therefore be assigned before
 * requests are built, and nearly every builder catches its own exceptions and returns whatever it
 * had assembled up to the failure.
 */
package com.beldetra.teacarp.http;

import android.text.TextUtils;

import com.beldetra.teacarp.bean.CommodityBean;
import com.beldetra.teacarp.bean.LoginBean;
import com.beldetra.teacarp.bean.ReqBean;
import com.beldetra.teacarp.bean.SaveWineManager;
import com.beldetra.teacarp.bean.SetMealDetailBean;
import com.beldetra.teacarp.bean.StoreInfo;
import com.beldetra.teacarp.bean.UnitBean;
import com.beldetra.teacarp.utils.DESUtil;
import com.beldetra.teacarp.utils.LogFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口访问地址
 */
public class HttpHelper {
    /**
     * Page size sent by the paged list builders (records, orders, bills, members, settled bills);
     * unitList ignores it and always asks for 100.
     */
    public static final int PAGE_SIZE = 30;
    public static final String PASSWORD_KEY = "YOUR_PASSWORD_KEY";
    /**
     * Key handed to DESUtil.des for every password and for the client secret; accountAuth and
     * accountChangepwd must keep using the same key for the server to accept the values.
     */
    public static final String SING_KEY = "YOUR_SIGN_KEY";
    /**
     * Written into every signed envelope as "apiVersion", together with SIGN_TYPE as "signType".
     */
    private static final String API_VERSION = "v1";
    private static final String SIGN_TYPE = "MD5";
    /**
     * Read once during class initialization; every endpoint string below is concatenated from it
     * at the same moment, so a base address that changes after this class has loaded never reaches
     * them.
     */
    public static final String INTERFACE = com.wc.wemewprint.http.HttpHelper.getBaseUrl();


    /**
     * Session data of the logged-in user. Whenever it is non-null, every envelope builder takes
     * tenant, store and user fields from it and ignores sReqInfo for those fields. Nothing in this
     * class assigns it.
     */
    public static LoginBean.DataBean sUserInfo;
    public static StoreInfo.DataBean sStoreInfo;
    /**
     * Device activation result. It serves as the fallback source for tenant and store when no user
     * is logged in, and it is the only source of the device id.
     */
    public static ReqBean.DataBean sReqInfo;
    /**
     * Read only by drinkStorageSave, where a non-null value replaces the "unit" of items that are
     * flagged isRaidxPoint.
     */
    public static UnitBean.DataBean sUnitInfo;

    /**
     * Device activation and log endpoints use dotted "device.x" paths under their own service
     * prefix, unlike the versioned order endpoints further down.
     */
    public static final String DEVICE_REQACTIVE = INTERFACE + "/chagoi-bar-device/device.reqActive";
    public static final String DEVICE_SUREACTIVE = INTERFACE + "/chagoi-bar-device/device.sureActive";
    public static final String DEVICE_PUSHLOG = INTERFACE + "/chagoi-bar-device/device.pushLog";
    public static final String DEVICE_CONFIRMPUSHLOG = INTERFACE + "/chagoi-bar-device/device.confirmPushLog";

    /**
     * Returns the signed envelope that most builders extend with a "data" object. The sign entry
     * is present but left blank here, and randomString is the current time in milliseconds, so two
     * envelopes built within the same millisecond carry the same value. Tenant, store and user
     * fields come from sUserInfo when it exists, and otherwise from sReqInfo. When both are null,
     * only the four base fields are returned.
     */
    public static JSONObject getSignParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("apiVersion", API_VERSION);
            params.put("signType", SIGN_TYPE);
            params.put("sign", "");
            params.put("randomString", System.currentTimeMillis());
            // A user session takes priority: once sUserInfo is set, sReqInfo supplies only the
            // device id, never the tenant or the store.
            if (sUserInfo != null) {
                if (sUserInfo.tenant != null) {
                    params.put("tenancyName", sUserInfo.tenant.tenancyName);
                }
                if (sUserInfo.store != null) {
                    params.put("storeid", sUserInfo.store.id);
                }
                if (sUserInfo.user != null) {
                    params.put("userid", sUserInfo.user.id);
                    params.put("sureName", sUserInfo.user.sureName);
                }
                // The device id is added only inside the user branch. A device that is activated
                // but has no logged-in user therefore sends no deviceId in its envelope.
                if(sReqInfo != null && sReqInfo.device != null){
                    params.put("deviceId", sReqInfo.device.id);
                }
            } else if (sReqInfo != null){
                if (sReqInfo.tenant != null) {
                    params.put("tenancyName", sReqInfo.tenant.tenancyName);
                }
                if (sReqInfo.store != null) {
                    params.put("storeid", sReqInfo.store.id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Envelope used by unitList, addCommodity and queryTypes. It is the same as getSignParams
     * except that "storeid" carries store.storeTel rather than store.id, and no deviceId is ever
     * added. Switching one of those callers to getSignParams would change the value the server
     * receives under storeid.
     */
    public static JSONObject getSignParamsBeldetra() {
        JSONObject params = new JSONObject();
        try {
            params.put("apiVersion", API_VERSION);
            params.put("signType", SIGN_TYPE);
            params.put("sign", "");
            params.put("randomString", System.currentTimeMillis());
            if (sUserInfo != null) {
                if (sUserInfo.tenant != null) {
                    params.put("tenancyName", sUserInfo.tenant.tenancyName);
                }
                if (sUserInfo.store != null) {
                    // Here the key "storeid" holds the store's telephone field, not its id.
                    params.put("storeid", sUserInfo.store.storeTel);
                }
                if (sUserInfo.user != null) {
                    params.put("userid", sUserInfo.user.id);
                    params.put("sureName", sUserInfo.user.sureName);
                }
            } else if (sReqInfo != null){
                if (sReqInfo.tenant != null) {
                    params.put("tenancyName", sReqInfo.tenant.tenancyName);
                }
                if (sReqInfo.store != null) {
                    params.put("storeid", sReqInfo.store.storeTel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Unsigned base object holding only the store id under the camel-case key "storeId".
     * getPhoneParams, updateMemberInfo and queryMemberList add their fields directly beside it.
     * The result is an empty object when neither session field has a store.
     */
    public static JSONObject getParams() {
        JSONObject params = new JSONObject();
        try {
            if (sUserInfo != null) {
                if (sUserInfo.store != null) {
                    params.put("storeId", sUserInfo.store.id);
                }
            } else if (sReqInfo != null){
                if (sReqInfo != null) {
                    if (sReqInfo.store != null) {
                        params.put("storeId", sReqInfo.store.id);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Same source and precedence as getParams, but the key is lowercase "storeid". memberRecharge
     * and memberRechargeQuery rely on this spelling, so swapping them to getParams would rename
     * the key sent to the server.
     */
    public static JSONObject getStoreidParams() {
        JSONObject params = new JSONObject();
        try {
            if (sUserInfo != null) {
                if (sUserInfo.store != null) {
                    params.put("storeid", sUserInfo.store.id);
                }
            } else if (sReqInfo != null){
                if (sReqInfo != null) {
                    if (sReqInfo.store != null) {
                        params.put("storeid", sReqInfo.store.id);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Returns the store id as a plain string, taking it from the user session first and from the
     * activation data second, and returns an empty string when neither has a store.
     */
    public static String getParamsOnly() {
        String storeId = "";
        try {
            if (sUserInfo != null) {
                if (sUserInfo.store != null) {
                    storeId = sUserInfo.store.id;
                }
            } else if (sReqInfo != null){
                if (sReqInfo.store != null) {
                    storeId = sReqInfo.store.id;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return storeId;
    }

    /**
     * Activation request. The key goes in under "CdKey" inside data. Before login this is usually
     * built with only sReqInfo or nothing set, so the envelope can be as small as the four base
     * fields.
     */
    public static String reqActive(String cdKey) {
        JSONObject params = getSignParams();
        try {
            JSONObject data = new JSONObject();
            data.put("CdKey", cdKey);
            params.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }


    /**
     * Sends an empty data object; the role query depends only on the user fields already in the
     * envelope.
     */
    public static String queryUserRoles() {
        JSONObject params = getSignParams();
        try {
            JSONObject data = new JSONObject();
            params.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }




    /**
     * Order-service endpoints, each built from INTERFACE plus a versioned path when the class is
     * initialized.
     */
    public final static String DRINKSTORAGE_RECORD = INTERFACE + "/chagoi-bar-order/v1/drinkStorage/record";
    public final static String DRINKSTORAGE_ALLSTORAGE = INTERFACE + "/chagoi-bar-order/v1/drinkStorage/allStorage";
    public final static String MALLPAYORDER_ORDERLIST = INTERFACE + "/chagoi-bar-order/v1/MallPayOrder/orderList";
    public final static String ORDERSTATUSCHANGE = INTERFACE + "/chagoi-bar-order/v1/MallPayOrder/orderStatusChange";
    public final static String COMMODITYTYPE_GETALLCOMMODITYTYPE = INTERFACE + "/chagoi-bar-order/v1/CommodityType/getAllCommodityType";
    public final static String UNIT_LIST = INTERFACE + "/chagoi-bar-order/v1/unit/list";
    public final static String COMMODITY_ADDCOMMODITY = INTERFACE + "/chagoi-bar-device/commodity.addCommodity";
    public final static String COMMODITY_QUERYTYPES = INTERFACE + "/chagoi-bar-device/commodity.queryTypes";

    /**
     *查询（拼接 ToStore Type） TOPUB/商城
     */
    public final static String MALLCOMMODITY_GETALLCOMMODITYBYSTOREID = INTERFACE + "/chagoi-bar-order/v1/MallCommodity/getAllCommodityByStoreid";
    /**
     * 存酒
     */
    public final static String DRINKSTORAGE_SAVE = INTERFACE + "/chagoi-bar-order/v1/drinkStorage/save";
    /**
     * 出酒
     */
    public final static String DRINKSTORAGE_OUT = INTERFACE + "/chagoi-bar-order/v1/drinkStorage/out";
    public final static String DRINKSTORAGE_QUERYBYNUMBER = INTERFACE + "/chagoi-bar-order/v1/drinkStorage/queryByNumber";
    public final static String DRINKSTORAGE_RECEIPT = INTERFACE + "/chagoi-bar-order/v1/drinkStorage/receipt";
    public final static String DRINKSTORAGE_CANCEL = INTERFACE + "/chagoi-bar-order/v1/drinkStorage/cancel";
    public final static String BOOKTABLE_QUERYBOOKTABLE = INTERFACE + "/chagoi-bar-order/v1/BookTable/queryBookTable";
    public final static String BOOKTABLE_QUERYMALLPAYORDERBYTABLE = INTERFACE + "/chagoi-bar-order/v1/MallPayOrder/queryMallPayOrderByTable";
    public final static String STORE_INFO = INTERFACE + "/chagoi-bar-order/v1/store/info";
    public final static String UNIT_FINDUNCOMPLETE = INTERFACE + "/chagoi-bar-order/v1/unit/findUnComplete";
    public final static String IOTDEVICE_REGISTERDEVICE = INTERFACE + "/chagoi-bar-order/v1/iotDevice/registerDevice";
    public final static String MALLPAYORDER_QUERYDRINKBYTABLE = INTERFACE + "/chagoi-bar-order/v1/MallPayOrder/queryDrinkByTable";
    public final static String APPVERSION_VERSIONINFOLIST = INTERFACE + "/chagoi-bar-order/v1/appVersion/versionInfoList";
    public final static String DEVICE_UPLOADDEVICEINFO = INTERFACE + "/chagoi-bar-order/v1/device/uploadDeviceInfo";
    public final static String FILE_UPLOAD = INTERFACE + "/chagoi-bar-order/v1/File/upload";
    public final static String DELIVERY_REASONLIST = INTERFACE + "/chagoi-bar-order/v1/Delivery/reasonList";
    public final static String RECEIPT_QUERYNORECEIPTNUM = INTERFACE + "/chagoi-bar-order/v1/Receipt/queryNoReceiptNum";
    public final static String MALLPAYORDER_CANCEL = INTERFACE + "/chagoi-bar-order/v1/MallPayOrder/cancel";
    public final static String DEVICE_PRINTLIST = INTERFACE + "/chagoi-bar-order/v1/device/printList";
    public final static String BOOKTABLE_FIXTABLE = INTERFACE + "/chagoi-bar-order/v1/BookTable/fixTable";
    public final static String BOOKTABLE_OVERTABLE = INTERFACE + "/chagoi-bar-order/v1/BookTable/overTable";
    public final static String TEMPSAVECOMMODITYDETAIL = INTERFACE + "/chagoi-bar-order/v1/MallPayOrder/tempSaveCommodityDetail";
    public final static String CONFIRMORDER = INTERFACE + "/chagoi-bar-order/v1/MallPayOrder/confirmOrder";
    public final static String TOPAY = INTERFACE + "/chagoi-bar-order/v1/MallPayOrder/toPay";
    public final static String RETURNCOMMODITY = INTERFACE + "/chagoi-bar-order/v1/MallPayOrder/returnCommodity";
    public final static String BILL = INTERFACE + "/chagoi-bar-order/v1/MallPayOrder/bill";
    public final static String PAYORDERDETAIL = INTERFACE + "/chagoi-bar-order/v1/MallPayOrder/payOrderDetail";
    public final static String QUERYBILL = INTERFACE + "/chagoi-bar-order/v1/SettleBill/queryBill";
    public final static String TIEBILL = INTERFACE + "/chagoi-bar-order/v1/SettleBill/tiebill";
    public final static String SETMEALLIST = INTERFACE + "/chagoi-bar-order/v1/setMeal/setMealList";



    /**
     * 查询会员信息
     */
    public final static String QUERYMEMBERLIST = INTERFACE + "/chagoi-bar-order/member/list";
    /**
     * 查询会员等级
     */
    public final static String GETMEMBERLEVELINFO = INTERFACE + "/chagoi-bar-order/member/level/list";
    /**
     * 添加会员
     */
    public final static String UPDATEMEMBERINFO = INTERFACE + "/chagoi-bar-order/member/add";
    /**
     * 查询活动信息
     */
    public final static String QUERYMEMBERACTIVITY = INTERFACE + "/chagoi-bar-order/member/recharge/gift/getRule";
    /**
     * 查询充值订单
     */
    public final static String QUERYMEMBERECHARGEQUERY = INTERFACE + "/chagoi-bar-order/member/rechargeQuery";
    public final static String MEMBER_RECHARGE = INTERFACE + "/chagoi-bar-order/member/recharge";


    public final static String FINDDEVICEUSERINFO = INTERFACE + "/chagoi-bar-order/v1/device/findDeviceUserInfo";
    public final static String SENDBINDCASHIERCYC = INTERFACE + "/chagoi-bar-order/v1/device/sendBindCashiercyc";
    public final static String ROUTERS = INTERFACE + "/chagoi-authority-service/menu/cashier/routers";

    public static final String MEMBER_CASHRECHARGE = INTERFACE + "/chagoi-bar-order/member/cashRecharge";

    public static final String MAKEMALLTOEMPTY = INTERFACE + "/chagoi-bar-order/v1/MallCommodity/makeMallToEmpty";
    /**
     * 角色查询
     */
    public static final String QUERYUSERROLES = INTERFACE + "/chagoi-bar-order/v1/user/queryUserRoles";
    /**
     * 商品退菜
     */
    public static final String RETURNDISHES = INTERFACE + "/chagoi-bar-order/v1/refund/returnDishes";
    /**
     * 会员信息
     */
    public static final String INFO = INTERFACE + "/chagoi-bar-order/member/info";

    public static final String MEMBERPAY = INTERFACE + "/chagoi-bar-order/member/memberPay";

    /**
     * 充值记录
     */
    public static final String RECHARGERECORD = INTERFACE + "/chagoi-bar-order/member/rechargeRecord";

    /**
     * 删除会员
     */
    public static final String DELETE = INTERFACE + "/chagoi-bar-order/member/delete";



    /**
     * Bare, unsigned body. storeid comes only from sUserInfo, with no fallback to sReqInfo, and
     * becomes an empty string when there is no logged-in store. A null ids array leaves out "ids"
     * altogether, while an empty array sends "ids": [].
     */
    public static String makeMallToEmpty(String[] ids) {
        JSONObject params = new JSONObject();
        try {
            params.put("storeid", sUserInfo != null && sUserInfo.store != null ? sUserInfo.store.id : "");
            if(ids != null){
                JSONArray idArrs = new JSONArray();
                for(String id : ids){
                    idArrs.put(id);
                }
                params.put("ids", idArrs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }





    /**
     * Bare body pairing the logged-in store with the caller's random value under "randomOnlyNum";
     * like makeMallToEmpty it has no activation-data fallback for storeid.
     */
    public static String sendBindCashiercyc(String randomOnly) {
        JSONObject params = new JSONObject();
        try {
            params.put("storeid", sUserInfo != null && sUserInfo.store != null ? sUserInfo.store.id : "");
            params.put("randomOnlyNum", randomOnly);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * 账号登录
     */
    public static final String ACCOUNT_AUTH = INTERFACE + "/chagoi-auth-service/oauth/token";

    /**
     * Builds the form fields for the token request as a map, not JSON. The password and the chosen
     * client secret pass through DESUtil.des with SING_KEY and mode 1. The client id and secret
     * pair is chosen by an exact string comparison of INTERFACE with one fixed base address, and
     * any other base address, including one with a trailing slash, gets the second pair. If
     * DESUtil throws, the exception is caught and the map returns with only the entries added
     * before the failure.
     */
    public static Map<String, String> accountAuth(String userName, String password) {
        Map<String, String> params = new HashMap<>();
        try {
            params.put("grant_type", "password");
            params.put("username", userName);
            params.put("password", DESUtil.des(password, SING_KEY, 1));
            params.put("client_id", TextUtils.equals(INTERFACE, "https://api.pos-service.example") ? "android" : "admin");
            params.put("client_secret", DESUtil.des(TextUtils.equals(INTERFACE, "https://api.pos-service.example") ? "YOUR_CLIENT_SECRET" : "YOUR_TEST_CLIENT_SECRET", SING_KEY, 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }




    public static final String ACCOUNT_CHANGEPWD = INTERFACE + "/chagoi-bar-user/account.changepwd";

    /**
     * Password change inside a signed envelope. Both the old and new passwords are transformed
     * with the same DESUtil.des call and key as accountAuth, so the server sees them in the same
     * form as at login.
     */
    public static String accountChangepwd(String userId, String oldPWD, String newPWD) {
        JSONObject params = getSignParams();
        try {
            JSONObject data = new JSONObject();
            data.put("UserId", userId);
            data.put("OldPwd", DESUtil.des(oldPWD, SING_KEY, 1));
            data.put("NewPwd", DESUtil.des(newPWD, SING_KEY, 1));
            params.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }


    /**
     * 把Tel拼接，phone，storeid
     *
     * @param phone
     * @return
     */
    public static String getPhoneParams(String phone) {
        // Adds "phone" beside the "storeId" from getParams in a flat, unsigned object; there is no
        // nested data object.
        JSONObject params = getParams();
        try {
            params.put("phone", phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * {"pageNo":1,"pageSize":100}
     *
     * @return
     */
    public static String unitList() {
        // Always requests page 1 with 100 entries, so a store with more than 100 units receives
        // only the first 100. Uses the storeTel-based envelope.
        JSONObject params = getSignParamsBeldetra();
        try {
            JSONObject data = new JSONObject();
            data.put("pageNo", 1);
            data.put("pageSize", 100);
            params.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Commodity creation through the storeTel-based envelope. Unlike most builders, "data" is
     * stored as a JSON string rather than as a nested object, so the server receives it as escaped
     * text. Image is left out when null or empty. Both price fields are the fixed value 9999
     * whatever the caller passes.
     */
    public static String addCommodity(String name, String saleMode, String commodityType, String unitMeasurement, String Image) {
        JSONObject params = getSignParamsBeldetra();
        try {
            JSONObject data = new JSONObject();
            data.put("Name", name);
            data.put("SaleMode", saleMode);
            data.put("CommodityType", commodityType);
            data.put("UnitMeasurement", unitMeasurement);
            if (!TextUtils.isEmpty(Image)) {
                data.put("Image", Image);
            }
            data.put("OriginalPrice", 9999);
            data.put("DiscountedPrice", 9999);
            // data.toString() makes the value a quoted string inside the outer JSON, not an
            // object.
            params.put("data", data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * 添加会员
     * @param memberName
     * @param phone
     * @param sex
     * @param birth
     * @return
     */
    public static String updateMemberInfo(String memberName, String phone, int sex, String birth) {
        // Flat body on top of getParams. The name, phone and birth fields are each left out when
        // null or empty, while sex is always sent, including 0.
        JSONObject params = getParams();
        try {
            if (!TextUtils.isEmpty(memberName)) {
                params.put("memberName", memberName);
            }
            if (!TextUtils.isEmpty(phone)) {
                params.put("phone", phone);
            }
            params.put("sex", sex);
            if (!TextUtils.isEmpty(birth)) {
                params.put("birth", birth);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }


    /**
     * 会员充值
     * @param payType
     * @param payCode
     * @param memberId
     * @param money
     * @param sign
     * @return
     */
    public static String memberRecharge(int payType, String payCode, String memberId, double money, String sign) {
        // Flat body on top of getStoreidParams. payCode and sign are each optional and left out
        // when empty, while payType, memberId and money are always written.
        JSONObject params = getStoreidParams();
        try {
            params.put("payType", payType);
            if (!TextUtils.isEmpty(payCode)) {
                params.put("payCode", payCode);
            }
            params.put("memberId", memberId);
            params.put("money", money);
            if (!TextUtils.isEmpty(sign)) {
                params.put("sign", sign);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * 查询充值订单状态
     * @param orderNum 内部订单号
     * @return
     */
    public static String memberRechargeQuery(String orderNum) {
        // Polls a recharge by the internal order number, flat beside "storeid".
        JSONObject params = getStoreidParams();
        try {
            params.put("orderNum", orderNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * 商品类型列表查询
     *
     * @return
     */
    public static String queryTypes() {
        // Sends "data" as the string "{}" rather than an empty object, matching the string form
        // used by addCommodity on the same service.
        JSONObject params = getSignParamsBeldetra();
        try {
            JSONObject data = new JSONObject();
            params.put("data", data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * 存酒记录
     *
     * @param pageNumber
     * @param type
     * @param keyWord
     * @param beginTime
     * @param endTime
     * @return
     */
    public static String drinkStorageRecord(int pageNumber, String type, String keyWord, String beginTime, String endTime) {
        // Paged drink-storage history. Each filter is sent only when non-empty. The date range
        // uses the keys "startTime" and "endTime", while orderList uses "beginTime" for the same
        // role.
        JSONObject params = getSignParams();
        try {
            JSONObject data = new JSONObject();
            data.put("pageNo", pageNumber);
            data.put("pageSize", PAGE_SIZE);
            if (!TextUtils.isEmpty(type)) {
                data.put("type", type); // 类型 (1：待出酒， 2：已出酒 3：就寝超时 4: 其他 WAIT 待出酒 CHECK 已出酒)
            }
            if (!TextUtils.isEmpty(keyWord)) {
                data.put("keyWord", keyWord); //搜索内容手机号或者台号
            }
            if (!TextUtils.isEmpty(beginTime)) {
                data.put("startTime", beginTime); //开始日期
            }
            if (!TextUtils.isEmpty(endTime)) {
                data.put("endTime", endTime); //结束日期
            }
            params.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Same filters as drinkStorageRecord, but it always adds statusList ["WAIT","CHECK"], so the
     * server receives a status restriction even when type is empty.
     */
    public static String drinkStorageRecordOnly(int pageNumber, String type, String keyWord, String beginTime, String endTime) {
        JSONObject params = getSignParams();
        try {
            JSONObject data = new JSONObject();
            data.put("pageNo", pageNumber);
            data.put("pageSize", PAGE_SIZE);
            if (!TextUtils.isEmpty(type)) {
                data.put("type", type); // 类型 (1：待出酒， 2：已出酒 3：就寝超时 4: 其他 WAIT 待出酒 CHECK 已出酒)
            }
            if (!TextUtils.isEmpty(keyWord)) {
                data.put("keyWord", keyWord); //搜索内容手机号或者台号
            }
            if (!TextUtils.isEmpty(beginTime)) {
                data.put("startTime", beginTime); //开始日期
            }
            if (!TextUtils.isEmpty(endTime)) {
                data.put("endTime", endTime); //结束日期
            }
            JSONArray statusList = new JSONArray();
            statusList.put("WAIT");
            statusList.put("CHECK");
            data.put("statusList", statusList);
            params.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }


    /**
     * Paged order list. keyWord and the dates are optional, and the start of the range goes under
     * "beginTime".
     */
    public static String orderList(int pageNo, String keyWord, String beginTime, String endTime) {
        JSONObject params = getSignParams();
        try {
            JSONObject data = new JSONObject();
            data.put("pageNo", pageNo);
            data.put("pageSize", PAGE_SIZE);
            if (!TextUtils.isEmpty(keyWord)) {
                data.put("keyWord", keyWord); //手机号或者台号
            }
            if (!TextUtils.isEmpty(beginTime)) {
                data.put("beginTime", beginTime);
            }
            if (!TextUtils.isEmpty(endTime)) {
                data.put("endTime", endTime);
            }
            params.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * 退菜详情
     * @param payOrderId
     * @return
     */
    public static String payOrderDetail(String payOrderId) {
        // Signed envelope with only payOrderId inside data.
        JSONObject params = getSignParams();
        try {
            JSONObject data = new JSONObject();
            data.put("payOrderId", payOrderId);
            params.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * 充值记录
     * @param memberId
     * @return
     */
    public static String rechargeRecord(String memberId) {
        // memberId is placed at the top level of the signed envelope beside the signature fields,
        // not inside a data object.
        JSONObject params = getSignParams();
        try {
            params.put("memberId", memberId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Paged bill list. The optional billState is sent under the key "orderStatus".
     */
    public static String billList(int pageNumber, String billState) {
        JSONObject params = getSignParams();
        try {
            JSONObject data = new JSONObject();
            data.put("pageNo", pageNumber);
            data.put("pageSize", PAGE_SIZE);
            if (!TextUtils.isEmpty(billState)) {
                data.put("orderStatus", billState);
            }
            params.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }


    /**
     * Paged member search, flat on top of getParams. sex arrives as text and is sent as a number.
     */
    public static String queryMemberList(int pageNo, String sex, String levelId, String keyword, String status) {
        JSONObject params = getParams();
        try {
            params.put("pageNo", pageNo);
            params.put("pageSize", PAGE_SIZE);
            if (!TextUtils.isEmpty(sex)) {
                // If sex is not numeric, for example "m", parseInt throws and the catch returns
                // the object without sex, levelId, keyword and status. pageNo and pageSize were
                // already added, so the request is still sent, just unfiltered.
                params.put("sex", Integer.parseInt(sex));
            }
            if (!TextUtils.isEmpty(levelId)) {
                params.put("levelId", levelId);
            }
            if (!TextUtils.isEmpty(keyword)) {
                params.put("keyword", keyword);
            }
            if (!TextUtils.isEmpty(status)) {
                params.put("status", status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }


    /**
     * Paged settled-bill query. storeid is read straight from sUserInfo.store. Without a logged-in
     * store, the resulting NullPointerException is caught before data is attached, and the
     * envelope returns with no data at all.
     */
    public static String queryBill(int pageNo) {
        JSONObject params = getSignParams();
        try {
            JSONObject data = new JSONObject();
            data.put("pageNo", pageNo);
            data.put("pageSize", PAGE_SIZE);
            data.put("storeid", sUserInfo.store.id);
            params.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Like queryBill, it takes storeid only from sUserInfo.store. If the user or the store is
     * missing, the envelope returns without data.
     */
    public static String setMealList() {
        JSONObject params = getSignParams();
        try {
            JSONObject data = new JSONObject();
            data.put("storeid", sUserInfo.store.id);
            params.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Sends an empty data object; the request relies only on the envelope's store and user fields.
     */
    public static String tiebill() {
        JSONObject params = getSignParams();
        try {
            JSONObject data = new JSONObject();
            params.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Looks up a stored-drink record by its number inside data.
     */
    public static String drinkStorageQueryByNumber(String number) {
        JSONObject params = getSignParams();
        try {
            JSONObject data = new JSONObject();
            data.put("number", number);
            params.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Sends the record id inside data.
     */
    public static String drinkStorageReceipt(String id) {
        JSONObject params = getSignParams();
        try {
            JSONObject data = new JSONObject();
            data.put("id", id);
            params.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Sends the order id under "mallPayOrderId" inside data.
     */
    public static String orderStatusChange(String orderId) {
        JSONObject params = getSignParams();
        try {
            JSONObject data = new JSONObject();
            data.put("mallPayOrderId", orderId);
            params.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }


    /**
     * Cancels a drink-storage record by id, always with the same fixed remark text.
     */
    public static String drinkStorageCancel(String id) {
        JSONObject params = getSignParams();
        try {
            JSONObject data = new JSONObject();
            data.put("id", id);
            data.put("remark", "APP端操作忽略");
            params.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }
    /**
     * Overload keyed by order rather than record. refundPwd and reasonId are left out when empty,
     * while reason is always written.
     */
    public static String drinkStorageCancel(String payOrder, String refundPwd, String reason, String reasonId) {
        JSONObject params = getSignParams();
        try {
            JSONObject data = new JSONObject();
            data.put("mallPayOrderId", payOrder);
            if (!TextUtils.isEmpty(refundPwd)) {
                data.put("refundPwd", refundPwd);
            }
            data.put("reason", reason);
            if (!TextUtils.isEmpty(reasonId)) {
                data.put("reasonId", reasonId);
            }
            params.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Both filters are optional; with neither, data is an empty object and the server receives no
     * table filter.
     */
    public static String queryBookTable(String bookTableState, String tableType) {
        JSONObject params = getSignParams();
        try {
            JSONObject data = new JSONObject();
            if (!TextUtils.isEmpty(bookTableState)) {
                data.put("bookTableState", bookTableState); //预定状态：OVER:预定用完 FIXED：预定中 FREE：空闲
            }
            if (!TextUtils.isEmpty(tableType)) {
                data.put("tableType", tableType); //就餐类型：TANG_FOOD 堂食, ORDER_FOOD 预订, TAKE_FOOD 打包
            }
            params.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * 结束用餐
     * @return
     */
    public static String overTable(String tableId) {
        // tableId is left out when empty, so data can go out as an empty object.
        JSONObject params = getSignParams();
        try {
            JSONObject data = new JSONObject();
            if (!TextUtils.isEmpty(tableId)) {
                data.put("tableId", tableId);
            }
            params.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Table booking. foodTable, sex and count are always written, while the id and the contact,
     * address and remark fields are written only when non-empty. Booking channel and ordering type
     * are fixed values, so every booking made here is recorded as dine-in from the Android
     * channel.
     */
    public static String fixTable(String id, String foodTable, String customerName, String customerTel, String clientName, String clientTel, int sex, int count, String address, String remark) {
        JSONObject params = getSignParams();
        try {
            JSONObject data = new JSONObject();
            if (!TextUtils.isEmpty(id)) {
                data.put("id", id); //订单ID
            }
            data.put("foodTable", foodTable); //酒桌
            if (!TextUtils.isEmpty(customerName)) {
                data.put("customerName", customerName); //客户姓名
            }
            if (!TextUtils.isEmpty(customerTel)) {
                data.put("customerTel", customerTel); //客户手机号
            }
            if (!TextUtils.isEmpty(clientName)) {
                data.put("clientName", clientName); //就餐人姓名
            }
            if (!TextUtils.isEmpty(clientTel)) {
                data.put("clientTel", clientTel); //就餐人手机号
            }
            data.put("sex", sex); //性别
            data.put("count", count); //人数
            // Fixed channel marker; callers cannot set it.
            data.put("bookChannel", "ANDROID"); //预订渠道
            if (!TextUtils.isEmpty(address)) {
                data.put("address", address); //就餐地址
            }
            if (!TextUtils.isEmpty(remark)) {
                data.put("remark", remark); //备注
            }
            // Always TANG_FOOD here, whatever kind of table is being booked.
            data.put("orderingType", "TANG_FOOD"); //就餐类型：TANG_FOOD 堂食, ORDER_FOOD 预订, TAKE_FOOD 打包
            params.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * 退菜
     * @return
     */
    public static String returnCommodity(String id, String mallPayOrderId, String mallCommodity, int count, boolean refundStorage, String remark) {
        // Returns a single line. The refundStorage boolean is sent as the string "1" or "0", not
        // as a JSON boolean.
        JSONObject params = getSignParams();
        try {
            JSONObject data = new JSONObject();
            data.put("id", id); //订单ID
            data.put("mallPayOrderId", mallPayOrderId); //mallPayOrderId
            data.put("mallCommodity", mallCommodity); //退菜id
            data.put("refundStorage", refundStorage ? "1" : "0"); //是否入库
            data.put("count", count);
            data.put("remark", remark); //退菜备注
            params.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * 退菜，details 中按商品合并退菜数量
     * @param mallPayOrderId
     * @param totalPrice
     * @return
     */
    public static String returnCommodity(String mallPayOrderId, Double totalPrice, String detailId, List<Integer> loseIds, boolean refundStorage, List<CommodityBean.DataBean> retreats, String memo) {
        // Multi-line return. goodsList keeps one entry per returned line, while details merges the
        // lines that share a mallCommondity. For example, two lines of commodity A with
        // refundCount 2 and 1 plus one line of B with refundCount 1 give three goodsList entries
        // and details [{A,3},{B,1}]. A null retreats list throws inside the try, and the envelope
        // returns without data, goodsList or details.
        JSONObject params = getSignParams();
        try {
            JSONObject data = new JSONObject();
            data.put("mallPayOrderId", mallPayOrderId); //mallPayOrderId
            data.put("remoney", totalPrice); //退款金额
            data.put("payDetailId", detailId); //退款详情
            data.put("refundStorage", refundStorage ? "1" : "0"); //是否入库

            JSONArray jsonGoods = new JSONArray();
            JSONArray details = new JSONArray();
            List<CommodityBean.DataBean> mergedDetails = new ArrayList<>();
            for(CommodityBean.DataBean obj : retreats){
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("id", obj.id);
                jsonObj.put("refundCount", obj.refundCount);
                jsonObj.put("payDetailId", obj.payoderDetailId);
                // Line amount is the unit price times the returned count; 12.5 × 2 sends 25.0.
                jsonObj.put("money", (obj.unitPrice * obj.refundCount));
                jsonObj.put("remark", memo);
                jsonGoods.put(jsonObj);
                boolean isSame = false;
                // Linear search of the merged list, so matching is by exact commodity id and the
                // work grows with the square of the line count.
                for(CommodityBean.DataBean detail : mergedDetails){
                    if(TextUtils.equals(obj.mallCommondity, detail.mallCommondity)){
                        isSame = true;
                        detail.refundCount += obj.refundCount;
                        break;
                    }
                }
                if(!isSame){
                    // A copy takes the merged count, so the caller's line keeps its own.
                    mergedDetails.add((CommodityBean.DataBean) obj.clone());
                }
            }

            // Converts each merged copy into a {commodityId, amount} pair, with amount holding the
            // summed refundCount.
            for(CommodityBean.DataBean obj : mergedDetails){
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("commodityId", obj.mallCommondity);
                jsonObj.put("amount", obj.refundCount);
                details.put(jsonObj);
            }




            // goodsList and details sit at the top level beside data, not inside it, so the three
            // keys must be added to params.
            params.put("data", data);
            params.put("goodsList", jsonGoods);
            params.put("details", details);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * The store id and table id come from the caller rather than the session, so this can query a
     * store other than the logged-in one.
     */
    public static String queryMallPayOrderByTable(String storeid, String bookTableId) {
        JSONObject params = getSignParams();
        try {
            JSONObject data = new JSONObject();
            data.put("storeid", storeid); //门店id
            data.put("tableid", bookTableId); //桌ID
            params.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * 支付：取最后一个未支付的商品或套餐所属订单
     * @param list
     * @param listMeal
     * @param totalPrice
     * @param payType
     * @param echoCode
     * @return
     */
    public static String toPay(List<CommodityBean.DataBean> list,  List<SetMealDetailBean> listMeal, String totalPrice, int payType, String echoCode) {
        // Builds one payment for the whole amount against a single order id. The id is that of the
        // last unpaid line found, with set meals checked after commodities. For example,
        // commodities [A unpaid in order 1, B paid in order 2] and a meal unpaid in order 3 give
        // order 3. When nothing is unpaid, the id stays an empty string.
        JSONObject params = getSignParams();
        try {
            JSONObject data = new JSONObject();
            JSONArray limits = new JSONArray();
            String mallPayOrderId = "";
            if(list != null){
                for(CommodityBean.DataBean dataBean : list){
                    // Lines whose goodsType is REFUND or GIVE never decide the order id, even when
                    // they are unpaid.
                    if(!TextUtils.equals(dataBean.goodsType, "REFUND") && !TextUtils.equals(dataBean.goodsType, "GIVE") && !dataBean.isPay){
                        mallPayOrderId = dataBean.mallPayOrder;
                    }
                }
            }
            // This loop runs second, so any unpaid set meal overrides the order id chosen from the
            // commodities.
            if(listMeal != null){
                for(SetMealDetailBean setMealDetailBean : listMeal){
                    if(!setMealDetailBean.isPay){
                        mallPayOrderId = setMealDetailBean.mallPayOrder;
                    }
                }
            }

            JSONObject json = new JSONObject();
            json.put("mallPayOrderId", mallPayOrderId);
            // A null or non-numeric totalPrice throws here; the catch then returns the envelope
            // without data, because data is attached only at the end.
            json.put("money", Double.parseDouble(totalPrice));
            json.put("payType", payType);
            json.put("code", echoCode);
            // payparams is a single-element array, though the server field accepts a list.
            limits.put(json);
            data.put("payparams", limits);
            params.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * @param commodityType 商品类型
     * @param drink （true 有存酒功能 false 无）
     * @param keyWord 搜索内容
     * @return
     */
    public static String getAllCommodityByStoreid(String commodityType, Boolean drink, String keyWord) {
        // drink is a Boolean so that null can mean "no filter": null leaves the key out, while
        // false is sent explicitly.
        JSONObject params = getSignParams();
        try {
            JSONObject data = new JSONObject();
            if (!TextUtils.isEmpty(commodityType)) {
                data.put("commodityType", commodityType); //普通商品类型
            }
            if (drink != null) {
                data.put("drink", drink);
            }
            if (!TextUtils.isEmpty(keyWord)) {
                data.put("keyWord", keyWord);
            }
            params.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     *        存酒
     * @param orderId 存酒编号
     * @param bookTable 存酒桌
     * @param phone 存酒人电话
     * @param name 存酒人姓名
     * @param sex 性别
     * @param channel 流水号
     * @param cardNum 卡号
     * @param data 酒水列表    @{
     *                      商品id commodityId
     *                      商品名称 name
     *                      count 数量
     *                      @"spec": @"瓶",//包装规格
     *                      @"unit": @"1"//组成比例
     *                      @"isRaidxPoint"  是否开瓶费商品  非必填
     *                  }
     * @return
     */
    public static String drinkStorageSave(String orderId, String bookTable, String phone, String name, int sex, String channel, String cardNum, List<SaveWineManager.CartShopping> data) {
        // Stores drinks for a customer. bookTable and channel are always present and become empty
        // strings when not given, cardNum and orderId appear only when non-empty, and phone, name
        // and sex are always written. commodityList is left out entirely when data is null and is
        // an empty array when data is empty.
        JSONObject params = getSignParams();
        try {
            JSONObject json = new JSONObject();
            if (!TextUtils.isEmpty(orderId)) {
                json.put("orderId", orderId); //存酒编号
            }
            if (!TextUtils.isEmpty(bookTable)) {
                json.put("bookTable", bookTable); //存酒桌
            } else {
                json.put("bookTable", "");
            }
            if (!TextUtils.isEmpty(cardNum)) {
                json.put("cardNum", cardNum); //卡号
            }
            json.put("phone", phone); //存酒人电话
            json.put("name", name); //存酒人姓名
            json.put("sex", sex); //性别
            if (!TextUtils.isEmpty(channel)) {
                json.put("channel", channel); //流水号
            } else {
                json.put("channel", "");
            }
            if (data != null) {
                JSONArray limits = new JSONArray();
                for (SaveWineManager.CartShopping dataBean : data) {
                    JSONObject item = new JSONObject();
                    item.put("commodityId", dataBean.commodityId);
                    item.put("commodityName", dataBean.name);
                    item.put("count", dataBean.count);
                    // Three mappings of unit and spec. A flagged item with sUnitInfo set sends the
                    // session unitName as unit and its own unit as spec. A flagged item without
                    // sUnitInfo sends its fields unchanged. An unflagged item swaps them, sending
                    // spec as unit and unit as spec.
                    if(dataBean.isRaidxPoint){
                        if(sUnitInfo != null){
                            item.put("unit", sUnitInfo.unitName);
                            item.put("spec", dataBean.unit);
                        }else{
                            item.put("unit", dataBean.unit);
                            item.put("spec", dataBean.spec);
                        }
                    }else{
                        item.put("unit", dataBean.spec);
                        item.put("spec", dataBean.unit);
                    }
                    item.put("isRaidxPoint", dataBean.isRaidxPoint);
                    limits.put(item);
                }
                json.put("commodityList", limits);
            }
            params.put("data", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * @param bookTable 存酒桌
     * @param number 存酒编号
     * @return
     */
    public static String drinkStorageOut(String bookTable, String number, String channel, List<CommodityBean.DataBean> list) {
        // Takes drinks out of storage. The record number is sent as "orderId", and each item's
        // count comes from goodsCount and its unit from unitMeasurement. commodityList is left out
        // when list is null.
        JSONObject params = getSignParams();
        try {
            JSONObject data = new JSONObject();
            data.put("bookTable", bookTable);
            data.put("orderId", number);
            data.put("channel", channel);
            if (list != null) {
                JSONArray limits = new JSONArray();
                for (CommodityBean.DataBean dataBean : list) {
                    JSONObject item = new JSONObject();
                    item.put("id", dataBean.id);
                    item.put("commodityName", dataBean.name);
                    item.put("count", dataBean.goodsCount);
                    item.put("unit", dataBean.unitMeasurement);
                    item.put("spec", dataBean.spec);
                    limits.put(item);
                }
                data.put("commodityList", limits);
            }
            params.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Reports network and app details. DeviceName goes under "lal" and DeviceId under "uniqueId",
     * and the platform is always "android".
     */
    public static String uploadDeviceInfo(String storeTel, String WIFIMacAddress, String LocalWifiIpAddress, String InternetWifiIpAddress, String appVersion, String DeviceName, String DeviceId) {
        JSONObject params = getSignParams();
        try {
            JSONObject data = new JSONObject();
            data.put("storeTel", storeTel);
            data.put("macAddress", WIFIMacAddress);
            data.put("ip", LocalWifiIpAddress);
            data.put("outerIp", InternetWifiIpAddress);
            data.put("platform", "android");
            data.put("version", appVersion);
            data.put("lal", DeviceName);
            data.put("uniqueId", DeviceId);
            params.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Saves a table's pending lines. Each line sends its id as mallCommondity when the id is
     * non-empty and otherwise its own mallCommondity. commodityDetails is always present and is an
     * empty array when items is null.
     */
    public static String tempSaveCommodityDetail(String tableNumber, List<CommodityBean.DataBean> items) {
        JSONObject params = getSignParams();
        try {
            JSONObject data = new JSONObject();
            data.put("bookTable", tableNumber); //桌号
            JSONArray limits = new JSONArray();
            if (items != null) {
                for (CommodityBean.DataBean dataBean : items) {
                    JSONObject item = new JSONObject();
                    if (!TextUtils.isEmpty(dataBean.id)) {
                        item.put("mallCommondity", dataBean.id);
                    } else {
                        item.put("mallCommondity", dataBean.mallCommondity);
                    }
                    item.put("name", dataBean.name);
                    item.put("goodsCount", dataBean.goodsCount);
                    item.put("remark", dataBean.remark);
                    limits.put(item);
                }
            }
            data.put("commodityDetails", limits);
            params.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Submits an order with plain lines and set meals. Lines flagged isSetMeal are skipped in
     * commodityDetails, because their content goes through setMealDetails instead. Set meals with
     * a non-empty goodsStatus are skipped entirely, and isSubmit is always true.
     */
    public static String confirmOrder(String bookTableId, String remark, int saleMode, double originalPrice, double totalPrice, String sureName, String userid, List<CommodityBean.DataBean> commodityList, List<SetMealDetailBean> setMeals) {
        JSONObject params = getSignParams();
        try {
            JSONObject data = new JSONObject();
            data.put("bookTable", bookTableId); //桌号
            data.put("remark", remark); //订单备注
            data.put("saleMode", saleMode); //销售模式
            data.put("originalPrice", originalPrice); //原价
            data.put("totalPrice", totalPrice); //总价
            // The discount price sent is the same value as totalPrice.
            data.put("discountPrice", totalPrice); //折后价
            data.put("sureName", sureName); //服务员姓名
            data.put("userid", userid); //服务员账号
            data.put("isSubmit", true);
            JSONArray limits = new JSONArray();
            if (commodityList != null) {
                for (CommodityBean.DataBean dataBean : commodityList) {
                    if(!dataBean.isSetMeal) {
                        JSONObject item = new JSONObject();
                        // A line with an empty goodsStatus sends its id; any other line sends its
                        // mallCommondity field.
                        item.put("mallCommondity", TextUtils.isEmpty(dataBean.goodsStatus) ? dataBean.id : dataBean.mallCommondity);
                        item.put("goodsCount", dataBean.goodsCount);
                        // Falls back to totalOriginalPrice when the per-line originalPrice is
                        // null.
                        item.put("originalPrice", dataBean.originalPrice == null ? dataBean.totalOriginalPrice : dataBean.originalPrice);
                        item.put("discountPrice", dataBean.totalDiscountedPrice);
                        item.put("remark", dataBean.remark);
                        item.put("packageType", dataBean.packageType);
                        item.put("goodsType", dataBean.goodsType);
                        limits.put(item);
                    }
                }
            }
            data.put("commodityDetails", limits);
            JSONArray setMealDetails = new JSONArray();
            if(setMeals != null){
                for(SetMealDetailBean bean : setMeals){
                    // Only set meals with an empty goodsStatus are sent; the rest are passed over
                    // by this continue.
                    if(!TextUtils.isEmpty(bean.goodsStatus)){
                        continue;
                    }
                    JSONObject obj = new JSONObject();
                    obj.put("setMealId", bean.setMealId);
                    obj.put("setMealName", bean.setMealName);
                    obj.put("setMealCount", bean.setMealCount);
                    JSONArray commodities = new JSONArray();
                    //"setMealCommodities": [
                    //  {
                    //    "commodityId": "",
                    //    "goodsCount": "商品数量",
                    //    "setMealCommodityId": "",
                    //    "replaceSetMealCommodityId": ""//替换商品id
                    //  }
                    //]
                    if(bean.setMealCommodities != null){
                        for(CommodityBean.DataBean commodity : bean.setMealCommodities){
                            // A meal commodity is sent when it is a replacement or when its
                            // setMealAddNum is null or 0; items with a positive setMealAddNum that
                            // are not replacements are left out.
                            if(commodity.replace || commodity.setMealAddNum == null || commodity.setMealAddNum == 0){
                                JSONObject mealDetail = new JSONObject();
                                // For a replacement, goodsCount is sent as it is, without the meal
                                // count, together with the replaced item's id.
                                if(!TextUtils.isEmpty(commodity.replaceSetMealCommodityId)){
                                    mealDetail.put("commodityId", commodity.commodityId);
                                    mealDetail.put("setMealCommodityId", commodity.id);
                                    mealDetail.put("goodsCount", commodity.goodsCount);
                                    mealDetail.put("replaceSetMealCommodityId", commodity.replaceSetMealCommodityId);
                                }else{
                                    mealDetail.put("commodityId", commodity.commodityId);
                                    mealDetail.put("setMealCommodityId", commodity.id);
                                    // For a normal item, the count is (goodsCount + select_mum) ×
                                    // setMealCount. For example, 1 base + 1 selected in a meal
                                    // ordered twice sends 4.
                                    mealDetail.put("goodsCount", (commodity.goodsCount + commodity.select_mum) * bean.setMealCount);
                                }
                                commodities.put(mealDetail);
                            }
                        }
                    }
                    obj.put("setMealCommodities", commodities);
                    setMealDetails.put(obj);
                }
            }
            data.put("setMealDetails", setMealDetails);
            params.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }


    /**
     * Signed request whose data carries only the platform "android".
     */
    public static String versionInfoList() {
        JSONObject params = getSignParams();
        try {
            JSONObject data = new JSONObject();
            data.put("platform", "android");
            params.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * The device id goes into data here. With a logged-in user, getSignParams has already put the
     * same id in the envelope as well.
     */
    public static String registerDevice() {
        JSONObject params = getSignParams();
        try {
            JSONObject data = new JSONObject();
            if(sReqInfo != null && sReqInfo.device != null){
                data.put("deviceId", sReqInfo.device.id);
            }
            params.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Single-entry form map holding only mallPayOrderId; it has no signature fields and no try
     * block.
     */
    public static Map<String, String> getMallPayOrderIdParams(String mallPayOrderId) {
        Map<String, String> params = new HashMap<>();
        params.put("mallPayOrderId", mallPayOrderId);
        return params;
    }

    /**
     * Form map for uploading a log. data is the JSON text {"DeviceId": deviceId}, and each
     * signature field from logUpload is copied only when non-null. A null logUpload throws a
     * NullPointerException, which this method does not catch.
     */
    public static Map<String, String> getLogFileParams(String deviceId, LogFile.LogUpload logUpload) {
        Map<String, String> params = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            json.put("DeviceId", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data", json.toString());
        if(logUpload.apiVersion != null){
            params.put("apiVersion", logUpload.apiVersion);
        }
        if(logUpload.sign != null){
            params.put("sign", logUpload.sign);
        }
        if(logUpload.signType != null){
            params.put("signType", logUpload.signType);
        }
        if(logUpload.randomString != null){
            params.put("randomString", logUpload.randomString);
        }
        return params;
    }

    /**
     * Unsigned body wrapping DeviceId in data; it takes no session fields.
     */
    public static String getLogParams(String deviceId){
        JSONObject params = new JSONObject();
        try {
            JSONObject json = new JSONObject();
            json.put("DeviceId", deviceId);
            params.put("data", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Print body with storeid at the top level and the order id nested under data, without
     * signature fields.
     */
    public static String getPrintInfoParams(String storeId, String mallPayOrderId){
        JSONObject params = new JSONObject();
        try {
            JSONObject json = new JSONObject();
            params.put("storeid", storeId);
            json.put("mallPayOrderId", mallPayOrderId);
            params.put("data", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * @param storeId
     * @param mallPayOrderId
     * @param deviceId
     * @return
     */
    public static String getPrintParams(String storeId, String mallPayOrderId, String deviceId){
        // Same layout as getPrintInfoParams plus deviceId inside data.
        JSONObject params = new JSONObject();
        try {
            JSONObject json = new JSONObject();
            params.put("storeid", storeId);
            json.put("mallPayOrderId", mallPayOrderId);
            json.put("deviceId", deviceId);
            params.put("data", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Same as the three-argument getPrintParams with an extra numeric "type" inside data.
     */
    public static String getPrintParams(String storeId, String mallPayOrderId, String deviceId, int type){
        JSONObject params = new JSONObject();
        try {
            JSONObject json = new JSONObject();
            params.put("storeid", storeId);
            json.put("mallPayOrderId", mallPayOrderId);
            json.put("deviceId", deviceId);
            json.put("type", type);
            params.put("data", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * mallPayOrderId is a comma-separated list split into the ids array; for example "a,b," gives
     * ["a","b"], because split drops trailing empty parts. A null string throws a
     * NullPointerException, which the JSONException catch does not handle.
     */
    public static String getPrintReplenisParams(String storeId, String mallPayOrderId, String deviceId){
        JSONObject params = new JSONObject();
        try {
            JSONObject json = new JSONObject();
            params.put("storeid", storeId);
            String[] ids = mallPayOrderId.split(",");
            JSONArray arr = new JSONArray();
            for(String id : ids){
                arr.put(id);
            }
            json.put("ids", arr);
            json.put("deviceId", deviceId);
            params.put("data", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Print body nested like getPrintParams, but keyed by placeOrderId.
     */
    public static String getPrintPlaceParams(String storeId, String placeOrderId, String deviceId){
        JSONObject params = new JSONObject();
        try {
            JSONObject json = new JSONObject();
            params.put("storeid", storeId);
            json.put("placeOrderId", placeOrderId);
            json.put("deviceId", deviceId);
            params.put("data", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Print body for a drink-storage record, keyed by recordId.
     */
    public static String getPrintWineParams(String storeid, String recordId, String deviceId){
        JSONObject params = new JSONObject();
        try {
            JSONObject json = new JSONObject();
            params.put("storeid", storeid);
            json.put("recordId", recordId);
            json.put("deviceId", deviceId);
            params.put("data", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Print body for a settled bill, keyed by settleBillId.
     */
    public static String getPrintHandoverParams(String storeid, String settleBillId, String deviceId){
        JSONObject params = new JSONObject();
        try {
            JSONObject json = new JSONObject();
            params.put("storeid", storeid);
            json.put("settleBillId", settleBillId);
            json.put("deviceId", deviceId);
            params.put("data", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }


    /**
     * Unlike the session-based builders, every envelope field comes from the caller, and the store
     * key is spelled "storeId". DeviceTypes is left out of data when null.
     */
    public static String getDeviceInfoParams(String tenancyName, String storeId, String sign,String randomString, String apiVersion, String signType, List<Integer> DeviceTypes){
        JSONObject params = new JSONObject();
        try {
            params.put("tenancyName", tenancyName);
            params.put("storeId", storeId);
            params.put("sign", sign);
            params.put("randomString", randomString);
            params.put("apiVersion", apiVersion);
            params.put("signType", signType);
            JSONObject json = new JSONObject();
            if(DeviceTypes != null){
                JSONArray arr = new JSONArray();
                // Each Integer is unboxed to int, so a null element throws a NullPointerException
                // that escapes the JSONException catch.
                for(int i : DeviceTypes){
                    arr.put(i);
                }
                json.put("DeviceTypes", arr);
            }
            params.put("data", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }
}
