// Stand-in for the maker's backend (not the real service): members, levels, balance records and
// recharge orders. A cash recharge order hands out a per-order key; the app sends the order back
// encrypted with it (the project's AESUtil), and the order is credited once it decrypts and matches.
package standin;

import com.beldetra.teacarp.utils.AESUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;

public final class MemberRoutes {
    private final BackendServer server;
    private final JsonArray members = new JsonArray();
    /** Balance records {memberId, createTime, payTypeName, money, giveMoney, surplusMoney, balance}. */
    private final JsonArray records = new JsonArray();
    /** Recharge orders {orderNum, storeId, memberId, money, payType, key, status 1 waiting | 2 credited}. */
    private final JsonArray orders = new JsonArray();
    private int cardSeq = 0;

    MemberRoutes(BackendServer server) {
        this.server = server;
        server.route("/chagoi-bar-order/member/list", this::list);
        server.route("/chagoi-bar-order/member/level/list", call -> BackendServer.arr(server.seed, "memberLevels"));
        server.route("/chagoi-bar-order/member/add", this::add);
        server.route("/chagoi-bar-order/member/delete", call -> {
            members.remove(member(call, BackendServer.str(call.body, "memberId")));
            return null;
        });
        server.route("/chagoi-bar-order/member/rechargeRecord", this::rechargeRecord);
        server.route("/chagoi-bar-order/member/info", this::info);
        server.route("/chagoi-bar-order/member/cashRecharge", this::cashRecharge);
        server.route("/chagoi-bar-order/member/recharge", this::recharge);
        server.route("/chagoi-bar-order/member/rechargeQuery", this::rechargeQuery);
    }

    private static String str(JsonObject o, String key) {
        return BackendServer.str(o, key);
    }

    private JsonObject member(Call call, String memberId) {
        JsonObject m = BackendServer.find(members, "memberId", memberId);
        if (m == null || !call.session.storeId.equals(str(m, "registerStoreId"))) {
            throw new Refusal("会员不存在");
        }
        return m;
    }

    private Object list(Call call) {
        JsonObject q = call.body;
        String levelId = str(q, "levelId");
        String keyword = str(q, "keyword");
        String status = str(q, "status");
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : members) {
            JsonObject m = e.getAsJsonObject();
            if (!call.session.storeId.equals(str(m, "registerStoreId"))
                    || q.has("sex") && BackendServer.num(q, "sex", -1) != BackendServer.num(m, "sex", -2)
                    || levelId != null && !levelId.equals(str(m, "levelId"))
                    || status != null && !status.equals(str(m, "status"))) {
                continue;
            }
            if (keyword != null && !(str(m, "memberName").contains(keyword) || str(m, "phone").contains(keyword)
                    || str(m, "memberCardNumber").contains(keyword))) {
                continue;
            }
            all.add(0, m);
        }
        int pageNo = Math.max(1, BackendServer.num(q, "pageNo", 1));
        int pageSize = Math.max(1, BackendServer.num(q, "pageSize", 30));
        JsonArray rows = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < all.size() && i < pageNo * pageSize; i++) {
            rows.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", all.size());
        data.add("rows", rows);
        return data;
    }

    private Object add(Call call) {
        JsonObject q = call.body;
        String name = str(q, "memberName");
        String phone = str(q, "phone");
        if (name == null || name.isEmpty() || phone == null || phone.isEmpty()) {
            throw new Refusal("请填写姓名和手机号");
        }
        for (JsonElement e : members) {
            JsonObject m = e.getAsJsonObject();
            if (phone.equals(str(m, "phone")) && call.session.storeId.equals(str(m, "registerStoreId"))) {
                throw new Refusal("该手机号已是会员");
            }
        }
        JsonObject level = BackendServer.arr(server.seed, "memberLevels").get(0).getAsJsonObject();
        long now = System.currentTimeMillis();
        JsonObject m = new JsonObject();
        String id = server.newId();
        m.addProperty("memberId", id);
        m.addProperty("id", id);
        m.addProperty("memberName", name);
        m.addProperty("phone", phone);
        m.addProperty("sex", BackendServer.num(q, "sex", 1));
        m.addProperty("birth", str(q, "birth"));
        m.addProperty("levelId", str(level, "levelId"));
        m.addProperty("levelName", str(level, "levelName"));
        m.addProperty("status", 0);
        m.addProperty("balance", 0.0);
        m.addProperty("integral", 0);
        m.addProperty("memberCardNumber", String.format("6%07d", ++cardSeq));
        m.addProperty("registerTime", now);
        m.addProperty("createTime", now);
        m.addProperty("registerStoreId", call.session.storeId);
        members.add(m);
        return m;
    }

    private Object rechargeRecord(Call call) {
        String memberId = str(member(call, str(call.body, "memberId")), "memberId");
        JsonArray list = new JsonArray();
        for (JsonElement e : records) {
            if (memberId.equals(str(e.getAsJsonObject(), "memberId"))) {
                list.add(e);
            }
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            newestFirst.add(list.get(i));
        }
        return newestFirst;
    }

    private Object info(Call call) {
        String phone = str(call.body, "phone");
        JsonObject found = null;
        for (JsonElement e : members) {
            JsonObject m = e.getAsJsonObject();
            if (phone != null && phone.equals(str(m, "phone")) && call.session.storeId.equals(str(m, "registerStoreId"))) {
                found = m;
            }
        }
        if (found == null) {
            throw new Refusal("会员不存在");
        }
        return server.seed.get("rechargeRule");
    }

    /** The gift of the highest rule step the money reaches. */
    private double gift(double money) {
        JsonObject rule = server.seed.getAsJsonObject("rechargeRule");
        double give = 0;
        if (rule != null && BackendServer.bool(rule, "enable")) {
            double reached = -1;
            for (JsonElement e : BackendServer.arr(rule, "details")) {
                JsonObject d = e.getAsJsonObject();
                double step = BackendServer.dbl(d, "recharge");
                if (money >= step && step > reached) {
                    reached = step;
                    give = BackendServer.dbl(d, "giveMoney");
                }
            }
        }
        return give;
    }

    private void addRecord(JsonObject m, String payTypeName, double money, double give) {
        JsonObject r = new JsonObject();
        r.addProperty("memberId", str(m, "memberId"));
        r.addProperty("createTime", System.currentTimeMillis());
        r.addProperty("payTypeName", payTypeName);
        r.addProperty("money", money);
        r.addProperty("giveMoney", give);
        r.addProperty("surplusMoney", m.get("balance").getAsDouble());
        r.addProperty("balance", m.get("balance").getAsDouble());
        records.add(r);
    }

    private JsonObject newOrder(Call call, JsonObject m, double money, int payType) {
        if (money <= 0) {
            throw new Refusal("充值金额必须大于0");
        }
        JsonObject o = new JsonObject();
        o.addProperty("orderNum", "R" + System.currentTimeMillis() + server.newId());
        o.addProperty("storeId", call.session.storeId);
        o.addProperty("memberId", str(m, "memberId"));
        o.addProperty("money", money);
        o.addProperty("payType", payType);
        o.addProperty("status", 1);
        orders.add(o);
        return o;
    }

    private Object cashRecharge(Call call) {
        JsonObject m = member(call, str(call.body, "memberId"));
        JsonObject o = newOrder(call, m, BackendServer.dbl(call.body, "money"), BackendServer.num(call.body, "payType", 11));
        o.addProperty("key", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        JsonObject data = new JsonObject();
        data.addProperty("orderNum", str(o, "orderNum"));
        data.addProperty("sign", str(o, "key"));
        return data;
    }

    private void credit(JsonObject o, JsonObject m) {
        double money = BackendServer.dbl(o, "money");
        double give = gift(money);
        m.addProperty("balance", m.get("balance").getAsDouble() + money + give);
        addRecord(m, BackendServer.num(o, "payType", 0) == 11 ? "现金充值" : "扫码充值", money, give);
        o.addProperty("status", 2);
        o.addProperty("creditTime", System.currentTimeMillis());
    }

    /** The money of the store's recharges credited in [from, to), for the shift's settle bill. */
    public double rechargeTotal(String storeId, long from, long to) {
        double total = 0;
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            long t = o.has("creditTime") ? o.get("creditTime").getAsLong() : -1;
            if (storeId.equals(str(o, "storeId")) && t >= from && t < to) {
                total += BackendServer.dbl(o, "money");
            }
        }
        return total;
    }

    private Object recharge(Call call) {
        JsonObject q = call.body;
        JsonObject m = member(call, str(q, "memberId"));
        double money = BackendServer.dbl(q, "money");
        int payType = BackendServer.num(q, "payType", 0);
        JsonObject order = null;
        if (payType == 11) {
            String sign = str(q, "sign");
            for (JsonElement e : orders) {
                JsonObject o = e.getAsJsonObject();
                if (sign == null || !o.has("key") || BackendServer.num(o, "status", 0) != 1
                        || !str(o, "memberId").equals(str(m, "memberId"))) {
                    continue;
                }
                String plain = AESUtil.aes(sign, str(o, "key"), Cipher.DECRYPT_MODE);
                if (plain == null) {
                    continue;
                }
                JsonObject sent = JsonParser.parseString(plain).getAsJsonObject();
                if (str(o, "orderNum").equals(str(sent, "orderNum"))
                        && Math.abs(BackendServer.dbl(sent, "money") - BackendServer.dbl(o, "money")) < 0.005
                        && Math.abs(money - BackendServer.dbl(o, "money")) < 0.005) {
                    order = o;
                    break;
                }
            }
            if (order == null) {
                throw new Refusal("充值签名校验失败");
            }
        } else if (payType == 17) {
            // Any non-empty payCode is accepted and credited at once, since no payment provider is
            // asked to charge it; a scanned-code recharge here never fails or stays pending as a
            // real one can.
            String payCode = str(q, "payCode");
            if (payCode == null || payCode.isEmpty()) {
                throw new Refusal("请扫描付款码");
            }
            order = newOrder(call, m, money, payType);
            order.addProperty("payCode", payCode);
        } else {
            throw new Refusal("不支持的支付方式");
        }
        credit(order, m);
        JsonObject data = new JsonObject();
        data.addProperty("id", str(order, "orderNum"));
        data.addProperty("orderNum", str(order, "orderNum"));
        data.addProperty("memberId", str(m, "memberId"));
        return data;
    }

    private Object rechargeQuery(Call call) {
        JsonObject o = BackendServer.find(orders, "orderNum", str(call.body, "orderNum"));
        if (o == null || !call.session.storeId.equals(str(o, "storeId"))) {
            throw new Refusal("充值订单不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("orderNum", str(o, "orderNum"));
        data.addProperty("status", BackendServer.num(o, "status", 0));
        data.addProperty("money", BackendServer.dbl(o, "money"));
        return data;
    }

    /** A member's payment (memberPay): by card number, phone or member id; lowers the balance. */
    public void pay(String memberCodeOrPhone, double money) {
        JsonObject found = byCode(memberCodeOrPhone);
        double balance = found.get("balance").getAsDouble();
        if (money <= 0 || balance + 0.005 < money) {
            throw new Refusal("余额不足");
        }
        found.addProperty("balance", balance - money);
        addRecord(found, "会员消费", money, 0);
    }

    /** A refund of a member's payment (returnDishes on a line paid with payType 99): the money goes back. */
    public void refund(String memberCodeOrPhone, double money) {
        JsonObject found = byCode(memberCodeOrPhone);
        found.addProperty("balance", found.get("balance").getAsDouble() + money);
        addRecord(found, "会员退款", money, 0);
    }

    private JsonObject byCode(String memberCodeOrPhone) {
        JsonObject found = null;
        for (JsonElement e : members) {
            JsonObject m = e.getAsJsonObject();
            if (memberCodeOrPhone != null && (memberCodeOrPhone.equals(str(m, "memberCardNumber"))
                    || memberCodeOrPhone.equals(str(m, "phone")) || memberCodeOrPhone.equals(str(m, "memberId")))) {
                found = m;
            }
        }
        if (found == null || BackendServer.num(found, "status", 0) != 0) {
            throw new Refusal("会员不存在");
        }
        return found;
    }
}
