package com.bytedance.applog;

/**
 * Stand-in for ByteDance's AppLog init settings (not served): holds what it is given.
 */
public class InitConfig {
    private final String mAid;
    private final String mChannel;
    /**
     * Never read here, so a logger set is never called, unlike in AppLog.
     */
    private int mUriConfig;
    private ILogger mLogger;
    private boolean mEnablePlay;

    public InitConfig(String aid, String channel) {
        mAid = aid;
        mChannel = channel;
    }

    public String getAid() {
        return mAid;
    }

    public String getChannel() {
        return mChannel;
    }

    public void setUriConfig(int uriConfig) {
        mUriConfig = uriConfig;
    }

    public void setLogger(ILogger logger) {
        mLogger = logger;
    }

    public void setEnablePlay(boolean enablePlay) {
        mEnablePlay = enablePlay;
    }
}
