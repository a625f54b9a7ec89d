package com.gism.sdk.event;

/**
 * Stand-in for UC's Gism register event (not served).
 */
public class RegisterGismEvent {
    public static class Builder extends GismEvent.Builder {
        public Builder() {
            super("register");
        }

        public Builder isRegisterSuccess(boolean success) {
            putKeyValue("success", success);
            return this;
        }

        public Builder registerType(String type) {
            putKeyValue("type", type);
            return this;
        }
    }
}
