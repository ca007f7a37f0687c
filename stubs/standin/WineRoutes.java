// Stand-in for the maker's backend (not the real service): wine storage. Records {type SAVE|OUT,
// status WAIT|CHECK|SUCCESS|FAIL, customer, card, lines}; a SAVE line keeps what remains in surCount
// (loose "isRaidxPoint" lines count tenths); an OUT line names the SAVE line it takes from (storageId).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WineRoutes {
    private static final long DAY = 24L * 3600 * 1000;
    private final BackendServer server;
    private final JsonArray records = new JsonArray();
    private int cardSeq = 0;

    WineRoutes(BackendServer server) {
        this.server = server;
        server.route("/chagoi-bar-order/v1/drinkStorage/save", this::save);
        server.route("/chagoi-bar-order/v1/drinkStorage/queryByNumber", this::queryByNumber);
        server.route("/chagoi-bar-order/v1/drinkStorage/out", this::out);
        server.route("/chagoi-bar-order/v1/drinkStorage/record", this::record);
        server.route("/chagoi-bar-order/v1/drinkStorage/allStorage", this::allStorage);
        server.route("/chagoi-bar-order/v1/drinkStorage/receipt", this::receipt);
        server.route("/chagoi-bar-order/v1/drinkStorage/cancel", this::cancel);
        server.route("/chagoi-bar-order/v1/MallPayOrder/queryDrinkByTable", call -> {
            JsonObject data = new JsonObject();
            data.add("commodityDetails", server.orders.drinkLinesOfTable(BackendServer.str(call.data(), "tableid")));
            return data;
        });
        server.route("/chagoi-bar-order/v1/Receipt/queryNoReceiptNum", this::waitingCounts);
        server.route("/chagoi-bar-order/v1/drinkStorage/findPrintData", this::printData);
        server.route("/__wine/request", this::request);
    }

    /** The table the record names, else the table of the booking the app sends. */
    private String tableNum(JsonObject r) {
        String num = str(r, "tableNum");
        return num != null && !num.isEmpty() ? num : orEmpty(server.orders.tableNumOfBooking(str(r, "bookTable")));
    }

    private static String str(JsonObject o, String key) {
        return BackendServer.str(o, key);
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private List<JsonObject> ofStore(String storeId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : records) {
            if (storeId.equals(str(e.getAsJsonObject(), "storeid"))) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private JsonObject recordOf(Call call, String id) {
        JsonObject r = BackendServer.find(records, "id", id);
        if (r == null || !call.session.storeId.equals(str(r, "storeid"))) {
            throw new Refusal("记录不存在");
        }
        return r;
    }

    private JsonObject newRecord(String storeId, String type, String status, JsonObject from) {
        JsonObject r = new JsonObject();
        r.addProperty("id", server.newId());
        r.addProperty("storeid", storeId);
        r.addProperty("type", type);
        r.addProperty("status", status);
        r.addProperty("orderNumber", "W" + System.currentTimeMillis() % 100000000 + r.get("id").getAsString());
        for (String k : new String[]{"name", "phone", "sex", "cardNum", "tableNum", "bookTable", "channel"}) {
            if (from.has(k) && !from.get(k).isJsonNull()) {
                r.addProperty(k, from.get(k).getAsString());
            }
        }
        r.addProperty("createTime", System.currentTimeMillis());
        r.addProperty("remindCount", 0);
        r.add("storageRecordDetailList", new JsonArray());
        records.add(r);
        return r;
    }

    private static void setLines(JsonObject r, JsonArray lines) {
        r.add("storageRecordDetailList", lines);
        r.add("commodityList", lines);
    }

    /** SAVE lines from the app's commodityList. */
    private JsonArray saveLines(JsonObject r, JsonArray list) {
        long now = System.currentTimeMillis();
        int days = BackendServer.num(server.seed, "wineKeepDays", 90);
        JsonArray lines = new JsonArray();
        for (JsonElement e : list) {
            JsonObject in = e.getAsJsonObject();
            int count = BackendServer.num(in, "count", 0);
            if (count <= 0) {
                throw new Refusal("存酒数量必须大于0");
            }
            boolean loose = BackendServer.bool(in, "isRaidxPoint");
            JsonObject l = new JsonObject();
            l.addProperty("id", server.newId());
            l.addProperty("recordId", str(r, "id"));
            l.addProperty("storeid", str(r, "storeid"));
            l.addProperty("commodityId", str(in, "commodityId"));
            l.addProperty("commodityName", str(in, "commodityName"));
            l.addProperty("count", count);
            l.addProperty("surCount", String.valueOf(count));
            l.addProperty("unit", str(in, "unit"));
            l.addProperty("spec", str(in, "spec"));
            l.addProperty("isRaidxPoint", loose);
            l.addProperty("isComplete", !loose);
            l.addProperty("type", "in");
            l.addProperty("createTime", now);
            l.addProperty("expireTime", now + days * DAY);
            l.addProperty("surplusTime", days);
            l.addProperty("cardNum", str(r, "cardNum"));
            lines.add(l);
        }
        if (lines.size() == 0) {
            throw new Refusal("请选择存酒商品");
        }
        return lines;
    }

    private String newCardNum() {
        String card;
        do {
            card = String.format("8%07d", ++cardSeq);
        } while (BackendServer.find(records, "cardNum", card) != null);
        return card;
    }

    private Object save(Call call) {
        JsonObject data = call.data();
        JsonObject r = null;
        String orderId = str(data, "orderId");
        if (orderId != null && !orderId.isEmpty()) {
            r = recordOf(call, orderId);
            if (!"SAVE".equals(str(r, "type")) || !("WAIT".equals(str(r, "status")) || "CHECK".equals(str(r, "status")))) {
                throw new Refusal("存酒申请已处理");
            }
            for (String k : new String[]{"name", "phone", "sex", "bookTable"}) {
                String v = str(data, k);
                if (v != null && !v.isEmpty()) {
                    r.addProperty(k, v);
                }
            }
        } else {
            r = newRecord(call.session.storeId, "SAVE", "SUCCESS", data);
        }
        String card = str(data, "cardNum");
        r.addProperty("cardNum", card == null || card.isEmpty() ? newCardNum() : card);
        setLines(r, saveLines(r, BackendServer.arr(data, "commodityList")));
        r.addProperty("status", "SUCCESS");
        r.addProperty("tableNum", tableNum(r));
        r.addProperty("createUser", call.session.userId);
        r.addProperty("createUserName", call.session.nickName);
        return r;
    }

    /** A stored line's record, if it is a stored (SUCCESS SAVE) record of the store. */
    private JsonObject savedLine(String storeId, String lineId, JsonObject[] recordOut) {
        for (JsonObject r : ofStore(storeId)) {
            if (!"SAVE".equals(str(r, "type")) || !"SUCCESS".equals(str(r, "status"))) {
                continue;
            }
            JsonObject l = BackendServer.find(BackendServer.arr(r, "storageRecordDetailList"), "id", lineId);
            if (l != null) {
                recordOut[0] = r;
                return l;
            }
        }
        return null;
    }

    private Object queryByNumber(Call call) {
        String number = str(call.data(), "number");
        long now = System.currentTimeMillis();
        JsonArray list = new JsonArray();
        for (JsonObject r : ofStore(call.session.storeId)) {
            if (!"SAVE".equals(str(r, "type")) || !"SUCCESS".equals(str(r, "status"))
                    || number == null || !(number.equals(str(r, "cardNum")) || number.equals(str(r, "phone")))) {
                continue;
            }
            JsonArray left = new JsonArray();
            for (JsonElement e : BackendServer.arr(r, "storageRecordDetailList")) {
                JsonObject l = e.getAsJsonObject().deepCopy();
                int remain = Integer.parseInt(str(l, "surCount"));
                if (remain > 0) {
                    l.addProperty("count", remain);
                    l.addProperty("ifExpire", now > l.get("expireTime").getAsLong());
                    left.add(l);
                }
            }
            if (left.size() > 0) {
                JsonObject copy = r.deepCopy();
                copy.add("storageRecordDetailList", left);
                copy.add("commodityList", left);
                list.add(copy);
            }
        }
        if (list.size() == 0) {
            throw new Refusal("未查询到存酒记录");
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    /** Checks then lowers the stored lines for the OUT lines given ({id: stored line id, count}). */
    private JsonArray takeOut(String storeId, JsonObject out, JsonArray wanted) {
        List<JsonObject> stored = new ArrayList<>();
        JsonObject first = null;
        for (JsonElement e : wanted) {
            JsonObject w = e.getAsJsonObject();
            JsonObject[] rec = new JsonObject[1];
            JsonObject l = savedLine(storeId, str(w, "id"), rec);
            int count = BackendServer.num(w, "count", 0);
            if (l == null) {
                throw new Refusal("存酒记录不存在");
            }
            int remain = Integer.parseInt(str(l, "surCount"));
            if (count <= 0 || count > remain) {
                throw new Refusal(str(l, "commodityName") + " 最多只能取" + remain);
            }
            if (BackendServer.bool(l, "isRaidxPoint") && count != remain) {
                throw new Refusal("开封过的酒必须全部取完哦!");
            }
            stored.add(l);
            if (first == null) {
                first = rec[0];
            }
        }
        if (stored.isEmpty()) {
            throw new Refusal("请选择取酒商品");
        }
        JsonArray lines = new JsonArray();
        for (int i = 0; i < stored.size(); i++) {
            JsonObject l = stored.get(i);
            int count = BackendServer.num(wanted.get(i).getAsJsonObject(), "count", 0);
            l.addProperty("surCount", String.valueOf(Integer.parseInt(str(l, "surCount")) - count));
            JsonObject o = new JsonObject();
            o.addProperty("id", server.newId());
            o.addProperty("recordId", str(out, "id"));
            o.addProperty("storageId", str(l, "id"));
            o.addProperty("storeid", storeId);
            for (String k : new String[]{"commodityId", "commodityName", "unit", "spec", "isRaidxPoint", "isComplete", "cardNum", "expireTime"}) {
                o.add(k, l.get(k));
            }
            o.addProperty("count", count);
            o.addProperty("type", "out");
            o.addProperty("createTime", System.currentTimeMillis());
            lines.add(o);
        }
        for (String k : new String[]{"cardNum", "name", "phone", "sex"}) {
            if (!out.has(k) && first.has(k)) {
                out.add(k, first.get(k));
            }
        }
        return lines;
    }

    private Object out(Call call) {
        JsonObject data = call.data();
        JsonArray wanted = BackendServer.arr(data, "commodityList");
        JsonObject r = newRecord(call.session.storeId, "OUT", "SUCCESS", data);
        try {
            setLines(r, takeOut(call.session.storeId, r, wanted));
        } catch (Refusal refusal) {
            records.remove(r);
            throw refusal;
        }
        r.addProperty("tableNum", tableNum(r));
        r.addProperty("createUser", call.session.userId);
        r.addProperty("createUserName", call.session.nickName);
        return r;
    }

    private static long time(String text, boolean end) {
        if (text == null || text.isEmpty()) {
            return end ? Long.MAX_VALUE : Long.MIN_VALUE;
        }
        if (text.matches("\\d{10,}")) {
            return Long.parseLong(text);
        }
        String t = text.replace('/', '-');
        try {
            if (t.length() <= 10) {
                long day = new SimpleDateFormat("yyyy-MM-dd").parse(t).getTime();
                return end ? day + DAY - 1 : day;
            }
            return new SimpleDateFormat(t.length() <= 16 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd HH:mm:ss").parse(t).getTime();
        } catch (ParseException e) {
            throw new Refusal("时间格式错误：" + text);
        }
    }

    /** Records of the store matching type, statusList, keyWord and the dates, newest first. */
    private List<JsonObject> filtered(Call call) {
        JsonObject data = call.data();
        String type = str(data, "type");
        String key = str(data, "keyWord");
        long from = time(str(data, "startTime"), false);
        long to = time(str(data, "endTime"), true);
        List<String> statuses = new ArrayList<>();
        for (JsonElement e : BackendServer.arr(data, "statusList")) {
            statuses.add(e.getAsString());
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : ofStore(call.session.storeId)) {
            long t = r.get("createTime").getAsLong();
            if (("SAVE".equals(type) || "OUT".equals(type)) && !type.equals(str(r, "type"))
                    || !statuses.isEmpty() && !statuses.contains(str(r, "status"))
                    || t < from || t > to) {
                continue;
            }
            if (key != null && !key.isEmpty()) {
                boolean hit = false;
                for (String k : new String[]{"phone", "tableNum", "cardNum", "name"}) {
                    hit |= orEmpty(str(r, k)).contains(key);
                }
                if (!hit) {
                    continue;
                }
            }
            list.add(0, r);
        }
        return list;
    }

    private static JsonObject page(JsonObject data, List<JsonObject> all) {
        int pageNo = Math.max(1, BackendServer.num(data, "pageNo", 1));
        int pageSize = Math.max(1, BackendServer.num(data, "pageSize", 30));
        JsonArray rows = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < all.size() && i < pageNo * pageSize; i++) {
            rows.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("total", all.size());
        page.add("rows", rows);
        return page;
    }

    private Object record(Call call) {
        return page(call.data(), filtered(call));
    }

    /** What remains stored, per commodity and the unit it is counted in (loose lines in tenths). Answer nested as {data:{total,rows}, message, responseCode}. */
    private Object allStorage(Call call) {
        String key = str(call.data(), "keyWord");
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject r : ofStore(call.session.storeId)) {
            if (!"SAVE".equals(str(r, "type")) || !"SUCCESS".equals(str(r, "status"))) {
                continue;
            }
            for (JsonElement e : BackendServer.arr(r, "storageRecordDetailList")) {
                JsonObject l = e.getAsJsonObject();
                int remain = Integer.parseInt(str(l, "surCount"));
                boolean loose = BackendServer.bool(l, "isRaidxPoint");
                String name = orEmpty(str(l, "commodityName"));
                if (remain <= 0 || key != null && !key.isEmpty() && !name.contains(key)) {
                    continue;
                }
                String spec = loose ? str(l, "spec") : str(l, "unit");
                JsonObject row = rows.get(str(l, "commodityId") + "|" + spec);
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("commodityName", name);
                    row.addProperty("commodityCode", str(l, "commodityId"));
                    row.addProperty("spec", spec);
                    row.addProperty("boxNum", "0");
                    row.addProperty("completeNum", 0);
                    row.addProperty("unCompleteNum", 0.0);
                    rows.put(str(l, "commodityId") + "|" + spec, row);
                }
                if (loose) {
                    row.addProperty("unCompleteNum", row.get("unCompleteNum").getAsDouble() + remain / 10.0);
                } else {
                    row.addProperty("completeNum", row.get("completeNum").getAsInt() + remain);
                }
            }
        }
        JsonObject nested = new JsonObject();
        nested.add("data", page(call.data(), new ArrayList<>(rows.values())));
        nested.addProperty("message", "操作成功");
        nested.addProperty("responseCode", 200);
        return nested;
    }

    private JsonObject waiting(Call call) {
        JsonObject r = recordOf(call, str(call.data(), "id"));
        if (!"WAIT".equals(str(r, "status")) && !("CHECK".equals(str(r, "status")) && call.path.endsWith("/cancel"))) {
            throw new Refusal("该申请已处理");
        }
        return r;
    }

    /** Accepts a waiting request: a SAVE request goes to CHECK (then stored through save), an OUT one is taken out. */
    private Object receipt(Call call) {
        JsonObject r = waiting(call);
        if ("SAVE".equals(str(r, "type"))) {
            r.addProperty("status", "CHECK");
            return "接单成功";
        }
        JsonArray wanted = new JsonArray();
        for (JsonElement e : BackendServer.arr(r, "storageRecordDetailList")) {
            JsonObject w = new JsonObject();
            w.add("id", e.getAsJsonObject().get("storageId"));
            w.add("count", e.getAsJsonObject().get("count"));
            wanted.add(w);
        }
        setLines(r, takeOut(call.session.storeId, r, wanted));
        r.addProperty("status", "SUCCESS");
        r.addProperty("createUser", call.session.userId);
        r.addProperty("createUserName", call.session.nickName);
        return "取酒成功";
    }

    private Object cancel(Call call) {
        JsonObject r = waiting(call);
        r.addProperty("status", "FAIL");
        r.addProperty("remark", str(call.data(), "remark"));
        return "已忽略";
    }

    private Object waitingCounts(Call call) {
        int save = 0, out = 0;
        for (JsonObject r : ofStore(call.session.storeId)) {
            if ("WAIT".equals(str(r, "status"))) {
                if ("SAVE".equals(str(r, "type"))) {
                    save++;
                } else {
                    out++;
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("saveCount", save);
        data.addProperty("outCount", out);
        return data;
    }

    /** A storage receipt per printer of the store. */
    private Object printData(Call call) {
        JsonObject r = recordOf(call, str(call.data(), "recordId"));
        JsonObject vo = new JsonObject();
        for (String k : new String[]{"type", "cardNum", "name", "phone", "createUserName"}) {
            vo.add(k, r.get(k));
        }
        vo.addProperty("tableNum", orEmpty(str(r, "tableNum")));
        vo.addProperty("storeName", str(server.seed.getAsJsonObject("store"), "storeName"));
        vo.add("time", r.get("createTime"));
        long now = System.currentTimeMillis();
        JsonArray list = new JsonArray();
        for (JsonElement e : BackendServer.arr(r, "storageRecordDetailList")) {
            JsonObject l = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            for (String k : new String[]{"id", "commodityId", "commodityName", "count", "unit", "spec", "isRaidxPoint", "cardNum", "expireTime"}) {
                item.add(k, l.get(k));
            }
            long expire = l.has("expireTime") ? l.get("expireTime").getAsLong() : now;
            item.addProperty("surplusTime", String.valueOf(Math.max(0, (expire - now + DAY - 1) / DAY)));
            list.add(item);
        }
        vo.add("list", list);
        JsonArray data = new JsonArray();
        for (JsonElement p : server.accounts.printers()) {
            JsonObject one = new JsonObject();
            one.add("device", p);
            one.add("receiptVO", vo);
            data.add(one);
        }
        return data;
    }

    /**
     * A customer's request from the customer side (no auth): {storeid?, type SAVE|OUT, name, phone, sex,
     * tableNum, bookTable, channel, commodityList}. SAVE lines as the app's save sends them; OUT lines
     * {id: stored line id, count}. Queued WAIT, with an IoT push (3 = storage request, 4 = take-out request).
     */
    private Object request(Call call) {
        JsonObject body = call.body;
        String storeId = str(body, "storeid") != null ? str(body, "storeid") : str(server.seed.getAsJsonObject("store"), "id");
        String type = str(body, "type");
        JsonArray list = BackendServer.arr(body, "commodityList");
        JsonObject r;
        if ("SAVE".equals(type)) {
            r = newRecord(storeId, "SAVE", "WAIT", body);
            if (list.size() > 0) {
                setLines(r, saveLines(r, list));
            }
        } else if ("OUT".equals(type)) {
            JsonArray lines = new JsonArray();
            JsonObject source = null;
            for (JsonElement e : list) {
                JsonObject w = e.getAsJsonObject();
                JsonObject[] rec = new JsonObject[1];
                JsonObject l = savedLine(storeId, str(w, "id"), rec);
                int count = BackendServer.num(w, "count", 0);
                if (l == null || count <= 0 || count > Integer.parseInt(str(l, "surCount"))) {
                    throw new Refusal("存酒不足或不存在：" + str(w, "id"));
                }
                source = rec[0];
                JsonObject o = new JsonObject();
                o.addProperty("id", server.newId());
                o.addProperty("storageId", str(l, "id"));
                for (String k : new String[]{"commodityId", "commodityName", "unit", "spec", "isRaidxPoint", "isComplete"}) {
                    o.add(k, l.get(k));
                }
                o.addProperty("count", count);
                lines.add(o);
            }
            if (source == null) {
                throw new Refusal("请选择取酒商品");
            }
            JsonObject from = body.deepCopy();
            for (String k : new String[]{"cardNum", "name", "phone", "sex"}) {
                if (!from.has(k)) {
                    from.add(k, source.get(k));
                }
            }
            r = newRecord(storeId, "OUT", "WAIT", from);
            setLines(r, lines);
        } else {
            throw new Refusal("type 须为 SAVE 或 OUT");
        }
        r.addProperty("tableNum", orEmpty(str(r, "tableNum")));
        server.accounts.queuePush("SAVE".equals(type) ? 3 : 4, str(r, "id"));
        return r;
    }
}
