package com.valtavo.startobj.util.string;

import java.security.MessageDigest;

/**
 * Stand-in for the maker's string utility (not served): lower-case hex MD5 of a UTF-8 string.
 */
public class SOStringUtil {
    public static String Md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
