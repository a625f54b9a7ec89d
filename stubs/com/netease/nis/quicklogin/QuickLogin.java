package com.netease.nis.quicklogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import java.util.UUID;

/**
 * Stand-in for the NetEase one-key login SDK (not served). The number comes from the device's
 * TelephonyManager (a ready SIM with a line 1 number); the carrier token it then hands out is
 * "carrier:" + that number's digits (a leading 86 country code dropped from 13 digits).
 * Listeners are answered on the main thread.
 */
public class QuickLogin {
    private static QuickLogin sInstance;

    private Context context;
    private String businessId;
    private String number;
    private UnifyUiConfig uiConfig;

    private QuickLogin() {
    }

    public static synchronized QuickLogin getInstance() {
        if (sInstance == null) {
            sInstance = new QuickLogin();
        }
        return sInstance;
    }

    public void init(Context context, String businessId) {
        this.context = context;
        this.businessId = businessId;
    }

    /** The stand-in answers at once, so there is no timeout to apply. */
    public void setPrefetchNumberTimeout(int seconds) {
    }

    /** The stand-in answers at once, so there is no timeout to apply. */
    public void setFetchNumberTimeout(int seconds) {
    }

    public void setUnifyUiConfig(UnifyUiConfig config) {
        this.uiConfig = config;
    }

    public void prefetchMobileNumber(final QuickLoginPreMobileListener listener) {
        final String ydToken = UUID.randomUUID().toString();
        number = readNumber();
        final String found = number;
        post(new Runnable() {
            @Override
            public void run() {
                if (found == null) {
                    listener.onGetMobileNumberError(ydToken, "no SIM or number");
                } else {
                    listener.onGetMobileNumberSuccess(ydToken, mask(found));
                }
            }
        });
    }

    /**
     * Unlike the NetEase SDK, which first shows the authorisation page and gives a token only
     * after the user taps login, this stub answers at once. It answers with the number the last
     * prefetch found, or with an error when that prefetch found none or never ran.
     */
    public void onePass(final QuickLoginTokenListener listener) {
        final String ydToken = UUID.randomUUID().toString();
        final String found = number;
        post(new Runnable() {
            @Override
            public void run() {
                if (found == null) {
                    listener.onGetTokenError(ydToken, "prefetch first");
                } else {
                    listener.onGetTokenSuccess(ydToken, "carrier:" + found);
                }
            }
        });
    }

    /** The stand-in opens no authorisation page, so there is nothing to close. */
    public void quitActivity() {
    }

    /**
     * This stub reads the number from the SIM through TelephonyManager, where the NetEase SDK gets
     * a masked number from the carrier over mobile data. Without the phone permissions
     * getLine1Number throws SecurityException, which is taken here as no number.
     */
    private String readNumber() {
        if (context == null) {
            return null;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
                return null;
            }
            String line1 = tm.getLine1Number();
            String digits = line1 == null ? "" : line1.replaceAll("[^0-9]", "");
            if (digits.length() == 13 && digits.startsWith("86")) {
                digits = digits.substring(2);
            }
            return TextUtils.isEmpty(digits) ? null : digits;
        } catch (SecurityException e) {
            return null;
        }
    }

    private static String mask(String digits) {
        if (digits.length() < 8) {
            return "****";
        }
        return digits.substring(0, 3) + "****" + digits.substring(digits.length() - 4);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
