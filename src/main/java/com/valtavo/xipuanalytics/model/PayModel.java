/*
 * Holds one payment as a role, product id, integer amount and trade number, assembled through the
 * nested Builder. The builder's build passes the builder itself to the constructor, which copies
 * all four fields. There are no setters, and getters return the stored values unchanged, so an
 * unset string reads as null and an unset amount as 0.
 */
package com.valtavo.xipuanalytics.model;

import java.io.Serializable;

public class PayModel implements Serializable {

    private RoleModel roleModel;
    private String product_id;
    /**
     * BaiDuUtils and GDTUtils report this value unscaled, while JRTTUtils divides it by 100 with
     * integer division before reporting.
     */
    private int amount;
    private String trade_no;

    /**
     * The builder is not validated, so a PayModel can carry a null role, product or trade number.
     */
    public PayModel(Builder builder) {
        this.roleModel = builder.roleModel;
        this.product_id = builder.product_id;
        this.amount = builder.amount;
        this.trade_no = builder.trade_no;
    }

    public static class Builder {
        private RoleModel roleModel;
        private String product_id;
        private int amount;
        private String trade_no;

        public Builder setRoleModel(RoleModel roleModel) {
            this.roleModel = roleModel;
            return this;
        }

        public Builder setProduct_id(String product_id) {
            this.product_id = product_id;
            return this;
        }

        public Builder setAmount(int amount) {
            this.amount = amount;
            return this;
        }

        public Builder setTrade_no(String trade_no) {
            this.trade_no = trade_no;
            return this;
        }

        public PayModel build() {
            return new PayModel(this);
        }
    }

    public RoleModel getRoleModel() {
        return roleModel;
    }

    public String getProduct_id() {
        return product_id;
    }

    public int getAmount() {
        return amount;
    }

    public String getTrade_no() {
        return trade_no;
    }

    @Override
    public String toString() {
        return "PayModel{" + "roleModel=" + roleModel + ", product_id='" + product_id + '\'' + ", amount=" + amount + ", trade_no='" + trade_no + '\'' + '}';
    }
}
