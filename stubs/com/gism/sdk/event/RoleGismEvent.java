package com.gism.sdk.event;

/**
 * Stand-in for UC's Gism role event (not served).
 */
public class RoleGismEvent {
    public static class Builder extends GismEvent.Builder {
        public Builder() {
            super("role");
        }
    }
}
