package com.gism.sdk.event;

/**
 * Stand-in for UC's Gism pay event (not served).
 */
public class PayGismEvent {
    public static class Builder extends GismEvent.Builder {
        public Builder() {
            super("pay");
        }

        public Builder isPaySuccess(boolean success) {
            putKeyValue("success", success);
            return this;
        }

        public Builder payAmount(int amount) {
            putKeyValue("amount", amount);
            return this;
        }

        public Builder contentType(String type) {
            putKeyValue("content_type", type);
            return this;
        }

        public Builder contentName(String name) {
            putKeyValue("content_name", name);
            return this;
        }

        public Builder contentNum(int num) {
            putKeyValue("content_num", num);
            return this;
        }

        public Builder payChannelName(String channel) {
            putKeyValue("pay_channel", channel);
            return this;
        }

        public Builder moneyType(String moneyType) {
            putKeyValue("money_type", moneyType);
            return this;
        }
    }
}
