package com.valtavo.startobj.util.pack.tool;

import java.util.Map;

/**
 * Stand-in for the maker's channel description (not served): the channel and its extra keys.
 */
public class ChannelInfo {
    private final String mChannel;
    private final Map<String, String> mExtraInfo;

    public ChannelInfo(String channel, Map<String, String> extraInfo) {
        mChannel = channel;
        mExtraInfo = extraInfo;
    }

    public String getChannel() {
        return mChannel;
    }

    public Map<String, String> getExtraInfo() {
        return mExtraInfo;
    }
}
