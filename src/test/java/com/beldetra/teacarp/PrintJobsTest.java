package com.beldetra.teacarp;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetra.teacarp.bean.CommodityBean;
import com.beldetra.teacarp.fragment.MoreFragment;
import com.beldetra.teacarp.fragment.PrintFragment;
import com.beldetra.teacarp.http.HttpHelper;
import com.beldetra.teacarp.http.HttpUtils;
import com.beldetra.teacarp.utils.PrintManager;
import com.beldetra.teacarp.utils.SharedPreferencesUtils;
import com.wc.wemewprint.EscPosCmds;
import com.wc.wemewprint.EscPosUtils;
import com.wc.wemewprint.OrderManager;
import com.wc.wemewprint.bean.PrintWineBean;
import com.wc.wemewprint.ormlite.PrintHistoryBean;
import com.wc.wemewprint.ormlite.PrintHistoryDao;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.plugins.RxJavaPlugins;
import net.posprinter.posprinterface.IMyBinder;
import net.posprinter.service.PosprinterService;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Printing from an IoT push, the print history and its reprint, the log
 * upload timer, the drawer, the personal page's test print and sign-out, the print queue past missing
 * printers, the wine slip's copies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h640dp-land")
public class PrintJobsTest {

    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        // OrderManager outlives the activities of earlier tests (never destroyed), with a history DAO on
        // their database: drop it as MainActivity.onDestroy does.
        OrderManager.getInstance().destroy();
        StandIns.signIn();
    }

    @After
    public void tearDown() {
        if (main != null) {
            // Ends the MainActivity that openMain opened; main stays null in tests that open none.
            main.pause().stop().destroy();
        }
        // Undoes the scheduler handlers set by firstTimerTickUploadsLogsOfActivatedDevice.
        RxJavaPlugins.reset();
    }

    /** A type-1 push reaches MainActivity through the IoT link and prints that order. */
    @Test
    public void pushedPlaceOrderIsPrinted() throws Exception {
        BaseApplication.getInstance().registerDevice();
        MainActivity activity = openMain();
        ImageView mine = activity.findViewById(R.id.iv_mine);
        // The avatar switches to R.drawable.cl once the IoT link is connected; the info text then
        // says so.
        StandIns.waitUntil(() -> shadowOf(mine.getDrawable()).getCreatedFromResId() == R.drawable.cl);
        assertTrue(((TextView) activity.findViewById(R.id.tv_info)).getText().toString().contains("物联网：已连接"));

        String placeOrderId = placeOrder("t6", "g6");
        // Counting the jobs first lets awaitJob look past the earlier ones.
        int before = StandIns.printer.jobs().size();
        // Type 1 with the placeOrderId as content is a place-order push.
        post(StandIns.backend.url() + "/__iot/push", "{\"type\":1,\"content\":\"" + placeOrderId + "\"}");

        // Ticket bytes are GBK text.
        String ticket = new String(StandIns.awaitJob(before, "绿豆糕"), StandIns.GBK);
        assertTrue(ticket, ticket.contains("落单") && ticket.contains("桌号：K03"));
    }

    /** The job's history row is saved and read back, listed on the Print tab, and reprinted with the mark. */
    @Test
    public void printHistoryIsListedAndReprinted() throws Exception {
        MainActivity activity = openMain();
        String placeOrderId = placeOrder("t7", "g5");
        int before = StandIns.printer.jobs().size();
        PrintManager.getInstance().print_place(placeOrderId);
        byte[] printed = StandIns.awaitJob(before, "牛肉干");

        AtomicReference<PrintHistoryBean> row = new AtomicReference<>();
        StandIns.waitUntil(() -> {
            // Page 1, 30 rows, all ticket types.
            List<PrintHistoryBean> rows = new PrintHistoryDao().getHistory(null, 1, 30, "全部");
            row.set(rows.isEmpty() ? null : rows.get(0));
            return row.get() != null;
        });
        assertEquals("落单", row.get().TicketType);
        assertEquals("成功", row.get().State);
        // The row is saved under 网络打印机, while the list shows 前台打印机.
        assertEquals("网络打印机", row.get().DeviceName);
        // The saved bytes are exactly what the printer received, so a reprint resends the same
        // ticket.
        assertArrayEquals(printed, row.get().bytes);

        activity.findViewById(R.id.r_print).performClick();
        StandIns.settle(100);
        View page = StandIns.fragment(activity, PrintFragment.class).getView();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        List<String> texts = new ArrayList<>();
        StandIns.texts(list, texts);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("落单", "前台打印机", "成功")));

        list.getChildAt(0).performClick();
        StandIns.settle(50);
        before = StandIns.printer.jobs().size();
        page.findViewById(R.id.tv_print).performClick();
        String again = new String(StandIns.awaitJob(before, "牛肉干"), StandIns.GBK);
        // The reprint is marked 补打印 in the ticket type.
        assertTrue(again, again.contains("落单(补打印)"));
    }

    /** 更多's 打开钱箱 sends the drawer pulse to the built-in printer service the app bound. */
    @Test
    public void openDrawerReachesBuiltInPrinter() throws Exception {
        MainActivity activity = openMain();
        int before = StandIns.builtInPrinter.jobs().size();
        activity.findViewById(R.id.r_more).performClick();
        StandIns.settle(100);
        StandIns.fragment(activity, MoreFragment.class).getView().findViewById(R.id.open_drawer).performClick();
        List<File> jobs = StandIns.builtInPrinter.jobs();
        assertEquals(before + 1, jobs.size());
        // ESC p with pin 0, on time 0x3C (60 × 2 ms = 120 ms) and off time 0xFF (255 × 2 ms = 510
        // ms): the drawer pulse.
        assertArrayEquals(new byte[]{0x1B, 0x70, 0x00, 0x3C, (byte) 0xFF}, Files.readAllBytes(jobs.get(before).toPath()));
    }

    /** The personal page (the main screen's avatar) prints a test slip; sign-out, confirmed, goes back to login. */
    @Test
    public void minePrintsTestSlipAndSignsOut() throws Exception {
        MainActivity activity = openMain();
        activity.findViewById(R.id.iv_mine).performClick();
        // The avatar only starts MineActivity; it is built from that intent here.
        MineActivity mine = Robolectric.buildActivity(MineActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        int before = StandIns.printer.jobs().size();
        mine.findViewById(R.id.fm_print_test).performClick();
        StandIns.awaitJob(before, "测试打印单");

        mine.findViewById(R.id.fm_exit).performClick();
        // Sign-out asks first; 确定 confirms.
        StandIns.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        StandIns.settle(50);
        assertEquals(LoginActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SharedPreferencesUtils.getInstance().getUserInfo());
    }

    /**
     * A reprint batch goes on past jobs whose printer is not there (built-in service not
     * bound, no Bluetooth binder, Bluetooth off or nothing paired), each saved as failed; jobs still
     * queued when the manager is destroyed are dropped.
     */
    @Test
    public void printQueueGoesOnPastMissingPrinters() throws Exception {
        OrderManager manager = OrderManager.getInstance();
        // Point type 6 goes to the built-in service, which is not bound yet; type 5 goes to
        // Bluetooth, which has no binder yet.
        PrintHistoryBean sunmi = reprint(6);
        PrintHistoryBean bluetooth = reprint(5);
        int before = StandIns.printer.jobs().size();
        manager.print(Arrays.asList(sunmi, bluetooth, reprint(3)));
        // Jobs run from the main looper with a delay, so the looper has to be advanced.
        runPostedJobs();
        // The type-3 job queued after the failures still prints, with the reprint mark.
        StandIns.awaitJob(before, "队列单(补打印)");
        assertEquals("失败", sunmi.State);
        assertEquals("失败", bluetooth.State);

        // With a binder set, the type-5 job now fails because Bluetooth is off or nothing is
        // paired.
        manager.initUsbPrintService((IMyBinder) Robolectric.buildService(PosprinterService.class).create().get().onBind(null));
        PrintHistoryBean unpaired = reprint(5);
        before = StandIns.printer.jobs().size();
        manager.print(Arrays.asList(unpaired, reprint(3)));
        runPostedJobs();
        StandIns.awaitJob(before, "队列单(补打印)");
        assertEquals("失败", unpaired.State);

        manager.print(Arrays.asList(reprint(6), reprint(6)));
        // Destroys right after queueing: both queued jobs must be dropped, and running the looper
        // afterwards must not fail.
        manager.destroy();
        runPostedJobs();
    }

    /** Runs the jobs the manager posts to the main looper with its delay, one after another. */
    private static void runPostedJobs() {
        // Five 200 ms steps, 1 s in all, run the delayed jobs one after another.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /** Each copy of a 58 mm wine slip, deposit or withdrawal, pads a long name the same. */
    @Test
    public void wineSlipCopiesPadNameAlikeOn58mm() {
        for (String type : new String[]{"SAVE", "OUT"}) {
            PrintWineBean.DataBean.ReceiptVOBean slip = new PrintWineBean.DataBean.ReceiptVOBean();
            slip.type = type;
            slip.storeName = "茶吧";
            PrintWineBean.DataBean.ReceiptVOBean.ListBean wine = new PrintWineBean.DataBean.ReceiptVOBean.ListBean();
            wine.commodityName = "长城干红葡萄酒特级珍藏";
            wine.count = 1;
            wine.unit = "瓶";
            slip.list = Collections.singletonList(wine);
            // Matches the name with its trailing padding. The slip prints two copies, so the name
            // must be found twice with the same padding.
            Matcher name = Pattern.compile(wine.commodityName + " *").matcher(new String(EscPosUtils.printWine(0, 58, 2, slip), StandIns.GBK));
            assertTrue(name.find());
            String first = name.group();
            assertTrue(name.find());
            assertEquals(type, first, name.group());
        }
    }

    /** No feed lines and no text give no bytes (paper lines 0, a receipt without a remark). */
    @Test
    public void emptyCommandsGiveNoBytes() {
        // Both calls must give an empty array, not null.
        assertArrayEquals(new byte[0], EscPosCmds.NewLines(0));
        assertArrayEquals(new byte[0], EscPosCmds.Utf8ToGb2312(null));
    }

    /** The timer's first tick takes the device id from the saved activation and uploads the logs. */
    @Test
    public void firstTimerTickUploadsLogsOfActivatedDevice() throws Exception {
        // The timer is an RxJava interval of one minute: run it on a test clock, its io hops in place.
        TestScheduler clock = new TestScheduler();
        // The interval runs on the computation scheduler, which is replaced by the test clock. Io
        // work runs inline on the calling thread.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // No device id is saved before the first tick.
        assertTrue(SharedPreferencesUtils.getInstance().getDeviceId() == null
                || SharedPreferencesUtils.getInstance().getDeviceId().isEmpty());
        openMain();
        // The upload must use the device id from the activation that HttpHelper read at start.
        String deviceId = HttpHelper.sReqInfo.device.id;

        // One minute on the test clock fires the first tick.
        clock.advanceTimeBy(1, TimeUnit.MINUTES);
        List<File> uploaded = StandIns.backend.accounts.logFiles;
        StandIns.waitUntil(() -> {
            for (int i = 0; i < uploaded.size(); i++) {
                // Uploaded log files sit in a directory named after the device id.
                if (uploaded.get(i).getParentFile().getName().equals(deviceId)) {
                    return true;
                }
            }
            return false;
        });
        // The tick also saves the device id.
        assertEquals(deviceId, SharedPreferencesUtils.getInstance().getDeviceId());
    }

    /** A history row to reprint on the printer of the point type (3 is the stand-in's network printer). */
    private static PrintHistoryBean reprint(int pointType) {
        PrintHistoryBean row = new PrintHistoryBean();
        row.pointType = pointType;
        // ip and port send a type-3 job to the local printer.
        row.ip = "127.0.0.1";
        row.port = StandIns.printer.port();
        row.bytes = EscPosCmds.ComposeCommandSequence(Arrays.asList(EscPosCmds.Utf8ToGb2312("队列单"), EscPosCmds.CutPaper));
        return row;
    }

    private MainActivity openMain() throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        // Waits until the menu has loaded.
        StandIns.waitUntil(() -> activity.findViewById(R.id.fm_menu).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Opens the table (or keeps its open order) and orders one dish, with the app's request builders. */
    private static String placeOrder(String tableId, String goodsId) throws Exception {
        appPost(HttpHelper.BOOKTABLE_FIXTABLE, HttpHelper.fixTable(null, tableId, null, null, null, null, 0, 2, null, null));
        CommodityBean.DataBean dish = new CommodityBean.DataBean();
        dish.id = goodsId;
        dish.goodsCount = 1;
        dish.totalOriginalPrice = 20.0;
        dish.totalDiscountedPrice = 20.0;
        // The totals of 20 match the one dish at 20.0.
        String answer = appPost(HttpHelper.CONFIRMORDER, HttpHelper.confirmOrder(tableId, "", 2, 20, 20,
                HttpHelper.sUserInfo.user.sureName, HttpHelper.sUserInfo.user.id, Collections.singletonList(dish), null));
        // Throws if the answer is error text rather than JSON with data.placeOrderId.
        return new JSONObject(answer).getJSONObject("data").getString("placeOrderId");
    }

    private static String appPost(String url, String json) throws InterruptedException {
        AtomicReference<String> answer = new AtomicReference<>();
        HttpUtils.getInstance().toPOSTAsy(url, json, null, new HttpUtils.ResultCallback() {
            @Override
            public void onError(Exception e) {
                // Setting the error text ends the wait; placeOrder then fails when it parses that
                // text.
                answer.set(String.valueOf(e));
            }

            @Override
            public void onResponse(String response) {
                answer.set(response);
            }
        });
        StandIns.waitUntil(() -> answer.get() != null);
        return answer.get();
    }

    private static void post(String url, String json) throws Exception {
        Request request = new Request.Builder().url(url).post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Only HTTP 200 counts as a delivered push.
            assertEquals(200, response.code());
        }
    }
}
