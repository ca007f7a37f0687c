package com.beldetra.teacarp;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.beldetra.teacarp.fragment.AccountFragment;
import com.beldetra.teacarp.fragment.BillFragment;
import com.beldetra.teacarp.fragment.ShopFragment;
import com.beldetra.teacarp.fragment.SpotFragment;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Spot (点单), Bill (账单), Shop (商品) and Account (扎帐) jobs of MainActivity,
 * driven through the screens after a cashier signed in. Each test uses its own table of the
 * seed (A01..K02, B01..B03), since the stand-in backend keeps its state for the whole JVM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h640dp-land")
public class SpotJobsTest {

    private static final String ROUTES = "/chagoi-bar-order/v1";

    private MainActivity activity;
    /**
     * The backend lives for the whole JVM, so every route a test replaces must be put back after
     * it.
     */
    private final List<Runnable> restore = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Sign in first, so the activity starts with the user and device info already stored.
        StandIns.signIn();
        activity = StandIns.launch(MainActivity.class);
        // Nothing is tapped before the Spot page has a view and the table list from the backend
        // has arrived.
        StandIns.waitUntil(() -> spot() != null && tile("A01") != null);
    }

    @After
    public void tearDown() {
        for (Runnable r : restore) {
            r.run();
        }
    }

    /** A free table opened through its form turns to in use; a dish picked goes to its unsent lines. */
    @Test
    public void openTableThenPickDish() throws Exception {
        // Spied before the tap, so forms.get(0) is this form's call.
        List<JsonObject> forms = spy(ROUTES + "/BookTable/fixTable");
        tap(tile("A01"));
        StandIns.waitUntil(() -> dialog("FixTableDialog") != null);
        View form = dialog("FixTableDialog");
        assertEquals("开台 A01", text(form, R.id.tv_title));
        ((EditText) form.findViewById(R.id.et_1)).setText("王先生");
        ((EditText) form.findViewById(R.id.et_5)).setText("3");
        tap(form.findViewById(R.id.tv_fix_table));
        waitForTable("A01");
        assertNull(dialog("FixTableDialog"));
        // The form sends the table's id, not the number shown on the tile.
        assertEquals("t1", forms.get(0).get("foodTable").getAsString());
        assertEquals(3, forms.get(0).get("count").getAsInt());
        assertEquals("王先生", forms.get(0).get("customerName").getAsString());

        tap(item(R.id.recycler_view_order, "西湖龙井"));
        View line = item(R.id.recycler_view, "西湖龙井");
        assertNotNull(line);
        assertEquals("1", text(line, R.id.tv_num));
        assertEquals("￥58.00", text(line, R.id.tv_price_d));
        // One 西湖龙井 at ￥58.00, so 58.00 is left to pay.
        assertEquals("58.00", text(spotView(), R.id.tv_wait_pay));

        // A dish deleted before ordering is gone from the table too: showing the table
        // again lists only what is left.
        tap(item(R.id.recycler_view_order, "牛肉干"));
        tap(item(R.id.recycler_view, "西湖龙井"));
        tap(spotView().findViewById(R.id.tv_delete));
        showAgain("A01", "K01");
        List<String> lines = texts(spotView().findViewById(R.id.recycler_view));
        assertTrue(lines.toString(), lines.contains("牛肉干") && !lines.contains("西湖龙井"));
        // Only the 牛肉干 at 25.00 is left.
        assertEquals("25.00", text(spotView(), R.id.tv_wait_pay));

        // Back to the tables, the backend's list of tables in use holds A01, shown in use.
        tap(spotView().findViewById(R.id.tv_bottom_right));
        tap(spotView().findViewById(R.id.tv_filter_use));
        // With the in-use filter on, every tile shown must carry the in-use mark.
        StandIns.waitUntil(() -> tile("A01") != null && allTilesInUse());
        assertEquals(View.VISIBLE, tile("A01").findViewById(R.id.tv_tab_seat).getVisibility());
    }

    /**
     * The order placed carries the sum of the lines' original prices and its slip
     * reaches the network printer; cash typed on the keypad from "0" gives the right change and
     * pays the order.
     */
    @Test
    public void placeOrderAndPayCash() throws Exception {
        List<JsonObject> orders = spy(ROUTES + "/MallPayOrder/confirmOrder");
        openTable("A02");
        tap(item(R.id.recycler_view_order, "西湖龙井"));
        tap(item(R.id.recycler_view_order, "牛肉干"));
        int jobs = StandIns.printer.jobs().size();
        placeOrder("A02");
        // Original prices 68 + 28 = 96; the discounted ones 58 + 25 = 83 are what the table owes.
        assertEquals(68.0 + 28.0, orders.get(0).get("originalPrice").getAsDouble(), 0.001);
        assertEquals(58.0 + 25.0, orders.get(0).get("discountPrice").getAsDouble(), 0.001);
        assertTrue(StandIns.printer.jobs().size() > jobs);
        assertEquals("83.00", text(spotView(), R.id.tv_wait_pay));

        tap(spotView().findViewById(R.id.tv_pay_money));
        StandIns.waitUntil(() -> dialog("CashPayDialog") != null);
        View pad = dialog("CashPayDialog");
        assertEquals("83.00", text(pad, R.id.tv_cash_pay));
        // Five taps of back empty the five characters of "83.00", and the pad then shows "0".
        for (int i = 0; i < 5; i++) {
            tap(pad.findViewById(R.id.tv_back));
        }
        assertEquals("0", text(pad, R.id.tv_cash_pay));
        tap(pad.findViewById(R.id.tv_3));
        tap(pad.findViewById(R.id.tv_100));
        // "3" then +100 gives 103, shown as "103.0"; change is 103 − 83 = ￥20.00, with two
        // decimals.
        assertEquals("103.0", text(pad, R.id.tv_cash_pay));
        assertEquals("￥20.00", text(pad, R.id.tv_change_pay));
        tap(pad.findViewById(R.id.tv_pay));
        StandIns.waitUntil(() -> "83.00".equals(text(spotView(), R.id.tv_payed)));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertNull(dialog("CashPayDialog"));
        assertEquals("0.00", text(spotView(), R.id.tv_wait_pay));
    }

    /** Turning the table frees it and lists its order among the bills. */
    @Test
    public void turnTableListsBill() throws Exception {
        List<JsonObject> orders = spy(ROUTES + "/MallPayOrder/confirmOrder");
        openTable("A03");
        tap(item(R.id.recycler_view_order, "五香瓜子"));
        // A count raised on the keypad counts in the order's totals.
        tap(item(R.id.recycler_view, "五香瓜子"));
        // The keypad sets the line's count to 2: 2 × 12.00 = 24.00, the same before and after
        // discount.
        tap(spotView().findViewById(R.id.tv_2));
        placeOrder("A03");
        assertEquals(24.0, orders.get(0).get("originalPrice").getAsDouble(), 0.001);
        assertEquals(24.0, orders.get(0).get("discountPrice").getAsDouble(), 0.001);
        turnTable("A03");

        activity.findViewById(R.id.r_bill).performClick();
        StandIns.waitUntil(() -> {
            RecyclerView list = StandIns.fragment(activity, BillFragment.class).getView().findViewById(R.id.recycler_view);
            // The newest bill is the first row; tv_3 holds its table number.
            return list.getChildCount() > 0 && "A03".equals(text(list.getChildAt(0), R.id.tv_3));
        });
        View row = ((RecyclerView) StandIns.fragment(activity, BillFragment.class).getView().findViewById(R.id.recycler_view)).getChildAt(0);
        assertEquals("2", text(row, R.id.tv_4));
        assertEquals("24.00", text(row, R.id.tv_6));
        assertEquals("待付款", text(row, R.id.tv_10));
    }

    /** A second payment of an order already paid is refused, and the app shows why. */
    @Test
    public void paymentWithNothingLeftIsRefused() throws Exception {
        openTable("K01");
        tap(item(R.id.recycler_view_order, "青岛纯生"));
        placeOrder("K01");
        tap(spotView().findViewById(R.id.tv_pay_money));
        StandIns.waitUntil(() -> dialog("CashPayDialog") != null);
        View pay = dialog("CashPayDialog").findViewById(R.id.tv_pay);
        // The spy is set only after the dialog is open, so pays counts the pay calls alone.
        List<JsonObject> pays = spy(ROUTES + "/MallPayOrder/toPay");

        // The cashier taps pay again before the first answer is shown.
        pay.performClick();
        waitWithoutLooper(() -> pays.size() == 1);
        // A second click within 200 ms of the first would be dropped by the click guard and never
        // reach the backend.
        Thread.sleep(250); // past OnContinuityClickListener's 200 ms
        pay.performClick();
        waitWithoutLooper(() -> pays.size() == 2);
        // 青岛纯生 costs 15.00; the first payment covers it, so the second is refused.
        StandIns.waitUntil(() -> "15.00".equals(text(spotView(), R.id.tv_payed)));
        assertTrue(ShadowToast.showedToast("支付金额超过待付金额"));
        assertEquals("0.00", text(spotView(), R.id.tv_wait_pay));
    }

    /** A good confirmed 确定估清 on 商品 is sold out, as the backend lists it too; 取消估清 lifts it. */
    @Test
    public void shopMarksGoodSoldOutAndBack() throws Exception {
        tap(activity.findViewById(R.id.r_shop));
        RecyclerView goods = StandIns.fragment(activity, ShopFragment.class).getView().findViewById(R.id.recycler_view_order);
        StandIns.waitUntil(() -> row(goods, "普洱熟茶") != null);
        tap(row(goods, "普洱熟茶"));
        tap(StandIns.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定估清"));
        StandIns.waitUntil(() -> "已估清".equals(text(row(goods, "普洱熟茶"), R.id.tv_5)));
        // Shown again from the backend's list.
        tap(activity.findViewById(R.id.r_spot));
        tap(activity.findViewById(R.id.r_shop));
        StandIns.waitUntil(() -> row(goods, "普洱熟茶") != null && "已估清".equals(text(row(goods, "普洱熟茶"), R.id.tv_5)));

        tap(row(goods, "普洱熟茶"));
        tap(StandIns.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消估清"));
        tap(activity.findViewById(R.id.r_spot));
        tap(activity.findViewById(R.id.r_shop));
        StandIns.waitUntil(() -> row(goods, "普洱熟茶") != null && "在售".equals(text(row(goods, "普洱熟茶"), R.id.tv_5)));
    }

    /** A paid bill's detail shows its lines and amount; a dish returned there changes the order and the bill list. */
    @Test
    public void billDetailReturnsDish() throws Exception {
        openTable("B01");
        tap(item(R.id.recycler_view_order, "五香瓜子"));
        tap(item(R.id.recycler_view_order, "牛肉干"));
        placeOrder("B01");
        payCash();
        turnTable("B01");
        activity.findViewById(R.id.r_bill).performClick();
        RecyclerView bills = StandIns.fragment(activity, BillFragment.class).getView().findViewById(R.id.recycler_view);
        StandIns.waitUntil(() -> bills.getChildCount() > 0 && "B01".equals(text(bills.getChildAt(0), R.id.tv_3))
                && "2".equals(text(bills.getChildAt(0), R.id.tv_4)));

        tap(bills.getChildAt(0));
        // The tap only records the intent; the detail activity is built here from it.
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        StandIns.waitUntil(() -> detail.findViewById(R.id.tv_return).getVisibility() == View.VISIBLE);
        List<String> lines = texts(detail.findViewById(R.id.ll_content));
        assertTrue(lines.toString(), lines.contains("五香瓜子") && lines.contains("牛肉干"));
        // 12.00 + 25.00 = 37.00.
        assertEquals("37.00", text(detail.getWindow().getDecorView(), R.id.tv_pay_money));

        returnDish(detail, "五香瓜子");
        // Returning one of the two dishes leaves one line on the bill.
        StandIns.waitUntil(() -> "1".equals(text(bills.getChildAt(0), R.id.tv_4)));

        // The last dish returned too, the bill is listed and shown as fully refunded.
        tap(bills.getChildAt(0));
        OrderDetailActivity again = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        StandIns.waitUntil(() -> again.findViewById(R.id.tv_return).getVisibility() == View.VISIBLE);
        returnDish(again, "牛肉干");
        StandIns.waitUntil(() -> "全额退款".equals(text(bills.getChildAt(0), R.id.tv_10)));
        tap(bills.getChildAt(0));
        OrderDetailActivity refunded = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        StandIns.waitUntil(() -> "订单状态：全额退款".equals(text(refunded.getWindow().getDecorView(), R.id.tv_6)));
    }

    /** 退菜 on a bill's detail: the dish, the reason 点错菜品, back to stock, confirmed; the detail closes. */
    private void returnDish(OrderDetailActivity detail, String dish) throws Exception {
        tap(detail.findViewById(R.id.tv_return));
        // The return dialog lives in the detail activity's fragment manager, where dialog() does
        // not look.
        View back = detail.getSupportFragmentManager().findFragmentByTag("ReturnFoodDialog").getView();
        tap(row(back.findViewById(R.id.recycler_view_order), dish));
        tap(StandIns.withText(back, "点错菜品"));
        tap(back.findViewById(R.id.tv_11));
        tap(back.findViewById(R.id.tv_fix_table));
        StandIns.waitUntil(detail::isFinishing);
    }

    /** 交班扎帐 confirmed prints the 交班扎账单 with the shift's one paid order, and lists the closed shift. */
    @Test
    public void shiftClosePrintsHandover() throws Exception {
        // Closing once first leaves the next shift with only this test's order, so its total is
        // 12.00 for one order.
        closeShift();
        tap(activity.findViewById(R.id.r_spot));
        openTable("B02");
        tap(item(R.id.recycler_view_order, "五香瓜子"));
        placeOrder("B02");
        payCash();

        String ticket = closeShift();
        assertTrue(ticket, ticket.contains("实收总额：12.00"));
        RecyclerView shifts = StandIns.fragment(activity, AccountFragment.class).getView().findViewById(R.id.recycler_view);
        // The wait needs a second row before it reads index 1.
        StandIns.waitUntil(() -> shifts.getChildCount() > 1 && "总收款￥12.00/1单".equals(text(shifts.getChildAt(1), R.id.tv_3)));
    }

    /** A group of a set meal takes no more than requiredNum picks; a swap within it does. */
    @Test
    public void setMealGroupCapsPicks() throws Exception {
        openTable("K02");
        tap(item(R.id.recycler_view_type, "套餐"));
        StandIns.waitUntil(() -> item(R.id.recycler_view_order, "欢聚酒水套餐") != null);
        tap(item(R.id.recycler_view_order, "欢聚酒水套餐"));
        StandIns.waitUntil(() -> dialog("SetMealDialog") != null);
        View meal = dialog("SetMealDialog");
        RecyclerView picks = meal.findViewById(R.id.recycler_view_select);

        // The group is already full, so this pick is refused and the dish stays unmarked.
        tap(row(picks, "绿豆糕").findViewById(R.id.fl_meal));
        assertEquals("啤酒小吃最多选2个商品", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, row(picks, "绿豆糕").findViewById(R.id.v_layer).getVisibility());

        // Dropping 牛肉干 frees a place, and 绿豆糕 can then be picked.
        tap(row(picks, "牛肉干").findViewById(R.id.fl_meal));
        tap(row(picks, "绿豆糕").findViewById(R.id.fl_meal));
        assertEquals(View.VISIBLE, row(picks, "绿豆糕").findViewById(R.id.v_layer).getVisibility());
        assertEquals(View.INVISIBLE, row(picks, "牛肉干").findViewById(R.id.v_layer).getVisibility());

        tap(meal.findViewById(R.id.tv_fix_table));
        assertNull(dialog("SetMealDialog"));
        List<String> lines = texts(spotView().findViewById(R.id.recycler_view));
        assertTrue(lines.toString(), lines.contains("欢聚酒水套餐") && lines.contains("青岛纯生") && lines.contains("绿豆糕"));
        assertTrue(lines.toString(), !lines.contains("牛肉干"));
    }

    /**
     * Two of a set meal with one dish swapped are ordered with the swapped dish
     * named; showing the table again keeps the meal's per-meal counts. The meal dialog,
     * open when the screen is rebuilt (rotation), closes instead of failing.
     */
    @Test
    public void setMealOrderedTwiceKeepsCounts() throws Exception {
        List<JsonObject> orders = spy(ROUTES + "/MallPayOrder/confirmOrder");
        openTable("B03");
        tap(item(R.id.recycler_view_type, "套餐"));
        StandIns.waitUntil(() -> item(R.id.recycler_view_order, "双人茶点套餐") != null);
        tap(item(R.id.recycler_view_order, "双人茶点套餐"));
        StandIns.waitUntil(() -> dialog("SetMealDialog") != null);
        RecyclerView picks = dialog("SetMealDialog").findViewById(R.id.recycler_view_select);
        tap(StandIns.withText(row(picks, "铁观音"), "换 西湖龙井 x1壶 +￥10.00"));
        tap(dialog("SetMealDialog").findViewById(R.id.tv_fix_table));
        tap(item(R.id.recycler_view, "双人茶点套餐"));
        // Two of the meal.
        tap(spotView().findViewById(R.id.tv_2));
        placeOrder("B03");
        JsonObject swapped = orders.get(0).getAsJsonArray("setMealDetails").get(0).getAsJsonObject()
                .getAsJsonArray("setMealCommodities").get(0).getAsJsonObject();
        assertEquals("g1", swapped.get("commodityId").getAsString());
        assertEquals("g2", swapped.get("replaceSetMealCommodityId").getAsString());
        View dish = item(R.id.recycler_view, "五香瓜子");
        // With two meals, each dish of the meal still shows 1: its count is per meal.
        assertEquals("1", text(dish, R.id.tv_num));

        // Showing the table again rebuilds it from the kept detail; the per-meal counts must
        // survive this.
        showAgain("B03", "A01");
        assertEquals("1", text(item(R.id.recycler_view, "五香瓜子"), R.id.tv_num));
        assertEquals("1", text(item(R.id.recycler_view, "西湖龙井"), R.id.tv_num));

        tap(item(R.id.recycler_view_type, "套餐"));
        StandIns.waitUntil(() -> item(R.id.recycler_view_order, "双人茶点套餐") != null);
        tap(item(R.id.recycler_view_order, "双人茶点套餐"));
        StandIns.waitUntil(() -> dialog("SetMealDialog") != null);
        // With the meal dialog open, the screen is rebuilt; the test fails only if anything throws
        // while settling.
        activity.recreate();
        StandIns.settle(300);
    }

    /** The pager keeps every tab page, not as many as there are printers. */
    @Test
    public void pagerKeepsAllTabPages() throws Exception {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        StandIns.settle(200);
        assertEquals(9, pager.getAdapter().getCount());
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            assertNotNull(page.getClass().getSimpleName(), page.getView());
        }
    }

    // ------------------------------------------------------------------ the cashier's steps

    private void openTable(String tableNum) throws Exception {
        tap(tile(tableNum));
        StandIns.waitUntil(() -> dialog("FixTableDialog") != null);
        ((EditText) dialog("FixTableDialog").findViewById(R.id.et_5)).setText("2");
        tap(dialog("FixTableDialog").findViewById(R.id.tv_fix_table));
        waitForTable(tableNum);
    }

    /** Waits for the table's order in the header and the menu grid. */
    private void waitForTable(String tableNum) throws Exception {
        StandIns.waitUntil(() -> tableNum.equals(text(spotView(), R.id.tv_tab_num))
                && item(R.id.recycler_view_order, "西湖龙井") != null);
    }

    /**
     * 下单, then waits for the slip to print. A placed order may be pushed to the device (type 1),
     * which reloads the tables with none selected; the cashier then taps the table again.
     */
    private void placeOrder(String tableNum) throws Exception {
        int jobs = StandIns.printer.jobs().size();
        tap(spotView().findViewById(R.id.tv_confirm_order));
        StandIns.waitUntil(() -> StandIns.printer.jobs().size() > jobs);
        // After the slip prints, a pushed reload may still clear the selected table; settling
        // first keeps the header check below from passing before that reload.
        StandIns.settle(1500);
        // A pushed reload left no table selected, so the table is tapped again.
        if (!tableNum.equals(text(spotView(), R.id.tv_tab_num))) {
            tap(tile(tableNum));
            StandIns.waitUntil(() -> tableNum.equals(text(spotView(), R.id.tv_tab_num)));
        }
    }

    /**
     * Shows the table again from the detail the app keeps for it: another table picked first (a
     * free one's form cancelled), then this one.
     */
    private void showAgain(String tableNum, String other) throws Exception {
        // With a table shown, this button reads 返回桌台; tapping it brings the tile grid back.
        if ("返回桌台".equals(text(spotView(), R.id.tv_bottom_right))) {
            tap(spotView().findViewById(R.id.tv_bottom_right));
        }
        tap(tile(other));
        // A free table opens its form and a table in use shows its order; either one ends the
        // wait.
        StandIns.waitUntil(() -> dialog("FixTableDialog") != null || other.equals(text(spotView(), R.id.tv_tab_num)));
        if (dialog("FixTableDialog") != null) {
            tap(dialog("FixTableDialog").findViewById(R.id.tv_cancel));
        }
        tap(tile(tableNum));
        StandIns.waitUntil(() -> tableNum.equals(text(spotView(), R.id.tv_tab_num)));
    }

    /** 翻台, confirmed: 返回桌台 first, unless a pushed reload already showed the tables. */
    private void turnTable(String tableNum) throws Exception {
        if ("返回桌台".equals(text(spotView(), R.id.tv_bottom_right))) {
            tap(spotView().findViewById(R.id.tv_bottom_right));
        }
        // On the tile grid the same view asks to turn the table.
        tap(spotView().findViewById(R.id.tv_bottom_right));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("是否确定翻台？"));
        tap(StandIns.withText(ask.getWindow().getDecorView(), "翻台"));
        // tv_tab_seat1 is taken here as the free mark, against tv_tab_seat for in use.
        StandIns.waitUntil(() -> tile(tableNum) != null
                && tile(tableNum).findViewById(R.id.tv_tab_seat1).getVisibility() == View.VISIBLE);
    }

    /** Pays what the table owes in cash, the amount the pad starts with. */
    private void payCash() throws Exception {
        tap(spotView().findViewById(R.id.tv_pay_money));
        StandIns.waitUntil(() -> dialog("CashPayDialog") != null);
        tap(dialog("CashPayDialog").findViewById(R.id.tv_pay));
        StandIns.waitUntil(() -> dialog("CashPayDialog") == null && "0.00".equals(text(spotView(), R.id.tv_wait_pay)));
    }

    /** 交班扎帐 on the 扎帐 tab, confirmed; the handover ticket printed. */
    private String closeShift() throws Exception {
        tap(activity.findViewById(R.id.r_account));
        TextView close = StandIns.fragment(activity, AccountFragment.class).getView().findViewById(R.id.tv_bill);
        // The button's text is set only once the tab has loaded its state.
        StandIns.waitUntil(() -> "交班扎帐".equals(close.getText().toString()));
        // Jobs are counted before the tap, so awaitJob reads only tickets printed after it.
        int jobs = StandIns.printer.jobs().size();
        tap(close);
        tap(StandIns.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        return new String(StandIns.awaitJob(jobs, "交班扎账单"), StandIns.GBK);
    }

    private void tap(View view) throws InterruptedException {
        // A missing row fails here with a clear message rather than as a NullPointerException on
        // the click.
        assertNotNull(view);
        view.performClick();
        // Longer than OnContinuityClickListener's 200 ms, so the next tap on the same key counts.
        StandIns.settle(250);
    }

    // ------------------------------------------------------------------ reading the screens

    private SpotFragment spot() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only a SpotFragment that has a view is used; an instance without one is passed over.
            if (f instanceof SpotFragment && f.getView() != null) {
                return (SpotFragment) f;
            }
        }
        return null;
    }

    private View spotView() {
        return spot().getView();
    }

    /** The view of a dialog the Spot page shows, or null once it is gone. */
    private View dialog(String tag) {
        // The Spot page shows its dialogs through its own child fragment manager.
        Fragment f = spot().getChildFragmentManager().findFragmentByTag(tag);
        // A dismissed DialogFragment can stay in the manager, so a dialog counts only while it is
        // showing; the assertNull checks rely on this.
        return f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                && ((DialogFragment) f).getDialog().isShowing() ? f.getView() : null;
    }

    private View tile(String tableNum) {
        return item(R.id.recycler_view_tab, tableNum);
    }

    private boolean allTilesInUse() {
        RecyclerView grid = spotView().findViewById(R.id.recycler_view_tab);
        // Only rows the RecyclerView has laid out are checked, and an empty grid counts as all in
        // use, so callers also wait for a known tile.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).findViewById(R.id.tv_tab_seat).getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    /** The row of a list on the Spot page that shows the text. */
    private View item(int listId, String text) {
        return row(spotView().findViewById(listId), text);
    }

    private static View row(RecyclerView list, String text) {
        // Only bound rows are searched; a row scrolled out of the list gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StandIns.withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        StandIns.texts(view, out);
        return out;
    }

    // ------------------------------------------------------------------ what reaches the backend

    /**
     * Records the data of each call the backend answers on one route (the route itself still
     * answers), until the test ends.
     */
    private List<JsonObject> spy(String path) throws Exception {
        Route real = StandIns.route(path);
        // The backend's threads add to this list while the test thread reads it.
        List<JsonObject> answered = new CopyOnWriteArrayList<>();
        // The data is recorded after the real route answers, so a call whose handler throws is not
        // recorded.
        StandIns.backend.route(path, call -> {
            Object answer = real.handle(call);
            answered.add(call.data());
            return answer;
        });
        // Puts back the route that answered before this spy; tearDown runs these in the order the
        // spies were set.
        restore.add(() -> StandIns.backend.route(path, real));
        return answered;
    }

    /** Waits on the backend alone, the app's answers staying queued on the main looper. */
    private static void waitWithoutLooper(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Same 10 s limit as waitUntil, but the main looper is never idled.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
