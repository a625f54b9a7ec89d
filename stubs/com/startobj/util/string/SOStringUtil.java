package com.startobj.util.string;

import android.text.TextUtils;

/**
 * Stand-in for the maker's string utility (not served): masks for showing an account, phone
 * number or mail address ("ab****yz", "138****5678", "ab****@mail.com").
 */
public class SOStringUtil {
    public static String encryptAccount(String account) {
        return mask(account, 2, 2);
    }

    public static String encryptPhone(String phone) {
        return mask(phone, 3, 4);
    }

    public static String encryptMail(String mail) {
        if (TextUtils.isEmpty(mail) || !mail.contains("@")) {
            return mask(mail, 2, 0);
        }
        int at = mail.indexOf('@');
        return mask(mail.substring(0, at), 2, 0) + mail.substring(at);
    }

    private static String mask(String text, int head, int tail) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        if (text.length() <= head + tail) {
            return text.charAt(0) + "****";
        }
        return text.substring(0, head) + "****" + text.substring(text.length() - tail);
    }
}
