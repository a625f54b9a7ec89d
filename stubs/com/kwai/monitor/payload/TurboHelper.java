package com.kwai.monitor.payload;

import android.content.Context;

import com.leon.channel.reader.ChannelReader;

import java.io.File;

/**
 * Stand-in for Kuaishou's sub-package channel reader (not served): the channel the APK's signing
 * block holds, null when it holds none.
 */
public class TurboHelper {
    public static String getChannel(Context context) {
        return ChannelReader.getChannelByV2(new File(String.valueOf(context.getApplicationInfo().sourceDir)));
    }
}
