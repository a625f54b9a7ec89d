/*
 * Lazily created singleton with two role checks. verificationOrSet records a key built from the
 * user id, server, role and level in SPUtil and reports whether that key was already known.
 * verifyRole reports whether any required role field is empty.
 */
package com.valtavo.xipuanalytics.util;

import android.text.TextUtils;

import com.valtavo.xipuanalytics.model.RoleModel;

public class RoleAuthUtils {

    private static RoleAuthUtils instance;

    public static RoleAuthUtils getInstance() {
        if (instance == null) {
            synchronized (RoleAuthUtils.class) {
                if (instance == null) {
                    instance = new RoleAuthUtils();
                }
            }
        }
        return instance;
    }


    /**
     * Builds keys such as "u1:s2:r3:10". The first call for a key stores it and returns false, and
     * later calls return true, so a level change counts as a new role.
     */
    public Boolean verificationOrSet(String userid, RoleModel info) {
        StringBuilder builder = new StringBuilder();
        builder.append(userid)
                .append(":")
                .append(info.getServerid())
                .append(":")
                .append(info.getRoleid())
                .append(":")
                .append(info.getRolelevel());
        String rolekey = builder.toString();

        if (!SPUtil.isRoleExist(rolekey)) {
            SPUtil.setRoleExist(rolekey);
            return false;
        } else {
            return true;
        }
    }


    /**
     * 进入角色相关的方法时, 做校验
     */
    public boolean verifyRole(RoleModel roleInfo) {
        // Returns true when any field is empty, so true means the role fails the check.
        return TextUtils.isEmpty(roleInfo.getServerid()) ||
                TextUtils.isEmpty(roleInfo.getServername()) ||
                TextUtils.isEmpty(roleInfo.getRoleid()) ||
                TextUtils.isEmpty(roleInfo.getRolename()) ||
                TextUtils.isEmpty(roleInfo.getRolelevel());
    }

}
