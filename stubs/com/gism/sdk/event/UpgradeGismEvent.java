package com.gism.sdk.event;

/**
 * Stand-in for UC's Gism level-up event (not served).
 */
public class UpgradeGismEvent {
    public static class Builder extends GismEvent.Builder {
        public Builder() {
            super("upgrade");
        }

        public Builder level(int level) {
            putKeyValue("level", level);
            return this;
        }
    }
}
