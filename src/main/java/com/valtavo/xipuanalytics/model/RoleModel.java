/*
 * Holds a game role's server and role attributes as strings, filled through the nested Builder or
 * left unset by the no-argument constructor. Every getter passes its field through
 * BaseModel.retString, so a null or empty field reads as "" and no getter returns null. toString
 * prints the raw fields instead, so unset ones appear there as null. The fields cannot be changed
 * after construction.
 */
package com.valtavo.xipuanalytics.model;

import java.io.Serializable;

/**
 * BaseModel supplies retString, which every getter below uses.
 */
public class RoleModel extends BaseModel implements Serializable {
    private String serverid;
    private String servername;
    private String roleid;
    private String rolename;
    /**
     * Levels are kept as strings, and no numeric check is made here.
     */
    private String rolelevel;
    private String viplevel;
    private String remainder;

    /**
     * Leaves every field null, which the getters turn into empty strings.
     */
    public RoleModel() {
    }

    /**
     * Copies each builder field as is. Empty strings are only normalised when a getter is called.
     */
    public RoleModel(Builder builder) {
        this.serverid = builder.serverid;
        this.servername = builder.servername;
        this.roleid = builder.roleid;
        this.rolename = builder.rolename;
        this.rolelevel = builder.rolelevel;
        this.viplevel = builder.viplevel;
        this.remainder = builder.remainder;
    }

    public static class Builder {
        private String serverid;
        private String servername;
        private String roleid;
        private String rolename;
        private String rolelevel;
        private String viplevel;
        private String remainder;

        public Builder setServerid(String serverid) {
            this.serverid = serverid;
            return this;
        }

        public Builder setServername(String servername) {
            this.servername = servername;
            return this;
        }

        public Builder setRoleid(String roleid) {
            this.roleid = roleid;
            return this;
        }

        public Builder setRolename(String rolename) {
            this.rolename = rolename;
            return this;
        }

        public Builder setRolelevel(String rolelevel) {
            this.rolelevel = rolelevel;
            return this;
        }

        public Builder setViplevel(String viplevel) {
            this.viplevel = viplevel;
            return this;
        }

        public Builder setRemainder(String remainder) {
            this.remainder = remainder;
            return this;
        }

        public RoleModel build() {
            return new RoleModel(this);
        }
    }

    public String getServerid() {
        // For example, a serverid set to null or "" is returned as "".
        return retString(serverid);
    }

    public String getServername() {
        return retString(servername);
    }

    public String getRoleid() {
        return retString(roleid);
    }

    public String getRolename() {
        return retString(rolename);
    }

    public String getRolelevel() {
        return retString(rolelevel);
    }

    public String getViplevel() {
        return retString(viplevel);
    }

    public String getRemainder() {
        return retString(remainder);
    }

    @Override
    public String toString() {
        return "RoleModel{" + "serverid='" + serverid + '\'' + ", servername='" + servername + '\'' + ", roleid='" + roleid + '\'' + ", rolename='" + rolename + '\'' + ", rolelevel='" + rolelevel + '\'' + ", viplevel='" + viplevel + '\'' + ", remainder='" + remainder + '\'' + '}';
    }
}
