package com.valtavo.startobj.util.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.valtavo.startobj.util.string.SOStringUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Stand-in for the maker's device utility (not served): reads what the platform tells without
 * special permissions; identifiers it may not read stay empty. The kid is the MD5 of the Android
 * ID, manufacturer and model, so it is the same for one device across installs.
 */
public class SODeviceUtils {
    private static SODeviceUtils mInstance;

    public static synchronized SODeviceUtils getInstance() {
        if (mInstance == null) {
            mInstance = new SODeviceUtils();
        }
        return mInstance;
    }

    /**
     * The first IPv4 address of an interface that is up and not loopback, else "".
     */
    public static String getIp3() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public SODeviceEntity acquireDeviceInfo(Context context) {
        SODeviceEntity entity = new SODeviceEntity();
        entity.manufacturer = String.valueOf(Build.MANUFACTURER);
        entity.model = String.valueOf(Build.MODEL);
        entity.serial = String.valueOf(Build.SERIAL);
        entity.osVersionName = String.valueOf(Build.VERSION.RELEASE);
        entity.osVersionCode = String.valueOf(Build.VERSION.SDK_INT);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        entity.screen = metrics.widthPixels + "x" + metrics.heightPixels;
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        entity.androidID = androidId == null ? "" : androidId;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        entity.network = info == null ? "" : info.getTypeName();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getNetworkOperatorName();
        entity.phone = operator == null ? "" : operator;
        entity.packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            entity.versionCode = packageInfo.versionCode;
            entity.versionName = packageInfo.versionName == null ? "" : packageInfo.versionName;
        } catch (Exception ignored) {
        }
        entity.kid = SOStringUtil.Md5(entity.androidID + entity.manufacturer + entity.model);
        return entity;
    }
}
