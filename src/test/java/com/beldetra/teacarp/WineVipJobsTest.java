/*
 * Drives MainActivity's wine, receive, member and more tabs through taps under Robolectric in a
 * 1024x640 landscape configuration, then checks toasts, list rows, the tab badge and printer jobs.
 * Every test starts signed in through setUp, calls open to launch a fresh MainActivity on one tab,
 * and finds dialogs by tag in that tab fragment's child fragment manager. Rows are matched by any
 * visible text in an item view, which is why each test works with its own phone number. Setup data
 * and checks that bypass the screens go through ask, which uses the app's own HttpUtils client and
 * fails unless the answer carries responseCode 200. Asynchronous results are awaited with
 * StandIns.waitUntil or settle, and click spaces taps more than 200 ms apart.
 */
package com.beldetra.teacarp;

import android.os.SystemClock;
import android.view.inputmethod.EditorInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetra.teacarp.bean.SaveWineManager;
import com.beldetra.teacarp.fragment.MoreFragment;
import com.beldetra.teacarp.fragment.ReceiveFragment;
import com.beldetra.teacarp.fragment.VipFragment;
import com.beldetra.teacarp.fragment.WineFragment;
import com.beldetra.teacarp.http.HttpHelper;
import com.beldetra.teacarp.http.HttpUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wine storage, requests and members, the dialogs, the pull to refresh, the wine slips and the
 * member list's paging, the recharge amount and polling, driven through MainActivity's 存取酒, 接单,
 * 会员 and 更多 tabs against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h640dp-land")
public class WineVipJobsTest {

    /**
     * The activity launched by the latest open call; the badge lookup and getNextStartedActivity
     * read it, and JUnit makes a new test instance, so a new field, for each test.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so the calls made by ask and by the screens go out as a signed-in
        // user.
        StandIns.signIn();
    }

    @After
    public void tearDown() throws Exception {
        // Lets the calls still in flight answer, so no shared state waits on a dropped reply.
        StandIns.settle(300);
    }

    // ---- wine storage ----

    @Test
    public void storeTwoBottlesTakeOneOutLeavesOneAndPrintsBothReceipts() throws Exception {
        String phone = "13911000001";
        // Counted before storing because printer jobs from earlier work stay in StandIns.printer;
        // the last line then expects exactly two more jobs naming this phone, one for the save and
        // one for the take-out.
        int jobs = receiptsFor(phone);
        WineFragment wine = open(R.id.r_wine, WineFragment.class);
        View v = wine.getView();
        click(v.findViewById(R.id.tv_save_wine));
        // The goods row puts the drink into the detail list, whose row is then selected before
        // tv_2 and tv_bill; the query at the end expects one of two stored bottles left, so this
        // sequence must store two.
        clickRow(v.findViewById(R.id.recycler_view_goods), "青岛纯生");
        clickRow(v.findViewById(R.id.recycler_view_detail), "青岛纯生");
        click(v.findViewById(R.id.tv_2));
        click(v.findViewById(R.id.tv_bill));
        View save = dialog(wine, "SaveWineDialog");
        ((EditText) save.findViewById(R.id.et_1)).setText(phone);
        click(save.findViewById(R.id.tv_fix_table));
        // The save finishes asynchronously, so the test waits on the success toast rather than
        // checking right after the tap.
        StandIns.waitUntil(() -> "存酒成功".equals(toast()));

        // Take-out runs search by phone, then the customer's record, its bottle line, and the line
        // in the detail list before tv_1 and tv_bill.
        click(v.findViewById(R.id.tv_out_wine));
        View find = dialog(wine, "OutWineDialog");
        ((EditText) find.findViewById(R.id.et_1)).setText(phone);
        click(find.findViewById(R.id.tv_fix_table));
        clickRow(v.findViewById(R.id.recycler_view_wine), phone);
        clickRow(v.findViewById(R.id.recycler_view_wine_detail), "青岛纯生");
        clickRow(v.findViewById(R.id.recycler_view_detail), "青岛纯生");
        click(v.findViewById(R.id.tv_1));
        click(v.findViewById(R.id.tv_bill));
        StandIns.waitUntil(() -> "取酒成功".equals(toast()));

        // Checked through the API rather than the screen: one record with one line of count 1,
        // which is 2 stored minus 1 taken.
        JsonObject left = JsonParser.parseString(ask(HttpHelper.DRINKSTORAGE_QUERYBYNUMBER, HttpHelper.drinkStorageQueryByNumber(phone))).getAsJsonObject();
        assertEquals(1, left.getAsJsonObject("data").getAsJsonArray("list").size());
        JsonObject line = left.getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject()
                .getAsJsonArray("storageRecordDetailList").get(0).getAsJsonObject();
        assertEquals("青岛纯生", line.get("commodityName").getAsString());
        assertEquals(1, line.get("count").getAsInt());
        // Printing may finish after the toast, so the receipt count is waited for.
        StandIns.waitUntil(() -> receiptsFor(phone) == jobs + 2);
    }

    @Test
    public void acceptedRequestLeavesReceiveListAndBadge() throws Exception {
        String phone = "13911000002";
        // Stores two bottles through the API and keeps the stored line's id, which the OUT request
        // names with a count of 1.
        String stored = storeForCustomer(phone);
        JsonObject request = new JsonObject();
        request.addProperty("type", "OUT");
        request.addProperty("phone", phone);
        request.add("commodityList", JsonParser.parseString("[{\"id\":\"" + stored + "\",\"count\":1}]"));
        ask(StandIns.backend.url() + "/__wine/request", request.toString());

        ReceiveFragment receive = open(R.id.r_receive, ReceiveFragment.class);
        View v = receive.getView();
        click(v.findViewById(R.id.tv_filter_2));
        RecyclerView list = v.findViewById(R.id.recycler_view);
        TextView badge = main.findViewById(R.id.tv_badge);
        // The badge can lag behind the list, so the test waits for both the row and a non-empty
        // badge.
        StandIns.waitUntil(() -> row(list, phone) != null && badge.getText().length() > 0);
        // Read from the badge rather than assumed, so requests other tests left waiting do not
        // break the check; only a drop of exactly one is asserted.
        int waiting = Integer.parseInt(badge.getText().toString());
        assertTrue(waiting >= 1);
        View row = row(list, phone);
        assertEquals("确认", ((TextView) row.findViewById(R.id.tv_button)).getText().toString());
        click(row.findViewById(R.id.tv_button));
        StandIns.waitUntil(() -> row(list, phone) == null && badge.getText().toString().equals(String.valueOf(waiting - 1)));
        // Worked case: a badge of 1 drops to 0 and must be INVISIBLE; a badge of 3 drops to 2 and
        // stays VISIBLE.
        assertEquals(waiting - 1 == 0 ? View.INVISIBLE : View.VISIBLE, badge.getVisibility());
    }

    // ---- 去存酒 and the history's sex ----

    @Test
    public void goSaveWineShowsPreselectedTable() throws Exception {
        String phone = "13911000008";
        ask(HttpHelper.BOOKTABLE_FIXTABLE, HttpHelper.fixTable(null, "t7", null, null, null, null, 0, 2, null, null));
        JsonObject request = new JsonObject();
        request.addProperty("type", "SAVE");
        request.addProperty("phone", phone);
        request.addProperty("name", "周女士");
        request.addProperty("tableNum", "K04");
        ask(StandIns.backend.url() + "/__wine/request", request.toString());

        RecyclerView list = open(R.id.r_receive, ReceiveFragment.class).getView().findViewById(R.id.recycler_view);
        StandIns.waitUntil(() -> row(list, phone) != null);
        click(row(list, phone).findViewById(R.id.tv_button));
        // Comparing the two row lookups ensures the 去存酒 label is on this customer's row and not on
        // another waiting request.
        StandIns.waitUntil(() -> row(list, phone) != null && row(list, "去存酒") == row(list, phone));
        // The second tap on the same button is expected to switch to the wine tab with the
        // request's name and table filled in.
        click(row(list, phone).findViewById(R.id.tv_button));
        View wine = StandIns.fragment(main, WineFragment.class).getView();
        StandIns.waitUntil(() -> "周女士".equals(((TextView) wine.findViewById(R.id.tv_name)).getText().toString()));
        assertEquals("K04", ((TextView) wine.findViewById(R.id.tv_tab_num)).getText().toString());
    }

    @Test
    public void historyShowsSexChosenWhenStoring() throws Exception {
        String phone = "13911000009";
        WineFragment wine = open(R.id.r_wine, WineFragment.class);
        View v = wine.getView();
        click(v.findViewById(R.id.tv_save_wine));
        clickRow(v.findViewById(R.id.recycler_view_goods), "青岛纯生");
        click(v.findViewById(R.id.tv_bill));
        View save = dialog(wine, "SaveWineDialog");
        ((EditText) save.findViewById(R.id.et_1)).setText(phone);
        click(save.findViewById(R.id.ll_sex));
        // A single tap on ll_sex is expected to set 女, so the stored record carries a sex other
        // than the one shown before the tap.
        assertEquals("女", ((TextView) save.findViewById(R.id.et_save_sex)).getText().toString());
        click(save.findViewById(R.id.tv_fix_table));
        StandIns.waitUntil(() -> "存酒成功".equals(toast()));

        click(v.findViewById(R.id.fm_query));
        // Robolectric records the intent that fm_query starts instead of opening the activity, so
        // the test builds HistoryActivity from that intent and setup runs it through create, start
        // and resume.
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        EditText key = history.findViewById(R.id.et_3);
        key.setText(phone);
        // Sends the keyboard's go action to the search field, which is what starts the history
        // search.
        key.onEditorAction(EditorInfo.IME_ACTION_GO);
        RecyclerView list = history.findViewById(R.id.recycler_view);
        StandIns.waitUntil(() -> row(list, phone) != null);
        assertEquals("女", ((TextView) row(list, phone).findViewById(R.id.tv_8)).getText().toString());
    }

    // ---- members ----

    @Test
    public void addingMemberWithUsedPhoneShowsServerMessage() throws Exception {
        String phone = "13911000003";
        VipFragment vip = open(R.id.r_vip, VipFragment.class);
        addMember(vip, "张三", phone);

        // Same phone as the member added above but another name, so only the phone can cause the
        // refusal.
        View dialog = fillMember(vip, "李四", phone);
        click(dialog.findViewById(R.id.tv_fix_table));
        StandIns.waitUntil(() -> "该手机号已是会员".equals(toast()));
        // The refused dialog must stay shown so its fields can be corrected.
        assertNotNull(vip.getChildFragmentManager().findFragmentByTag("AddMemberDialog"));
    }

    @Test
    public void cashRechargeRaisesBalance() throws Exception {
        String phone = "13911000004";
        VipFragment vip = open(R.id.r_vip, VipFragment.class);
        RecyclerView list = vip.getView().findViewById(R.id.recycler_view);
        addMember(vip, "王五", phone);
        // The member must be selected in the list before tv_recharge acts on it.
        clickRow(list, phone);
        click(vip.getView().findViewById(R.id.tv_recharge));
        View pay = dialog(vip, "RechargeDialog");
        click(pay.findViewById(R.id.rb_0));
        // An amount that is no number is refused as an empty one is.
        ((EditText) pay.findViewById(R.id.et_1)).setText(".");
        click(pay.findViewById(R.id.tv_fix_table));
        assertEquals("请输入充值金额", toast());
        ((EditText) pay.findViewById(R.id.et_1)).setText("50");
        click(pay.findViewById(R.id.tv_fix_table));
        StandIns.waitUntil(() -> "充值成功".equals(toast()));
        // The member row's tv_8 shows the balance; a member just added and recharged 50 once must
        // read 50, so the balance started at 0.
        StandIns.waitUntil(() -> row(list, phone) != null
                && "50".equals(((TextView) row(list, phone).findViewById(R.id.tv_8)).getText().toString()));
    }

    /** A status query that fails ends the polling, so the failure is told once. */
    @Test
    public void rechargePollingStopsWhenStatusQueryFails() throws Exception {
        String phone = "13911000008";
        // Member created through the API, skipping the add dialog and its date picker.
        ask(HttpHelper.UPDATEMEMBERINFO, HttpHelper.updateMemberInfo("周八", phone, 1, "01/01"));
        VipFragment vip = open(R.id.r_vip, VipFragment.class);
        clickRow(vip.getView().findViewById(R.id.recycler_view), phone);
        click(vip.getView().findViewById(R.id.tv_recharge));
        View pay = dialog(vip, "RechargeDialog");
        click(pay.findViewById(R.id.rb_0));
        ((EditText) pay.findViewById(R.id.et_1)).setText("20");
        // While this block runs, calls to the recharge status path fail; closing the AutoCloseable
        // at the end of the block ends that.
        try (AutoCloseable dropped = StandIns.drop("/chagoi-bar-order/member/rechargeQuery")) {
            click(pay.findViewById(R.id.tv_fix_table));
            StandIns.waitUntil(() -> "充值失败，请稍后再试".equals(toast()));
            // Toasts counted after the first failure toast; over the next 4 s any further status
            // query that failed would add one, so an equal count shows the polling stopped.
            int told = ShadowToast.shownToastCount();
            StandIns.settle(4000);
            assertEquals(told, ShadowToast.shownToastCount());
        }
    }

    // ---- change password ----

    @Test
    public void changePasswordRefusesEmptyFieldsWithoutAsking() throws Exception {
        MoreFragment more = open(R.id.r_more, MoreFragment.class);
        click(more.getView().findViewById(R.id.fm_edit_password));
        View d = dialog(more, "EditPwdDialog");
        // The old password is a wrong one: a request sent would end with the server's 原密码错误
        // in place of the dialog's own refusal, and could change nothing.
        click(d.findViewById(R.id.tv_fix_table));
        // settle rather than waitUntil because the check is that no later toast replaces the
        // dialog's own refusal within 500 ms.
        StandIns.settle(500);
        assertEquals("请输入原密码", toast());
        ((EditText) d.findViewById(R.id.et_1)).setText("000000");
        click(d.findViewById(R.id.tv_fix_table));
        StandIns.settle(500);
        assertEquals("请输入新密码", toast());
        ((EditText) d.findViewById(R.id.et_2)).setText("654321");
        click(d.findViewById(R.id.tv_fix_table));
        StandIns.settle(500);
        assertEquals("两次输入的新密码不一致", toast());
        // After all three refusals the dialog is still added to its host.
        assertTrue(more.getChildFragmentManager().findFragmentByTag("EditPwdDialog").isAdded());
    }

    // ---- pull to refresh ----

    @Test
    public void pullOnMemberListReloadsIt() throws Exception {
        ask(HttpHelper.UPDATEMEMBERINFO, HttpHelper.updateMemberInfo("赵六", "13911000006", 1, "01/01"));
        VipFragment vip = open(R.id.r_vip, VipFragment.class);
        RecyclerView list = vip.getView().findViewById(R.id.recycler_view);
        StandIns.waitUntil(() -> row(list, "13911000006") != null);
        ask(HttpHelper.UPDATEMEMBERINFO, HttpHelper.updateMemberInfo("孙七", "13911000007", 1, "01/01"));
        // The second member is added after the list loaded; after 300 ms it is still absent,
        // showing the list does not reload by itself before the pull.
        StandIns.settle(300);
        assertNull(row(list, "13911000007"));

        pull(vip.getView().findViewById(R.id.refresh_layout));
        StandIns.waitUntil(() -> row(list, "13911000007") != null);
    }

    // ---- the member list's next page ----

    @Test
    public void memberListLoadsNextPageAfterFailedTry() throws Exception {
        // Thirty-one members: i=0 gives 13912000000 and i=30 gives 13912000030; the first page
        // holds 30, so the last one only arrives with a next page.
        for (int i = 0; i < 31; i++) {
            ask(HttpHelper.UPDATEMEMBERINFO, HttpHelper.updateMemberInfo("会员" + i, String.format("139120000%02d", i), 1, "01/01"));
        }
        VipFragment vip = open(R.id.r_vip, VipFragment.class);
        RecyclerView list = vip.getView().findViewById(R.id.recycler_view);
        StandIns.waitUntil(() -> list.getAdapter().getItemCount() == 30);
        // Brings the last loaded row into view so the upward drag happens at the list's end.
        list.scrollToPosition(29);
        StandIns.settle(50);
        View layout = vip.getView().findViewById(R.id.refresh_layout);
        // While the list path fails, the drag's page request fails and the count must stay 30.
        try (AutoCloseable dropped = StandIns.drop("/chagoi-bar-order/member/list")) {
            pullUp(layout);
            StandIns.settle(1000);
        }
        assertEquals(30, list.getAdapter().getItemCount());
        // With the path answering again, a second drag must still load more, so one failed try
        // does not stop paging.
        pullUp(layout);
        StandIns.waitUntil(() -> list.getAdapter().getItemCount() > 30);
    }

    // ---- helpers ----

    /** MainActivity with its tabs built, on the tab of the given radio button. */
    private <T extends Fragment> T open(int tab, Class<T> cls) throws Exception {
        // Each call launches a new MainActivity and replaces main.
        main = StandIns.launch(MainActivity.class);
        // The tab button must be visible and the wanted fragment's view built before tapping; the
        // settles before and after give pending main-thread work and calls time to finish.
        StandIns.waitUntil(() -> main.findViewById(tab).getVisibility() == View.VISIBLE && StandIns.fragment(main, cls) != null
                && StandIns.fragment(main, cls).getView() != null);
        StandIns.settle(300);
        click(main.findViewById(tab));
        StandIns.settle(300);
        return StandIns.fragment(main, cls);
    }

    /** The view of a dialog the fragment shows under the tag. */
    private static View dialog(Fragment host, String tag) throws Exception {
        // Looked up in the host's child fragment manager, so a dialog shown through another
        // manager is never found here.
        StandIns.waitUntil(() -> host.getChildFragmentManager().findFragmentByTag(tag) != null
                && host.getChildFragmentManager().findFragmentByTag(tag).getView() != null);
        return host.getChildFragmentManager().findFragmentByTag(tag).getView();
    }

    /** A tap; the app's OnContinuityClickListener drops taps closer than 200 ms. */
    private static void click(View view) throws Exception {
        // Sleeps first so consecutive calls of click are always more than 200 ms apart; the settle
        // after lets the tap's work run.
        Thread.sleep(210);
        view.performClick();
        StandIns.settle(50);
    }

    private static void clickRow(RecyclerView list, String text) throws Exception {
        // Lists fill asynchronously, so the row is awaited before the tap.
        StandIns.waitUntil(() -> row(list, text) != null);
        click(row(list, text));
    }

    /** The list's item view showing the text, or null. */
    private static View row(RecyclerView list, String text) {
        // Only laid-out children are searched, so rows scrolled out of view are not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            // Whole-text match, not substring: 13911000001 matches a TextView reading exactly
            // that, but not one reading 手机:13911000001.
            if (texts.contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void collect(View view, List<String> out) {
        // Hidden views and everything under them are skipped, so hidden text never matches a row.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String toast() {
        // Text of the latest toast shown, or null when none has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Fills AddMemberDialog: name, phone and a birthday confirmed in its picker. */
    private static View fillMember(VipFragment vip, String name, String phone) throws Exception {
        click(vip.getView().findViewById(R.id.tv_add));
        View d = dialog(vip, "AddMemberDialog");
        ((EditText) d.findViewById(R.id.et_1)).setText(name);
        ((EditText) d.findViewById(R.id.et_2)).setText(phone);
        // tv_4 opens the birthday picker; the assertion below checks a date was written back after
        // confirming.
        click(d.findViewById(R.id.tv_4));
        // The picker is put last into ll_select, over the form (whose own button also reads 确定).
        ViewGroup select = d.findViewById(R.id.ll_select);
        click(StandIns.withText(select.getChildAt(select.getChildCount() - 1), "确定"));
        assertTrue(((TextView) d.findViewById(R.id.tv_4)).getText().length() > 0);
        return d;
    }

    private static void addMember(VipFragment vip, String name, String phone) throws Exception {
        View d = fillMember(vip, name, phone);
        click(d.findViewById(R.id.tv_fix_table));
        // Waits for both the dialog to close and the new member's row to appear.
        StandIns.waitUntil(() -> vip.getChildFragmentManager().findFragmentByTag("AddMemberDialog") == null
                && row(vip.getView().findViewById(R.id.recycler_view), phone) != null);
    }

    /** A finger pulling the list down well past the refresh distance and letting go. */
    private static void pull(View layout) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // Moves from y=10 down to y=600, a 590 px drag in six steps 16 ms apart.
        float[] ys = {20, 40, 80, 200, 400, 600};
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (float y : ys) {
            // t += 16 advances the clock so each move is 16 ms after the previous one.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t += 16, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_UP, x, 600, 0));
        StandIns.settle(50);
    }

    /** A finger dragging the list up at its end, which asks for the next page. */
    private static void pullUp(View layout) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // A 200 px upward drag from y=400 to y=200, released where it stopped.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_MOVE, x, 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 32, MotionEvent.ACTION_UP, x, 200, 0));
        StandIns.settle(50);
    }

    /** A call of the app's own client, signed in; the answer's text. */
    private static String ask(String url, String json) throws Exception {
        // One-slot array because the anonymous callback can only write to an effectively final
        // local; it stays null until either callback runs.
        String[] answer = new String[1];
        HttpUtils.getInstance().toPOSTAsy(url, json, "WineVipJobsTest", new HttpUtils.ResultCallback() {
            @Override
            public void onError(Exception e) {
                // An error is stored as text too, so the wait ends and the assertion below fails
                // with the exception in its message.
                answer[0] = "error " + e;
            }

            @Override
            public void onResponse(String response) {
                answer[0] = response;
            }
        });
        StandIns.waitUntil(() -> answer[0] != null);
        // The answer itself is the assertion message, so a refused call shows what the server
        // said.
        assertTrue(answer[0], answer[0].contains("\"responseCode\":200"));
        return answer[0];
    }

    /** Two bottles stored for the customer at the counter; the stored line's id. */
    private static String storeForCustomer(String phone) throws Exception {
        SaveWineManager.CartShopping bottle = new SaveWineManager.CartShopping();
        bottle.commodityId = "g8";
        bottle.name = "长城干红";
        bottle.count = 2;
        bottle.unit = "750ml";
        bottle.spec = "瓶";
        JsonObject saved = JsonParser.parseString(ask(HttpHelper.DRINKSTORAGE_SAVE,
                HttpHelper.drinkStorageSave(null, null, phone, "客人", 1, "ANDROID", null, Collections.singletonList(bottle)))).getAsJsonObject();
        // The id of the first line in the saved record's storageRecordDetailList, which holds the
        // two bottles set above.
        return saved.getAsJsonObject("data").getAsJsonArray("storageRecordDetailList").get(0).getAsJsonObject().get("id").getAsString();
    }

    /** Printer jobs that name the phone (the storage receipts print it). */
    private static int receiptsFor(String phone) {
        int n = 0;
        for (File job : StandIns.printer.jobs()) {
            try {
                // ISO-8859-1 maps every byte to one character, so the ASCII digits of the phone
                // are found whatever encoding the rest of the job uses; each job counts once,
                // however many times it names the phone.
                if (new String(Files.readAllBytes(job.toPath()), StandardCharsets.ISO_8859_1).contains(phone)) {
                    n++;
                }
            } catch (Exception e) {
                // A job file that cannot be read fails the test instead of being skipped.
                throw new AssertionError(e);
            }
        }
        return n;
    }
}
