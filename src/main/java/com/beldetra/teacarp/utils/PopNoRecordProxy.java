/*
 * Swaps a PopupWindow's private mWindowManager field for a dynamic proxy. The proxy ORs
 * FLAG_SECURE into the LayoutParams passed to addView or updateViewLayout, then forwards every
 * call to the real WindowManager. Only windows added or updated after the swap get the flag. The
 * lazily created single instance holds no state.
 */
package com.beldetra.teacarp.utils;

import android.view.WindowManager;
import android.widget.PopupWindow;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Keeps a PopupWindow out of screenshots and screen recordings: the popup's WindowManager is
 * swapped for a proxy that adds FLAG_SECURE to the window's LayoutParams when the popup is added
 * or updated. Any failure leaves the popup as it was.
 */
public class PopNoRecordProxy {

    private static PopNoRecordProxy sInstance;

    public static synchronized PopNoRecordProxy instance() {
        if (sInstance == null) {
            sInstance = new PopNoRecordProxy();
        }
        return sInstance;
    }

    public void noScreenRecord(PopupWindow popupWindow) {
        try {
            // Reflection on a private framework field. If the field is missing, the
            // NoSuchFieldException lands in the catch below and the popup keeps its own manager.
            Field field = PopupWindow.class.getDeclaredField("mWindowManager");
            field.setAccessible(true);
            final WindowManager windowManager = (WindowManager) field.get(popupWindow);
            // A null manager leaves nothing to wrap, so the popup is left unchanged.
            if (windowManager == null) {
                return;
            }
            Object proxy = Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                    new Class[]{WindowManager.class}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object o, Method method, Object[] args) throws Throwable {
                            String name = method.getName();
                            // The two-argument check matches the (View, LayoutParams) forms of
                            // addView and updateViewLayout. All other calls pass through
                            // untouched.
                            if (("addView".equals(name) || "updateViewLayout".equals(name)) && args != null
                                    && args.length == 2 && args[1] instanceof WindowManager.LayoutParams) {
                                ((WindowManager.LayoutParams) args[1]).flags |= WindowManager.LayoutParams.FLAG_SECURE;
                            }
                            try {
                                return method.invoke(windowManager, args);
                            } catch (InvocationTargetException e) {
                                // Rethrows the real manager's own exception rather than the
                                // reflection wrapper, so callers see what they would have seen
                                // without the proxy.
                                throw e.getCause();
                            }
                        }
                    });
            field.set(popupWindow, proxy);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
