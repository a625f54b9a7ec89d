package com.startobj.util.observer;

import com.eclipsesource.json.JsonObject;

/**
 * Stand-in for the maker's observer bus (not served): what one dispatch carries.
 */
public class Singal {
    private final JsonObject mBody;
    private final Object mSender;

    public Singal(JsonObject body, Object sender) {
        mBody = body;
        mSender = sender;
    }

    public JsonObject GetBody() {
        return mBody;
    }

    public Object GetSender() {
        return mSender;
    }
}
