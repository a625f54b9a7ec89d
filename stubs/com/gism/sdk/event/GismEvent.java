package com.gism.sdk.event;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for UC's Gism event (not served): a name and the values its builder was given.
 */
public class GismEvent {
    private final String mName;
    private final Map<String, Object> mValues;

    GismEvent(String name, Map<String, Object> values) {
        mName = name;
        mValues = values;
    }

    @Override
    public String toString() {
        return mName + " " + mValues;
    }

    public static class Builder {
        private final String mName;
        final Map<String, Object> values = new LinkedHashMap<>();

        Builder(String name) {
            mName = name;
        }

        public Builder putKeyValue(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public GismEvent build() {
            return new GismEvent(mName, values);
        }
    }
}
