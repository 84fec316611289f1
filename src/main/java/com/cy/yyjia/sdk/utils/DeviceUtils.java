/*
 * Collects device and network facts. The Build fields are returned as the system reports them. The
 * identifier and address lookups turn nulls and exceptions into "", so callers never see null or a
 * thrown error from them.
 */
package com.cy.yyjia.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts sent with every request. Values the system withholds come back as "".
 */
public class DeviceUtils {

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getSDKVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null, and "" takes its place.
        return id == null ? "" : id;
    }

    public static String getDeviceId(Context context) {
        return telephonyId(context, true);
    }

    public static String getIMSI(Context context) {
        return telephonyId(context, false);
    }

    /**
     * The device id or the subscriber id; "" where the system withholds it (Android 10 and later).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String telephonyId(Context context, boolean deviceId) {
        // A SecurityException from a missing permission, or a null telephony service, is caught
        // here and gives "".
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = deviceId ? tm.getDeviceId() : tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The first IPv4 address of an interface that is up and not loopback.
     */
    public static String getIPAddress(Context context) {
        try {
            // Interfaces are visited in the order the system lists them, and the first match wins,
            // so with both Wi-Fi and mobile data up either address may come back.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // IPv6 addresses are skipped; an interface with only those is passed over.
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.E("getIPAddress " + e);
        }
        return "";
    }

    /**
     * The hardware address of wlan0 as "aa:bb:..", or "" where the system hides it.
     */
    public static String getMacAddress(Context context) {
        try {
            // getByName returns null when the device has no wlan0 interface.
            NetworkInterface ni = NetworkInterface.getByName("wlan0");
            byte[] mac = ni == null ? null : ni.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // b & 0xff turns the signed byte into a value from 0 to 255, so bytes {0x0A, -1}
                // print as "0a:ff".
                sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
