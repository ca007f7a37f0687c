package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the maker's backend (not the real service): the goods, tables, ordering, payment,
 * returns, bills, shift close and order print data endpoints, answered from the seeded catalogue
 * and tables and the orders kept in memory.
 */
public class OrderRoutes {

    private static final String P = "/chagoi-bar-order/v1";

    private final BackendServer server;
    private final JsonArray categories;
    private final JsonArray goods;
    private final JsonArray setMeals;
    private final JsonArray tables;
    private final JsonArray orders = new JsonArray();
    private final JsonArray settleBills = new JsonArray();
    private final long startTime = System.currentTimeMillis();
    private int seq;

    public OrderRoutes(BackendServer server) {
        this.server = server;
        categories = seedArray("categories");
        goods = seedArray("goods");
        setMeals = seedArray("setMeals");
        tables = seedArray("tables");

        server.route(P + "/CommodityType/getAllCommodityType", call -> categoryList(call));
        server.route(P + "/MallCommodity/getAllCommodityByStoreid", call -> goodsList(call));
        server.route(P + "/setMeal/setMealList", call -> setMealList(call));
        server.route(P + "/MallCommodity/makeMallToEmpty", call -> makeEmpty(call));
        server.route(P + "/BookTable/queryBookTable", call -> tableList(call));
        server.route(P + "/BookTable/fixTable", call -> fixTable(call));
        server.route(P + "/MallPayOrder/queryMallPayOrderByTable", call -> orderOfTable(call));
        server.route(P + "/MallPayOrder/confirmOrder", call -> confirmOrder(call));
        server.route(P + "/BookTable/overTable", call -> overTable(call));
        server.route(P + "/MallPayOrder/toPay", call -> pay(call, false));
        server.route("/chagoi-bar-order/member/memberPay", call -> pay(call, true));
        server.route(P + "/MallPayOrder/returnCommodity", call -> returnCommodity(call));
        server.route(P + "/refund/returnDishes", call -> returnDishes(call));
        server.route(P + "/MallPayOrder/bill", call -> bills(call));
        server.route(P + "/MallPayOrder/payOrderDetail", call -> orderDetail(call));
        server.route(P + "/SettleBill/tiebill", call -> tiebill(call));
        server.route(P + "/SettleBill/queryBill", call -> settleBillList(call));
        server.route(P + "/SettleBill/printBill", call -> printBill(call));
        server.route(P + "/MallPayOrder/findPrintData", call -> printOrder(call));
        server.route(P + "/MallPayOrder/finPrintAginPrintData", call -> printAgain(call));
        server.route(P + "/MallPayOrder/findPrintPlaceOrderData", call -> printPlaceOrder(call));
    }

    /** The table number of a booking: the wine records the app sends name only the booking. */
    public String tableNumOfBooking(String bookTableId) {
        for (JsonElement e : orders) {
            JsonObject booking = e.getAsJsonObject().getAsJsonObject("bookTableVO");
            if (booking != null && str(booking, "id") != null && str(booking, "id").equals(bookTableId)) {
                return str(booking, "tableNum");
            }
        }
        return null;
    }

    /**
     * The drinks on the table's open order, merged per commodity (id = commodity id), for wine
     * storage from a table.
     */
    public JsonArray drinkLinesOfTable(String tableId) {
        JsonArray out = new JsonArray();
        JsonObject table = byId(tables, tableId);
        JsonObject order = table == null ? null : byId(orders, str(table, "mallPayOrder"));
        if (order == null) {
            return out;
        }
        Map<String, JsonObject> merged = new LinkedHashMap<>();
        for (JsonElement e : order.getAsJsonArray("commodityDetails")) {
            JsonObject line = e.getAsJsonObject();
            if (!isRefund(line)) {
                addDrink(merged, str(line, "mallCommondity"), integer(line, "goodsCount"));
            }
        }
        for (JsonElement e : order.getAsJsonArray("setMealDetails")) {
            JsonObject meal = e.getAsJsonObject();
            if (!isRefund(meal)) {
                for (JsonElement c : meal.getAsJsonArray("setMealCommodities")) {
                    addDrink(merged, str(c.getAsJsonObject(), "commodityId"), integer(c.getAsJsonObject(), "goodsCount"));
                }
            }
        }
        for (JsonObject item : merged.values()) {
            out.add(item);
        }
        return out;
    }

    private void addDrink(Map<String, JsonObject> merged, String goodsId, int count) {
        JsonObject g = byId(goods, goodsId);
        if (g == null || !bool(g, "isDrink") || count <= 0) {
            return;
        }
        JsonObject item = merged.get(goodsId);
        if (item == null) {
            item = goodsView(g);
            item.addProperty("mallCommondity", goodsId);
            item.addProperty("goodsCount", 0);
            merged.put(goodsId, item);
        }
        item.addProperty("goodsCount", integer(item, "goodsCount") + count);
    }

    // ---------------------------------------------------------------- goods

    private Object categoryList(Call call) {
        JsonArray out = new JsonArray();
        for (JsonElement e : categories) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("storeid", call.session.storeId);
            out.add(c);
        }
        return out;
    }

    private Object goodsList(Call call) {
        JsonObject d = call.data();
        String type = str(d, "commodityType");
        String drink = str(d, "drink");
        String key = str(d, "keyWord");
        JsonArray out = new JsonArray();
        for (JsonElement e : goods) {
            JsonObject g = e.getAsJsonObject();
            if (type != null && !type.isEmpty() && !type.equals(str(g, "typeid"))) {
                continue;
            }
            if (drink != null && Boolean.parseBoolean(drink) != bool(g, "isDrink")) {
                continue;
            }
            if (key != null && !key.isEmpty() && !matches(g, key)) {
                continue;
            }
            JsonObject item = goodsView(g);
            item.addProperty("storeid", call.session.storeId);
            out.add(item);
        }
        return out;
    }

    private static boolean matches(JsonObject g, String key) {
        String k = key.toLowerCase(Locale.ROOT);
        for (String field : new String[]{"name", "pinYin", "serialNum"}) {
            String v = str(g, field);
            if (v != null && v.toLowerCase(Locale.ROOT).contains(k)) {
                return true;
            }
        }
        return false;
    }

    /** A catalogue item as the menus read it: category names joined, sale state defaulted. */
    private JsonObject goodsView(JsonObject g) {
        JsonObject item = g.deepCopy();
        JsonObject type = byId(categories, str(g, "typeid"));
        String typeName = type == null ? "" : str(type, "typeName");
        item.addProperty("typeName", typeName);
        item.addProperty("commodityTypeName", typeName);
        if (!item.has("saleStatus")) {
            item.addProperty("saleStatus", 1);
        }
        if (!item.has("hasEmpty")) {
            item.addProperty("hasEmpty", false);
        }
        return item;
    }

    private Object setMealList(Call call) {
        JsonArray out = new JsonArray();
        for (JsonElement e : setMeals) {
            JsonObject meal = e.getAsJsonObject().deepCopy();
            String mealId = str(meal, "id");
            meal.addProperty("storeid", call.session.storeId);
            meal.addProperty("saleStatus", 1);
            meal.addProperty("hasEmpty", false);
            for (JsonElement ge : meal.getAsJsonArray("gourps")) {
                JsonObject group = ge.getAsJsonObject();
                group.addProperty("setMealId", mealId);
                for (JsonElement me : group.getAsJsonArray("meals")) {
                    fillMealItem(me.getAsJsonObject(), mealId, str(group, "id"));
                    JsonArray replace = me.getAsJsonObject().getAsJsonArray("replaceMeals");
                    if (replace != null) {
                        for (JsonElement re : replace) {
                            fillMealItem(re.getAsJsonObject(), mealId, str(group, "id"));
                        }
                    }
                }
            }
            out.add(meal);
        }
        return out;
    }

    private void fillMealItem(JsonObject item, String mealId, String groupId) {
        JsonObject g = byId(goods, str(item, "commityid"));
        item.addProperty("setMealId", mealId);
        item.addProperty("groupid", groupId);
        if (g != null) {
            item.addProperty("commodityName", str(g, "name"));
            item.addProperty("unitMeasurement", str(g, "unitMeasurement"));
            item.addProperty("originalPrice", num(g, "originalPrice"));
            item.addProperty("discountedPrice", num(g, "discountedPrice"));
        }
    }

    /** Toggles the sold-out mark of each id (the app sends the same call to set and to lift it). */
    private Object makeEmpty(Call call) {
        JsonArray ids = call.data().getAsJsonArray("ids");
        if (ids == null || ids.size() == 0) {
            throw new Refusal("请选择商品");
        }
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject g = byId(goods, id.getAsString());
            if (g == null) {
                throw new Refusal("商品不存在");
            }
            g.addProperty("hasEmpty", !bool(g, "hasEmpty"));
            out.add(goodsView(g));
        }
        return out;
    }

    // ---------------------------------------------------------------- tables and orders

    private Object tableList(Call call) {
        JsonObject d = call.data();
        String state = str(d, "bookTableState");
        String type = str(d, "tableType");
        JsonArray out = new JsonArray();
        for (JsonElement e : tables) {
            JsonObject t = e.getAsJsonObject();
            if (state != null && !state.equals(str(t, "bookTableState"))) {
                continue;
            }
            if (type != null && !type.equals(str(t, "tableType"))) {
                continue;
            }
            JsonObject view = t.deepCopy();
            view.addProperty("storeid", call.session.storeId);
            JsonObject order = byId(orders, str(t, "mallPayOrder"));
            if (order != null) {
                sums(order);
                view.addProperty("originalPrice", num(order, "discountPrice"));
            }
            out.add(view);
        }
        return out;
    }

    /** Opens a free table (booking + empty order), or edits the booking of the table's open order. */
    private Object fixTable(Call call) {
        JsonObject d = call.data();
        JsonObject table = byId(tables, str(d, "foodTable"));
        if (table == null) {
            throw new Refusal("桌台不存在");
        }
        JsonObject open = byId(orders, str(table, "mallPayOrder"));
        JsonObject booking;
        if (open != null) {
            booking = open.getAsJsonObject("bookTableVO");
            if (str(d, "id") == null || !str(d, "id").equals(str(booking, "id"))) {
                throw new Refusal("桌台使用中");
            }
        } else {
            long now = System.currentTimeMillis();
            booking = new JsonObject();
            booking.addProperty("id", nextId("b"));
            booking.addProperty("storeid", call.session.storeId);
            booking.addProperty("tableid", str(table, "id"));
            booking.addProperty("tableNum", str(table, "tableNum"));
            booking.addProperty("sequenceNum", String.format(Locale.ROOT, "%03d", orders.size() + 1));
            booking.addProperty("fixedTime", now);
            booking.addProperty("bookTableState", "USE");

            open = new JsonObject();
            open.addProperty("id", nextId("o"));
            open.addProperty("orderNumber", new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date(now)) + (orders.size() + 1));
            open.addProperty("storeid", call.session.storeId);
            open.addProperty("bookTable", str(booking, "id"));
            open.addProperty("tableid", str(table, "id"));
            open.addProperty("tableNum", str(table, "tableNum"));
            open.addProperty("orderStatus", "RECEIVED");
            open.addProperty("saleMode", 2);
            open.addProperty("createTime", now);
            open.addProperty("createUserName", userName(call));
            open.add("bookTableVO", booking);
            open.add("commodityDetails", new JsonArray());
            open.add("setMealDetails", new JsonArray());
            open.add("payments", new JsonArray());
            open.add("refunds", new JsonArray());
            orders.add(open);
            booking.addProperty("mallPayOrder", str(open, "id"));

            table.addProperty("bookTableState", "USE");
            table.addProperty("fixedTime", now);
            table.addProperty("mallPayOrder", str(open, "id"));
        }
        for (String k : new String[]{"customerName", "customerTel", "clientName", "clientTel", "address", "remark", "bookChannel", "orderingType"}) {
            if (str(d, k) != null) {
                booking.addProperty(k, str(d, k));
            }
        }
        for (String k : new String[]{"sex", "count"}) {
            if (d.has(k) || !booking.has(k)) {
                booking.addProperty(k, integer(d, k));
            }
        }
        open.addProperty("bookChannel", str(booking, "bookChannel"));
        open.addProperty("orderingType", str(booking, "orderingType"));
        return booking;
    }

    private Object orderOfTable(Call call) {
        JsonObject table = byId(tables, str(call.data(), "tableid"));
        if (table == null) {
            throw new Refusal("桌台不存在");
        }
        JsonObject order = byId(orders, str(table, "mallPayOrder"));
        if (order == null) {
            throw new Refusal("桌台未开台");
        }
        sums(order);
        JsonObject out = new JsonObject();
        for (String k : new String[]{"id", "orderNumber", "originalPrice", "discountPrice", "payMoney", "remark"}) {
            out.add(k, order.get(k));
        }
        out.add("bookTableVO", order.get("bookTableVO").deepCopy());
        out.add("commodityDetails", order.get("commodityDetails").deepCopy());
        out.add("setMealDetails", order.get("setMealDetails").deepCopy());
        return out;
    }

    /** Adds the lines and set meals to the table's open order under a new place-order id. */
    private Object confirmOrder(Call call) {
        JsonObject d = call.data();
        String bookTable = str(d, "bookTable");
        JsonObject order = null;
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            if (!bool(o, "closed") && bookTable != null && (bookTable.equals(str(o, "bookTable")) || bookTable.equals(str(o, "tableid")))
                    && call.session.storeId.equals(str(o, "storeid"))) {
                order = o;
            }
        }
        if (order == null) {
            throw new Refusal("桌台未开台");
        }
        JsonArray items = d.has("commodityDetails") ? d.getAsJsonArray("commodityDetails") : new JsonArray();
        JsonArray meals = d.has("setMealDetails") ? d.getAsJsonArray("setMealDetails") : new JsonArray();
        if (items.size() == 0 && meals.size() == 0) {
            throw new Refusal("请选择商品");
        }
        String placeOrderId = nextId("p");
        long now = System.currentTimeMillis();
        List<JsonObject> newLines = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            JsonObject g = byId(goods, str(item, "mallCommondity"));
            if (g == null) {
                throw new Refusal("商品不存在");
            }
            if (bool(g, "hasEmpty")) {
                throw new Refusal(str(g, "name") + "已估清");
            }
            int count = integer(item, "goodsCount");
            if (count <= 0) {
                throw new Refusal(str(g, "name") + "数量错误");
            }
            JsonObject line = goodsView(g);
            line.addProperty("id", nextId("l"));
            line.addProperty("commodityName", str(g, "name"));
            line.addProperty("mallCommondity", str(g, "id"));
            line.addProperty("commodityId", str(g, "id"));
            line.addProperty("mallPayOrder", str(order, "id"));
            line.addProperty("unitPrice", num(g, "discountedPrice"));
            line.addProperty("goodsStatus", "ORDERED");
            if (str(item, "goodsType") != null) {
                line.addProperty("goodsType", str(item, "goodsType"));
            }
            line.addProperty("packageType", bool(item, "packageType"));
            if (str(item, "remark") != null) {
                line.addProperty("remark", str(item, "remark"));
            }
            line.addProperty("isPay", false);
            line.addProperty("placeOrderId", placeOrderId);
            line.addProperty("againPrintNum", 0);
            line.addProperty("createTime", now);
            setCount(line, count);
            newLines.add(line);
        }
        List<JsonObject> newMeals = new ArrayList<>();
        for (JsonElement e : meals) {
            newMeals.add(mealLine(e.getAsJsonObject(), order, placeOrderId, now));
        }
        for (JsonObject line : newLines) {
            order.getAsJsonArray("commodityDetails").add(line);
        }
        for (JsonObject meal : newMeals) {
            order.getAsJsonArray("setMealDetails").add(meal);
        }
        if (str(d, "remark") != null && !str(d, "remark").isEmpty()) {
            order.addProperty("remark", str(d, "remark"));
        }
        JsonObject out = new JsonObject();
        out.addProperty("placeOrderId", placeOrderId);
        return out;
    }

    /**
     * One ordered set meal. Counts are kept for all meals of the line (the app divides them by
     * setMealCount); the price is the meal's price plus the added prices of what was picked.
     */
    private JsonObject mealLine(JsonObject req, JsonObject order, String placeOrderId, long now) {
        JsonObject def = byId(setMeals, str(req, "setMealId"));
        if (def == null) {
            throw new Refusal("套餐不存在");
        }
        int count = integer(req, "setMealCount");
        if (count <= 0) {
            throw new Refusal(str(def, "name") + "数量错误");
        }
        double unitPrice = num(def, "price");
        JsonArray rows = new JsonArray();
        JsonArray picked = req.has("setMealCommodities") ? req.getAsJsonArray("setMealCommodities") : new JsonArray();
        for (JsonElement e : picked) {
            JsonObject p = e.getAsJsonObject();
            String itemId = str(p, "setMealCommodityId");
            JsonObject item = null;
            JsonObject replaced = null;
            for (JsonElement ge : def.getAsJsonArray("gourps")) {
                for (JsonElement me : ge.getAsJsonObject().getAsJsonArray("meals")) {
                    JsonObject m = me.getAsJsonObject();
                    if (itemId != null && itemId.equals(str(m, "id"))) {
                        item = m;
                    }
                    JsonArray replace = m.getAsJsonArray("replaceMeals");
                    if (replace != null && byId(replace, itemId) != null) {
                        item = byId(replace, itemId);
                        replaced = m;
                    }
                }
            }
            if (item == null) {
                throw new Refusal("套餐商品不存在");
            }
            if (replaced != null) {
                int n = integer(item, "num") * count;
                JsonObject row = mealRow(item, n, placeOrderId, order);
                row.addProperty("replace", true);
                row.addProperty("replaceSetMealCommodityId", str(replaced, "id"));
                row.addProperty("setMealAddNum", n);
                row.addProperty("setMealAddPrice", r2(num(item, "addedPrice") * count));
                rows.add(row);
                unitPrice += num(item, "addedPrice");
            } else {
                int per = integer(item, "num");
                int extra = Math.max(0, integer(p, "goodsCount") / count - per);
                rows.add(mealRow(item, per * count, placeOrderId, order));
                if (extra > 0) {
                    JsonObject row = mealRow(item, extra * count, placeOrderId, order);
                    row.addProperty("setMealAddNum", extra * count);
                    row.addProperty("setMealAddPrice", r2(num(item, "addedPrice") * extra * count));
                    rows.add(row);
                    unitPrice += num(item, "addedPrice") * extra;
                }
            }
        }
        JsonObject meal = new JsonObject();
        meal.addProperty("id", nextId("sm"));
        meal.addProperty("setMealId", str(def, "id"));
        meal.addProperty("setMealName", str(def, "name"));
        meal.addProperty("unitPrice", r2(unitPrice));
        meal.addProperty("setMealCount", count);
        meal.addProperty("totalPrice", r2(unitPrice * count));
        meal.addProperty("isPay", false);
        meal.addProperty("mallPayOrder", str(order, "id"));
        meal.addProperty("goodsStatus", "ORDERED");
        meal.addProperty("placeOrderId", placeOrderId);
        meal.addProperty("againPrintNum", 0);
        meal.addProperty("createTime", now);
        meal.add("setMealCommodities", rows);
        return meal;
    }

    private JsonObject mealRow(JsonObject item, int goodsCount, String placeOrderId, JsonObject order) {
        JsonObject g = byId(goods, str(item, "commityid"));
        JsonObject row = new JsonObject();
        row.addProperty("id", nextId("l"));
        row.addProperty("commodityId", str(item, "commityid"));
        row.addProperty("commodityName", g == null ? null : str(g, "name"));
        row.addProperty("unitMeasurement", g == null ? null : str(g, "unitMeasurement"));
        row.addProperty("setMealCommodityId", str(item, "id"));
        row.addProperty("goodsCount", goodsCount);
        row.addProperty("replace", false);
        row.addProperty("goodsStatus", "ORDERED");
        row.addProperty("placeOrderId", placeOrderId);
        row.addProperty("mallPayOrder", str(order, "id"));
        return row;
    }

    /** Closes the table's order into the bills and frees the table. */
    private Object overTable(Call call) {
        JsonObject table = byId(tables, str(call.data(), "tableId"));
        if (table == null) {
            throw new Refusal("桌台不存在");
        }
        JsonObject order = byId(orders, str(table, "mallPayOrder"));
        if (order == null) {
            throw new Refusal("桌台未开台");
        }
        sums(order);
        boolean empty = order.getAsJsonArray("commodityDetails").size() == 0 && order.getAsJsonArray("setMealDetails").size() == 0;
        // Fully paid orders are complete, unpaid ones stay "to be paid", orders with nothing ordered lapse.
        order.addProperty("orderStatus", empty ? "EXPIRE" : owed(order) > 0.005 ? "RECEIVED" : "COMPLETE");
        order.addProperty("closed", true);
        order.getAsJsonObject("bookTableVO").addProperty("bookTableState", "OVER");
        table.addProperty("bookTableState", "FREE");
        table.remove("fixedTime");
        table.remove("mallPayOrder");
        return table.deepCopy();
    }

    // ---------------------------------------------------------------- payment

    private Object pay(Call call, boolean member) {
        JsonArray params = call.data().getAsJsonArray("payparams");
        if (params == null || params.size() == 0) {
            return payResult(false, "缺少支付信息");
        }
        for (JsonElement e : params) {
            JsonObject p = e.getAsJsonObject();
            JsonObject order = order(call, str(p, "mallPayOrderId"));
            double money = r2(num(p, "money"));
            int payType = integer(p, "payType");
            String code = str(p, "code");
            if (order == null) {
                return payResult(false, "订单不存在");
            }
            if (bool(order, "closed")) {
                return payResult(false, "订单已结束");
            }
            sums(order);
            if (money <= 0) {
                return payResult(false, "支付金额错误");
            }
            if (money > owed(order) + 0.005) {
                return payResult(false, "支付金额超过待付金额");
            }
            if ((member || payType == 17) && (code == null || code.isEmpty())) {
                return payResult(false, "请提供付款码");
            }
            if (member) {
                try {
                    server.members.pay(code, money);
                } catch (Refusal r) {
                    return payResult(false, r.getMessage());
                }
            }
            // A scanned code (payType 17) is recorded as paid on the spot because no payment
            // provider is charged; such a payment never fails, is never declined and never stays
            // pending here as a real one can.
            long now = System.currentTimeMillis();
            JsonObject payment = new JsonObject();
            payment.addProperty("id", nextId("pay"));
            payment.addProperty("payType", payType);
            payment.addProperty("money", money);
            payment.addProperty("code", code);
            payment.addProperty("createTime", now);
            order.getAsJsonArray("payments").add(payment);
            sums(order);
            if (owed(order) <= 0.005) {
                for (JsonObject line : allLines(order)) {
                    if (!bool(line, "isPay") && !isRefund(line)) {
                        line.addProperty("isPay", true);
                        line.addProperty("payoderDetailId", str(payment, "id"));
                    }
                }
                order.addProperty("payTime", now);
            }
        }
        return payResult(true, "支付成功");
    }

    private static JsonObject payResult(boolean success, String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("success", success);
        out.addProperty("resultMsg", msg);
        return out;
    }

    // ---------------------------------------------------------------- returns

    /** An unpaid line lowered or removed; the returned part stays on the order as a REFUND line. */
    private Object returnCommodity(Call call) {
        JsonObject d = call.data();
        JsonObject order = order(call, str(d, "mallPayOrderId"));
        JsonObject line = order == null ? null : byId(order.getAsJsonArray("commodityDetails"), str(d, "id"));
        if (line == null) {
            throw new Refusal("菜品不存在");
        }
        if (isRefund(line)) {
            throw new Refusal("该菜品已退");
        }
        if (bool(line, "isPay")) {
            throw new Refusal("已支付的菜品请退款");
        }
        int count = integer(d, "count");
        if (count <= 0 || count > integer(line, "goodsCount")) {
            throw new Refusal("退菜数量错误");
        }
        JsonObject back = splitOff(order, line, count, str(d, "remark"));
        back.addProperty("refundStorage", "1".equals(str(d, "refundStorage")));
        return str(back, "id");
    }

    /** A refund on paid lines (dishes or set meals): lines lowered, REFUND lines added, paid total lowered. */
    private Object returnDishes(Call call) {
        JsonObject d = call.data();
        JsonObject order = order(call, str(d, "mallPayOrderId"));
        if (order == null) {
            throw new Refusal("订单不存在");
        }
        JsonArray list = call.body.getAsJsonArray("goodsList");
        if (list == null || list.size() == 0) {
            throw new Refusal("请选择退菜商品");
        }
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject g = e.getAsJsonObject();
            JsonObject line = null;
            for (JsonObject l : allLines(order)) {
                if (str(l, "id") != null && str(l, "id").equals(str(g, "id"))) {
                    line = l;
                }
            }
            if (line == null) {
                throw new Refusal("菜品不存在");
            }
            if (isRefund(line) || !bool(line, "isPay")) {
                throw new Refusal("未支付的菜品不能退款");
            }
            int n = integer(g, "refundCount");
            if (n <= 0 || n > count(line)) {
                throw new Refusal("退菜数量错误");
            }
            lines.add(line);
        }
        long now = System.currentTimeMillis();
        JsonArray ids = new JsonArray();
        for (int i = 0; i < lines.size(); i++) {
            JsonObject g = list.get(i).getAsJsonObject();
            JsonObject line = lines.get(i);
            double money = r2(num(line, "unitPrice") * integer(g, "refundCount"));
            if (isGive(line)) {
                money = 0;
            }
            JsonObject back = splitOff(order, line, integer(g, "refundCount"), str(g, "remark"));
            back.addProperty("refundStorage", "1".equals(str(d, "refundStorage")));
            JsonObject payment = byId(order.getAsJsonArray("payments"), str(line, "payoderDetailId"));
            JsonObject refund = new JsonObject();
            refund.addProperty("id", nextId("rf"));
            refund.addProperty("money", money);
            refund.addProperty("payDetailId", str(line, "payoderDetailId"));
            refund.addProperty("payType", payment == null ? 0 : integer(payment, "payType"));
            refund.addProperty("createTime", now);
            // Only member payments (payType 99) get money back, through the member balance; a
            // refund for cash or a scanned code is just recorded, with no money sent back through
            // a payment provider.
            if (integer(refund, "payType") == 99 && money > 0) {
                server.members.refund(str(payment, "code"), money);
            }
            order.getAsJsonArray("refunds").add(refund);
            ids.add(str(refund, "id"));
        }
        sums(order);
        // A refund that leaves only returned lines refunds the whole order.
        boolean kept = false;
        for (JsonObject l : allLines(order)) {
            kept |= !isRefund(l);
        }
        if (!kept) {
            order.addProperty("orderStatus", "FULL_REFUND");
        }
        return ids;
    }

    /** Moves count units of a line into a new REFUND line; the line is removed when nothing is left. */
    private JsonObject splitOff(JsonObject order, JsonObject line, int count, String remark) {
        int left = count(line) - count;
        JsonObject back = line.deepCopy();
        setCount(back, count);
        back.addProperty("id", nextId(isMeal(line) ? "sm" : "l"));
        back.addProperty("goodsType", "REFUND");
        back.addProperty("refundCount", count);
        back.addProperty("remark", remark);
        back.addProperty("createTime", System.currentTimeMillis());
        if (left == 0) {
            order.getAsJsonArray(isMeal(line) ? "setMealDetails" : "commodityDetails").remove(line);
        } else {
            setCount(line, left);
        }
        order.getAsJsonArray(isMeal(line) ? "setMealDetails" : "commodityDetails").add(back);
        return back;
    }

    // ---------------------------------------------------------------- bills

    private Object bills(Call call) {
        JsonObject d = call.data();
        String status = str(d, "orderStatus");
        List<JsonObject> rows = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i).getAsJsonObject();
            if (!call.session.storeId.equals(str(o, "storeid"))) {
                continue;
            }
            if (status != null && !status.equals(str(o, "orderStatus"))) {
                continue;
            }
            sums(o);
            JsonObject row = new JsonObject();
            for (String k : new String[]{"id", "orderNumber", "tableNum", "orderStatus", "orderingType", "originalPrice",
                    "actualPrice", "discountPrice", "createUserName", "createTime", "payTime", "remark", "bookChannel"}) {
                row.add(k, o.get(k));
            }
            int count = 0;
            for (JsonObject line : allLines(o)) {
                if (!isRefund(line)) {
                    count += count(line);
                }
            }
            row.addProperty("count", count);
            rows.add(row);
        }
        JsonObject page = page(rows, integer(d, "pageNo"), integer(d, "pageSize"));
        JsonObject out = new JsonObject();
        out.add("data", page);
        return out;
    }

    private Object orderDetail(Call call) {
        JsonObject o = order(call, str(call.data(), "payOrderId"));
        if (o == null) {
            throw new Refusal("订单不存在");
        }
        sums(o);
        JsonObject mallPayOrder = new JsonObject();
        for (String k : new String[]{"id", "orderNumber", "storeid", "orderStatus", "orderingType", "originalPrice", "discountPrice",
                "actualPrice", "payMoney", "payTime", "createTime", "createUserName", "remark", "tableNum", "bookTable", "saleMode"}) {
            mallPayOrder.add(k, o.get(k));
        }
        JsonArray goodList = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("commodityDetails")) {
            goodList.add(e.deepCopy());
        }
        for (JsonElement e : o.getAsJsonArray("setMealDetails")) {
            JsonObject meal = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            for (String k : new String[]{"id", "setMealId", "setMealName", "setMealCount", "unitPrice", "isPay",
                    "payoderDetailId", "goodsType", "goodsStatus", "mallPayOrder", "placeOrderId", "remark", "refundCount"}) {
                row.add(k, meal.get(k));
            }
            row.addProperty("name", str(meal, "setMealName"));
            row.addProperty("typeName", "套餐");
            row.addProperty("unitMeasurement", "份");
            row.addProperty("goodsCount", integer(meal, "setMealCount"));
            row.addProperty("totalDiscountedPrice", num(meal, "totalPrice"));
            row.addProperty("totalOriginalPrice", num(meal, "totalPrice"));
            row.addProperty("isSetMeal", true);
            goodList.add(row);
        }
        JsonObject bookTable = o.getAsJsonObject("bookTableVO").deepCopy();
        JsonObject out = new JsonObject();
        out.add("mallPayOrder", mallPayOrder);
        out.add("bookTable", bookTable);
        out.add("goodList", goodList);
        return out;
    }

    // ---------------------------------------------------------------- shift

    private Object tiebill(Call call) {
        long now = System.currentTimeMillis();
        JsonObject bill = settle(call.session.storeId, now);
        bill.addProperty("id", nextId("sb"));
        bill.addProperty("createTime", now);
        settleBills.add(bill);
        return str(bill, "id");
    }

    /** The running shift first (it has the pay-type split and no id: the app offers to close it), then the closed ones. */
    private Object settleBillList(Call call) {
        JsonObject d = call.data();
        String store = call.session.storeId;
        List<JsonObject> rows = new ArrayList<>();
        JsonObject live = settle(store, 0);
        rows.add(amountsAsText(live));
        for (int i = settleBills.size() - 1; i >= 0; i--) {
            JsonObject bill = settleBills.get(i).getAsJsonObject();
            if (store.equals(str(bill, "storeid"))) {
                JsonObject row = amountsAsText(bill);
                row.remove("settleBill2PayType");
                rows.add(row);
            }
        }
        return page(rows, integer(d, "pageNo"), integer(d, "pageSize"));
    }

    private Object printBill(Call call) {
        JsonObject bill = byId(settleBills, str(call.data(), "settleBillId"));
        if (bill == null || !call.session.storeId.equals(str(bill, "storeid"))) {
            throw new Refusal("扎帐单不存在");
        }
        JsonObject out = new JsonObject();
        out.add("settleBills", bill.deepCopy());
        out.add("devices", server.accounts.printers().deepCopy());
        return out;
    }

    /**
     * Sums the orders and payments of the store since the last settle bill. end 0 means the running
     * shift (no end time yet). Pay types: 11 cash, 17 scanned code (Alipay codes start 25-30, the
     * rest count as WeChat), 99 member or voucher. The three bars: cash desk (cash), scan, fixed
     * (member / voucher).
     */
    private JsonObject settle(String store, long end) {
        long start = startTime;
        int number = 1;
        for (JsonElement e : settleBills) {
            JsonObject b = e.getAsJsonObject();
            if (store.equals(str(b, "storeid"))) {
                start = (long) num(b, "endTime");
                number++;
            }
        }
        long until = end == 0 ? Long.MAX_VALUE : end;
        JsonObject types = new JsonObject();
        for (String c : new String[]{"cash", "wx", "ali", "chagoiMember", "coupon", "union", "qq", "yi", "meituan", "dianping"}) {
            types.addProperty(c + "Num", 0);
            types.addProperty(c + "Amt", 0.0);
            types.addProperty(c + "Renum", 0);
            types.addProperty(c + "Reamt", 0.0);
        }
        types.addProperty("storeid", store);
        double food = 0, bar = 0, meal = 0, paid = 0, refunded = 0, nonMemberRefund = 0;
        double scan = 0, cashDesk = 0, fixed = 0;
        int orderNum = 0, scanNum = 0, cashDeskNum = 0, fixedNum = 0;
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            if (!store.equals(str(o, "storeid"))) {
                continue;
            }
            long created = (long) num(o, "createTime");
            if (created >= start && created < until) {
                orderNum++;
                for (JsonElement le : o.getAsJsonArray("commodityDetails")) {
                    JsonObject line = le.getAsJsonObject();
                    if (!isRefund(line) && !isGive(line)) {
                        if (bool(line, "isDrink")) {
                            bar += num(line, "totalDiscountedPrice");
                        } else {
                            food += num(line, "totalDiscountedPrice");
                        }
                    }
                }
                for (JsonElement me : o.getAsJsonArray("setMealDetails")) {
                    if (!isRefund(me.getAsJsonObject())) {
                        meal += num(me.getAsJsonObject(), "totalPrice");
                    }
                }
            }
            for (JsonElement pe : o.getAsJsonArray("payments")) {
                JsonObject p = pe.getAsJsonObject();
                long t = (long) num(p, "createTime");
                if (t < start || t >= until) {
                    continue;
                }
                double money = num(p, "money");
                String channel = channel(p);
                types.addProperty(channel + "Num", integer(types, channel + "Num") + 1);
                types.addProperty(channel + "Amt", r2(num(types, channel + "Amt") + money));
                paid += money;
                int payType = integer(p, "payType");
                if (payType == 17) {
                    scan += money;
                    scanNum++;
                } else if (payType == 99) {
                    fixed += money;
                    fixedNum++;
                } else {
                    cashDesk += money;
                    cashDeskNum++;
                }
            }
            for (JsonElement re : o.getAsJsonArray("refunds")) {
                JsonObject r = re.getAsJsonObject();
                long t = (long) num(r, "createTime");
                if (t < start || t >= until) {
                    continue;
                }
                double money = num(r, "money");
                JsonObject p = byId(o.getAsJsonArray("payments"), str(r, "payDetailId"));
                String channel = p == null ? "cash" : channel(p);
                types.addProperty(channel + "Renum", integer(types, channel + "Renum") + 1);
                types.addProperty(channel + "Reamt", r2(num(types, channel + "Reamt") + money));
                refunded += money;
                if (integer(r, "payType") != 99) {
                    nonMemberRefund += money;
                }
            }
        }
        JsonObject bill = new JsonObject();
        bill.addProperty("storeid", store);
        bill.addProperty("number", number);
        bill.addProperty("startTime", start);
        if (end != 0) {
            bill.addProperty("endTime", end);
        }
        bill.addProperty("totalNum", orderNum);
        double recharged = server.members.rechargeTotal(store, start, until);
        bill.addProperty("memberRechargeAmt", r2(recharged));
        bill.addProperty("totalExcludeRechargeAmt", r2(paid - refunded));
        bill.addProperty("totalAmt", r2(paid - refunded + recharged));
        bill.addProperty("totalReamt", r2(nonMemberRefund));
        bill.addProperty("foodAmt", r2(food));
        bill.addProperty("barAmt", r2(bar));
        bill.addProperty("setMealAmt", r2(meal));
        bill.addProperty("scanAmt", r2(scan));
        bill.addProperty("scanNum", scanNum);
        bill.addProperty("cashDeskAmt", r2(cashDesk));
        bill.addProperty("cashDeskNum", cashDeskNum);
        bill.addProperty("fixedAmt", r2(fixed));
        bill.addProperty("fixedNum", fixedNum);
        bill.add("settleBill2PayType", types);
        return bill;
    }

    private static String channel(JsonObject payment) {
        int payType = integer(payment, "payType");
        if (payType == 11) {
            return "cash";
        }
        if (payType == 99) {
            return "chagoiMember";
        }
        String code = str(payment, "code");
        String head = code == null || code.length() < 2 ? "" : code.substring(0, 2);
        return head.compareTo("25") >= 0 && head.compareTo("30") <= 0 ? "ali" : "wx";
    }

    /** The settle bill list carries its amounts as text. */
    private static JsonObject amountsAsText(JsonObject bill) {
        JsonObject row = bill.deepCopy();
        for (JsonObject o : new JsonObject[]{row, row.getAsJsonObject("settleBill2PayType")}) {
            for (String k : new ArrayList<>(o.keySet())) {
                if (k.endsWith("Amt") || k.endsWith("Reamt")) {
                    o.addProperty(k, String.format(Locale.ROOT, "%.2f", num(o, k)));
                }
            }
        }
        return row;
    }

    // ---------------------------------------------------------------- print data

    private Object printOrder(Call call) {
        String id = str(call.data(), "mallPayOrderId");
        JsonObject order = order(call, id);
        if (order == null) {
            for (JsonElement e : orders) {
                if (id != null && id.equals(str(e.getAsJsonObject(), "bookTable"))) {
                    order = e.getAsJsonObject();
                }
            }
        }
        if (order == null || !call.session.storeId.equals(str(order, "storeid"))) {
            throw new Refusal("订单不存在");
        }
        return forPrinters(receipt(order, order.getAsJsonArray("commodityDetails"), order.getAsJsonArray("setMealDetails"), null));
    }

    /** A reprint of the chosen lines (or set meals); each reprint raises their print count. */
    private Object printAgain(Call call) {
        JsonArray ids = call.data().getAsJsonArray("ids");
        JsonObject order = null;
        JsonArray lines = new JsonArray();
        JsonArray meals = new JsonArray();
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            if (!call.session.storeId.equals(str(o, "storeid"))) {
                continue;
            }
            for (JsonObject line : allLines(o)) {
                if (ids != null && ids.contains(line.get("id"))) {
                    line.addProperty("againPrintNum", integer(line, "againPrintNum") + 1);
                    (isMeal(line) ? meals : lines).add(line);
                    order = o;
                }
            }
        }
        if (order == null) {
            throw new Refusal("未找到需要补打印的菜品");
        }
        return forPrinters(receipt(order, lines, meals, null));
    }

    private Object printPlaceOrder(Call call) {
        String placeOrderId = str(call.data(), "placeOrderId");
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            JsonArray lines = new JsonArray();
            JsonArray meals = new JsonArray();
            for (JsonObject line : allLines(o)) {
                if (placeOrderId != null && placeOrderId.equals(str(line, "placeOrderId")) && !isRefund(line)) {
                    (isMeal(line) ? meals : lines).add(line);
                }
            }
            if (lines.size() + meals.size() > 0 && call.session.storeId.equals(str(o, "storeid"))) {
                return forPrinters(receipt(o, lines, meals, placeOrderId));
            }
        }
        throw new Refusal("下单记录不存在");
    }

    private JsonArray forPrinters(JsonObject receipt) {
        JsonArray out = new JsonArray();
        for (JsonElement device : server.accounts.printers()) {
            JsonObject item = new JsonObject();
            item.add("device", device);
            item.add("receiptVO", receipt.deepCopy());
            out.add(item);
        }
        return out;
    }

    /**
     * The receipt of an order over the given lines: dishes grouped by category and merged per
     * commodity (ordered, returned, given and packed counts), set meals apart, as the printer
     * formats them.
     */
    private JsonObject receipt(JsonObject order, JsonArray lines, JsonArray meals, String placeOrderId) {
        sums(order);
        Map<String, JsonObject> types = new LinkedHashMap<>();
        Map<String, JsonObject> items = new LinkedHashMap<>();
        double original = 0, discounted = 0, give = 0;
        int goodsCount = 0, againPrintNum = 0;
        for (JsonElement e : lines) {
            JsonObject line = e.getAsJsonObject();
            String typeName = str(line, "typeName");
            JsonObject type = types.get(typeName);
            if (type == null) {
                type = new JsonObject();
                type.addProperty("commodityTypeName", typeName);
                type.addProperty("originalPrice", 0.0);
                type.addProperty("discountedPrice", 0.0);
                type.add("receiptCommodities", new JsonArray());
                types.put(typeName, type);
            }
            String key = str(line, "mallCommondity");
            JsonObject item = items.get(key);
            if (item == null) {
                item = new JsonObject();
                item.addProperty("name", str(line, "name"));
                item.addProperty("unitMeasurement", str(line, "unitMeasurement"));
                for (String k : new String[]{"goodsCount", "giveCount", "refundCount", "packageNum"}) {
                    item.addProperty(k, 0);
                }
                item.addProperty("totalDiscountedPrice", 0.0);
                item.addProperty("totalOriginalPrice", 0.0);
                items.put(key, item);
                type.getAsJsonArray("receiptCommodities").add(item);
            }
            int n = integer(line, "goodsCount");
            item.addProperty("goodsCount", integer(item, "goodsCount") + n);
            if (isRefund(line)) {
                item.addProperty("refundCount", integer(item, "refundCount") + n);
            } else {
                goodsCount += n;
                if (bool(line, "packageType")) {
                    item.addProperty("packageNum", integer(item, "packageNum") + n);
                }
                if (isGive(line)) {
                    item.addProperty("giveCount", integer(item, "giveCount") + n);
                    give += num(line, "totalDiscountedPrice");
                } else {
                    double o = num(line, "totalOriginalPrice");
                    double dp = num(line, "totalDiscountedPrice");
                    item.addProperty("totalOriginalPrice", r2(num(item, "totalOriginalPrice") + o));
                    item.addProperty("totalDiscountedPrice", r2(num(item, "totalDiscountedPrice") + dp));
                    type.addProperty("originalPrice", r2(num(type, "originalPrice") + o));
                    type.addProperty("discountedPrice", r2(num(type, "discountedPrice") + dp));
                    original += o;
                    discounted += dp;
                }
            }
            againPrintNum = Math.max(againPrintNum, integer(line, "againPrintNum"));
        }
        JsonArray setMealList = new JsonArray();
        for (JsonElement e : meals) {
            JsonObject meal = e.getAsJsonObject();
            if (isRefund(meal)) {
                continue;
            }
            JsonObject m = new JsonObject();
            for (String k : new String[]{"setMealId", "setMealName", "setMealCount", "remark", "totalPrice", "setMealCommodities"}) {
                m.add(k, meal.get(k) == null ? null : meal.get(k).deepCopy());
            }
            setMealList.add(m);
            goodsCount += integer(meal, "setMealCount");
            againPrintNum = Math.max(againPrintNum, integer(meal, "againPrintNum"));
        }
        JsonArray typeList = new JsonArray();
        for (JsonObject type : types.values()) {
            typeList.add(type);
        }
        JsonObject booking = order.getAsJsonObject("bookTableVO");
        JsonObject r = new JsonObject();
        r.addProperty("id", str(order, "id"));
        r.addProperty("orderNumber", str(order, "orderNumber"));
        r.addProperty("tableNum", str(order, "tableNum"));
        r.addProperty("count", integer(booking, "count"));
        r.addProperty("originalPrice", r2(original));
        r.addProperty("discountedPrice", r2(discounted));
        r.addProperty("couponMoney", 0.0);
        r.addProperty("payMoney", num(order, "payMoney"));
        r.addProperty("givePrice", r2(give));
        r.addProperty("remark", str(order, "remark"));
        if (order.has("payTime")) {
            r.addProperty("payTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date((long) num(order, "payTime"))));
        }
        r.addProperty("createTime", (long) num(order, "createTime"));
        r.addProperty("createUserName", str(order, "createUserName"));
        r.addProperty("placeOrderId", placeOrderId);
        r.addProperty("againPrintNum", againPrintNum);
        r.addProperty("goodsCount", goodsCount);
        r.add("receiptCommodityTypes", typeList);
        r.add("setMeals", setMealList);
        return r;
    }

    // ---------------------------------------------------------------- helpers

    /** Writes the order's totals: prices over what is not returned or given, paid less refunded. */
    private static void sums(JsonObject order) {
        double original = 0, discount = 0, paid = 0;
        for (JsonElement e : order.getAsJsonArray("commodityDetails")) {
            JsonObject line = e.getAsJsonObject();
            if (!isRefund(line) && !isGive(line)) {
                original += num(line, "totalOriginalPrice");
                discount += num(line, "totalDiscountedPrice");
            }
        }
        for (JsonElement e : order.getAsJsonArray("setMealDetails")) {
            JsonObject meal = e.getAsJsonObject();
            if (!isRefund(meal)) {
                original += num(meal, "totalPrice");
                discount += num(meal, "totalPrice");
            }
        }
        for (JsonElement e : order.getAsJsonArray("payments")) {
            paid += num(e.getAsJsonObject(), "money");
        }
        for (JsonElement e : order.getAsJsonArray("refunds")) {
            paid -= num(e.getAsJsonObject(), "money");
        }
        order.addProperty("originalPrice", r2(original));
        order.addProperty("discountPrice", r2(discount));
        order.addProperty("payMoney", r2(paid));
        order.addProperty("actualPrice", r2(paid));
    }

    private static double owed(JsonObject order) {
        return r2(num(order, "discountPrice") - num(order, "payMoney"));
    }

    /** Sets a line's count with its totals; a set meal's item counts and added prices follow. */
    private static void setCount(JsonObject line, int n) {
        if (isMeal(line)) {
            int old = integer(line, "setMealCount");
            line.addProperty("setMealCount", n);
            line.addProperty("totalPrice", r2(num(line, "unitPrice") * n));
            for (JsonElement e : line.getAsJsonArray("setMealCommodities")) {
                JsonObject c = e.getAsJsonObject();
                c.addProperty("goodsCount", integer(c, "goodsCount") * n / old);
                if (c.has("setMealAddNum")) {
                    c.addProperty("setMealAddNum", integer(c, "setMealAddNum") * n / old);
                    c.addProperty("setMealAddPrice", r2(num(c, "setMealAddPrice") * n / old));
                }
            }
            return;
        }
        double total = r2(num(line, "unitPrice") * n);
        line.addProperty("goodsCount", n);
        line.addProperty("totalDiscountedPrice", total);
        line.addProperty("totalPrice", total);
        line.addProperty("discountPrice", total);
        line.addProperty("totalOriginalPrice", r2(num(line, "originalPrice") * n));
    }

    private static int count(JsonObject line) {
        return integer(line, isMeal(line) ? "setMealCount" : "goodsCount");
    }

    private static List<JsonObject> allLines(JsonObject order) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : order.getAsJsonArray("commodityDetails")) {
            out.add(e.getAsJsonObject());
        }
        for (JsonElement e : order.getAsJsonArray("setMealDetails")) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private JsonObject order(Call call, String id) {
        JsonObject o = byId(orders, id);
        return o != null && call.session.storeId.equals(str(o, "storeid")) ? o : null;
    }

    private static JsonObject page(List<JsonObject> rows, int pageNo, int pageSize) {
        int size = pageSize <= 0 ? 30 : pageSize;
        int from = Math.max(0, (Math.max(pageNo, 1) - 1) * size);
        JsonArray list = new JsonArray();
        for (int i = from; i < rows.size() && i < from + size; i++) {
            list.add(rows.get(i));
        }
        JsonObject out = new JsonObject();
        out.addProperty("total", rows.size());
        out.add("rows", list);
        return out;
    }

    private JsonArray seedArray(String key) {
        JsonElement e = server.seed.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray().deepCopy() : new JsonArray();
    }

    private String nextId(String prefix) {
        return prefix + (++seq);
    }

    private static String userName(Call call) {
        return call.session.nickName != null ? call.session.nickName : call.session.userName;
    }

    private static boolean isMeal(JsonObject line) {
        return line.has("setMealCommodities");
    }

    private static boolean isRefund(JsonObject line) {
        return "REFUND".equals(str(line, "goodsType"));
    }

    private static boolean isGive(JsonObject line) {
        return "GIVE".equals(str(line, "goodsType"));
    }

    private static JsonObject byId(JsonArray array, String id) {
        if (id == null) {
            return null;
        }
        for (JsonElement e : array) {
            if (e.isJsonObject() && id.equals(str(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static double num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : e.getAsDouble();
    }

    private static int integer(JsonObject o, String key) {
        return (int) num(o, key);
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
