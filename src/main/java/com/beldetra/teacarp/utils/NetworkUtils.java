/*
 * Reads facts about the device and its network: the version name from PackageManager, the MAC and
 * IPv4 addresses by walking NetworkInterface, and connectivity from ConnectivityManager. The three
 * string lookups catch any exception, log it and return "" in its place. isNetAvailable catches
 * nothing and answers false when it cannot find a connected active network.
 */
package com.beldetra.teacarp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtils {

    /**
     * @return the app's versionName, or "" if it can't be read
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * @return the MAC address (e.g. 00:11:22:AA:BB:CC) of the first network interface that has one, or ""
     */
    public static String getMacAddress(Context context) {
        try {
            // "First" means first in the order the platform enumerates interfaces.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = networkInterface.getHardwareAddress();
                // Skips loopback interfaces, interfaces with no hardware address, and any address
                // that is not 6 bytes long.
                if (networkInterface.isLoopback() || mac == null || mac.length != 6) {
                    continue;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    // Puts a colon before every byte except the first, giving five separators for
                    // six bytes.
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    // %X prints a negative Byte as unsigned, so -86 becomes "AA" and 5 becomes
                    // "05".
                    builder.append(String.format("%02X", b));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @return the first non-loopback IPv4 address of this device, or ""
     */
    public static String getLocalIpAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isNetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            // No active network gives null and therefore false. So does a network that exists but
            // is not connected.
            return ni != null && ni.isConnected();
        }
        return false;
    }
}
