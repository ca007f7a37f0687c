/*
 * Fetches receipt data from the backend, turns it into printer bytes through EscPosUtils, and
 * sends each ticket to a USB, Bluetooth, network or IWoyouService printer. Every outcome is logged
 * to print history so it can be reprinted later. The public entry points post an HTTP request;
 * their callbacks report bad or empty responses through printDataError and pass each device's data
 * to a batch method, which sorts devices by pointType and queues one PrintJob per ticket. One FIFO
 * queue, drained by print(), carries all jobs: network jobs go out on a new thread while the next
 * job starts at once, and USB, Bluetooth and IWoyouService jobs run on the main looper and start
 * the next job only after the current one finishes or fails. lastPointType is shared across jobs
 * so an open USB or Bluetooth connection can be reused, and it is reset to -1 when a batch starts
 * or the Bluetooth address changes.
 */
package com.wc.wemewprint;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.wc.utils.ToastUtils;
import com.wc.wemewprint.bean.DeviceInfo;
import com.wc.wemewprint.bean.PrintBean;
import com.wc.wemewprint.bean.PrintHandoverBean;
import com.wc.wemewprint.bean.PrintWineBean;
import com.wc.wemewprint.bean.TestPrintBean;
import com.wc.wemewprint.http.HttpHelper;
import com.wc.wemewprint.http.HttpUtils;
import com.wc.wemewprint.ormlite.PrintHistoryBean;
import com.wc.wemewprint.ormlite.PrintHistoryDao;
import com.wc.wemewprint.simple.SimpleICallback;
import com.wc.wemewprint.simple.SimpleTaskCallback;

import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.posprinter.posprinterface.IMyBinder;
import net.posprinter.utils.PosPrinterDev;

import woyou.aidlservice.jiuiv5.IWoyouService;

/**
* 打印服务管理器，支持 USB、蓝牙、网络、商米打印机的打印，
* 以及打印回调提示
*/
public class OrderManager {

   /**
    * Wait before a USB, Bluetooth or IWoyouService job runs on the main looper; each such job
    * starts 100 ms after it is dequeued.
    */
   private static final long DELAY_MILLIS = 100;

   /**
    * pointType of the last job handed to a printer, or -1 when no connection should be reused; a
    * value of 0 or 5 lets the next USB or Bluetooth job write without connecting again.
    */
   private int lastPointType = -1;
   /** 打印机序列编号，一个编号代表一张小票 **/
   public static int sSerialNumber = 0;

   /**
    * Receives one status string per finished job from savePrintHistory, and a failure status from
    * printDataError.
    */
   private OnPrintListener mOnPrintListener;

   /**
    * True while the reprint method queues history entries; each batch method and printDataError
    * set it back to false.
    */
   private boolean isSupplement;
   /**
    * Created lazily by savePrintHistory on the first saved result.
    */
   private PrintHistoryDao mDao;
   /**
    * Bluetooth address used by printBT; changed through setBTMac so that a new address also resets
    * lastPointType.
    */
   private String mBTMac;
   private static OrderManager sInstance;
   private IMyBinder myBinder; // usb、蓝牙
   private IWoyouService mPrintService; // 商米

   /**
    * True while a drain chain is active, so print(...) does not start a second one; only print()
    * clears it, when it finds the queue empty.
    */
   private boolean isStarting;
   /**
    * Pending tickets in arrival order; read and changed inside synchronized methods.
    */
   private List<PrintJob> mPrintQueue;
   /**
    * Minute-precision timestamp for history rows, in the form year-month-day hour:minute.
    */
   private SimpleDateFormat mFormat;
   /**
    * Handler on the main looper that runs USB, Bluetooth and IWoyouService jobs; destroy clears
    * it.
    */
   private Handler mHandler;

   /**
    * Binding the handler to the main looper makes delayed jobs run on the UI thread, whichever
    * thread queued them.
    */
   private OrderManager() {
      mPrintQueue = new ArrayList<>();
      mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
      mHandler = new Handler(Looper.getMainLooper());
   }

   /**
    * Synchronized so two threads cannot each create an instance; after destroy the next call
    * builds a fresh one with an empty queue.
    */
   public static synchronized OrderManager getInstance() {
      if (sInstance == null) {
         sInstance = new OrderManager();
      }
      return sInstance;
   }

   public void setOnPrintListener(OnPrintListener onPrintListener) {
      mOnPrintListener = onPrintListener;
   }

   public void setIsSupplement(boolean isSupplement) {
      this.isSupplement = isSupplement;
   }

   public boolean isSupplement() {
      return isSupplement;
   }
   /**
    * 打印测试
    * @param sureName 用户姓名
    * @param storeId 门店id
    * @param pStore 门店名称
    * @param deviceId 设备id
    */
   public void printTest(String storeId, String tenancyName, final String pStore, String deviceId, String userId, String sureName) {
      // Each device in the response gets one test ticket. A failed request or an empty device list
      // reports failure through printDataError, and a device whose properties fail to parse
      // reports failure while the loop goes on to the rest.
      HttpUtils
         .getInstance()
         .toPOSTAsy(HttpHelper.DEVICE_PRINTLIST, HttpHelper.getSignParams(storeId, tenancyName, userId, sureName, deviceId).toString(), this, new HttpUtils.ResultCallback() {
            
            @Override
            public void onError(Exception e) {
               ToastUtils.showToast(PrintApplication.getInstance(), "获取打印设备接口调用失败，请稍后再试");
               printDataError();
            }

            @Override
            public void onResponse(String response) {
               TestPrintBean bean = GsonUtils.fromJson(response, TestPrintBean.class);
               if (bean != null && bean.data != null && bean.data.size() > 0) {
                  for (PrintBean.DataBean.DeviceBean deviceBean : bean.data) {
                     Properties p = GsonUtils.fromJson(deviceBean.properties, Properties.class);
                     if (p != null) {
                        byte[] bytes = EscPosUtils.printTest(p.PaperLine, p.PaperWidth, 1, pStore);
                        // Marked as a test and given no history bean, so savePrintHistory inserts
                        // a new row for the result.
                        print(p.PointType, bytes, p.Address, p.Port, p.MacAddress, "打印测试", deviceBean.id, null, p.FileName, true, deviceBean.deviceName);
                     } else {
                        ToastUtils.showToast(PrintApplication.getInstance(), "解析打印设备失败，请检查打印配置");
                        printDataError();
                     }
                  }
               } else {
                  ToastUtils.showToast(PrintApplication.getInstance(), "未获取到打印设备信息，请配置打印设备");
                  printDataError();
               }
            }
         });
   }

   /**
    * 打印订单
    * @param storeId 门店id
    * @param tenancyName 租户名称
    * @param pStore 门店名称
    */
   public void printOrder(String storeId, String orderId, String tenancyName, final String pStore,
                          String deviceId) {
      // A null parse, a code other than 200 or an empty device list ends in printDataError;
      // otherwise the batch is printed with printType 0.
      HttpUtils.getInstance()
         .toPOSTAsy(HttpHelper.GET_PRINT_INFO_URL, HttpHelper.getPrintParams(storeId, orderId, deviceId), this, new HttpUtils.ResultCallback() {
            
            @Override
            public void onError(Exception e) {
               ToastUtils.showToast(PrintApplication.getInstance(), "打印信息接口异常，请稍后再试");
               printDataError();
            }

            @Override
            public void onResponse(String response) {
               PrintBean bean = GsonUtils.fromJson(response, PrintBean.class);
               if (bean == null) {
                  ToastUtils.showToast(PrintApplication.getInstance(), "打印接口json转换异常:" + response);
                  printDataError();
                  return;
               }
               // Any code other than 200 shows the server message as it is, then reports failure.
               if (bean.responseCode != 200) {
                  ToastUtils.showToast(PrintApplication.getInstance(), bean.message);
                  printDataError();
                  return;
               }
               if (bean.data != null && bean.data.size() > 0) {
                  printOrder(bean.data, pStore, 0);
               }else {
                  ToastUtils.showToast(PrintApplication.getInstance(), "未获取到配置打印机，请先配置打印机");
                  printDataError();
               }

            }

         });
   }

   /**
    * Same request as printOrder with an extra 1 passed to getPrintParams, and the batch is printed
    * with printType 1.
    */
   public void printDetail(String storeId, String orderId, String tenancyName, final String pStore,
                           String deviceId) {
      HttpUtils.getInstance()
         .toPOSTAsy(HttpHelper.GET_PRINT_INFO_URL, HttpHelper.getPrintParams(storeId, orderId, deviceId, 1), this, new HttpUtils.ResultCallback() {
            
            @Override
            public void onError(Exception e) {
               ToastUtils.showToast(PrintApplication.getInstance(), "打印信息接口异常，请稍后再试");
               printDataError();
            }

            @Override
            public void onResponse(String response) {
               PrintBean bean = GsonUtils.fromJson(response, PrintBean.class);
               if (bean == null) {
                  ToastUtils.showToast(PrintApplication.getInstance(), "打印接口json转换异常:" + response);
                  printDataError();
                  return;
               }
               if (bean.responseCode != 200) {
                  ToastUtils.showToast(PrintApplication.getInstance(), bean.message);
                  printDataError();
                  return;
               }
               if (bean.data != null && bean.data.size() > 0) {
                  printOrder(bean.data, pStore, 1);
               }else {
                  ToastUtils.showToast(PrintApplication.getInstance(), "未获取到配置打印机，请先配置打印机");
                  printDataError();
               }

            }

         });
   }

   /**
    * 根据订单id，打印补单
    * @param shopId 门店id
    * @param orderId 订单id
    * @param tenancyName 租户名称
    * @param pStore 门店名称
    */
   public void printReplenis(String shopId, String orderId, String tenancyName,
                             final String pStore, String deviceId) {

      // An empty order id shows a prompt and sends no request; no failure status reaches the
      // listener in that case.
      if (!TextUtils.isEmpty(orderId)) {
         HttpUtils.getInstance()
            .toPOSTAsy(HttpHelper.GET_PRINT_AGIN_ORDER_INFO_URL, HttpHelper.getPrintReplenisParams(shopId, orderId, deviceId), this, new HttpUtils.ResultCallback() {
               
               @Override
               public void onError(Exception e) {
                  ToastUtils.showToast(PrintApplication.getInstance(), "打印信息接口异常，请稍后再试");
                  printDataError();
               }

               @Override
               public void onResponse(String response) {
                  PrintBean bean = GsonUtils.fromJson(response, PrintBean.class);
                  if (bean == null) {
                     ToastUtils.showToast(PrintApplication.getInstance(), "打印接口json转换异常:" + response);
                     printDataError();
                     return;
                  }
                  if (bean.responseCode != 200) {
                     ToastUtils.showToast(PrintApplication.getInstance(), bean.message);
                     printDataError();
                     return;
                  }
                  if (bean.data != null && bean.data.size() > 0) {
                     // Reprint tickets use printType 2.
                     printOrder(bean.data, pStore, 2);
                  }else {
                     ToastUtils.showToast(PrintApplication.getInstance(), "未获取到配置打印机，请先配置打印机");
                     printDataError();
                  }

               }

            });
      }else {
         ToastUtils.showToast(PrintApplication.getInstance(), "请选择需要补打印的菜品");
      }

   }
   /** 打印落单 **/
   public void printPlace(String shopId, String orderId, String tenancyName,
                          final String pStore, String deviceId) {

      // The batch uses printType 3, the only type for which printOrder applies alone-print
      // splitting and the FLAG_PRINT_DETAIL flag.
      HttpUtils.getInstance()
         .toPOSTAsy(HttpHelper.GET_PRINT_PLACE_ORDER_INFO_URL, HttpHelper.getPrintPlaceParams(shopId, orderId, deviceId), this, new HttpUtils.ResultCallback() {
            
            @Override
            public void onError(Exception e) {
               ToastUtils.showToast(PrintApplication.getInstance(), "打印信息接口异常，请稍后再试");
               printDataError();
            }

            @Override
            public void onResponse(String response) {
               PrintBean bean = GsonUtils.fromJson(response, PrintBean.class);
               if (bean == null) {
                  ToastUtils.showToast(PrintApplication.getInstance(), "打印接口json转换异常:" + response);
                  printDataError();
                  return;
               }
               if (bean.responseCode != 200) {
                  ToastUtils.showToast(PrintApplication.getInstance(), bean.message);
                  printDataError();
                  return;
               }
               if (bean.data != null && bean.data.size() > 0) {
                  printOrder(bean.data, pStore, 3);
               }else {
                  ToastUtils.showToast(PrintApplication.getInstance(), "未获取到配置打印机，请先配置打印机");
                  printDataError();
               }

            }

         });

   }
   /**
    * 打印酒水存收
    * @param storeId 门店id
    * @param tenancyName 租户名称
    * @param pStore 门店名称
    */
   public void printWine(String storeId, String drinkStorageId, String tenancyName,
                         final String pStore, String deviceId) {
      // Valid wine responses with at least one device go to printWine; other responses report
      // failure.
      HttpUtils.getInstance()
         .toPOSTAsy(HttpHelper.GET_DRINKSTORAGE_URL, HttpHelper.getPrintWineParams(storeId, drinkStorageId, deviceId), this, new HttpUtils.ResultCallback() {
            
            @Override
            public void onError(Exception e) {
               ToastUtils.showToast(PrintApplication.getInstance(), "打印信息接口异常，请稍后再试");
               printDataError();
            }

            @Override
            public void onResponse(String response) {
               PrintWineBean bean = GsonUtils.fromJson(response, PrintWineBean.class);
               if (bean == null) {
                  ToastUtils.showToast(PrintApplication.getInstance(), "打印接口json转换异常:" + response);
                  printDataError();
                  return;
               }
               if (bean.responseCode != 200) {
                  ToastUtils.showToast(PrintApplication.getInstance(), bean.message);
                  printDataError();
                  return;
               }
               if (bean.data != null && bean.data.size() > 0) {
                  printWine(bean.data, pStore);
               }else {
                  ToastUtils.showToast(PrintApplication.getInstance(), "未获取到配置打印机，请先配置打印机");
                  printDataError();
               }
            }
         });
      
   }

   /**
    * 打印交班打印
    * @param storeId 门店id
    * @param tenancyName 租户名称
    * @param pStore 门店名称
    */
   public void printHandover(String storeId, String billId, String tenancyName, final String pStore,
                             String deviceId) {
      // Only settleBills is checked here; printHandover checks the devices list.
      HttpUtils.getInstance()
         .toPOSTAsy(HttpHelper.GET_PRINTBILL, HttpHelper.getPrintHandoverParams(storeId, billId, deviceId), this, new HttpUtils.ResultCallback() {
            
            @Override
            public void onError(Exception e) {
               ToastUtils.showToast(PrintApplication.getInstance(), "打印信息接口异常，请稍后再试");
               printDataError();
            }

            @Override
            public void onResponse(String response) {
               PrintHandoverBean bean = GsonUtils.fromJson(response, PrintHandoverBean.class);
               if (bean == null) {
                  ToastUtils.showToast(PrintApplication.getInstance(), "打印接口json转换异常:" + response);
                  printDataError();
                  return;
               }
               if (bean.responseCode != 200) {
                  ToastUtils.showToast(PrintApplication.getInstance(), bean.message);
                  printDataError();
                  return;
               }
               // A null devices list still passes this check; printHandover then queues no ticket,
               // and the listener gets no callback.
               if (bean.data != null && bean.data.settleBills != null) {
                  printHandover(bean.data, pStore);
               }else {
                  ToastUtils.showToast(PrintApplication.getInstance(), "未获取到配置打印机，请先配置打印机");
                  printDataError();
               }
            }
         });
   }

   /**
    * Shared failure path for request problems: it resets lastPointType so the next job reconnects,
    * tells the listener, and clears the reprint flag. No history row is written because no ticket
    * was built.
    */
   private void printDataError() {
      lastPointType = -1;
      if (mOnPrintListener != null) {
         mOnPrintListener.onPrintCallback("失败");
      }
      isSupplement = false;
   }
   /**
    * 打印订单、结账单
    * @param pStore 门店名
    * @param printType 是订单还是点菜单
    */
   public synchronized void printOrder(List<PrintBean.DataBean> bean, final String pStore,
                          final int printType) {
      // Starting at -1 makes the first USB or Bluetooth job of this batch connect again instead of
      // trusting a connection from an earlier batch.
      lastPointType = -1;
      for (PrintBean.DataBean dataBean : bean) {
         // Properties JSON is parsed once per device and stored on the bean; an entry that fails
         // to parse keeps a null propertiesBean and is skipped below.
         Properties p = GsonUtils.fromJson(dataBean.device.properties, Properties.class);
         if (p != null) {
            dataBean.propertiesBean = p;
            dataBean.pointType = p.PointType;
         }
      }
      // Sorting by pointType groups jobs by transport so that consecutive USB or Bluetooth tickets
      // can reuse the connection tracked by lastPointType. For example, types 5,0,5 become 0,5,5,
      // and the second Bluetooth job can write on the connection the first one opened.
      Collections.sort(bean, new Comparator<PrintBean.DataBean>() {
         @Override
         public int compare(PrintBean.DataBean o1, PrintBean.DataBean o2) {
            return OrderManager.this.compare(o1.pointType, o2.pointType);
         }
      });

      for (PrintBean.DataBean dataBean : bean) {
         if (dataBean.propertiesBean != null) {
            // A device without receipt data produces no ticket.
            if (dataBean.receiptVO == null) continue;

            // For a place order on a device marked for alone printing, with at least one commodity
            // type, each commodity is printed as its own ticket instead of one ticket per device.
            if (dataBean.device.isAlonePrint
                  && printType == 3
                  && dataBean.receiptVO.receiptCommodityTypes != null
                  && dataBean.receiptVO.receiptCommodityTypes.size() > 0) {
               dataBean.receiptVO.storeName = pStore;

               // The list is copied because receiptCommodityTypes is replaced on every pass;
               // looping over the copy still walks the original types.
               CopyOnWriteArrayList<PrintBean.DataBean.ReceiptVOBean.ReceiptCommodityTypesBean>
                  cloneReceiptCommodityTypes = new CopyOnWriteArrayList<>(dataBean.receiptVO.receiptCommodityTypes);
               for (PrintBean.DataBean.ReceiptVOBean.ReceiptCommodityTypesBean type : cloneReceiptCommodityTypes) {
                  // Narrows the receipt to this one type before rendering; after the loop the
                  // receipt keeps only the last type.
                  dataBean.receiptVO.receiptCommodityTypes = new ArrayList<>();
                  dataBean.receiptVO.receiptCommodityTypes.add(type);
                  if (type.receiptCommodities != null && type.receiptCommodities.size() > 0) {
                     // The same copy-then-replace step one level down, so each ticket holds one
                     // type and one commodity. For 2 types with 3 and 2 commodities this queues 5
                     // tickets and adds 5 to sSerialNumber; a type with no commodities prints
                     // nothing.
                     CopyOnWriteArrayList<PrintBean.DataBean.ReceiptVOBean.ReceiptCommodityTypesBean.ReceiptCommoditiesBean>
                     clone = new CopyOnWriteArrayList<>(type.receiptCommodities);
                     for (PrintBean.DataBean.ReceiptVOBean.ReceiptCommodityTypesBean.ReceiptCommoditiesBean commodity : clone) {
                        type.receiptCommodities = new ArrayList<>();
                        type.receiptCommodities.add(commodity);

                        int finalPrintType = printType;
                        boolean isAlone = false;

                        // 如果是按单开启
                        if (printType == 3
                           && dataBean.device.printType != null
                           && dataBean.device.printType == 1) {
                           isAlone = true;
                           finalPrintType |= EscPosUtils.FLAG_PRINT_DETAIL;
                        }
                        // The counter advances when the ticket is built, but print() reads it when
                        // the job is dequeued, so the stored serial is the counter's value at that
                        // later moment.
                        sSerialNumber += 1;
                        byte[] bytes = EscPosUtils.printOrder(dataBean.propertiesBean.PaperLine, dataBean.propertiesBean.PaperWidth, 1, dataBean.receiptVO, finalPrintType, true);

                        // History label: values 0, 1 and 2 have their own labels, 3 splits on
                        // isAlone, and any other value, including one changed by the flag, takes
                        // the last label.
                        String ticketType = finalPrintType == 0 ? "预结账单"
                           : finalPrintType == 1 ? "消费明细单"
                           : finalPrintType == 2 ? "补单"
                           : finalPrintType == 3 ? isAlone ? "点菜单" : "落单"
                           : "点菜单";
                        print(dataBean.propertiesBean.PointType, bytes, dataBean.propertiesBean.Address, dataBean.propertiesBean.Port, dataBean.propertiesBean.MacAddress, ticketType, dataBean.device.id, dataBean.propertiesBean.FileName,dataBean.device.deviceName);
                     }
                  }
               }
               // Skips the whole-receipt path below, so this device does not also get a combined
               // ticket.
               continue;
            }

            dataBean.receiptVO.storeName = pStore;

            // Same mode and label rules as the split path, applied once to the device's full
            // receipt.
            int finalPrintType = printType;
            boolean isAlone = false;

            // 如果是按单开启
            if (printType == 3
               && dataBean.device.printType != null
               && dataBean.device.printType == 1) {
               isAlone = true;
               finalPrintType |= EscPosUtils.FLAG_PRINT_DETAIL;
            }
            sSerialNumber += 1;
            byte[] bytes = EscPosUtils.printOrder(dataBean.propertiesBean.PaperLine, dataBean.propertiesBean.PaperWidth, 1, dataBean.receiptVO, finalPrintType);
            String ticketType = finalPrintType == 0 ? "预结账单"
               : finalPrintType == 1 ? "消费明细单"
               : finalPrintType == 2 ? "补单"
               : finalPrintType == 3 ? isAlone ? "点菜单" : "落单"
               : "点菜单";
            print(dataBean.propertiesBean.PointType, bytes, dataBean.propertiesBean.Address, dataBean.propertiesBean.Port, dataBean.propertiesBean.MacAddress, ticketType, dataBean.device.id, dataBean.propertiesBean.FileName, dataBean.device.deviceName);

         }
      }
      // Clears the reprint flag while the queued jobs may still be printing.
      isSupplement = false;
   }

   /**
    * 打印存收酒
    * @param bean
    * @param pStore
    */
   private synchronized void printWine(List<PrintWineBean.DataBean> bean, String pStore) {
      // Same reset, parse and pointType sort as printOrder, so wine tickets also reuse connections
      // by transport.
      lastPointType = -1;
      for (PrintWineBean.DataBean dataBean : bean) {
         Properties p = GsonUtils.fromJson(dataBean.device.properties, Properties.class);
         if (p != null) {
            dataBean.propertiesBean = p;
            dataBean.pointType = p.PointType;
         }
      }
      Collections.sort(bean, new Comparator<PrintWineBean.DataBean>() {
         @Override
         public int compare(PrintWineBean.DataBean o1, PrintWineBean.DataBean o2) {
            return OrderManager.this.compare(o1.pointType, o2.pointType);
         }
      });
      for (PrintWineBean.DataBean dataBean : bean) {
         if (dataBean.propertiesBean != null) {
            // A device whose receipt is missing or has an empty list is skipped.
            if (dataBean.receiptVO == null || dataBean.receiptVO.list == null || dataBean.receiptVO.list.size() <= 0) continue;
            dataBean.receiptVO.storeName = pStore;
            sSerialNumber += 1;
            byte[] bytes = EscPosUtils.printWine(dataBean.propertiesBean.PaperLine, dataBean.propertiesBean.PaperWidth, 1, dataBean.receiptVO);
            // A type of "SAVE" selects the storing label; any other value, including null, selects
            // the taking label.
            boolean isSave = TextUtils.equals("SAVE", dataBean.receiptVO.type);
            print(dataBean.propertiesBean.PointType, bytes, dataBean.propertiesBean.Address, dataBean.propertiesBean.Port, dataBean.propertiesBean.MacAddress, isSave ? "存酒单" : "取酒单", dataBean.device.id, dataBean.propertiesBean.FileName, dataBean.device.deviceName);
         }
      }
      isSupplement = false;
   }

   /**
    * 打印交班打印
    * @param bean
    * @param pStore
    */
   private synchronized void printHandover(PrintHandoverBean.DataBean bean, String pStore) {
      // Each device with parsable properties gets the same settleBills rendered at its own paper
      // size; devices that fail to parse are skipped with no message.
      lastPointType = -1;
      if (bean.devices != null && bean.devices.size() > 0) {
         for (DeviceInfo.DataBean deviceBean : bean.devices) {
            Properties p = GsonUtils.fromJson(deviceBean.getProperties(), Properties.class);
            if (p != null) {
               sSerialNumber += 1;
               byte[] bytes = EscPosUtils.printHandover(p.PaperLine, p.PaperWidth, 1, bean.settleBills, pStore);
               print(p.PointType, bytes, p.Address, p.Port, p.MacAddress, "交班扎账单", deviceBean.getId(), p.FileName, deviceBean.getDeviceName());
            }
         }
      }
      isSupplement = false;
   }

   /**
    * 补打印
    * @param printHistory
    */
   public void print(List<PrintHistoryBean> printHistory) {
      // Set before queuing so isSupplement() reports true during the loop; it is cleared at the
      // end while printing is still running.
      isSupplement = true;
      if (printHistory != null && printHistory.size() > 0) {
         lastPointType = -1;

         for (PrintHistoryBean bean : printHistory) {
            // 标记第一次打印失败的订单，在打印时进行标识
            boolean thisIsSupplementOrder = false;
            // Stored bytes are decoded to text so the reprint marker can be searched for and
            // inserted.
            String string = EscPosCmds.Gb2312ToUtf8(bean.bytes);

            // A ticket that already has the marker is sent unchanged, so reprinting twice does not
            // add it twice. Otherwise the marker goes right after the first 单: for "AB单C" the
            // index is 2 and the result is "AB单(补打印)C". Text without that character is also sent
            // unchanged.
            if (!string.contains("补打印")) {
               int indexOfSingle = string.indexOf("单");
               if (indexOfSingle != -1) {
                  StringBuilder builder = new StringBuilder(string);
                  builder.insert(indexOfSingle + 1, "(补打印)");
                  string = builder.toString();
                  thisIsSupplementOrder = true;
               }
            }

            // EscPosCmds 中是Gb2312编码的，需要重新转换回来
            byte[] bytes = thisIsSupplementOrder ? EscPosCmds.Utf8ToGb2312(string) : bean.bytes;
            // Passing the history bean makes savePrintHistory update that row instead of inserting
            // a new one.
            print(bean.pointType, bytes, bean.ip, bean.port, bean.MacAddress, bean.TicketType, bean.DeviceId, bean, bean.FileName, false, bean.DeviceNikeName);
         }
      }
      isSupplement = false;
   }

   /**
    * Overload for new tickets: no history row yet and not a test.
    */
   private void print(int pointType, byte[] bytes, String ip, int port, String macAddress, String ticketType, String deviceId, String fileName, String deviceNikeName) {
      print(pointType, bytes, ip, port, macAddress, ticketType, deviceId, null, fileName, false, deviceNikeName);
   }

   /**
    * Adds the job and starts draining only if no chain is running; a running chain reaches this
    * job later, so callers never wait for printing.
    */
   private synchronized void print(int pointType, byte[] bytes, String ip, int port, String macAddress,
                                   String ticketType, String deviceId, PrintHistoryBean print,
                                   String fileName, boolean is_test, String deviceNikeName) {
      mPrintQueue.add(new PrintJob(pointType, bytes, ip, port, macAddress, ticketType, deviceId, print, fileName, is_test, deviceNikeName));
      if (isStarting) return;
      isStarting = true;
      print();
   }

   private synchronized void print() {
      if (mPrintQueue.size() <= 0) {
         isStarting = false;
         return;
      }

      // Reads the serial counter at dequeue time for this job's history row.
      String serialNumber = String.valueOf(sSerialNumber);
      // Removes the head before dispatch, so the network branch's immediate recursion cannot take
      // the same job twice.
      final PrintJob job = mPrintQueue.get(0);
      mPrintQueue.remove(job);

      switch (job.pointType) {
         case 3:
            // 网络打印机
            new Thread(new Runnable() {
               @Override
               public void run() {
                  Socket socket = new Socket();
                  try {
                     socket.connect(new InetSocketAddress(job.ip, job.port), 10 * 1000);
                     DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
                     dos.write(job.bytes, 0, job.bytes.length);
                     dos.flush();
                     dos.close();
                     // 保存打印信息
                     savePrintHistory(job.bytes, job.TicketType, "网络打印机", job.DeviceId, "成功", "", job.pointType, job.ip, job.port, job.MacAddress, job.print, "", serialNumber, job.DeviceNikeName);
                  } catch (Exception e) {
                     e.printStackTrace();
                     savePrintHistory(job.bytes, job.TicketType, "网络打印机", job.DeviceId, "失败", "打印机连接或输入", job.pointType, job.ip, job.port, job.MacAddress, job.print, "", serialNumber, job.DeviceNikeName);
                     try {
                        socket.close();
                     } catch (Exception ignored) {
                     }
                  }
                  // Set from the worker thread once the send ends, whether it succeeded or failed.
                  lastPointType = job.pointType;
               }
            }).start();
            // 继续打印队列中的下一张
            print();
            break;

         case 0:
            // USB打印机
            mHandler.postDelayed(new Runnable() {
               @Override
               public void run() {
                  printUsb(job.bytes, job.TicketType, job.DeviceId, job.pointType, job.ip, job.port, job.MacAddress, job.print, job.FileName, serialNumber, job.DeviceNikeName);
                  // Recorded when printUsb returns, before its asynchronous write completes, so
                  // the following USB job writes without connecting again.
                  lastPointType = job.pointType;
               }
            }, DELAY_MILLIS);
            break;

         case 5:
            // 蓝牙打印机
            mHandler.postDelayed(new Runnable() {
               @Override
               public void run() {
                  // A job's own MAC replaces the current one. If it differs, setBTMac resets
                  // lastPointType, which forces a reconnect.
                  if (!TextUtils.isEmpty(job.MacAddress)) {
                     setBTMac(job.MacAddress);
                  }
                  printBT(job.bytes, job.TicketType, job.DeviceId, job.pointType, job.ip, job.port, job.MacAddress, job.print, serialNumber, job.DeviceNikeName);
                  lastPointType = job.pointType;
               }
            }, DELAY_MILLIS);
            break;

         case 6:
            // 商米打印机
            mHandler.postDelayed(new Runnable() {
               @Override
               public void run() {
                  // The next job is dequeued from the result callback, the exception path and
                  // when the service is not bound.
                  if (mPrintService != null) {
                     try {
                        mPrintService.sendRAWData(job.bytes, new SimpleICallback() {
                           @Override
                           public void onRunResult(boolean isSuccess) throws RemoteException {
                              super.onRunResult(isSuccess);
                              // 保存打印信息
                              savePrintHistory(job.bytes, job.TicketType, "商米打印机", job.DeviceId, isSuccess ? "成功" : "失败", isSuccess ? "" : "打印机输入失败", job.pointType, job.ip, job.port, job.MacAddress, job.print, "", serialNumber, job.DeviceNikeName);
                              // 递归打印自己
                              print();
                           }
                        });
                     } catch (Exception e) {
                        e.printStackTrace();
                        savePrintHistory(job.bytes, job.TicketType, "商米打印机", job.DeviceId, "失败", "打印机连接失败", job.pointType, job.ip, job.port, job.MacAddress, job.print, "", serialNumber, job.DeviceNikeName);
                        // 递归打印自己
                        print();
                     }
                  } else {
                     savePrintHistory(job.bytes, job.TicketType, "商米打印机", job.DeviceId, "失败", "打印机连接失败", job.pointType, job.ip, job.port, job.MacAddress, job.print, "", serialNumber, job.DeviceNikeName);
                     print();
                  }
                  // 6 is not treated as reusable by printUsb or printBT, so the next USB or
                  // Bluetooth job connects again.
                  lastPointType = job.pointType;
               }
            }, DELAY_MILLIS);
            break;

         // Jobs with an unknown pointType are dropped with no history row and no listener call,
         // and the next job starts.
         default:
            print();
            break;
      }
   }

   /**
    * Takes one of three routes: write on the open connection when the previous job was Bluetooth,
    * connect to mBTMac and then write, or, when no address is set, find one through setBluetooth.
    * Each outcome saves a history row and calls print() to continue the queue.
    */
   private void printBT(final byte[] bytes, final String TicketType, final String DeviceId,
                        final int pointType, final String ip, final int port,
                        final String MacAddress, final PrintHistoryBean print,
                        final String serialNumber, final String DeviceNikeName) {
      if (myBinder != null && !TextUtils.isEmpty(mBTMac)) {

         if (lastPointType == 5) {
            try {
               myBinder.Write(bytes, new SimpleTaskCallback() {
                  @Override
                  public void OnSucceed() {
                     super.OnSucceed();
                     // 保存打印信息
                     savePrintHistory(bytes, TicketType, "蓝牙打印机", DeviceId, "成功", "", pointType, ip, port, MacAddress, print, "", serialNumber, DeviceNikeName);
                     // 递归打印自己
                     print();
                  }

                  @Override
                  public void OnFailed() {
                     super.OnFailed();
                     String errorMsg;
                     // Appends the library's error text when the binder has one.
                     PosPrinterDev.ReturnMessage message = myBinder.getMessage();
                     if (message != null) {
                        errorMsg = "打印机输入失败" + "\n" + message.GetErrorStrings();
                     } else {
                        errorMsg = "打印机输入失败";
                     }
                     // 保存打印信息
                     savePrintHistory(bytes, TicketType, "蓝牙打印机", DeviceId, "失败", errorMsg, pointType, ip, port, MacAddress, print, "", serialNumber, DeviceNikeName);
                     // 递归打印自己
                     print();
                     // The toast comes after the queue has already moved on to the next job.
                     ToastUtils.showToast(PrintApplication.getInstance(), "蓝牙" + errorMsg);
                  }
               });
            } catch (Exception e) {
               e.printStackTrace();

               // 保存打印信息
               savePrintHistory(bytes, TicketType, "蓝牙打印机", DeviceId, "失败", "打印机输入失败", pointType, ip, port, MacAddress, print, "", serialNumber, DeviceNikeName);
               // 递归打印自己
               print();
            }
            return;
         }

         // Connect and write are chained: the write starts only from the connect success callback,
         // and a failed connect saves a failure row without writing.
         try {
            myBinder.ConnectBtPort(mBTMac, new SimpleTaskCallback() {
               @Override
               public void OnSucceed() {

                  try {
                     myBinder.Write(bytes, new SimpleTaskCallback() {
                        @Override
                        public void OnSucceed() {
                           super.OnSucceed();
                           // 保存打印信息
                           savePrintHistory(bytes, TicketType, "蓝牙打印机", DeviceId, "成功", "", pointType, ip, port, MacAddress, print, "", serialNumber, DeviceNikeName);
                           // 递归打印自己
                           print();
                        }

                        @Override
                        public void OnFailed() {
                           super.OnFailed();
                           String errorMsg;
                           PosPrinterDev.ReturnMessage message = myBinder.getMessage();
                           if (message != null) {
                              errorMsg = "打印机输入失败" + "\n" + message.GetErrorStrings();
                           } else {
                              errorMsg = "打印机输入失败";
                           }
                           // 保存打印信息
                           savePrintHistory(bytes, TicketType, "蓝牙打印机", DeviceId, "失败", errorMsg, pointType, ip, port, MacAddress, print, "", serialNumber, DeviceNikeName);
                           // 递归打印自己
                           print();
                           ToastUtils.showToast(PrintApplication.getInstance(), "蓝牙" + errorMsg);
                        }
                     });
                  } catch (Exception e) {
                     e.printStackTrace();

                     // 保存打印信息
                     savePrintHistory(bytes, TicketType, "蓝牙打印机", DeviceId, "失败", "打印机输入失败", pointType, ip, port, MacAddress, print, "", serialNumber, DeviceNikeName);
                     // 递归打印自己
                     print();
                  }


               }

               @Override
               public void OnFailed() {
                  super.OnFailed();
                  String errorMsg;
                  PosPrinterDev.ReturnMessage message = myBinder.getMessage();
                  if (message != null) {
                     errorMsg = "打印机连接失败" + "\n" + message.GetErrorStrings();
                  } else {
                     errorMsg = "打印机连接失败";
                  }
                  // 保存打印信息
                  savePrintHistory(bytes, TicketType, "蓝牙打印机", DeviceId, "失败", errorMsg, pointType, ip, port, MacAddress, print, "", serialNumber, DeviceNikeName);
                  // 递归打印自己
                  print();
                  ToastUtils.showToast(PrintApplication.getInstance(), "蓝牙" + errorMsg);
               }
            });
         } catch (Exception e) {
            e.printStackTrace();

            savePrintHistory(bytes, TicketType, "蓝牙打印机", DeviceId, "失败", "打印机连接失败", pointType, ip, port, MacAddress, print, "", serialNumber, DeviceNikeName);
            // 递归打印自己
            print();
         }
      } else {
         // With a binder but no address, setBluetooth looks up a paired device; with no binder the
         // job fails at once.
         if (myBinder != null) {
            setBluetooth(bytes, TicketType, DeviceId,pointType,ip,port,MacAddress,print,serialNumber, DeviceNikeName);
         } else {
            savePrintHistory(bytes, TicketType, "蓝牙打印机", DeviceId, "失败", "打印机连接失败", pointType, ip, port, MacAddress, print, "", serialNumber, DeviceNikeName);
            print();
         }
      }
   }

   private void printUsb(byte[] bytes, final String TicketType, final String DeviceId,
                         final int pointType, final String ip, final int port,
                         final String MacAddress, final PrintHistoryBean print,
                         final String FileName, final String serialNumber,
                         final String DeviceNikeName) {
      try {
         // USB paths are listed again for each job, so a printer that is gone fails before any
         // write is tried.
         List<String> usbList = PosPrinterDev.GetUsbPathNames(PrintApplication.getInstance());

         if (myBinder == null || usbList == null || usbList.size() <= 0) {
            savePrintHistory(bytes, TicketType, "USB打印机", DeviceId, "失败", "未发现打印设备", pointType, ip, port, MacAddress, print, FileName, serialNumber, DeviceNikeName);
            print();
            ToastUtils.showToast(PrintApplication.getInstance(), "USB打印机未发现打印设备");
            return;
         }

         // Writes directly when the previous job was USB, relying on the port opened earlier.
         if (lastPointType == 0) {
            myBinder.Write(bytes, new SimpleTaskCallback() {
               @Override
               public void OnSucceed() {
                  super.OnSucceed();

                  // 保存打印信息
                  savePrintHistory(bytes, TicketType, "USB打印机", DeviceId, "成功", "", pointType, ip, port, MacAddress, print, FileName, serialNumber, DeviceNikeName);
                  // 递归打印自己
                  print();
               }

               @Override
               public void OnFailed() {
                  super.OnFailed();
                  String errorMsg;
                  PosPrinterDev.ReturnMessage message = myBinder.getMessage();
                  if (message != null) {
                     errorMsg = "打印机输入失败" + "\n" + message.GetErrorStrings();
                  } else {
                     errorMsg = "打印机输入失败";
                  }
                  // 保存打印信息
                  savePrintHistory(bytes, TicketType, "USB打印机", DeviceId, "失败", errorMsg, pointType, ip, port, MacAddress, print, FileName, serialNumber, DeviceNikeName);
                  // 递归打印自己
                  print();
                  ToastUtils.showToast(PrintApplication.getInstance(), "USB" + errorMsg);

               }
            });
            return;
         }

         // 只连接第一个USB打印设备
         final String device = usbList.get(0);

         // Connects to the first path, then writes from the connect success callback; a failed
         // connect saves a failure row and shows a toast.
         myBinder.ConnectUsbPort(PrintApplication.getInstance(), device, new SimpleTaskCallback() {
            @Override
            public void OnSucceed() {
               myBinder.Write(bytes, new SimpleTaskCallback() {
                  @Override
                  public void OnSucceed() {
                     super.OnSucceed();

                     // 保存打印信息
                     savePrintHistory(bytes, TicketType, "USB打印机", DeviceId, "成功", "", pointType, ip, port, MacAddress, print, FileName, serialNumber, DeviceNikeName);
                     // 递归打印自己
                     print();
                  }

                  @Override
                  public void OnFailed() {
                     super.OnFailed();
                     String errorMsg;
                     PosPrinterDev.ReturnMessage message = myBinder.getMessage();
                     if (message != null) {
                        errorMsg = "打印机输入失败" + "\n" + message.GetErrorStrings();
                     } else {
                        errorMsg = "打印机输入失败";
                     }
                     // 保存打印信息
                     savePrintHistory(bytes, TicketType, "USB打印机", DeviceId, "失败", errorMsg, pointType, ip, port, MacAddress, print, FileName, serialNumber, DeviceNikeName);
                     // 递归打印自己
                     print();
                     ToastUtils.showToast(PrintApplication.getInstance(), "USB" + errorMsg);
                  }
               });
            }

            @Override
            public void OnFailed() {
               super.OnFailed();
               String errorMsg;
               PosPrinterDev.ReturnMessage message = myBinder.getMessage();
               if (message != null) {
                  errorMsg = "打印机连接失败" + "\n" + message.GetErrorStrings();
               } else {
                  errorMsg = "打印机连接失败";
               }
               // 保存打印信息
               savePrintHistory(bytes, TicketType, "USB打印机", DeviceId, "失败", errorMsg, pointType, ip, port, MacAddress, print, FileName, serialNumber, DeviceNikeName);
               // 递归打印自己
               print();
               ToastUtils.showToast(PrintApplication.getInstance(), "USB" + errorMsg);
            }
         });
      } catch (Exception e) {
         // An exception here saves a failure and continues the queue.
         e.printStackTrace();
         savePrintHistory(bytes, TicketType, "USB打印机", DeviceId, "失败", "打印机连接失败", pointType, ip, port, MacAddress, print, FileName, serialNumber, DeviceNikeName);
         print();
      }
   }

   /** 保存打印信息，用于补打印 **/
   private void savePrintHistory(final byte[] bytes, String ticketType, String deviceName,
                                 String deviceId, String state, String errorMsg,
                                 int pointType, String ip, int port,
                                 String MacAddress, PrintHistoryBean
                                    print,  String fileName, String serialNumber,
                                 String DeviceNikeName) {
      // Called once per job outcome; the DAO is created on first use.
      if (mDao == null) {
         mDao = new PrintHistoryDao();
      }

      // 回调打印结果
      if (mOnPrintListener != null) {
         // The listener hears the state of every job, reprints included, before the row is
         // written.
         mOnPrintListener.onPrintCallback(state);
      }

      // 如果是补打印的，直接更新状态即可
      if (print != null) {
         // A reprinted row keeps its bytes, id, serial number and error text; only its state, time
         // and file name change.
         print.State = state;
         print.CreateTime = mFormat.format(System.currentTimeMillis());
         print.FileName =  fileName;
         mDao.update(print);
         return;
      }

      // A new row gets a random PrintId and stores the bytes and connection details, so the
      // reprint method can rebuild a PrintJob from it.
      PrintHistoryBean bean = new PrintHistoryBean();
      bean.DeviceNikeName = DeviceNikeName;
      bean.DeviceName = deviceName;
      bean.DeviceId = deviceId;
      bean.TicketType = ticketType;
      bean.State = state;
      bean.CreateTime = mFormat.format(System.currentTimeMillis());
      bean.PrintId = UUID.randomUUID().toString();
      bean.ErrorMsg = errorMsg;
      bean.bytes = bytes;
      bean.pointType = pointType;
      bean.ip = ip;
      bean.port = port;
      bean.MacAddress = MacAddress;
      // These three columns are stored empty.
      bean.Device = "";
      bean.JobId = "";
      bean.ReceiptVo = "";
      bean.SerialNumber = serialNumber;
      bean.FileName = fileName;
      mDao.addHistory(bean);
   }

   //设置连接蓝牙的Mac地址
   private void setBluetooth(final byte[] bytes, final String TicketType, final String DeviceId,
                             final int pointType, final String ip, final int port,
                             final String MacAddress, final PrintHistoryBean print,
                             final String serialNumber, final String DeviceNikeName) {
      // Starts discovery if needed, then takes the first bonded device only. The last 17
      // characters of "name\naddress" are the MAC address in the form "AA:BB:CC:DD:EE:FF". If
      // Bluetooth is off or nothing is paired, a failure is saved and the queue moves on.
      BluetoothAdapter BA = BluetoothAdapter.getDefaultAdapter();
      if (BA.isEnabled()) {
         //如果蓝牙处于未搜索状态，开始搜索蓝牙设备
         if (!BA.isDiscovering()) {
            BA.startDiscovery();
         }
         //查找已经配对的蓝牙设备列表并连接
         Set<BluetoothDevice> pairedDevices = BA.getBondedDevices();
         if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
               String msg = device.getName() + "\n" + device.getAddress();
               Log.d("MainActivity", "msg = "+ msg);
               String msg_mac = msg.substring(msg.length() - 17);
               Log.d("MainActivity", "mac = "+ msg_mac);
               setBTMac(msg_mac);
               // mBTMac is now set to the 17-character address, so printBT takes its connect
               // branch and does not call back here.
               printBT(bytes, TicketType, DeviceId,pointType,ip,port,MacAddress,print,serialNumber, DeviceNikeName);
               return;
            }
         }
      }
      // Reached when Bluetooth is off or no device is bonded.
      savePrintHistory(bytes, TicketType, "蓝牙打印机", DeviceId, "失败", "未发现打印设备", pointType, ip, port, MacAddress, print, "", serialNumber, DeviceNikeName);
      print();
   }

   /** 打开钱箱 **/
   public void openDrawer() {
      // Sent straight to the IWoyouService, outside the job queue and history; if that service is
      // not set, nothing happens.
      if (mPrintService != null) {
         try {
            mPrintService.sendRAWData(EscPosCmds.OPEN_DRAWER, new SimpleICallback());
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   /** 初始化打印机服务 **/
   public void initPrintService(IWoyouService mIWoyouService) {
      // Must be called before pointType 6 jobs can print; until then they are saved as failures.
      mPrintService = mIWoyouService;
   }

   /** USB打印机初始化 **/
   public void initUsbPrintService(IMyBinder mIMyBinder) {
      // Stores the binder used for both USB and Bluetooth and tries at once to open the first USB
      // port.
      myBinder = mIMyBinder;
      setUsb();
   }

   /**
    * Only a different address resets lastPointType. For example, calling this with the stored
    * address leaves lastPointType at 5, so the next Bluetooth job writes without connecting.
    */
   public void setBTMac(String mac) {
      if (!TextUtils.equals(mBTMac, mac)) {
         lastPointType = -1;
         mBTMac = mac;
      }
   }

   public String getBTMac() {
      return mBTMac;
   }

   /** 设置USB串口 **/
   private void setUsb() {
      // Opens the first listed USB path with a callback that does nothing; with no paths, or on an
      // exception, no port is opened here and printUsb connects later.
      try {
         List<String> usbList = PosPrinterDev.GetUsbPathNames(PrintApplication.getInstance());
         if (usbList == null || usbList.size() <= 0) {
            return;
         }
         String usbPathName = usbList.get(0);
         if (myBinder != null) {
            Log.d("MainActivity", "usbPathName="+ usbPathName);
            myBinder.ConnectUsbPort(PrintApplication.getInstance(), usbPathName, new SimpleTaskCallback());
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /** 释放相关服务 **/
   public synchronized void destroy() {
      // Detaches this instance. Later calls on it run without a handler, listener or printers;
      // jobs still queued are dropped, so no callback drains them through the missing handler.
      sInstance = null;
      mPrintQueue.clear();
      mHandler = null;
      mOnPrintListener = null;
      lastPointType = -1;
      isSupplement = false;

      myBinder = null;
      mPrintService = null;
   }

   /**
    * Receives either a state passed to savePrintHistory or the failure string from printDataError.
    */
   public interface OnPrintListener {
      void onPrintCallback(String printStatus);
   }

   /**
    * Ascending integer order used by both batch sorts; returns -1, 0 or 1.
    */
   private int compare(int x, int y) {
      return x < y ? -1 : x == y ? 0 : 1;
   }

   /**
    * Snapshot of one ticket and where to send it; print is the history row when reprinting,
    * otherwise null.
    */
   private class PrintJob {
      public final int pointType;
      public final byte[] bytes;
      public final String ip;
      public final int port;
      public final String MacAddress;
      public final String TicketType;
      public final String DeviceId;
      public final PrintHistoryBean print;
      public final String FileName;
      public final boolean is_test;
      public final String DeviceNikeName;


      public PrintJob(int pointType, byte[] bytes, String ip, int port, String macAddress,
                         String ticketType, String deviceId, PrintHistoryBean print,
                         String FileName, boolean is_test, String DeviceNikeName) {
         this.pointType = pointType;
         this.bytes = bytes;
         this.ip = ip;
         this.port = port;
         this.MacAddress = macAddress;
         this.TicketType = ticketType;
         this.DeviceId = deviceId;
         this.print = print;
         this.FileName = FileName;
         this.is_test = is_test;
         this.DeviceNikeName = DeviceNikeName;
      }
   }


   /**
    * Gson target for a device's properties JSON, so the field names must match the JSON keys.
    * PointType chooses the transport in print(): 0 USB, 3 network, 5 Bluetooth, 6 IWoyouService,
    * and other values are dropped. PaperLine and PaperWidth are passed to EscPosUtils.
    */
   public static class Properties {
      public int PointType;
      public String Address;
      public int Port;
      public int PaperWidth;
      public int PaperLine;
      public String MacAddress;
      public String FileName;


   }
}
