/*
 * Game role details carried as a Serializable Intent extra: PayActivity reads it from the role
 * extra and, after a successful payment, passes it to XiPuSDK.pay. Every field, levels and
 * remainder included, is held as a String, so values leave exactly as the game supplied them and
 * any arithmetic needs parsing first. The getters and setters use the lower-case field names as
 * they stand.
 */
package com.sysaro.msdk.entity;

import java.io.Serializable;

/**
 * 游戏角色信息
 */
public class RoleEntity implements Serializable {
    private String serverid;
    private String servername;
    private String roleid;
    private String rolename;
    private String rolelevel;
    private String viplevel;
    private String remainder;

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public void setRolelevel(String rolelevel) {
        this.rolelevel = rolelevel;
    }

    public String getViplevel() {
        return viplevel;
    }

    public void setViplevel(String viplevel) {
        this.viplevel = viplevel;
    }

    public String getRemainder() {
        return remainder;
    }

    public void setRemainder(String remainder) {
        this.remainder = remainder;
    }
}
