/*
 * Drives the app's screens under Robolectric and checks the server address screen, sign-in,
 * activation, start routing, event bus delivery and the tab menu. Every test starts from
 * StandIns.start() in setUp, and tests that need a signed-in session also call StandIns.signIn.
 * Started activities are not launched by Robolectric, so the helpers read them from the shadow's
 * queue of started intents, polling through StandIns.waitUntil. A test that needs the next screen
 * builds it from that intent itself.
 */
package com.beldetra.teacarp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.beldetra.teacarp.bean.MessageBean;
import com.beldetra.teacarp.rxbus.RxBus;
import com.beldetra.teacarp.utils.SharedPreferencesUtils;
import com.google.gson.JsonArray;
import com.victor.loading.rotate.RotateLoading;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Server address, sign-in, activation, start routing, the event bus, the menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h640dp-land")
public class CoreJobsTest {

    /**
     * Path of the menu request; refreshedMenuLeavesOnlyItsTabs makes it fail through
     * StandIns.drop.
     */
    private static final String MENU = "/chagoi-authority-service/menu/cashier/routers";
    /**
     * The nine tab views that the seeded menu shows; the refresh test expects r_vip and r_more to
     * be hidden once the menu changes.
     */
    private static final int[] TABS = {R.id.r_receive, R.id.r_shop, R.id.r_spot, R.id.r_bill, R.id.r_wine,
            R.id.r_account, R.id.r_print, R.id.r_vip, R.id.r_more};

    @Before
    public void setUp() throws Exception {
        // Runs before each test; pathScreenSavesPresetAddress also calls it at its end because
        // that test moves the base URL away.
        StandIns.start();
    }

    private static String token() {
        // The token is kept in com.wc.wemewprint's own preferences, not in the app's
        // SharedPreferencesUtils that hold the user and activation.
        return com.wc.wemewprint.SharedPreferencesUtils.getInstance().getToken();
    }

    /** The next activity the app started (the system's permission screen is skipped). */
    private static Intent next(Activity activity) {
        Intent intent;
        // Drains intents with no component and returns the first one that has a component, or null
        // once the queue is empty.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    private static Intent waitForNext(Activity activity) throws InterruptedException {
        // A one-element array lets the lambda keep the intent it found, since a lambda cannot
        // assign a local; the wait condition both polls and captures.
        Intent[] started = new Intent[1];
        StandIns.waitUntil(() -> (started[0] = next(activity)) != null);
        return started[0];
    }

    private static Dialog waitForDialog() throws InterruptedException {
        // isShowing is checked as well, so a dialog that was already dismissed does not end the
        // wait.
        StandIns.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    // The debug screen saves a preset address where the app's base URL is read; the custom
    // address is saved only on leaving (which ends the process), so picking it alone changes nothing.
    @Test
    public void pathScreenSavesPresetAddress() throws Exception {
        // Read before launching; the custom field must start with it, and 250 ms of idling must
        // not change it.
        String current = com.wc.wemewprint.http.HttpHelper.getBaseUrl();
        PathActivity activity = StandIns.launch(PathActivity.class);
        EditText custom = activity.findViewById(R.id.et_custom_base_url);
        assertEquals(current, custom.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(current, com.wc.wemewprint.http.HttpHelper.getBaseUrl());

        activity.findViewById(R.id.rb_test).performClick();
        // Each preset radio button writes the base URL as soon as it is clicked.
        assertEquals("http://api-saas-test.example", com.wc.wemewprint.http.HttpHelper.getBaseUrl());
        assertEquals(View.GONE, custom.getVisibility());
        activity.findViewById(R.id.rb_formal).performClick();
        assertEquals("https://api-saas.example", com.wc.wemewprint.http.HttpHelper.getBaseUrl());
        activity.findViewById(R.id.rb_custom).performClick();
        assertEquals(View.VISIBLE, custom.getVisibility());
        // Picking custom only reveals the field; the base URL stays at the last preset.
        assertEquals("https://api-saas.example", com.wc.wemewprint.http.HttpHelper.getBaseUrl());
        // Points the base URL back at the backend for the tests that follow.
        StandIns.start();
    }

    // An empty account or password is refused on the screen, nothing is sent.
    @Test
    public void loginRefusesEmptyFields() throws Exception {
        LoginActivity activity = StandIns.launch(LoginActivity.class);
        activity.findViewById(R.id.tv_login).performClick();
        // Settling lets the toast post before its text is read.
        StandIns.settle(50);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.tv_account)).setText("cashier");
        activity.findViewById(R.id.tv_login).performClick();
        StandIns.settle(300);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // An empty token and no started activity show that nothing was signed in.
        assertEquals("", token());
        assertNull(next(activity));
    }

    // The bus hands an event to the subscriber of its code on the main thread (MainActivity's
    // receive badge); another code does not reach it.
    @Test
    public void busDeliversByCodeOnMainThread() throws Exception {
        StandIns.signIn();
        MainActivity activity = StandIns.launch(MainActivity.class);
        TextView badge = activity.findViewById(R.id.tv_badge);
        // Waits for the badge's tag and then settles, so changes to the badge come from the events
        // sent below.
        StandIns.waitUntil(() -> Boolean.TRUE.equals(badge.getTag()));
        StandIns.settle(1500);

        // The expected badge is 2 + 3 = "5"; the event with saveCount 8 goes out under
        // ORDER_REFRESH and must leave the badge alone.
        MessageBean.DataBean counts = new MessageBean.DataBean();
        counts.saveCount = 2;
        counts.outCount = 3;
        MessageBean.DataBean other = new MessageBean.DataBean();
        other.saveCount = 8;
        Thread sender = new Thread(() -> {
            RxBus.getDefault().send(RxBusCode.RXBUS_CODE_MESSAGE_REFRESH, counts);
            RxBus.getDefault().send(RxBusCode.RXBUS_CODE_ORDER_REFRESH, other);
        });
        sender.start();
        // After join both events have been sent, yet the badge is unchanged until the main looper
        // idles, which shows delivery is posted to the main thread.
        sender.join();
        assertNotEquals("5", badge.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    // First run, permission refused: the agreement shows; agreeing goes on to login.
    @Test
    public void startAfterRefusedPermissionShowsAgreementThenLogin() throws Exception {
        StartActivity activity = StandIns.launch(StartActivity.class);
        // Refusing the permission prompt still lets start-up go on to the agreement.
        StandIns.answerPermissions(activity, false);
        Dialog agreement = waitForDialog();
        // While the agreement is showing, the app has started no activity yet.
        assertNull(next(activity));

        agreement.findViewById(R.id.tv_next).performClick();
        StandIns.settle(50);
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
        assertFalse(SharedPreferencesUtils.getInstance().isFirstRun());
    }

    // The seeded cashier signs in on an activated device and reaches the main screen with the
    // menu's tabs; a wrong password shows the server's message.
    @Test
    public void loginWithSeededAccountOpensMainWithTabs() throws Exception {
        StandIns.signIn();
        // signIn leaves the device activated; clearing the token and user makes the login screen
        // start signed out.
        com.wc.wemewprint.SharedPreferencesUtils.getInstance().setToken("");
        SharedPreferencesUtils.getInstance().setUserInfo("");
        LoginActivity activity = StandIns.launch(LoginActivity.class);
        EditText account = activity.findViewById(R.id.tv_account);
        EditText password = activity.findViewById(R.id.tv_password);

        account.setText("cashier");
        // A wrong password; the right one, 123456, is entered further down.
        password.setText("654321");
        activity.findViewById(R.id.tv_login).performClick();
        StandIns.waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(next(activity));
        assertEquals("", token());

        // On a device activated for another store the account is refused, and neither its
        // token nor its user stays for the next start.
        String reqInfo = SharedPreferencesUtils.getInstance().getReqInfo();
        // Swapping the quoted store id in the stored activation makes the device belong to another
        // store; the original is put back before the last sign-in.
        SharedPreferencesUtils.getInstance().setReqInfo(reqInfo.replace("\"1001\"", "\"1009\""));
        password.setText("123456");
        activity.findViewById(R.id.tv_login).performClick();
        StandIns.waitUntil(() -> "非本店账号不能登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(next(activity));
        assertEquals("", token());
        assertEquals("", SharedPreferencesUtils.getInstance().getUserInfo());
        // The request log holding the token stays in the app's own files.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "beldetra").exists());

        SharedPreferencesUtils.getInstance().setReqInfo(reqInfo);
        activity.findViewById(R.id.tv_login).performClick();
        Intent started = waitForNext(activity);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertNotEquals("", token());
        assertTrue(SharedPreferencesUtils.getInstance().getUserInfo().contains("cashier"));

        // MainActivity is built from the started intent, because Robolectric does not launch it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        // r_more becoming visible marks that the menu has loaded, before each tab is checked.
        StandIns.waitUntil(() -> main.findViewById(R.id.r_more).getVisibility() == View.VISIBLE);
        for (int tab : TABS) {
            assertEquals(View.VISIBLE, main.findViewById(tab).getVisibility());
        }
    }

    // 刷新菜单 after the server's menu hid 会员 and dropped 更多 leaves exactly the new menu's tabs.
    @Test
    public void refreshedMenuLeavesOnlyItsTabs() throws Exception {
        StandIns.signIn();
        MainActivity activity = StandIns.launch(MainActivity.class);
        StandIns.waitUntil(() -> activity.findViewById(R.id.r_more).getVisibility() == View.VISIBLE);
        JsonArray menu = StandIns.backend.seed.getAsJsonArray("menu");
        JsonArray changed = menu.deepCopy();
        // Index 7 is made invisible and index 8 is removed, matching r_vip and r_more in TABS.
        changed.get(7).getAsJsonObject().addProperty("visible", "1");
        changed.remove(8);
        StandIns.backend.seed.add("menu", changed);
        // The finally block puts the original menu back even if the wait fails, so later tests see
        // the seeded menu.
        try {
            activity.findViewById(R.id.tv_refresh).performClick();
            // fm_menu becoming visible marks that the refresh has finished.
            StandIns.waitUntil(() -> activity.findViewById(R.id.fm_menu).getVisibility() == View.VISIBLE);
        } finally {
            StandIns.backend.seed.add("menu", menu);
        }
        StandIns.settle(100);
        // Nine seeded tabs minus the two dropped ones leaves 7 pages.
        assertEquals(7, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());
        for (int tab : TABS) {
            boolean dropped = tab == R.id.r_vip || tab == R.id.r_more;
            assertEquals(dropped ? View.GONE : View.VISIBLE, activity.findViewById(tab).getVisibility());
        }

        // A refresh whose menu request fails stops the spinner and says so.
        RotateLoading spinner = activity.findViewById(R.id.rotate_loading);
        // Closing the AutoCloseable from drop ends the failure when the block exits.
        try (AutoCloseable dropped = StandIns.drop(MENU)) {
            activity.findViewById(R.id.tv_refresh).performClick();
            StandIns.waitUntil(() -> "获取菜单失败，网络请求失败！".equals(ShadowToast.getTextOfLatestToast()));
        }
        assertFalse(spinner.isStart());
    }

    // A code typed on the activation screen and confirmed stores the binding; the next start
    // follows it to the main screen.
    @Test
    public void activationByCodeIsFollowedByStart() throws Exception {
        StandIns.signIn();
        // Clearing the activation makes ReqActivity start on an unactivated device.
        SharedPreferencesUtils.getInstance().setReqInfo("");
        ReqActivity activity = StandIns.launch(ReqActivity.class);
        EditText code = activity.findViewById(R.id.et_req);
        code.setText("DEMO-2024-0002");
        // IME_ACTION_GO submits the code the same way the keyboard's go key would.
        code.onEditorAction(EditorInfo.IME_ACTION_GO);
        Dialog confirm = waitForDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.tv_content)).getText().toString().contains("吧台平板"));
        // Nothing is stored until the dialog is confirmed.
        assertEquals("", SharedPreferencesUtils.getInstance().getReqInfo());

        confirm.findViewById(R.id.tv_next).performClick();
        assertEquals(LoginActivity.class.getName(), waitForNext(activity).getComponent().getClassName());
        assertTrue(SharedPreferencesUtils.getInstance().getReqInfo().contains("\"3002\""));

        // With first run off, StartActivity skips the agreement; with activation and sign-in
        // already stored it routes to MainActivity even though the permission is refused.
        SharedPreferencesUtils.getInstance().setFirstRun(false);
        StartActivity start = StandIns.launch(StartActivity.class);
        StandIns.answerPermissions(start, false);
        assertEquals(MainActivity.class.getName(), waitForNext(start).getComponent().getClassName());
    }
}
