/*
 * Main screen of the app: it builds a tab pager from a menu fetched from the server, binds two
 * printer services and hands each binder to OrderManager, and lists paired Bluetooth and matching
 * USB printers in mList. It also handles IoT push messages, which can trigger a print and reload
 * the visible tab. A one-minute background timer resolves the device id and uploads logs, and a
 * floating window moves the app to the background or front. mFragmentList is the shared state: the
 * adapter, the radio-group listener and the page listener all read it, and each fragment's tag is
 * the id of its radio button. initData creates the list and the adapter that the refresh button in
 * initView uses.
 */
package com.beldetra.teacarp;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.aliyun.alink.linkkit.api.LinkKit;
import com.aliyun.alink.linksdk.cmp.core.base.AMessage;
import com.aliyun.alink.linksdk.cmp.core.base.ConnectState;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectNotifyListener;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnInvokeView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.victor.loading.rotate.RotateLoading;
import com.wc.utils.DeviceUtils;
import com.wc.utils.DisplayUtils;
import com.wc.utils.ToastUtils;
import com.wc.wemewprint.OrderManager;
import com.wc.wemewprint.ormlite.PrintHistoryDao;
import com.beldetra.teacarp.adapter.FragmentAdapter;
import com.beldetra.teacarp.base.BaseFragment;
import com.beldetra.teacarp.bean.MenuBean;
import com.beldetra.teacarp.bean.MessageBean;
import com.beldetra.teacarp.bean.SaveWineManager;
import com.beldetra.teacarp.bean.StoreInfo;
import com.beldetra.teacarp.bean.UnitBean;
import com.beldetra.teacarp.fragment.AccountFragment;
import com.beldetra.teacarp.fragment.BillFragment;
import com.beldetra.teacarp.fragment.MoreFragment;
import com.beldetra.teacarp.fragment.PrintFragment;
import com.beldetra.teacarp.fragment.ReceiveFragment;
import com.beldetra.teacarp.fragment.ShopFragment;
import com.beldetra.teacarp.fragment.SpotFragment;
import com.beldetra.teacarp.fragment.VipFragment;
import com.beldetra.teacarp.fragment.WineFragment;
import com.beldetra.teacarp.http.HttpHelper;
import com.beldetra.teacarp.http.HttpUtils;
import com.beldetra.teacarp.rxbus.RxBus;
import com.beldetra.teacarp.rxbus.Subscribe;
import com.beldetra.teacarp.rxbus.ThreadMode;
import com.beldetra.teacarp.utils.ObtarenUtils;
import com.beldetra.teacarp.utils.GsonUtils;
import com.beldetra.teacarp.utils.LogFile;
import com.beldetra.teacarp.utils.MessageManager;
import com.beldetra.teacarp.utils.NetworkUtils;
import com.beldetra.teacarp.utils.PrintManager;
import com.beldetra.teacarp.utils.SharedPreferencesUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import net.posprinter.posprinterface.IMyBinder;
import net.posprinter.service.PosprinterService;

import org.json.JSONObject;

import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * Activity that keeps the pager, the radio buttons and the printer service bindings in sync for
 * the life of the screen.
 */
public class MainActivity extends BaseActivity {

    private RotateLoading mLoading;
    private ImageView iv_mine;
    private TextView tv_info;
    private DateFormat mFormat = new SimpleDateFormat("yyyy_MM_dd", Locale.CHINESE);
    /**
     * Device id, empty until the timer or initDeviceId fills it. The timer writes it on an io
     * thread, and initIot reads it on the main thread.
     */
    private String mDeviceId;
    private IMyBinder myBinder;
    /**
     * Printers found at startup: setBluetooth adds paired devices with PointType 6 and setUsb adds
     * matching USB printers with PointType 0.
     */
    private List<PrintDevice> mList;
    private IWoyouService woyouService;

    private RadioGroup mRadioGroup;
    private ViewPager mViewPager;
    /**
     * Pages in pager order. Each fragment's tag equals the id of the radio button that selects it,
     * which is how clicks and swipes are matched.
     */
    private List<BaseFragment> mFragmentList;
    private FragmentAdapter mAdapter;
    private TextView tv_badge;
    private EditText et_input;
    private long mExitTime;
    private View fm_menu;
    private CompositeDisposable mCompositeDisposable;
    /**
     * Kept apart from the composite so startTimer can tell whether a live timer already exists and
     * avoid starting a second one.
     */
    private Disposable mTimer;
    private InputMethodManager mInputMethodManager;
    private String mUrl;
    private PrintHistoryDao mDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onMessageRefresh receive RXBUS_CODE_MESSAGE_REFRESH events. onDestroy
        // unregisters.
        RxBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_main;
    }

    /**
     * Receives IoT pushes. initIot registers it on each refresh, and it updates the connection
     * icon and the version text.
     */
    private IConnectNotifyListener mConnectNotifyListener = new IConnectNotifyListener() {
        @Override
        public boolean shouldHandle(String topic, String path) {
            // Accepts every topic and path, so onNotify sees all pushed messages.
            return true;
        }

        @Override
        public void onNotify(String connectId, String topic, AMessage amessage) {
            try {
                // 订阅的topic到达的数据
                String aMessage = new String((byte[]) amessage.data);
                Log.d("MainActivity", "aMessage = "+aMessage);
                // The payload must be a JSON object. A missing "type" becomes 0, and only type 1
                // carries "content" that is printed straight away.
                JSONObject object = new JSONObject(aMessage);
                int type = object.optInt("type", 0);
                if (type == 1) {
                    PrintManager.getInstance().print_place(object.optString("content"));
                }
                HttpUtils.saveErrorLog("\n"+ BaseApplication.getInstance().format(System.currentTimeMillis())+"\nMainActivity IOT 收到消息："+aMessage);
                // The type is broadcast to any RxBus subscriber, and message counts are refetched
                // whatever the type is.
                RxBus.getDefault().send(RxBusCode.RXBUS_CODE_ON_NOTIFY, type);
                //更新消息
                MessageManager.getInstance().updateMessage();
                // The pager position indexes mFragmentList. If the list is empty, for example
                // right after the refresh button cleared it, get throws and the catch below logs
                // it.
                BaseFragment currentFragment = mFragmentList.get(mViewPager.getCurrentItem());
                // Only the visible tab is reloaded. SpotFragment reacts to types 1 and 2,
                // ReceiveFragment to 2, 3, 4 and 10, and any other tab ignores the push.
                if (currentFragment instanceof SpotFragment) {
                    if (type == 1 || type == 2) {
                        currentFragment.getData(true, false);
                    }
                } else if (currentFragment instanceof ReceiveFragment) {
                    if (type == 2 || type == 3 || type == 4 || type == 10) {
                        currentFragment.getData(true, false);
                    }
                }
            } catch (Exception e) {
                // Payloads that are not bytes or not JSON end here. They are written to the error
                // log with a timestamp, and the listener keeps running.
                e.printStackTrace();
                HttpUtils.saveErrorLog("\n"+ BaseApplication.getInstance().format(System.currentTimeMillis())+"\nMainActivity IOT 消息解析异常"+e.getMessage());
            }
        }

        @Override
        public void onConnectStateChange(String connectId, ConnectState connectState) {
            // Any state other than CONNECTED shows the disconnected icon and text, so connecting
            // states also count as disconnected.
            if (connectState == ConnectState.CONNECTED) {
                iv_mine.setImageResource(R.drawable.cl);
                tv_info.setText(String.format("版本号：%s\n物联网：已连接", NetworkUtils.getAppVersion(MainActivity.this)));
            } else {
                iv_mine.setImageResource(R.drawable.clr);
                tv_info.setText(String.format("版本号：%s\n物联网：已断开", NetworkUtils.getAppVersion(MainActivity.this)));
            }
        }
    };

    @Override
    protected void initView() {
        // Binds views and click handlers. Fragments are only created later by initTab.
        mLoading = findViewById(R.id.rotate_loading);
        tv_info = findViewById(R.id.tv_info);
        iv_mine = findViewById(R.id.iv_mine);
        tv_badge = findViewById(R.id.tv_badge);
        // Clicking the avatar opens MineActivity and records a tracking event for the button.
        iv_mine.setOnClickListener(view -> {
            startActivity(new Intent(this, MineActivity.class));
            ObtarenUtils.trackBtn(this, "主页", "个人中心");
        });

        mViewPager = findViewById(R.id.view_pager);
        mRadioGroup = findViewById(R.id.radio_group);
        fm_menu = findViewById(R.id.fm_menu);

        et_input = findViewById(R.id.et_input);
        new BarcodeInputWatcher(et_input).setOnBarcodeInputListener(new BarcodeInputWatcher.OnBarcodeInputListener() {
            @Override
            public void onBarcodeInput(String input) {
            }
        });
        // et_input gets focus here and again after every tab change in the radio listener, so
        // keyed input keeps landing in it.
        et_input.requestFocus();
        et_input.requestFocusFromTouch();

        // The refresh button hides the menu container until initTab makes it visible again after a
        // successful menu response.
        findViewById(R.id.tv_refresh).setOnClickListener(view -> {
                    fm_menu.setVisibility(View.INVISIBLE);
                    // initTab appends to mFragmentList and only shows tab buttons, so the list must be
                    // emptied, the adapter told, and the buttons and the receive tab's badge mark reset
                    // before the menu is fetched again. Otherwise every tab would be duplicated and tabs
                    // the new menu lacks would stay.
                    mFragmentList.clear();
                    for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
                        mRadioGroup.getChildAt(i).setVisibility(View.GONE);
                    }
                    tv_badge.setTag(null);
                    tv_badge.setVisibility(View.INVISIBLE);
                    mAdapter.notifyDataSetChanged();
                    refresh();
                }
        );
    }

    @Override
    protected void initData() {
        // The URL extra is what setWebView later loads.
        mUrl = getIntent().getStringExtra("url");
        getIntent().getStringExtra("title");
        mInputMethodManager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));

        try {
            // Starts and binds the service in package woyou.aidlservice.jiuiv5 through
            // connService, and binds PosprinterService through mSerconnection. Any exception is
            // printed, and startup carries on without that printer.
            Intent intent = new Intent();
            intent.setPackage("woyou.aidlservice.jiuiv5");
            intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
            startService(intent);
            bindService(intent, connService, Context.BIND_AUTO_CREATE);
            bindService(new Intent(this, PosprinterService.class), mSerconnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //shell 获取输入设备
        try {
            Process process = Runtime.getRuntime().exec("cat /proc/bus/input/devices");
            InputStream inputStream = process.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String str = null;
            while ((str = bufferedReader.readLine()) != null) {
                str = str.trim();
            }
            bufferedReader.close();
            process.destroy();
        } catch (Exception e) {
        }
        // The list has to exist before setBluetooth and setUsb add to it.
        mList = new ArrayList<>();
        setBluetooth();
        setUsb();

        // The timer's first tick comes one minute after this call.
        startTimer();
        setFloatWindow();
        // The adapter holds this same list instance, so initTab and the refresh button change
        // pages by editing the list and then calling notifyDataSetChanged.
        mFragmentList = new ArrayList<>();
        mAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mAdapter);
        // Finds the fragment whose tag equals the checked button, moves the pager to its index
        // without animation and reloads its data. A swipe reaches here too: onPageSelected checks
        // the new button, this listener fires, setCurrentItem targets the page already shown, and
        // getData still runs.
        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            Log.d("MainActivity", "onCheckedChanged");
            cancelInputMethod();
            int position = 0;
            for (BaseFragment fragment : mFragmentList) {
                if (fragment.getmTag() == checkedId) {
                    mViewPager.setCurrentItem(position, false);
                    fragment.getData(true, false);
                }
                position++;
            }
            et_input.requestFocus();
            et_input.requestFocusFromTouch();
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d("MainActivity", "position="+position);
                // After the list is cleared or rebuilt, a reported position can be past its end,
                // so it is checked first.
                if (position < mFragmentList.size()) {
                    BaseFragment selectedFragment = mFragmentList.get(position);
                    mRadioGroup.check(selectedFragment.getmTag());
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // First menu load. The same call runs again from the refresh button.
        refresh();
    }

    /**
     * Starts the IoT and store requests, shows the spinner and fetches the menu. Only a 200
     * response with a non-empty list builds tabs; otherwise the menu stays as it was. The initIot
     * callbacks also call dismissLoading, so whichever response arrives first stops the spinner.
     */
    private void refresh() {
        initIot();
        showLoading();
        HttpUtils.getInstance().toPOSTAsy(HttpHelper.ROUTERS, this, new HttpUtils.ResultCallback() {
            @Override
            public void onResponse(String response) {
                dismissLoading();
                MenuBean menuBean = GsonUtils.fromJson(response, MenuBean.class);
                if (menuBean != null && menuBean.responseCode == 200 && menuBean.data != null && menuBean.data.size() > 0) {
                    initTab(menuBean.data);
                }
            }

            @Override
            public void onError(Exception e) {
                dismissLoading();
                ToastUtils.showToast(MainActivity.this, "获取菜单失败，网络请求失败！");
            }
        });
        //更新消息
        MessageManager.getInstance().updateMessage();
    }

    /**
     * Adds a fragment and shows its button for each entry whose visible field is exactly "0" and
     * whose menuName matches a case, keeping server order. Names with no case are skipped. Buttons
     * are only ever made visible here; hiding them is done by the refresh button.
     */
    private void initTab(List<MenuBean.DataBean> list) {
        fm_menu.setVisibility(View.VISIBLE);
        int index = 0;
        for (MenuBean.DataBean bean : list) {
            if (!TextUtils.equals("0", bean.visible)) {
                continue;
            }
            switch (bean.menuName) {
                case "接单":
                    findViewById(R.id.r_receive).setVisibility(View.VISIBLE);
                    // A true tag tells onMessageRefresh that the receive tab exists, so it may
                    // show counts on the badge.
                    tv_badge.setTag(true);
                    mFragmentList.add(new ReceiveFragment().setTag(R.id.r_receive));
                    index ++;
                    break;
                case "商品":
                    findViewById(R.id.r_shop).setVisibility(View.VISIBLE);
                    mFragmentList.add(new ShopFragment().setTag(R.id.r_shop));
                    index ++;
                    break;
                case "点单":
                    findViewById(R.id.r_spot).setVisibility(View.VISIBLE);
                    mFragmentList.add(new SpotFragment().setTag(R.id.r_spot));
                    break;
                case "账单":
                    findViewById(R.id.r_bill).setVisibility(View.VISIBLE);
                    mFragmentList.add(new BillFragment().setTag(R.id.r_bill));
                    break;
                case "存取酒":
                    findViewById(R.id.r_wine).setVisibility(View.VISIBLE);
                    mFragmentList.add(new WineFragment().setTag(R.id.r_wine));
                    break;
                case "扎帐":
                    findViewById(R.id.r_account).setVisibility(View.VISIBLE);
                    mFragmentList.add(new AccountFragment().setTag(R.id.r_account));
                    break;
                case "打印单":
                    findViewById(R.id.r_print).setVisibility(View.VISIBLE);
                    mFragmentList.add(new PrintFragment().setTag(R.id.r_print));
                    break;
                case "会员": {
                    findViewById(R.id.r_vip).setVisibility(View.VISIBLE);
                    mFragmentList.add(new VipFragment().setTag(R.id.r_vip));
                    break;
                }
                case "更多":
                    findViewById(R.id.r_more).setVisibility(View.VISIBLE);
                    mFragmentList.add(new MoreFragment().setTag(R.id.r_more));
                    break;
            }
        }

        mAdapter.notifyDataSetChanged();
        // The offscreen limit equals the page count, so every page stays created while the user
        // switches tabs.
        mViewPager.setOffscreenPageLimit(mFragmentList.size());
        // index counts only the "接单" and "商品" tabs, so the page opened first is the one just after
        // them. For example, menus 接单, 商品, 点单 give index 2, which selects 点单. If neither of those
        // two tabs is present, page 0 is shown. It is selected once the pager has laid out its pages, so
        // a menu answering before the first layout does not reach a fragment that is not attached yet.
        final int page = index;
        mViewPager.post(() -> mViewPager.setCurrentItem(page, false));
    }

    /**
     * Switches to the wine tab and hands it the save info. If the menu built no WineFragment,
     * nothing happens.
     */
    public void goSaveWine(SaveWineManager.SaveInfo info) {
        int position = 0;
        for (BaseFragment fragment : mFragmentList) {
            if (fragment instanceof WineFragment) {
                mViewPager.setCurrentItem(position, false);
                ((WineFragment) fragment).setSaveWineInfo(info);
            }
            position++;
        }
    }

    /**
     * Also starts the RotateLoading view on top of the base behaviour.
     */
    @Override
    public void showLoading() {
        super.showLoading();
        mLoading.start();
    }

    /**
     * Stops the RotateLoading view as well.
     */
    @Override
    public void dismissLoading() {
        super.dismissLoading();
        mLoading.stop();
    }

    /**
     * 打开连接
     */
    private void initIot() {
        // Fetches store info into HttpHelper.sStoreInfo only on a 200 response with data. On
        // failure the static keeps its previous value.
        HttpUtils.getInstance().toPOSTAsy(HttpHelper.STORE_INFO, HttpHelper.getSignParams().toString(), this, new HttpUtils.ResultCallback() {
            @Override
            public void onResponse(String response) {
                dismissLoading();
                StoreInfo storeInfo = GsonUtils.fromJson(response, StoreInfo.class);
                if (storeInfo != null && storeInfo.responseCode == 200 && storeInfo.data != null) {
                    HttpHelper.sStoreInfo = storeInfo.data;
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
        // Only the first uncompleted unit is kept. An empty list or an error leaves sUnitInfo
        // unchanged.
        HttpUtils.getInstance().toPOSTAsy(HttpHelper.UNIT_FINDUNCOMPLETE, HttpHelper.getSignParams().toString(), this, new HttpUtils.ResultCallback() {
            @Override
            public void onResponse(String response) {
                dismissLoading();
                UnitBean unitBean = GsonUtils.fromJson(response, UnitBean.class);
                if (unitBean != null && unitBean.responseCode == 200 && unitBean.data != null && unitBean.data.size() > 0) {
                    HttpHelper.sUnitInfo = unitBean.data.get(0);
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
        // The phone number falls back to an empty string when user info or its store is missing.
        String tel = HttpHelper.sUserInfo != null && HttpHelper.sUserInfo.store != null ? HttpHelper.sUserInfo.store.storeTel : "";
        String macAddress = NetworkUtils.getMacAddress(this);
        String appVersion = NetworkUtils.getAppVersion(this);
        // The text shows connected at once, and onConnectStateChange replaces it when the IoT
        // state is reported.
        tv_info.setText(String.format("版本号：%s\n物联网：已连接", appVersion));
        String ipAddress = NetworkUtils.getLocalIpAddress(this);
        String deviceId = DeviceUtils.getUniqueId(this);
        HttpUtils.getInstance().toPOSTAsy(HttpHelper.DEVICE_UPLOADDEVICEINFO, HttpHelper.uploadDeviceInfo(tel, macAddress, ipAddress, ipAddress, appVersion, "", deviceId), this, new HttpUtils.ResultCallback() {
            @Override
            public void onResponse(String response) {
                dismissLoading();
            }

            @Override
            public void onError(Exception e) {
            }
        });
        // Pushes reach mConnectNotifyListener from here on.
        LinkKit.getInstance().registerOnPushListener(mConnectNotifyListener);
        // On the first refresh mDeviceId is usually still empty, because the timer only fills it
        // after its first one-minute tick.
        ObtarenUtils.alias(this, mDeviceId);
        ObtarenUtils.registerSuperProperties(this);

    }


    /**
     * Creates the floating button only if none tagged TeaFloat is showing; isShow can return null,
     * which counts as not shown. A click sends the task to the background when the app is in the
     * foreground, otherwise brings it back. It stays visible in every state, sits 150sp in from
     * the right and bottom edges, and onDestroy dismisses it by the same tag.
     */
    private void setFloatWindow() {
        Boolean show = EasyFloat.isShow(this, "TeaFloat");
        if (show == null || !show) {
            EasyFloat.with(this).setLayout(R.layout.float_window, new OnInvokeView() {
                @Override
                public void invoke(View view) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isAppOnForeground()) {
                                moveTaskToBack(false);
                            } else {
                                moveToForeground();
                            }
                        }
                    });
                }
            }).setShowPattern(ShowPattern.ALL_TIME).setSidePattern(SidePattern.DEFAULT).setTag("TeaFloat").setDragEnable(true).hasEditText(false).setLocation(DisplayUtils.getScreenWidth() - DisplayUtils.sp2px(150), DisplayUtils.getScreenHeight() - DisplayUtils.sp2px(150)).show();
        }
    }


    /**
     * Starts discovery if it is not running and adds each paired device as "name\naddress".
     * Nothing is added when the adapter is missing or turned off.
     */
    private void setBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            if (!bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.startDiscovery();
            }
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice bluetoothDevice : pairedDevices) {
                    String msg = bluetoothDevice.getName() + "\n" + bluetoothDevice.getAddress();
                    PrintDevice printDevice = new PrintDevice();
                    printDevice.PointType = 6;
                    printDevice.PointValue = msg;
                    mList.add(printDevice);
                    // Only while no Bluetooth MAC is stored: the first paired device reached fills
                    // it, and later devices skip this branch.
                    if (TextUtils.isEmpty(OrderManager.getInstance().getBTMac())) {
                        Log.d("MainActivity", "msg = " + msg);
                        // The last 17 characters are the address part, for example
                        // "Printer\nAA:BB:CC:DD:EE:FF" gives "AA:BB:CC:DD:EE:FF".
                        String substring = msg.substring(msg.length() - 17);
                        Log.d("MainActivity", "mac = " + substring);
                        OrderManager.getInstance().setBTMac(substring);
                    }
                }
            }
        }
    }

    /**
     * Adds a USB device when one of its interfaces has the printer class, subclass 1 and a listed
     * vendor id.
     */
    private void setUsb() {
        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        if (usbManager == null) {
            return;
        }
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        for (UsbDevice usbDevice : deviceList.values()) {
            for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
                if (usbDevice.getInterface(i).getInterfaceClass() != UsbConstants.USB_CLASS_PRINTER) {
                    continue;
                }
                if (usbDevice.getInterface(i).getInterfaceSubclass() != 1) {
                    continue;
                }
                if (CheckUsbVid(usbDevice)) {
                    PrintDevice printDevice = new PrintDevice();
                    printDevice.PointType = 0;
                    printDevice.PointValue = usbDevice.getDeviceName();
                    mList.add(printDevice);
                    // Stops after the first matching interface, so each device is added once.
                    break;
                }
            }
        }
    }

    /**
     * Creates the composite on first use and starts a timer only when none is live. The first tick
     * comes after one minute and then one every minute, all on io threads. onDestroy clears the
     * composite and so stops the timer.
     */
    public void startTimer() {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        if (mTimer == null || mTimer.isDisposed()) {
            mTimer = Flowable.interval(1, 1, TimeUnit.MINUTES).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(
                    new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            // The device id is looked up fresh until one is found. Stored
                            // preferences are tried first, then the "device" → "id" field of the
                            // saved reqInfo JSON.
                            if (TextUtils.isEmpty(mDeviceId)) {
                                mDeviceId = SharedPreferencesUtils.getInstance().getDeviceId();
                                if (TextUtils.isEmpty(mDeviceId)) {
                                    String activeInfo = SharedPreferencesUtils.getInstance().getReqInfo();
                                    if (!TextUtils.isEmpty(activeInfo)) {
                                        JSONObject jsonObject = new JSONObject(activeInfo);
                                        JSONObject device = jsonObject.optJSONObject("device");
                                        if (device != null) {
                                            initDeviceId(device.optString("id"));
                                        }
                                    }
                                }
                            }
                            // Logs are uploaded on every tick once an id is known.
                            if (!TextUtils.isEmpty(mDeviceId)) {
                                LogFile.uploadLog(mDeviceId);
                            }
                        }
                    });
            mCompositeDisposable.add(mTimer);
        }
    }

    /**
     * Runs on the main thread. It updates the badge only while the receive tab exists; after the
     * refresh button resets the tag, the badge stays hidden until initTab sets it again.
     */
    @Subscribe(code = RxBusCode.RXBUS_CODE_MESSAGE_REFRESH, threadMode = ThreadMode.MAIN)
    public void onMessageRefresh(MessageBean.DataBean message) {
        if (message != null) {
            Object tag = tv_badge.getTag();
            if (tag != null && (boolean)tag && tv_badge != null) {
                // The badge shows the sum, for example saveCount 2 and outCount 3 show "5". A
                // total of 0 hides it.
                int count = message.saveCount + message.outCount;
                tv_badge.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
                tv_badge.setText(String.valueOf(count));
            }
        }
    }

    /**
     * One printer entry in mList: PointType is 6 for a paired Bluetooth device and 0 for a USB
     * printer, and PointValue is "name\naddress" or the USB device name.
     */
    public static class PrintDevice {
        int PointType;
        String PointValue;
    }

    /**
     * Releases what initData set up: OrderManager, both service bindings, the RxBus registration,
     * the timer and the floating window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OrderManager.getInstance().destroy();
        if (connService != null) {
            unbindService(connService);
        }
        if (mSerconnection != null) {
            unbindService(mSerconnection);
        }
        RxBus.getDefault().unregister(this);
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
        EasyFloat.dismissAppFloat(this, "TeaFloat");
    }

    /**
     * Passes the PosprinterService binder, cast to IMyBinder, to OrderManager for USB printing. A
     * disconnect is only logged, and myBinder keeps its last value.
     */
    private ServiceConnection mSerconnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("myBinder", "disconnect");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            myBinder = (IMyBinder) service;
            Log.e("myBinder", "connect");
            OrderManager.getInstance().initUsbPrintService(myBinder);
        }
    };

    /**
     * Wraps the binder with Stub.asInterface and gives it to OrderManager. On disconnect only the
     * local field is cleared.
     */
    private ServiceConnection connService = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            woyouService = null;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            woyouService = IWoyouService.Stub.asInterface(iBinder);
            OrderManager.getInstance().initPrintService(woyouService);
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private WebView web_view;

    /**
     * Turns on JavaScript, DOM storage, zoom and wide-viewport overview layout, loads mUrl with no
     * extra headers and exposes JsObject to the page as cefV8Handler.
     */
    private void setWebView(final String mainTitle) {
        WebSettings mWebSettings = this.web_view.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        web_view.clearCache(true);
        mWebSettings.setDomStorageEnabled(true);//设置适应Html5
        mWebSettings.setSupportZoom(true);//支持缩放
        mWebSettings.setBuiltInZoomControls(true);//设置内置的缩放控件。
        mWebSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 排版适应屏幕
        mWebSettings.setLoadWithOverviewMode(true);

        Map<String, String> extraHeaders = new HashMap<>();

        this.web_view.loadUrl(mUrl, extraHeaders);

        this.web_view.addJavascriptInterface(new JsObject(), "cefV8Handler");

        this.web_view.setWebViewClient(new WebViewClient() {

            // Loads every link in this same view and returns true, so navigation stays inside it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        this.web_view.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if ("网页".equals(mainTitle)) {
                }
            }
        });
    }

    class JsObject {


    }

    /**
     * Returns true when the vendor id equals any entry in the list, checked one by one until a
     * match.
     */
    private static boolean CheckUsbVid(UsbDevice usbDevice) {
        boolean matched = false;
        int vid = usbDevice.getVendorId();
        int[] VID_BUFFER = {1659,1046,7358,1155,8137,1003,11575,1208,22304,26728}; //vid集合
        for (int i = 0; i < VID_BUFFER.length; i++) {
            if (vid == VID_BUFFER[i]) {
                matched = true;
                break;
            }
        }
        return matched;
    }

    /**
     * True only when a running process named after this package reports foreground importance. A
     * missing manager or process list gives false.
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) return false;
        String packageName = getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 将主界面重新拉到前台，首先要判断是否位于前台
     */
    private void moveToForeground() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        // Brings the first task, of up to 100, whose top activity belongs to this package to the
        // front. If none matches, nothing happens.
        List<ActivityManager.RunningTaskInfo> stackInfo = manager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : stackInfo) {
            if (info.topActivity != null && info.topActivity.getPackageName().equals(getPackageName())) {
                manager.moveTaskToFront(info.id, 0);
                return;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //屏蔽返回键
            return true;
        }
        // Back is swallowed. Every other key reports unhandled without calling the superclass
        // handler.
        return false;
    }

    /**
     * Keeps only the first non-empty id and saves it to preferences. Once mDeviceId is set, later
     * calls change nothing.
     */
    private void initDeviceId(String deviceId) {
        if (TextUtils.isEmpty(mDeviceId) && !TextUtils.isEmpty(deviceId)) {
            mDeviceId = deviceId;
            SharedPreferencesUtils.getInstance().setDeviceId(mDeviceId);
        }
    }
}
