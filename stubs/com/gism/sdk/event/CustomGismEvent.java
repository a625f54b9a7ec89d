package com.gism.sdk.event;

/**
 * Stand-in for UC's Gism custom event (not served).
 */
public class CustomGismEvent {
    public static class Builder extends GismEvent.Builder {
        public Builder() {
            super("custom");
        }

        public Builder action(String action) {
            putKeyValue("action", action);
            return this;
        }
    }
}
